/*
 * Undo item for editing an annotation. Undo and redo both call modifyAnnot with this item and
 * differ only in the second argument, true for undo and false for redo. redoForOOM sends an
 * OP_MODIFY event to the document.
 */
package com.ralderia.doc.model;

import com.ralderia.app.AppInstance;

class DM_DefModifyUndoItem extends DM_DefUndoItem {
    private static final long serialVersionUID = 1L;

    DM_DefModifyUndoItem(AnnotEditor annotHandler) {
        super(annotHandler);
    }

    @Override
    public boolean redo() {
        mAnnotHandler.modifyAnnot(this, false, true, false, null, null);
        return true;
    }

    @Override
    public boolean redoForOOM() {
        DM_Event event = new DM_Event(DM_Event.OP_MODIFY);
        event.mPageIndex = mPageIndex;
        event.mNM = mNM;
        event.mUndoItem = this;
        // false matches redo, which applies the new values.
        event.mUseOldValue = false;
        AppInstance.getInstance().getRead().getDocViewer().getDocument().handleJniEventForOOM(1, "Line", event, null);
        return true;
    }

    @Override
    public boolean undo() {
        mAnnotHandler.modifyAnnot(this, true, true, false, null, null);
        return true;
    }
}
