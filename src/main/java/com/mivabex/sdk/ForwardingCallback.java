/*
 * Passes a scheduler's task-done notice, with its flag unchanged, to a wrapped listener while
 * holding the page view alongside it.
 */
package com.mivabex.sdk;

public class ForwardingCallback implements TaskScheduler.DispatcherListener {

    public final PageView pageView;
    public final TaskScheduler.DispatcherListener delegate;

    public ForwardingCallback(PageView pageView, TaskScheduler.DispatcherListener dispatcherListener){
        this.pageView = pageView;
        this.delegate = dispatcherListener;
    }

    @Override
    public void onTaskDone(TaskScheduler taskDispatcher, boolean b) {
        // With a null delegate the notice is simply dropped.
        if(delegate != null){
            delegate.onTaskDone(taskDispatcher, b);
        }
    }
}
