/*
 * Undo record for changing an ink annotation. Redo and undo both pass this item to the handler's
 * modifyAnnot, and the second argument picks the direction. redoForOOM forwards the page index, NM
 * and item to the current document as an event.
 */
package com.ralderia.annot.ink;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.DM_Event;

class IA_ModifyUndoItem extends IA_UndoItem {

    private static final long serialVersionUID = 1L;

    public IA_ModifyUndoItem(AnnotHandler annotHandler) {
        super(annotHandler);
    }

    @Override
    public boolean redo() {
        mAnnotHandler.modifyAnnot(this, false, true, false, null, null);
        return true;
    }

    @Override
    public boolean redoForOOM() {
        DM_Event event = new DM_Event(103);
        event.mPageIndex = mPageIndex;
        event.mNM = mNM;
        event.mUndoItem = this;
        event.mUseOldValue = false;
        DM_Document doc = AppInstance.getInstance().getDocManager().getCurrentDocView().getDocument();
        doc.handleJniEventForOOM(2, "Ink", event, null);
        return true;
    }

    @Override
    public boolean undo() {
        // Same call as redo except that the second argument is true, which is the only difference
        // between the two directions.
        mAnnotHandler.modifyAnnot(this, true, true, false, null, null);
        return true;
    }
}
