package com.ralderia.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a pool of background threads.
 */
public class ThreadManager {
    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void execute(Runnable runnable, boolean onMainThread) {
        if (onMainThread) {
            mMainHandler.post(runnable);
        } else {
            mPool.execute(runnable);
        }
    }
}
