/*
 * Undo entry for a deleted circle or square. undo recreates the shape by copying every stored
 * property onto a fresh add item and sending an add event. redo deletes it again with a delete
 * event, and redoForOOM replays that delete without a callback.
 */
package com.ralderia.annot.circle;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

class CIR_DeleteUndoItem extends CIR_UndoItem
{
    private static final long serialVersionUID = 1L;

    public CIR_DeleteUndoItem(int intent)
    {
        super(intent);
    }

    @Override
    public boolean undo()
    {
        // The add item keeps this entry's intent, so its constructor resolves the same Square or
        // Circle handler name.
        CIR_AddUndoItem undoItem = new CIR_AddUndoItem(mIntent);
        undoItem.mPageIndex = mPageIndex;
        undoItem.mColor = mColor;
        undoItem.mOpacity = mOpacity;
        undoItem.mLineWidth = mLineWidth;
        // mBBox is assigned by reference, so the add item and this item share one rectangle
        // object.
        undoItem.mBBox = mBBox;
        undoItem.mAuthor = mAuthor;
        undoItem.mModifiedDate = mModifiedDate;
        undoItem.mNM = mNM;
        undoItem.mFlags = mFlags;
        undoItem.mSubject = mSubject;
        undoItem.mCreationDate = mCreationDate;
        undoItem.mContents = mContents;
        DM_Event event = new CIR_AddEvent(undoItem);
        event.mPageIndex = mPageIndex;
        event.mTag = 2;
        // Read from the new add item, not from this one; mCreationDate is copied onto it
        // above.
        String creationDate = event.mUndoItem.mCreationDate;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, mHandlerName, event, new EncryptCallback(this, creationDate));
        return true;
    }

    @Override
    public boolean redoForOOM()
    {
        DM_Event event = new CIR_DeleteEvent(this);
        event.mPageIndex = mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEventForOOM(2, mHandlerName, event, null);

        return true;
    }

    @Override
    public boolean redo()
    {
        DM_Event event = new CIR_DeleteEvent(this);
        event.mPageIndex = mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, mHandlerName, event, new DecryptCallback(this));
        return true;
    }

}
