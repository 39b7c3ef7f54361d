package com.mivabex.sdk;

public class FileOpenCompleteListener implements Task.TaskListener {

    public final PageRenderer2 owner;
    public final ResultCallback callback;
    public FileOpenCompleteListener(PageRenderer2 owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onTaskFinished(Task task) {
        // The task must be a SignPageLayout; any other type throws ClassCastException.
        SignPageLayout saveTask = (SignPageLayout) task;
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
