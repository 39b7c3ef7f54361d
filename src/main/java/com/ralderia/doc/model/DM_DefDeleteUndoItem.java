/*
 * Undo item for deleting an annotation, the mirror of the add item. Redo removes the annotation,
 * while undo rebuilds it from the recorded old values and adds it back on mPageIndex. redoForOOM
 * sends an OP_DELETE event.
 */
package com.ralderia.doc.model;

import com.ralderia.app.AppInstance;

class DM_DefDeleteUndoItem extends DM_DefUndoItem {
    private static final long serialVersionUID = 1L;

    DM_DefDeleteUndoItem(AnnotEditor annotHandler) {
        super(annotHandler);
    }

    @Override
    public boolean redo() {
        mAnnotHandler.removeAnnot(this, false, null, null);
        return true;
    }

    @Override
    public boolean redoForOOM() {
        DM_Event event = new DM_Event(DM_Event.OP_DELETE);
        event.mPageIndex = mPageIndex;
        event.mNM = mNM;
        event.mUndoItem = this;
        event.mUseOldValue = false;
        AppInstance.getInstance().getRead().getDocViewer().getDocument().handleJniEventForOOM(2, "Line", event, null);
        return true;
    }

    @Override
    public boolean undo() {
        DM_Annot annot = new DM_Annot(null, mType);
        // true selects the old values, which hold the state from before the delete.
        annot.setProperties(this, true);
        mAnnotHandler.addAnnot(mPageIndex, annot, false, null, null);
        return true;
    }
}
