/*
 * Gives business-layer callbacks a base where every method has an empty body, so a subclass
 * overrides only the events it needs and every other call does nothing. It implements
 * FileAttachmentModule.FileObtainCallback and ThreeDModule.ModuleCallback, so one object can be
 * passed to both modules and can also receive the extra notices declared here. The class is
 * abstract although none of its methods are, so it must be subclassed before use.
 */
package com.mivabex.uiextensions.fragment.model.buss.inter;

import app.annot.fileattachment.FileAttachmentModule;
import app.files.model.PageThumbnail;
import app.files.model.TreeNode;

import android.view.View;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.fragment.bean.ReadBookmarkItem;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;
import com.mivabex.uiextensions.modules.OutlineItem;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.modules.panel.AnnotPanel;
import com.mivabex.uiextensions.modules.threedimen.ThreeDModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class UIFragmentBusiListener implements FileAttachmentModule.FileObtainCallback, ThreeDModule.ModuleCallback {

    @Override
    public void onParseFinish(String filePath) {}

    @Override
    public void onParseError(String filePath, Exception e) {}

    @Override
    public void onParseStart(String filePath) {}

    public void onOutLineObtained(ArrayList<OutlineItem> list, OFDViewCtrl ocView) {}

    public void onPageThumbnailImgLoaded(List<PageThumbnailItem> pageThumbnailItems, final int pageIndex) {}

    public void onElmeNiaObtained(ArrayList<ElmeNiaItem> elmeNiaList, OFDViewCtrl pdfView) {}

    public void onTreeLinkedDataObtained(LinkedList<TreeNode> list) {}

    public void onReadBookmarkObtained(ArrayList<ReadBookmarkItem> onReadBookmarkObtained) {}

    /**
     * onDocAnnotList and onDocAllAnnotList have the same parameters but are separate callbacks, so
     * overriding one leaves the other a no-op.
     */
    public void onDocAnnotList(boolean finished, ArrayList<AnnotNode> list) {}

    public void onDocAllAnnotList(boolean finished, ArrayList<AnnotNode> list) {}

    @Override
    public void onAttachmentFileObtainStart(String name) {}

    @Override
    public void onAttachmentFileObtainDone(String name) {}

    @Override
    public void onAttachmentFileObtainError(String name, OFDException e) {}

    public void onAllDocFileAttachmentsObtained(ArrayList<RD_AttachmentItem> list) {}

    public void onAnnotPanelObtained(View view, AnnotPanel annotPanel) {}

    public void onModelDeactivate(boolean isNeedSave) {}

    public void onUndoEnableChanged(boolean isUndo) {}

    /**
     * This version passes a long total before the path, unlike the one-argument textReflowDone in
     * UIFragmentInter.
     */
    public void textReflowDone(long total, String filePath) {}

    public void onPageProgress(int pageIndex) {}

    @Override
    public void onAllDone() {}

    public void onFinished() {}

    /**
     * onError is overloaded for a message and for an exception. The compiler picks the overload
     * from the argument's static type, so overriding one does not catch the other.
     */
    public void onError(String msg) {}

    public void onError(Exception e) {}

    public void onSealVerified(int index, int total, String msg) {}

    public void on3DNotesDone(ArrayList<ThreeDNoteItem> threeDNoteItems) {}

    public void on3DThumbnailImgLoaded(List<PageThumbnail> thumbs, int index) {}

    public void onSwitchFormModuleDone() {}

    /**
     * These two-argument forms are separate from the one-argument onError methods above. A
     * subclass that handles errors must override each form it wants to receive.
     */
    public void onError(String msg, OFDException e) {}

    public void onError(String msg, Exception e) {}

    /** Asks for the file to work on (seal and signature flows). */
    public void getFile() {}
}
