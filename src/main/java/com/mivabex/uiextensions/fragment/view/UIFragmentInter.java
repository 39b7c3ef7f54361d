/*
 * Collects view-side callbacks as empty-bodied methods in an abstract class that implements no
 * interface, so a subclass overrides only the events it handles and every other call is a no-op.
 * The callbacks cover document data arriving (annotation lists, outlines, bookmarks, thumbnails,
 * attachments and 3D notes), tool switches finishing, undo and redo state, and errors. Many names
 * match methods in UIFragmentBusiListener, but the two classes are unrelated types, so an object
 * of one cannot stand in for the other.
 */
package com.mivabex.uiextensions.fragment.view;

import app.files.model.PageThumbnail;
import app.files.model.TreeNode;
import app.files.model.FolderItem;
import app.search.BookmarkLoader;

import android.graphics.RectF;
import android.view.View;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.annots.stamp.StampModule;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.fragment.bean.ReadBookmarkItem;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;
import com.mivabex.uiextensions.modules.OutlineItem;
import com.mivabex.uiextensions.modules.TTS_Module;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.modules.panel.AnnotPanel;
import com.mivabex.uiextensions.modules.seal.SealModule;
import com.mivabex.uiextensions.modules.seal.SealNoOESModule;
import com.mivabex.uiextensions.widgets.SignLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.signature.inkpopup.SignatureModule;

public abstract class UIFragmentInter {

    /**
     * getFile and get3DFile both return void, so an override cannot hand a file back to the caller
     * as a return value.
     */
    public void getFile() {

    }

    public void get3DFile() {

    }

    public void onModelDeactivate(boolean isNeedSave) {

    }

    public void onDocAnnotList(boolean finished, ArrayList<AnnotNode> list) {

    }

    public void onDocAllAnnotList(boolean finished, ArrayList<AnnotNode> list) {

    }

    public void onOutLineObtained(ArrayList<OutlineItem> arrayList, OFDViewCtrl ocView) {

    }

    /**
     * onTagNodeObtained and onElmeNiaObtained take the same parameter types but are separate
     * callbacks. Overriding one leaves the other empty.
     */
    public void onTagNodeObtained(ArrayList<ElmeNiaItem> arrayList, OFDViewCtrl ocView) {

    }

    public void onPageOutLineLoaded(FolderItem outLineItem) {

    }

    public void onReadBookmarkLoaded(BookmarkLoader.Bookmark2 bookmark) {

    }

    public void onElmeNiaObtained(ArrayList<ElmeNiaItem> arrayList, OFDViewCtrl ocView) {

    }

    public void onTreeLinkedDataObtained(LinkedList<TreeNode> list) {

    }

    public void onReadBookmarkObtained(ArrayList<ReadBookmarkItem> onReadBookmarkObtained) {

    }

    /**
     * onPageThumbnailImgLoaded takes a List with a page index, while onPageThumbnailsDone takes an
     * ArrayList. They are separate methods, and overriding one does not receive the other's calls.
     */
    public void onPageThumbnailImgLoaded(List<PageThumbnailItem> pageThumbnailArr, int pageIndex) {

    }

    public void onPageThumbnailsDone(ArrayList<PageThumbnailItem> list) {

    }

    public void on3DThumbnailsDone(ArrayList<PageThumbnail> list) {

    }

    public void onAllDocFileAttachmentsObtained(ArrayList<RD_AttachmentItem> list) {
    }

    public void onAnnotPanelObtained(View view, AnnotPanel annotPanel) {
    }

    public void onAttachmentFileObtainStart(String msg) {
    }

    public void onAttachmentFileObtainDone(String filePath) {
    }

    public void onError(Exception e) {
    }

    /**
     * Each switch...Done method that takes a color int and an enabled flag is its own callback.
     * The base does nothing with either value, so what they mean is left to the subclass that
     * overrides it.
     */
    public void switchHighlightModuleDone(int color, boolean enabled) {
    }

