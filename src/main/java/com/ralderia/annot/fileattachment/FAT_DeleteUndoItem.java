/*
 * Undo entry for a deleted file attachment annotation. undo rebuilds the annotation by copying
 * every general and file field onto a new add item and sending an add event, and it passes both
 * this entry and the new item to the callback. redo deletes the annotation again by mNM and page.
 * redoForOOM replays the delete with no callback.
 */
package com.ralderia.annot.fileattachment;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_RectF;

class FAT_DeleteUndoItem extends FAT_UndoItem
{
    private static final long serialVersionUID = 1L;

    @Override
    public boolean undo()
    {
        FAT_AddUndoItem undoItem = new FAT_AddUndoItem();
        undoItem.mAuthor = mAuthor;
        // The box is rebuilt as a new DM_RectF from mBBox, so the add item does not hold the same
        // rectangle object as this entry.
        undoItem.mBBox = new DM_RectF(mBBox);
        undoItem.mColor = mColor;
        undoItem.mContents = mContents;
        undoItem.mCreationDate = mCreationDate;
        undoItem.mModifiedDate = mModifiedDate;
        undoItem.mOpacity = mOpacity;
        undoItem.mPageIndex = mPageIndex;
        undoItem.mType = mType;
        undoItem.mNM = mNM;
        undoItem.mFlags = mFlags;
        undoItem.mSubject = mSubject;
        undoItem.mIconType = mIconType;
        undoItem.mPath = mPath;
        undoItem.mFileName = mFileName;
        undoItem.mFile_creation = mFile_creation;
        undoItem.mFile_modification = mFile_modification;
        undoItem.mFileDesc = mFileDesc;
        DM_Event event = new FAT_AddEvent(undoItem);
        event.mPageIndex = mPageIndex;
        event.mTag = 1;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, "FileAttachment", event, new FAT_DeleteUndoCallback(this, undoItem));
        return true;
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public boolean redo()
    {
        DM_Event removeEvent = new FAT_DeleteEvent(this);
        // mNM is set on the event directly, next to the page index.
        removeEvent.mNM = mNM;
        removeEvent.mPageIndex = mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, "FileAttachment", removeEvent, new ShowRightsRunnable(this));
        return true;
    }

    @Override
    public boolean redoForOOM()
    {
        // Unlike redo, this path assigns no page index or mNM to the event.
        FAT_DeleteEvent event = new FAT_DeleteEvent(this);
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEventForOOM(2, "FileAttachment", event, null);
        return false;
    }

}
