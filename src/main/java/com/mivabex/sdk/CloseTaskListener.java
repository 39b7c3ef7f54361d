package com.mivabex.sdk;

public class CloseTaskListener implements Task.TaskListener {
    public final PageRenderer2 viewCtrl;
    public final ResultCallback callback;

    public CloseTaskListener(PageRenderer2 renderer, ResultCallback resultCallback){
        viewCtrl = renderer;
        callback = resultCallback;
    }

    @Override
    public void onTaskFinished(Task task){
        CloseDocumentTask closeTask = (CloseDocumentTask) task;
        PageRenderer2.getViewCtrl(viewCtrl).getViewStatus().isOpened = false;
        viewCtrl.pageInfos.clear();
        ResultCallback callback = this.callback;
        if(callback != null){
            callback.onResult(closeTask.isFinished(), closeTask.getDocument(), closeTask.getLastError(), closeTask.getErrorCode());
        }
        PageRenderer2.getViewCtrl(viewCtrl).setDoc(null);
    }
}
