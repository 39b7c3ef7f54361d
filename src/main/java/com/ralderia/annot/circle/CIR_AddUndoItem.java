/*
 * Undo entry for a circle or square annotation that was added. undo removes the shape by sending a
 * delete event through the current view's document to the handler named in mHandlerName. redo
 * sends an add event built from this item. redoForOOM replays the add through handleJniEventForOOM
 * with no callback.
 */
package com.ralderia.annot.circle;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

class CIR_AddUndoItem extends CIR_UndoItem
{
    private static final long serialVersionUID = 1L;

    public CIR_AddUndoItem(int intent)
    {
        super(intent);
    }

    @Override
    public boolean undo()
    {
        // Only mNM is copied onto the delete item, and the page index travels on the event
        // instead.
        CIR_DeleteUndoItem undoItem = new CIR_DeleteUndoItem(mIntent);
        undoItem.mNM = mNM;
        DM_Event event = new CIR_DeleteEvent(undoItem);
        event.mPageIndex = mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument().handleJniEvent(2,
                mHandlerName, event, new CIR_AddUndoCallback(this));
        return true;
    }

    @Override
    public boolean redoForOOM()
    {
        DM_Event event = new CIR_AddEvent(this);
        event.mPageIndex = mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEventForOOM(2, mHandlerName, event, null);

        return true;
    }

    @Override
    public boolean redo()
    {
        DM_Event event = new CIR_AddEvent(this);
        event.mPageIndex = mPageIndex;
        event.mTag = 2;
        // The creation date is read before the call and handed to the redo callback together with
        // this item.
        String str = event.mUndoItem.mCreationDate;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, mHandlerName, event, new CIR_AddRedoCallback(this, str));
        return true;
    }
}
