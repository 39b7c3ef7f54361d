package com.ralderia.doc.model;

import base.core.doc.ConnectFileDescriptor;

import com.ralderia.app.common.AppParams;

/**
 * Describes one change to a document. The base event reports no document, security or
 * out-of-memory restore effect, and no descriptor to reload.
 */
public class DM_Event {
    public static final int OP_CREATE = 101;
    public static final int OP_DELETE = 102;
    public static final int OP_MODIFY = 103;
    public static final int OP_INSERT = 104;

    public int mType;
    public String mNM;
    /**
     * -1 until a page is assigned.
     */
    public int mPageIndex = -1;
    public AppParams mDatas;

    public boolean mUseOldValue;
    public DM_UndoItem mUndoItem;
    public int mTag;

    public interface EventCallback {
        public void onComplete(DM_Event event, boolean bResult, int option0, DM_Page option1);

    }

    public DM_Event() {
        mDatas = new AppParams();
    }

    public DM_Event(int type) {
        mDatas = new AppParams();
        mType = type;
    }

    public boolean isModifyDocument() {
        return false;
    }

    public boolean isModifySecurity() {
        return false;
    }

    public boolean isRestoreForOOM() {
        return false;
    }

    public ConnectFileDescriptor reloadFileDescriptor() {
        return null;
    }
}
