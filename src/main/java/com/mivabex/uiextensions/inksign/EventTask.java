package com.mivabex.uiextensions.inksign;

import android.os.Handler;
import android.os.Looper;

/**
 * A piece of document work run on a worker thread; its callback is told on the main thread.
 */
public abstract class EventTask implements Runnable {
    public interface Callback {
        void onFinished(EventTask task, boolean success);
    }

    private final Callback callback;

    protected EventTask(Callback callback) {
        this.callback = callback;
    }

    /** The work; true when it succeeded. */
    protected abstract boolean execute();

    @Override
    public final void run() {
        boolean success;
        try {
            success = execute();
        } catch (RuntimeException e) {
            success = false;
        }
        if (callback == null) {
            return;
        }
        final boolean result = success;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(EventTask.this, result);
            }
        });
    }
}
