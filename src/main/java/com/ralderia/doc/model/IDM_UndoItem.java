package com.ralderia.doc.model;

import java.io.Serializable;

/**
 * One step of the document's undo history. Each call answers whether the step was carried out;
 * redoForOOM replays the step after the engine was restored from low memory.
 */
public interface IDM_UndoItem extends Serializable {
    boolean undo();

    boolean redo();

    boolean redoForOOM();

    String getDescription();
}
