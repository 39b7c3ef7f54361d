package com.ralderia.doc.model;

import com.ralderia.app.common.AppParams;

/**
 * The annotation handler that the default undo items replay their changes through: add a rebuilt
 * annotation to a page, apply an item's old or new values, or remove the annotation an item names.
 */
interface AnnotEditor {
    void addAnnot(int pageIndex, DM_Annot annot, boolean isUndoItem, DM_Event.EventCallback callback, AppParams param);

    void modifyAnnot(DM_UndoItem undoItem, boolean useOldValue, boolean isUndoItem, boolean reRender, DM_Event.EventCallback callback, AppParams param);

    void removeAnnot(DM_UndoItem undoItem, boolean isUndoItem, DM_Event.EventCallback callback, AppParams param);
}
