/*
 * Base for the insert-text undo records: undo, redo and redoForOOM do nothing and return false,
 * and each subclass overrides the ones it supports, while property capture is left to the
 * superclass.
 */
package com.ralderia.annot.inserttext;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_UndoItem;

public class IST_UndoItem extends DM_UndoItem {

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean redo() {
        return false;
    }

    @Override
    public boolean redoForOOM() {
        return false;
    }

    @Override
    public void setCurrentValue(AnnotProperties properties) {
        super.setCurrentValue(properties);
    }

    @Override
    public boolean undo() {
        return false;
    }
}
