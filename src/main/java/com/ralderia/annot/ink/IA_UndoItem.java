/*
 * Base for the ink undo records: it holds the annotation handler that the add, delete and modify
 * items call into, and it fills the two snapshots they restore from. setOldValue writes the state
 * before a change into mOldDatas, and setCurrentValue writes the state after it into mDatas. Each
 * has one overload that takes a whole ink annotation and one that takes a property set. Subclasses
 * then read one snapshot: delete undo reads mOldDatas, add redo reads mDatas.
 */
package com.ralderia.annot.ink;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_UndoItem;

abstract class IA_UndoItem extends DM_UndoItem {

    private static final long serialVersionUID = 1L;

    /**
     * Handler through which the subclasses' redo and undo add, remove or modify the annotation.
     */
    protected AnnotHandler mAnnotHandler;

    IA_UndoItem(AnnotHandler annotHandler) {
        mAnnotHandler = annotHandler;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void setCurrentValue(AnnotProperties properties) {
        // Base fields are stored first, then the ink list only when InkProperties supplies it, so
        // a property change never alters the pressure or PSI data in mDatas.
        super.setCurrentValue(properties);
        if (properties instanceof InkProperties) {
            InkProperties props = (InkProperties) properties;
            // bit set when the ink list is supplied
            if ((properties.suppliedProperties()
                    & 0x200000000L) != 0L) {
                InkDataHelper.setInkList(mDatas, InkDataHelper.copyInkList(props.getInkList()));
            }
        }
    }

    @Override
    public void setCurrentValue(DM_Annot annot) {
        super.setCurrentValue(annot);
        // The cast expects an ink annotation; any other DM_Annot subclass throws
        // ClassCastException here. All five ink values are stored, including the ink type, which
        // setProperties(item, bUndo) does not restore.
        IA_Annot inkAnnot = (IA_Annot) annot;
        InkDataHelper.setInkType(mDatas, inkAnnot.getInkType());
        InkDataHelper.setInkList(mDatas, InkDataHelper.copyInkList(inkAnnot.getInkList()));
        InkDataHelper.setPressureList(mDatas, InkDataHelper.copyPressureList(inkAnnot.getPressureList()));
        InkDataHelper.setPsiPath(mDatas, InkDataHelper.copyPsiPath(inkAnnot.getPsiPath()));
        InkDataHelper.setPsiPathFlags(mDatas, inkAnnot.getPsiPathFlags());
    }

    @Override
    public void setOldValue(AnnotProperties properties) {
        // Follows the same rule as the property overload of setCurrentValue, but writes to the
        // before-change snapshot.
        super.setOldValue(properties);
        if (properties instanceof InkProperties) {
            InkProperties props = (InkProperties) properties;
            // bit set when the ink list is supplied
            if ((properties.suppliedProperties()
                    & 0x200000000L) != 0L) {
                InkDataHelper.setInkList(mOldDatas, InkDataHelper.copyInkList(props.getInkList()));
            }
        }
    }

    @Override
    public void setOldValue(DM_Annot annot) {
        super.setOldValue(annot);
        // Mirrors the annotation overload of setCurrentValue but writes into mOldDatas, so delete
        // undo can rebuild the annotation from this snapshot, ink type included.
        IA_Annot inkAnnot = (IA_Annot) annot;
        InkDataHelper.setInkType(mOldDatas, inkAnnot.getInkType());
        InkDataHelper.setInkList(mOldDatas, InkDataHelper.copyInkList(inkAnnot.getInkList()));
        InkDataHelper.setPressureList(mOldDatas, InkDataHelper.copyPressureList(inkAnnot.getPressureList()));
        InkDataHelper.setPsiPath(mOldDatas, InkDataHelper.copyPsiPath(inkAnnot.getPsiPath()));
        InkDataHelper.setPsiPathFlags(mOldDatas, inkAnnot.getPsiPathFlags());
    }
}
