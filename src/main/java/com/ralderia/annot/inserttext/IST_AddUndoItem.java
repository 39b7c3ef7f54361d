/*
 * Undo record for adding an insert-text (Caret) annotation; it works by sending events to the
 * current document instead of calling a handler. Redo sends an add event built from this item,
 * with a callback. Undo builds a matching delete item and sends a delete event whose callback gets
 * both items. redoForOOM sends the add event on the out-of-memory path with no tag and no
 * callback.
 */
package com.ralderia.annot.inserttext;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Document;
import sdk.pdf.annot.model.SelectInfo;

class IST_AddUndoItem extends IST_UndoItem {

    private static final long serialVersionUID = 1L;
    /**
     * Selection info kept with this add; neither redo nor undo in this class reads it.
     */
    public SelectInfo mSelectInfo;

    @Override
    public String getDescription() {
        return null;
    }

    public SelectInfo getSelectInfo() {
        return mSelectInfo;
    }

    @Override
    public boolean redo() {
        IST_AddEvent event = new IST_AddEvent(this);
        event.mPageIndex = mPageIndex;
        // Tag 1 is set on the event in redo and undo, but not in redoForOOM.
        event.mTag = 1;
        DM_Document document = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        document.handleJniEvent(2,
                "Caret", event, new AddRedoCallback(
                        this));

        return true;
    }

    @Override
    public boolean redoForOOM() {
        IST_AddEvent event = new IST_AddEvent(this);
        event.mPageIndex = mPageIndex;
        DM_Document doc = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        doc.handleJniEventForOOM(2,
                "Caret", event, null);
        return true;
    }

    public void setSelectInfo(SelectInfo info) {
        mSelectInfo = info;
    }

    @Override
    public boolean undo() {
        // The delete item gets only page, NM, subject, intent and contents; colour, box, author
        // and dates are not carried over.
        IST_DelUndoItem undoItem = new IST_DelUndoItem();
        undoItem.mPageIndex = mPageIndex;
        undoItem.mNM = mNM;
        undoItem.mSubject = mSubject;
        undoItem.mIntent = mIntent;
        undoItem.mContents = mContents;

        IST_DelEvent event = new IST_DelEvent(undoItem);
        event.mPageIndex = mPageIndex;
        event.mTag = 1;
        DM_Document document = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        // The callback receives both this item and the temporary delete item.
        document.handleJniEvent(2,
                "Caret", event, new UndoDelCallback(
                        this, undoItem));
        return true;
    }

}
