package com.mivabex.sdk;

public class ForwardingCallback implements TaskDispatcher.DispatcherListener {

    public final PageView viewCtrl;
    public final TaskDispatcher.DispatcherListener delegate;

    public ForwardingCallback(PageView pageView, TaskDispatcher.DispatcherListener dispatcherListener){
        this.viewCtrl = pageView;
        this.delegate = dispatcherListener;
    }

    @Override
    public void onTaskDone(TaskDispatcher taskDispatcher, boolean b) {
        // A null delegate makes this a no-op.
        TaskDispatcher.DispatcherListener listener = delegate;
        if(listener != null){
            listener.onTaskDone(taskDispatcher, b);
        }
    }
}
