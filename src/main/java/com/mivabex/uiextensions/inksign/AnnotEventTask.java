package com.mivabex.uiextensions.inksign;

/**
 * Finishes an annotation change that has already been made on the page: it only hands the
 * result to the main thread, where the caller refreshes the page and records the undo step.
 */
public class AnnotEventTask extends EventTask {
    public AnnotEventTask(Callback callback) {
        super(callback);
    }

    @Override
    protected boolean execute() {
        return true;
    }
}
