/*
 * Records a change to an underline annotation's color, opacity and contents as before and after
 * values. undo and redo each build a modify event from this item and overwrite the working color,
 * opacity and contents with the matching set. They then send the event to the current document
 * with a callback. redoForOOM sends the event with no callback and no value change, and reports
 * false.
 */
package com.ralderia.annot.tm.underline;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

class UNL_ModifyUndoItem extends UNL_UndoItem {
    private static final long serialVersionUID = 1;
    public int mRedoColor;
    public String mRedoContents;
    public int mRedoOpacity;
    public int mUndoColor;
    public String mUndoContents;
    public int mUndoOpacity;

    public UNL_ModifyUndoItem() {
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean redo() {
        DM_Event event = new UNL_ModifyEvent(this);
        event.mPageIndex = this.mPageIndex;
        // The values are set after the event is built and before it is handed to the document, in
        // the same order undo uses.
        this.mColor = this.mRedoColor;
        this.mOpacity = this.mRedoOpacity;
        this.mContents = this.mRedoContents;
        AppInstance.getInstance().getDocumentManager().getCurrentDocView().getDocument().handleJniEvent(2, "Underline", event, new ModifyRedoCallback(this));
        return true;
    }

    @Override
    public boolean redoForOOM() {
        UNL_ModifyEvent annot = new UNL_ModifyEvent(this);
        AppInstance.getInstance().getDocumentManager().getCurrentDocView().getDocument().handleJniEventForOOM(2, "Underline", annot, null);
        return false;
    }

    @Override
    public boolean undo() {
        DM_Event undoEvent = new UNL_ModifyEvent(this);
        undoEvent.mUndoItem.mNM = this.mNM;
        undoEvent.mPageIndex = this.mPageIndex;
        this.mColor = this.mUndoColor;
        this.mOpacity = this.mUndoOpacity;
        this.mContents = this.mUndoContents;
        AppInstance.getInstance().getDocumentManager().getCurrentDocView().getDocument().handleJniEvent(2, "Underline", undoEvent, new ModifyUndoCallback(this));
        return true;
    }
}
