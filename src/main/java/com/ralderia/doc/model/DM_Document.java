/*
 * Abstract base for an open document: it holds the file descriptor, page cache, security and
 * signature permission state, the modified flag and the current annotation, while subclasses
 * supply page access, rendering, search and event handling. Every permission check except
 * canPrint, isOwner, canCopy, canCopyForAccess and canUpgradeToOwner first requires
 * canModifyFile() or canSaveAsFile(). Where a signature security handler is present, it can veto a
 * check through mSignPermissions. The document's own security handler then decides from
 * mSecurityPermissions, or, without one, mIsOwner and bits of mOrigPermissions decide. The
 * constructor reads the AppInstance singleton and its doc module, so both must exist before any
 * document is built.
 */
package com.ralderia.doc.model;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.SparseArray;

import base.core.doc.ConnectFileDescriptor;
import base.core.doc.SecurityHandler;
import base.core.doc.manager.DocManager;
import base.core.doc.manager.HandlerManager;

import com.ralderia.app.AppInstance;
import com.ralderia.app.common.AppParams;
import com.ralderia.app.common.AsyncCallback;
import com.ralderia.app.util.AppFileUtil;

import java.util.ArrayList;

public abstract class DM_Document extends DM_ModifyTaskHolder {
    public base.core.doc.ConnectFileDescriptor mFileDescriptor;

    public int mPageCount;
    /**
     * Keyed by page index; this class never creates it, so a subclass must assign it before
     * _removeAllAnnotsFromJava runs.
     */
    protected SparseArray<DM_Page> mPageInfos;

    public com.ralderia.app.AppInstance mApp;
    public base.core.doc.manager.DocManager mDocMgr;
    public base.core.doc.manager.HandlerManager mHandlerMgr;

    protected String mSecurityName;
    protected SecurityHandler mSecurityHandler;
    protected int mSecurityType;
    protected int mSecurityPermissions;

    protected boolean mIsOwner;
    /**
     * Raw permission bitmask, consulted only when mSecurityHandler is null.
     */
    protected int mOrigPermissions;

    /**
     * mSignType and the two form fields are ints read as flags: any nonzero value means signed or
     * form present.
     */
    protected int mSignType;
    protected int mSignPermissions;
    protected int mHaveForm;
    protected int mHaveXfaForm;

    protected DM_Annot mCurAnnot;
    protected DM_Annot mLastAnnot;

    protected boolean mModified;
    protected boolean mSaveIncrement;

    protected String mConnectReviewId;
    protected String mCpdfDocId;
    protected String mCpdfVersionId;

    protected AppParams mModulesData;

    /**
     * Starts empty, and getIdArray hands out this same list, so changes made by callers are seen
     * by the document.
     */
    protected ArrayList<byte[]> mIdArray;

    public static class DocInfo {
        public String title;
        public String creator;
        public String author;
        public String subject;
        public String keywords;
        public int version;
    }

    public DocInfo mDocInfo;

    public static class SearchResult {
        public int mPageIndex;
        public String mSentence;
        public int mPatternStart;
        public ArrayList<RectF> mRects;

        public SearchResult(int pageIndex, String sentence, int patternStart) {
            mPageIndex = pageIndex;
            mSentence = sentence;
            mPatternStart = patternStart;
            mRects = new ArrayList<RectF>();
        }
    }

    public static class OutlineItem {
        public String mTitle;
        public int mPageIndex;
        public float mX;
        public float mY;
        public int mLevel;
        public boolean mHaveChild;
        public ArrayList<OutlineItem> mChildren;
        public boolean mIsExpanded;
        public long mNdkAddr;

        /**
         * No title, level -1 and mHaveChild true, so haveChild() reports true until a caller
         * changes it; mNdkAddr stays 0.
         */
        public OutlineItem() {
            mTitle = null;
            mPageIndex = 0;
            mX = 0;
            mY = 0;
            mLevel = -1;
            mHaveChild = true;
            mChildren = new ArrayList<OutlineItem>();
            mIsExpanded = false;
            mNdkAddr = 0;
        }

