/*
 * Completes a document close once the close task finishes. It marks the view as not opened,
 * empties the renderer's page infos and reports the close task's outcome to the callback, if one
 * was given. Only after that does it detach the document from the view controller.
 */
package com.mivabex.sdk;

public class CloseTaskListener implements Task.TaskListener {
    public final PageRenderer renderer;
    public final ResultCallback callback;

    public CloseTaskListener(PageRenderer renderer, ResultCallback resultCallback){
        this.renderer = renderer;
        callback = resultCallback;
    }

    @Override
    public void onTaskFinished(Task task){
        // The cast assumes this listener is only attached to a CloseDocumentTask.
        CloseDocumentTask closeTask = (CloseDocumentTask) task;
        PageRenderer.getViewCtrl(renderer).getViewStatus().isOpened = false;
        renderer.pageInfos.clear();
        if(callback != null){
            callback.onResult(closeTask.isFinished(), closeTask.getDocument(), closeTask.getLastError(), closeTask.getErrorCode());
        }
        PageRenderer.getViewCtrl(renderer).setDoc(null);
    }
}
