/*
 * Forwards load results from the presenter side to the owning FunListFragment on its UI thread.
 * Each override first checks that the fragment still has an activity. If it does, it posts a
 * dedicated Runnable built from this listener plus the callback's arguments, so the UI work runs
 * on the UI thread whichever thread delivered the callback. When there is no activity the result
 * is dropped and nothing is queued.
 */
package com.mivabex.uiextensions.fragment;

import app.files.model.PageThumbnail;
import app.files.model.FolderItem;

import android.view.View;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.fragment.bean.ReadBookmarkItem;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.modules.OutlineItem;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;
import com.mivabex.uiextensions.modules.panel.AnnotPanel;

import java.util.ArrayList;
import java.util.List;

public class FunListFragment$FunListInter extends UIFragmentInter {
    /**
     * Fixed at construction; its activity is used for every post, and each runnable receives this
     * instance and so can reach it.
     */
    public final FunListFragment fragment;

    public FunListFragment$FunListInter(FunListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageOutLineLoaded(FolderItem folderItem) {
        // getActivity() is null while the fragment is detached; returning here drops the data
        // instead of failing on the post below.
        if (this.fragment.getActivity() == null) {
            return;
        }
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$TableContentsItemRunnable(this, folderItem));
    }

    @Override
    public void onPageThumbnailImgLoaded(List<PageThumbnailItem> tmpList, int index) {
        // index is logged under the label pageCount but is not passed on to the runnable.
        LogUtil.d(FunListFragment.getLogTag(), "onPageThumbnailImgLoaded is called!pageCount==" + index);
        if (this.fragment.getActivity() == null) {
            return;
        }
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$ThumbnailRunnable(this, tmpList));
    }

    @Override
    public void onOutLineObtained(ArrayList<OutlineItem> firstLevelList, OFDViewCtrl mOFDViewCtrl) {
        if (this.fragment.getActivity() == null) {
            return;
        }
        // The runnable gets both the first-level outline entries and the viewer control.
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$TableContentsRunnable(this, firstLevelList, mOFDViewCtrl));
    }

    @Override
    public void onReadBookmarkObtained(ArrayList<ReadBookmarkItem> firstLevelList) {
        if (this.fragment.getActivity() == null) {
            return;
        }
        // Bookmarks follow the same pattern: skip when detached, otherwise hand the list to a
        // UI-thread runnable.
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$BookmarkListRunnable(this, firstLevelList));
    }

    @Override
    public void onAllDocFileAttachmentsObtained(ArrayList<RD_AttachmentItem> mAllAttachmentsItemArray) {
        if (this.fragment.getActivity() == null) {
            return;
        }
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$AttachmentListRunnable(this, mAllAttachmentsItemArray));
    }

    @Override
    public void onAnnotPanelObtained(View view, AnnotPanel panel) {
        if (this.fragment.getActivity() == null) {
            return;
        }
        // Carries both the panel's view and the panel object to the UI thread.
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$AnnotationPanelRunnable(this, view, panel));
    }

    @Override
    public void onElmeNiaObtained(ArrayList<ElmeNiaItem> elmeNiaItems, OFDViewCtrl mOFDViewCtrl) {
        if (this.fragment.getActivity() == null) {
            return;
        }
        // Like the outline callback, the item list travels together with the viewer control.
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$SemanticsRunnable(this, elmeNiaItems, mOFDViewCtrl));
    }

    @Override
    public void onElmeNiaLoaded(ElmeNiaItem elmeNiaItem) {
        if (this.fragment.getActivity() == null) {
            return;
        }
        // Single-item counterpart of onElmeNiaObtained; only the one item is handed over.
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$ElmeNiaItemRunnable(this, elmeNiaItem));
    }

    @Override
    public void on3DThumbnailImgLoaded(List<PageThumbnail> tmpList, int index) {
        // Logs the same message as onPageThumbnailImgLoaded; index again is only logged.
        LogUtil.d(FunListFragment.getLogTag(), "onPageThumbnailImgLoaded is called!pageCount==" + index);
        if (this.fragment.getActivity() == null) {
            return;
        }
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$ThreeDThumbnailRunnable(this, tmpList));
    }

    @Override
    public void on3DNotesDone(ArrayList<ThreeDNoteItem> mThreeDNoteArray) {
        if (this.fragment.getActivity() == null) {
            return;
        }
        // Last callback; same null-activity guard before posting the note list.
        this.fragment.getActivity().runOnUiThread(new FunListFragment$FunListInter$ThreeDNoteRunnable(this, mThreeDNoteArray));
    }
}
