/*
 * Undo record for deleting an insert-text (Caret) annotation, the mirror of the add item. Redo
 * sends a delete event for this item with a callback. Undo builds an add item from the deleted
 * annotation's saved fields and sends an add event for it. redoForOOM sends the delete event on
 * the document's out-of-memory path with no tag or callback. mAnnotContent is held alongside but
 * is not copied into the add item that undo builds.
 */
package com.ralderia.annot.inserttext;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Document;
import sdk.pdf.annot.model.AnnotCoordsProperties;

class IST_DelUndoItem extends IST_UndoItem {

    private static final long serialVersionUID = 1L;
    public AnnotCoordsProperties mAnnotContent;

    public AnnotCoordsProperties getAnnotContent() {
        return mAnnotContent;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean redo() {
        IST_DelEvent event = new IST_DelEvent(this);
        event.mPageIndex = mPageIndex;
        event.mTag = 1;
        DM_Document document = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        document.handleJniEvent(2,
                "Caret", event, new DelRedoCallback(
                        this));
        return true;
    }

    @Override
    public boolean redoForOOM() {
        IST_DelEvent event = new IST_DelEvent(this);
        event.mPageIndex = mPageIndex;
        DM_Document doc = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        doc.handleJniEventForOOM(2,
                "Caret", event, null);
        return true;
    }

    public void setAnnotContent(AnnotCoordsProperties annotContent) {
        mAnnotContent = annotContent;
    }

    @Override
    public boolean undo() {
        // Every saved general field is copied, so the re-added annotation keeps its NM, style,
        // box, author, text and dates. The NM has to be set before IST_AddEvent is built, because
        // the event copies it from the item at construction.
        IST_AddUndoItem undoItem = new IST_AddUndoItem();
        undoItem.mPageIndex = mPageIndex;
        undoItem.mNM = mNM;
        undoItem.mColor = mColor;
        undoItem.mOpacity = mOpacity;
        undoItem.mBBox = mBBox;
        undoItem.mAuthor = mAuthor;
        undoItem.mContents = mContents;
        undoItem.mModifiedDate = mModifiedDate;
        undoItem.mCreationDate = mCreationDate;
        undoItem.mFlags = mFlags;
        undoItem.mSubject = mSubject;
        undoItem.mIntent = mIntent;

        IST_AddEvent event = new IST_AddEvent(undoItem);
        event.mPageIndex = mPageIndex;
        event.mNM = mNM;
        event.mTag = 1;
        DM_Document document = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        // Unlike IST_AddUndoItem.undo, this callback receives only this item, not the temporary
        // add item.
        document.handleJniEvent(2,
                "Caret", event, new DelUndoCallback(
                        this));

        return true;
    }
}