        public OutlineItem(String title, int pageIndex, float x, float y, int level, boolean haveChild, long ndkAddr) {
            mTitle = title;
            mPageIndex = pageIndex;
            mX = x;
            mY = y;
            mLevel = level;
            mHaveChild = haveChild;
            mChildren = new ArrayList<OutlineItem>();
            mIsExpanded = false;
            mNdkAddr = ndkAddr;
        }

        public boolean haveChild() {
            return mHaveChild;
        }
    }

    /**
     * mSaveIncrement starts true; the managers are captured once here, although the permission
     * checks below fetch the handler manager again through mApp on each call.
     */
    public DM_Document() {
        mModulesData = new AppParams();
        mSaveIncrement = true;
        mApp = AppInstance.getInstance();
        mDocMgr = mApp.getDocModule().getDocManager();
        mHandlerMgr = mApp.getDocModule().getHandlerManager();

        mIdArray = new ArrayList<byte[]>();
    }

    protected void _removeAllAnnotsFromJava() {
        DM_Page pPage = null;
        // Walks every cached page by position, highest key first, and has each drop its
        // annotations; pages never put in mPageInfos are not touched.
        for (int i = mPageInfos.size() - 1; i >= 0; --i) {
            pPage = mPageInfos.valueAt(i);
            pPage._removeAllAnnotsFromJava();
        }
    }

    public DocInfo getDocumentInfo() {
        return mDocInfo;
    }

    public ConnectFileDescriptor getFileDescriptor() {
        return mFileDescriptor;
    }

    /**
     * Throws NullPointerException if no descriptor has been set.
     */
    public String getFileId() {
        return mFileDescriptor.fileId;
    }

    public ArrayList<byte[]> getIdArray() {
        return mIdArray;
    }

    public AppParams getModulesData() {
        return mModulesData;
    }

    /**
     * Returns "" when the descriptor has a url or no fileName. Otherwise it prefers filePath
     * unless that is null or equal to fileName. For example, url null, fileName "a.pdf" and
     * filePath "/d/a.pdf" passes "/d/a.pdf" to AppFileUtil.getFileName.
     */
    public String getDisplayFileName() {
        return (mFileDescriptor.url == null && mFileDescriptor.fileName != null)
                ? AppFileUtil.getFileName((mFileDescriptor.filePath == null || mFileDescriptor.filePath.equals(mFileDescriptor.fileName))
                ? mFileDescriptor.fileName : mFileDescriptor.filePath) : "";
    }

    /**
     * Same choice as getDisplayFileName, but the chosen string is returned as is, without
     * AppFileUtil.getFileName.
     */
    public String getDisplayFilePath() {
        return (mFileDescriptor.url == null && mFileDescriptor.fileName != null)
                ? (mFileDescriptor.filePath == null || mFileDescriptor.filePath.equals(mFileDescriptor.fileName)
                ? mFileDescriptor.fileName : mFileDescriptor.filePath) : "";
    }

    public boolean haveForm() {
        return (mHaveForm != 0);
    }

    public boolean isSigned() {
        return (mSignType != 0);
    }

    public int getSignaturePermissions() {
        return mSignPermissions;
    }

    public boolean haveXfaForm() {
        return (mHaveXfaForm != 0);
    }

    public abstract boolean isCloudReadingFile();

    public abstract String getShareReviewTitle();

    public boolean isModified() {
        return mModified;
    }

    /**
     * Returns the previous value. The descriptor is marked dirty on every call, even when clearing
     * the flag, while listeners are notified only on a real change: false to true notifies, true
     * to true does not.
     */
    public boolean setModified(boolean modified) {
        boolean oldValue = mModified;

        mModified = modified;
        if (mFileDescriptor != null) {
            mFileDescriptor.dirty = true;
        }
        if (modified != oldValue) {
            AppInstance.getInstance().getEventManager().notifyModifiedChanged(this);
        }

        return oldValue;
    }

    protected DM_Annot getLastAnnot() {
        return mLastAnnot;
    }

    public abstract boolean isShareReviewFile();

    public abstract boolean isEmailReviewFile();

    public abstract boolean isCpdfReviewFile();

    public abstract boolean isOpened();

