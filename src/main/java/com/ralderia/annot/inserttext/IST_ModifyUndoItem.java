/*
 * Undo record for changing an insert-text (Caret) annotation. The inherited fields hold the new
 * values, and the mLast fields hold the previous colour, opacity, modified date and contents. Redo
 * sends a modify event for this item. Undo builds a second modify item with the previous values in
 * the current slots and sends that instead. redoForOOM sends the redo event on the out-of-memory
 * path with no callback.
 */
package com.ralderia.annot.inserttext;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Document;

class IST_ModifyUndoItem extends IST_UndoItem {

    private static final long serialVersionUID = 1L;

    /**
     * Values from before the change, read only by undo.
     */
    public int mLastColor;
    public int mLastOpacity;
    public String mLastModifiedDate;
    public String mLastContent;

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean redo() {
        IST_ModifyEvent event = new IST_ModifyEvent(this);
        event.mPageIndex = mPageIndex;
        DM_Document document = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        document.handleJniEvent(2,
                "Caret", event, new ModifyRedoCallback(
                        this));
        return true;
    }

    @Override
    public boolean redoForOOM() {
        IST_ModifyEvent event = new IST_ModifyEvent(this);
        event.mPageIndex = mPageIndex;
        DM_Document doc = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        doc.handleJniEventForOOM(2,
                "Caret", event, null);
        return true;
    }

    @Override
    public boolean undo() {
        // Only colour, opacity, contents and modified date are swapped back; box, author and
        // creation date pass through as they are. For example, if the colour went from red to
        // blue, mColor is blue, mLastColor is red, and undo sends red.
        IST_ModifyUndoItem undoItem = new IST_ModifyUndoItem();
        undoItem.mPageIndex = mPageIndex;
        undoItem.mNM = mNM;
        undoItem.mColor = mLastColor;
        undoItem.mOpacity = mLastOpacity;
        undoItem.mBBox = mBBox;
        undoItem.mAuthor = mAuthor;
        undoItem.mContents = mLastContent;
        undoItem.mModifiedDate = mLastModifiedDate;
        undoItem.mCreationDate = mCreationDate;

        IST_ModifyEvent event = new IST_ModifyEvent(undoItem);
        event.mPageIndex = mPageIndex;
        DM_Document document = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        document.handleJniEvent(2,
                "Caret", event, new ModifyUndoCallback(
                        this));
        return true;
    }
}
