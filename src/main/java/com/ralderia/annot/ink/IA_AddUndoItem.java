/*
 * Undo record for adding an ink annotation. Redo rebuilds the annotation from the current-value
 * data in mDatas and has the annotation handler add it on the stored page. Undo has the handler
 * remove it by passing this item. redoForOOM skips the handler and sends the page index, NM and
 * item to the current document as an event on its out-of-memory path.
 */
package com.ralderia.annot.ink;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.DM_Event;

class IA_AddUndoItem extends IA_UndoItem {

    private static final long serialVersionUID = 1L;

    public IA_AddUndoItem(AnnotHandler annotHandler) {
        super(annotHandler);
    }

    @Override
    public boolean redo() {
        // The ink type must be read from mDatas and passed to the constructor, because
        // setProperties(item, false) restores the ink, pressure and PSI data but never the type.
        IA_Annot annot = new IA_Annot(null, InkDataHelper.getInkType(mDatas));
        annot.setProperties(this, false);

        mAnnotHandler.addAnnot(mPageIndex, annot, 0, false, null, null);
        return true;
    }

    @Override
    public boolean redoForOOM() {
        // mUseOldValue false tells the receiver to apply the current values, as redo does.
        DM_Event event = new DM_Event(101);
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
        mAnnotHandler.removeAnnot(this, false, null, null);
        return true;
    }
}