    public abstract boolean isClosed();

    public abstract String getPassword();

    public abstract void getOutlineInfo(OutlineItem outlineItem, AsyncCallback<OutlineItem, Void, Void> callback);

    public abstract DM_Page getPage(int index);

    public abstract void getPage(int index, AsyncCallback<DM_Page, Void, Void> callback);

    @Override
    public abstract boolean haveModifyTasks();

    public abstract void removeDirtyCaches(int duration, final RectF clipBox);

    public abstract void removeAllCaches();

    public abstract void renderPage(int pageIndex, int matrix_a, int matrix_b, int clip_left, int clip_top, final int clip_width, final int clip_height, AsyncCallback<Bitmap, Void, Void> callback);

    public abstract void searchPage(int pageIndex, String pattern, AsyncCallback<Integer, String, ArrayList<SearchResult>> callback);

    public abstract void jumpToAnnot(int pageIndex, String nm);

    public abstract void setCurrentAnnot(DM_Annot previousAnnot, boolean needToQuery);

    public abstract void updateSecurityInformation(int flags);

    /**
     * Without a security handler the callback is still called, reporting failure, so callers
     * never wait forever.
     */
    public void upgradeToOwner(AsyncCallback<Void, Void, Void> callback) {
        if (mSecurityHandler != null) {
            mSecurityHandler.upgradeToOwner(callback);
        } else {
            callback.onResult(false, null, null, null);
        }
    }

    public abstract void getJsScript(String script, AsyncCallback<String, Void, Void> callback);

    public abstract boolean canSaveAsFile();

    public abstract boolean canModifyFile();

    public SecurityHandler getSecurityHandler() {
        return mSecurityHandler;
    }

    public int getSecurityType() {
        return mSecurityType;
    }

    public int getSecurityPermissions() {
        return mSecurityPermissions;
    }

    public abstract void handleJniEvent(int type, String handlerName, final DM_Event event, final DM_Event.EventCallback callback);

    public abstract void handleJniEventSync(int type, String handlerName, final DM_Event event, final DM_Event.EventCallback callback);

    public abstract void handleJniEventForOOM(final int type, final String handlerName, final DM_Event event, final DM_Event.EventCallback callback);

    public abstract void handleTestTest(int type, AppParams inParams, AppParams outParams);

    public void setFileDescriptor(base.core.doc.ConnectFileDescriptor fileDescriptor) {
        mFileDescriptor = fileDescriptor;
    }

    public void setCpdfDocId(String cpdfDocId) {
        mCpdfDocId = cpdfDocId;
    }

    public void setCpdfVersionId(String cpdfVersionId) {
        mCpdfVersionId = cpdfVersionId;
    }

    public String getCpdfDocId() {
        return mCpdfDocId;
    }

    public String getCpdfVersionId() {
        return mCpdfVersionId;
    }

    public String getConnectReviewId() {
        return mConnectReviewId;
    }

