/*
 * Adapts task completion to a ResultCallback: the finished task is cast to OpenDocumentTask and
 * its success flag, document and error values are forwarded.
 */
package com.mivabex.sdk;

public class CallbackTaskListener implements Task.TaskListener {
    public final PageRenderer mHost;
    public final ResultCallback mCallback;

    public CallbackTaskListener(PageRenderer host, ResultCallback callback) {
        mHost = host;
        mCallback = callback;
    }

    @Override
    public void onTaskFinished(Task task) {
        OpenDocumentTask _task = (OpenDocumentTask) task;

        // A null callback makes completion do nothing.
        if (mCallback != null) {
            mCallback.onResult(_task.isFinished(), _task.getDoc(), _task.getLastError(), _task.getErrorCode());
        }
    }
}
