package com.mivabex.sdk;

public class CloseTaskListener implements Task.TaskListener {
    public final PageRenderer2 renderer;
    public final ResultCallback callback;

    public CloseTaskListener(PageRenderer2 renderer, ResultCallback resultCallback){
        this.renderer = renderer;
        callback = resultCallback;
    }

    @Override
    public void onTaskFinished(Task task){
        CloseDocumentTask closeTask = (CloseDocumentTask) task;
        PageRenderer2.getViewCtrl(renderer).getViewStatus().isOpened = false;
        renderer.pageInfos.clear();
        if(callback != null){
            callback.onResult(closeTask.isFinished(), closeTask.getDocument(), closeTask.getLastError(), closeTask.getErrorCode());
        }
        PageRenderer2.getViewCtrl(renderer).setDoc(null);
    }
}
