package com.mivabex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the tasks the runner has finished (TaskScheduler.postResult, what 1 or 3): tells the
 * task's listener on the main thread, then lets the scheduler start the next task.
 */
public class MainHandler extends Handler {
    public final TaskScheduler scheduler;

    public MainHandler(TaskScheduler scheduler, Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        Task task = (Task) msg.obj;
        if (scheduler.mRunningTask == task) {
            TaskScheduler.setRunningTask(scheduler, null);
        }
        scheduler.mLastTask = task;
        task.fireCompletion();
        scheduler.dispatchNext();
    }
}
