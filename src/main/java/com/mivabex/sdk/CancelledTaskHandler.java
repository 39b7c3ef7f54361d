package com.mivabex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the tasks taken off a queue before they ran (cancelled): their listener still hears of
 * them, so that what waits on them is released.
 */
public class CancelledTaskHandler extends Handler {
    public final TaskScheduler scheduler;

    public CancelledTaskHandler(TaskScheduler scheduler, Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        Task task = (Task) msg.obj;
        task.fireCompletion();
        scheduler.dispatchNext();
    }
}
