package com.mivabex.sdk;

public class SaveCompleteListener implements Task.TaskListener {

    public final PageRenderer owner;
    public final ResultCallback callback;
    public SaveCompleteListener(PageRenderer owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onTaskFinished(Task task) {
        // The task must be a SaveDocumentTask; any other type throws ClassCastException.
        SaveDocumentTask saveTask = (SaveDocumentTask) task;
        if (this.callback != null) {
            // The extra value is passed only for documents opened from a stream; documents opened
            // from a file get null as the last argument.
            if (saveTask.getDoc().isOpenFileStream()) {
                this.callback.onResult(saveTask.isSuccess(), saveTask.getDoc(), saveTask.getResultCode(), saveTask.getExtra());
            }else{
                this.callback.onResult(saveTask.isSuccess(), saveTask.getDoc(), saveTask.getResultCode(), null);
            }

        }
    }
}
