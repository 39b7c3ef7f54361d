/*
 * Undo entry for an edited file attachment that stores two full value sets: the mUndo fields hold
 * the state before the edit and the mRedo fields the state after it. undo and redo each copy one
 * set into the live fields and send a modify event to the FileAttachment handler. Neither set is
 * changed here, so the entry can switch back and forth any number of times.
 */
package com.ralderia.annot.fileattachment;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_RectF;

class FAT_ModifyUndoItem extends FAT_UndoItem
{
    private static final long serialVersionUID = -2906109778318776434L;
    public DM_RectF mUndoBbox;
    public int mUndoOpacity;
    public int mUndoColor;
    public String mUndoContents;
    public int mUndoIconType;
    public String mUndoDesc;
    public DM_RectF mRedoBbox;
    public int mRedoOpacity;
    public int mRedoColor;
    public String mRedoContents;
    public int mRedoIconType;
    public String mRedoDesc;

    @Override
    public boolean undo()
    {
        DM_Event event = new FAT_ModifyEvent(this);
        event.mUndoItem.mNM = mNM;
        event.mPageIndex = mPageIndex;
        // For example, with mUndoColor 0xFF0000 and mRedoColor 0x0000FF, undo leaves mColor at
        // 0xFF0000 and a later redo leaves it at 0x0000FF. mBBox takes the mUndoBbox reference
        // itself, not a copy.
        mColor = mUndoColor;
        mOpacity = mUndoOpacity;
        mContents = mUndoContents;
        mIconType = mUndoIconType;
        mBBox = mUndoBbox;
        mFileDesc = mUndoDesc;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, "FileAttachment", event, new StatusPostRunnable(this));
        return true;
    }

    @Override
    public boolean redo()
    {
        DM_Event event = new FAT_ModifyEvent(this);
        event.mUndoItem.mNM = mNM;
        event.mPageIndex = mPageIndex;
        mColor = mRedoColor;
        mOpacity = mRedoOpacity;
        mContents = mRedoContents;
        mIconType = mRedoIconType;
        mBBox = mRedoBbox;
        mFileDesc = mRedoDesc;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, "FileAttachment", event, new FAT_ModifyRedoCallback(this));
        return true;
    }

    @Override
    public boolean redoForOOM()
    {
        // This sends whichever value set undo or redo last copied into the live fields.
        FAT_ModifyEvent event = new FAT_ModifyEvent(this);
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEventForOOM(2, "FileAttachment", event, null);
        return false;
    }

    @Override
    public String getDescription()
    {
        return null;
    }

}
