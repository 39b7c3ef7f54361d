/*
 * Passes the outcome of a finished document-open task on to a result callback.
 */
package com.mivabex.sdk;

public class DocCallbackNotifier implements Task.TaskListener {
    public final PageRenderer owner;
    public final ResultCallback callback;

    public DocCallbackNotifier(PageRenderer owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onTaskFinished(Task task) {
        // Every task reported here must be an OpenDocumentTask; any other type throws
        // ClassCastException.
        OpenDocumentTask task2 = (OpenDocumentTask) task;
        if (this.callback != null) {
            // With a null callback the event is dropped.
            this.callback.onResult(task2.isFinished(), task2.getDoc(), task2.getLastError(), task2.getErrorCode());
        }
    }
}
