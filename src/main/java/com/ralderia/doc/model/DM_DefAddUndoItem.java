/*
 * Undo item for adding an annotation. Redo rebuilds the annotation from the item's new values and
 * adds it on mPageIndex, and undo removes it again. redoForOOM instead sends an OP_CREATE event to
 * the document.
 */
package com.ralderia.doc.model;

import com.ralderia.app.AppInstance;

class DM_DefAddUndoItem extends DM_DefUndoItem {
    private static final long serialVersionUID = 1L;

    DM_DefAddUndoItem(AnnotEditor annotHandler) {
        super(annotHandler);
    }

    @Override
    public boolean redo() {
        // Built without a page, because addAnnot receives the page index separately.
        DM_Annot annot = new DM_Annot(null, mType);
        annot.setProperties(this, false);
        mAnnotHandler.addAnnot(mPageIndex, annot, false, null, null);
        return true;
    }

    @Override
    public boolean redoForOOM() {
        DM_Event event = new DM_Event(DM_Event.OP_CREATE);
        event.mPageIndex = mPageIndex;
        event.mNM = mNM;
        event.mUndoItem = this;
        event.mUseOldValue = false;
        AppInstance.getInstance().getRead().getDocViewer().getDocument().handleJniEventForOOM(2, "Line", event, null);
        return true;
    }

    @Override
    public boolean undo() {
        mAnnotHandler.removeAnnot(this, false, null, null);
        return true;
    }
}
