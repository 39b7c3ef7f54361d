package com.ralderia.doc.model;

/**
 * Base of a document that queues changes for the engine: it tells whether any are still pending.
 */
public abstract class DM_ModifyTaskHolder {
    public abstract boolean haveModifyTasks();
}
