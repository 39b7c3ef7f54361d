/*
 * Shared base of the add, delete and modify undo items; it holds the AnnotEditor they call, and
 * getDescription returns null.
 */
package com.ralderia.doc.model;

abstract class DM_DefUndoItem extends DM_UndoItem {
    private static final long serialVersionUID = 1L;
    AnnotEditor mAnnotHandler;

    DM_DefUndoItem(AnnotEditor annotHandler) {
        mAnnotHandler = annotHandler;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