    public void switchUnderlineModuleDone(int color, boolean enabled) {
    }

    public void switchStrikeoutModuleDone(int color, boolean enabled) {
    }

    public void switchSquigglyModuleDone(int color, boolean enabled) {
    }

    public void switchSquareModuleDone(int color, boolean enabled) {
    }

    public void switchLineModuleDone(int color, boolean enabled) {
    }

    public void switchInsertCaretModuleDone(int color, boolean enabled) {
    }

    public void switchReplaceCaretModuleDone(int color, boolean enabled) {
    }

    public void switchNoteModuleDone(int color, boolean enabled) {
    }

    public void switchCircleModuleDone(int color, boolean enabled) {
    }

    public void switchAreaHighlightModuleDone(int color, boolean enabled) {
    }

    public void switchArrowModuleDone(int color, boolean enabled) {
    }

    public void switchCallOutModelDone(int color, boolean enabled) {
    }

    public void switchTypeWriterModelDone(int color, boolean enabled) {
    }

    /**
     * switchTypeWriterImgModelDone and the three-argument switchTypeWriterModelDone add an isSign
     * flag. The latter overloads the two-argument version above, and Java picks between them by
     * argument count, so each must be overridden on its own.
     */
    public void switchTypeWriterImgModelDone(int color, boolean enabled, boolean isSign) {
    }

    public void switchTypeWriterModelDone(int color, boolean enabled, boolean isSign) {
    }

    public void switchSignPicModelDone() {
    }

    public void switchInkPsiModelDone(int color) {
    }

    public void switchPencilModelDone(int color) {
    }

    public void switchEraserModelDone() {
    }

    public void switchEraserInkScreenModelDone() {
    }

    public void switchEraserPsiModelDone() {
    }

    public void switchSearchModuleDone() {
    }

    public void switchFormModuleDone() {
    }

    public void switchTTSModelDone(TTS_Module ttsModule) {
    }

    public void switchStampModuleDone(StampModule module, int from, boolean isSeal) {
    }

    /**
     * SealModule and SealNoOESModule results each have their own Done and Fail callbacks, so a
     * subclass that wants both outcomes must override both.
     */
    public void switchSealModuleDone(SealModule sealModule) {
    }
    public void switchSealNoOESModuleDone(SealNoOESModule sealModule) {
    }
    public void switchSealModuleFail() {
    }

    public void switchSealNoOESModuleFail() {
    }

    public void switchSignModelDone(SignatureModule signatureModule, SignLayout layout) {
    }

    public void switchReadingBookmarkModuleDone() {
    }

    public void switchFileAttachmentModuleDone(int count, boolean isInsert3DFile) {
    }

    public void inkSignDone(int status) {
    }

    /**
     * redoEnable and undoEnable each take a single flag, so a subclass updating both states must
     * override both methods.
     */
    public void redoEnable(boolean canRedo) {
    }

    public void undoEnable(boolean canUndo) {
    }

    public void textReflowDone(String filePath) {
    }

    public void onDocAppendFinish(int resultFileCount) {

    }

    /**
     * onError is overloaded for an Exception, an int code and a String. The overload is chosen by
     * the argument's static type, so handling every error means overriding all three.
     */
    public void onError(int errCode) {

    }

    public void onSealVerified(int index, int total, String msg) {
    }

    public void onError(String s) {

    }

    public void onOfficeNodeRectsObtained(ArrayList<RectF> rectList) {
    }

    public void onElmeNiaLoaded(ElmeNiaItem elmeNiaItem) {
    }

    public void onPropertyColorChange(int index) {

    }

    public void on3DFileObtainStart(String filePath) {
    }

    public void on3DFileObtainDone(String filePath) {

    }

    public void on3DNotesDone(ArrayList<ThreeDNoteItem> threeDNoteItems) {
    }

    public void on3DThumbnailImgLoaded(List<PageThumbnail> thumbs, int index) {

    }

}
