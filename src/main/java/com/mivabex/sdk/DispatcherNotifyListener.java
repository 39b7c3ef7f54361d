/*
 * When a task finishes, tells the stored dispatcher listener that work is done.
 */
package com.mivabex.sdk;

public class DispatcherNotifyListener extends CountdownTaskListener {
    public final PageView delegate;
    public final TaskScheduler.DispatcherListener listener;
    public DispatcherNotifyListener(PageView delegate, TaskScheduler.DispatcherListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }
    @Override
    public void onTaskFinished(Task task) {
        // The listener always gets a null dispatcher and success true, whatever the task did. The
        // delegate page view is not used here.
        this.listener.onTaskDone(null, true);
    }
}
