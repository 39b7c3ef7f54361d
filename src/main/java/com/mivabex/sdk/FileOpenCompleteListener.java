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
        SignPageLayout layoutTask = (SignPageLayout) task;
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            // The extra value is passed only for stream opens; file opens get null as the last
            // argument.
            if (layoutTask.getDoc().isOpenFileStream()) {
                this.callback.onResult(layoutTask.isSuccess(), layoutTask.getDoc(), layoutTask.getResultCode(), layoutTask.getExtra());
            }else{
                this.callback.onResult(layoutTask.isSuccess(), layoutTask.getDoc(), layoutTask.getResultCode(), null);
            }

        }
    }
}
