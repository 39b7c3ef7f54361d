/*
 * Undo entry for an added file attachment annotation. undo removes it by copying the identifying
 * and file fields onto a delete item and sending a delete event to the FileAttachment handler.
 * redo re-adds the annotation from this item's own fields. redoForOOM replays the add through
 * handleJniEventForOOM without a callback.
 */
package com.ralderia.annot.fileattachment;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

class FAT_AddUndoItem extends FAT_UndoItem
{

    @Override
    public boolean undo()
    {
        FAT_DeleteUndoItem undoItem = new FAT_DeleteUndoItem();
        undoItem.mNM = this.mNM;
        undoItem.mPageIndex = mPageIndex;
        undoItem.mFileName = mFileName;
        undoItem.mPath = mPath;
        undoItem.mFileDesc = mFileDesc;
        DM_Event event = new FAT_DeleteEvent(undoItem);
        event.mPageIndex = mPageIndex;
        event.mTag = 1;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, "FileAttachment", event, new FAT_AddUndoCallback(this));
        return true;

    }

    @Override
    public boolean redo()
    {
        DM_Event event = new FAT_AddEvent(this);
        event.mTag = 1;
        // The page index is taken from the event's undo item, and the cast below throws
        // ClassCastException if that item is not an FAT_AddUndoItem.
        event.mPageIndex = event.mUndoItem.mPageIndex;
        FAT_AddUndoItem undoItem = (FAT_AddUndoItem) event.mUndoItem;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, "FileAttachment", event, new FAT_AddRedoCallback(this, undoItem));
        return true;
    }

    @Override
    public boolean redoForOOM()
    {
        FAT_AddEvent event = new FAT_AddEvent(this);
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