    public DM_Annot getCurrentAnnot() {
        return mCurAnnot;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public boolean canAddAnnot() {
        // A document that can be neither modified nor saved as a copy refuses annotations before
        // any handler is asked.
        if (!canModifyFile() && !canSaveAsFile()) {
            return false;
        }

        if ((mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler() != null) && !mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler().canAddAnnot(mSignPermissions)) {
            return false;
        }

        // Without a security handler, owners always pass; otherwise bit 0x20 decides, e.g.
        // mOrigPermissions 0x24 gives 0x24 & 0x20 = 0x20, so true, while 0x04 gives false.
        return mSecurityHandler != null ? mSecurityHandler.canAddAnnot(mSecurityPermissions) : (mIsOwner || ((mOrigPermissions & 0x20) != 0)); // Bit 6
    }

    public boolean isSaveIncrement() {
        return mSaveIncrement;
    }

    public boolean setSaveIncrement(boolean increment) {
        boolean oldValue = mSaveIncrement;
        mSaveIncrement = increment;

        return oldValue;
    }

    public boolean canModifyContents() {
        if (!canModifyFile() && !canSaveAsFile()) {
            return false;
        }

        if (mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler() != null && !mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler().canModifyContents(mSignPermissions)) {
            return false;
        }

        // In the fallback, share review files are refused even for the owner; others need
        // ownership or bit 8.
        return mSecurityHandler != null ? mSecurityHandler.canModifyContents(mSecurityPermissions) : (!isShareReviewFile() && (mIsOwner || ((mOrigPermissions & 8) != 0))); //Bit 4
    }

    public boolean canFillForm() {
        if (!canModifyFile() && !canSaveAsFile()) {
            return false;
        }

        if (mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler() != null && !mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler().canFillForm(mSignPermissions)) {
            return false;
        }

        // The fallback accepts any one of bits 0x100, 0x20 or 8, so a mask of 0x08 that allows
        // contents changes also allows form filling.
        return mSecurityHandler != null ? mSecurityHandler.canFillForm(mSecurityPermissions) : (!isShareReviewFile() && (mIsOwner || ((mOrigPermissions & 0x100) != 0) || ((mOrigPermissions & 0x20) != 0) || ((mOrigPermissions & 8) != 0)));

    }

    /**
     * Unlike the modify checks, printing skips the canModifyFile/canSaveAsFile gate, so a
     * read-only document can still print.
     */
    public boolean canPrint() {
        if (mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler() != null && !mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler().canPrint(mSignPermissions)) {
            return false;
        }

        return mSecurityHandler != null ? mSecurityHandler.canPrint(mSecurityPermissions) : (mIsOwner || ((mOrigPermissions & 4) != 0));
    }

    public boolean canAssemble() {
        if (!canModifyFile() && !canSaveAsFile()) {
            return false;
        }

        // The negated OR is the same test as the other methods: a missing signature handler, or
        // one that allows assembling, lets the check continue.
        if (!(mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler() == null || mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler().canAssemble(mSignPermissions))) {
            return false;
        }

        // This fallback never looks at mIsOwner, so an owner whose mask has neither 0x400 nor 8
        // gets false.
        return mSecurityHandler != null ? mSecurityHandler.canAssemble(mSecurityPermissions) : (!isShareReviewFile() && (((mOrigPermissions & 0x400) != 0) || ((mOrigPermissions & 8) != 0)));
    }

    public boolean isOwner() {
        // A signature handler can deny ownership even when mIsOwner is true.
        if ((mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler() != null) && !mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler().isOwner(mSignPermissions)) {
            return false;
        }

        return mSecurityHandler != null ? mSecurityHandler.isOwner(mSecurityPermissions) : mIsOwner;
    }

    public boolean canCopy() {
        if (mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler() != null && !mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler().canCopy(mSignPermissions)) {
            return false;
        }

        return mSecurityHandler != null ? mSecurityHandler.canCopy(mSecurityPermissions) : (mIsOwner || ((mOrigPermissions & 0x10) != 0));
    }

    public boolean canCopyForAccess() {
        if (mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler() != null && !mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler().canCopyForAccess(mSignPermissions)) {
            return false;
        }

        // The fallback passes on bit 0x200 or 0x10, so any mask that canCopy accepts through the
        // fallback is accepted here too.
        return mSecurityHandler != null ? mSecurityHandler.canCopyForAccess(mSecurityPermissions) : (mIsOwner
                || ((mOrigPermissions & 0x200) != 0)
                || ((mOrigPermissions & 0x10) != 0));
    }

    public boolean canUpgradeToOwner() {
        // Without a handler this is false, matching upgradeToOwner, which then reports failure.
        return mSecurityHandler != null ? mSecurityHandler.canUpgradeToOwner() : false;
    }

    public boolean canSigning() {
        if (mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler() != null && !mApp.getDocModule().getHandlerManager().getSignatureSecurityHandler().canSigning(mSignPermissions)) {
            return false;
        }

        // The fallback is built from canAddAnnot, canFillForm and canModifyContents, each of which
        // repeats the write gate and the signature handler check.
        return mSecurityHandler != null ? mSecurityHandler.canSigning(mSecurityPermissions) : (!isShareReviewFile() && (canAddAnnot() || canFillForm() || canModifyContents()));
    }
}
