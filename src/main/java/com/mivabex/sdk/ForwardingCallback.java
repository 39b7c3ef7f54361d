package com.mivabex.sdk;

public class ForwardingCallback implements TaskScheduler.DispatcherListener {

    public final PageView viewCtrl;
    public final TaskScheduler.DispatcherListener delegate;

    public ForwardingCallback(PageView pageView, TaskScheduler.DispatcherListener dispatcherListener){
        this.viewCtrl = pageView;
        this.delegate = dispatcherListener;
    }

    @Override
    public void onTaskDone(TaskScheduler taskDispatcher, boolean b) {
        // A null delegate makes this a no-op.
        TaskScheduler.DispatcherListener listener = delegate;
        if(listener != null){
            listener.onTaskDone(taskDispatcher, b);
        }
    }
}
