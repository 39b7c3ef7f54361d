/*
 * Undo entry for a changed circle or square that keeps both the new properties, in the inherited
 * fields, and the previous ones, in the mOld fields. undo builds a second modify item from the old
 * values and sends it as a modify event. redo and redoForOOM send this item's current values. mNM,
 * mAuthor and mCreationDate carry over unchanged in both directions.
 */
package com.ralderia.annot.circle;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.RectFConverter;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_RectF;

class CIR_ModifyUndoItem extends CIR_UndoItem
{
    private static final long serialVersionUID = 1L;

    public CIR_ModifyUndoItem(int intent)
    {
        super(intent);
        // mOldBBox starts as an empty rectangle, so undo has a rectangle to copy even when no old
        // bounds were recorded.
        mOldBBox = new DM_RectF();
    }

    @Override
    public boolean undo()
    {
        CIR_ModifyUndoItem undoItem = new CIR_ModifyUndoItem(mIntent);
        undoItem.mPageIndex = mPageIndex;
        undoItem.mColor = mOldColor;
        undoItem.mOpacity = mOldOpacity;
        undoItem.mBBox = mOldBBox;
        undoItem.mContents = mOldContents;
        undoItem.mAuthor = mAuthor;
        undoItem.mCreationDate = mCreationDate;
        // The restoring edit is stamped with the current time, not with the time of the original
        // change.
        undoItem.mModifiedDate = RectFConverter.getCurrentDate();
        undoItem.mLineWidth = mOldLineWidth;
        undoItem.mSubject = mOldSubject;
        undoItem.mNM = mNM;

        DM_Event event = new CIR_ModifyEvent(undoItem);
        event.mPageIndex = mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, mHandlerName, event, new CIR_ModifyUndoCallback(this));
        return true;
    }

    @Override
    public boolean redo()
    {
        DM_Event event = new CIR_ModifyEvent(this);
        event.mPageIndex = mPageIndex;

        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEvent(2, mHandlerName, event, new CIR_ModifyRedoCallback(this));
        return true;
    }

    @Override
    public boolean redoForOOM()
    {
        DM_Event event = new CIR_ModifyEvent(this);
        event.mPageIndex = mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentView().getDocument()
                .handleJniEventForOOM(1, mHandlerName, event, null);

        return true;
    }

}
