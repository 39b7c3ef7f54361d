/*
 * Undo record for deleting an ink annotation, the mirror of the add item. Redo has the annotation
 * handler remove the annotation. Undo rebuilds it from the pre-deletion snapshot in mOldDatas and
 * adds it back on the stored page. redoForOOM instead sends the page index, NM and item to the
 * current document as an event.
 */
package com.ralderia.annot.ink;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.DM_Event;

class IA_DeleteUndoItem extends IA_UndoItem {

    private static final long serialVersionUID = 1L;

    public IA_DeleteUndoItem(AnnotHandler annotHandler) {
        super(annotHandler);
    }

    @Override
    public boolean redo() {
        mAnnotHandler.removeAnnot(this, false, null, null);
        return true;
    }

    @Override
    public boolean redoForOOM() {
        DM_Event event = new DM_Event(102);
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
        // The type is read from mOldDatas, the snapshot undo restores, because setProperties(this,
        // true) does not set the type.
        IA_Annot annot = new IA_Annot(null, InkDataHelper.getInkType(mOldDatas));
        annot.setProperties(this, true);
        mAnnotHandler.addAnnot(mPageIndex, annot, 0, false, null, null);
        return true;
    }
}
