/*
 * Holds two process-wide executors that are created lazily on first request, using double-checked
 * locking on the class monitor. The fields are volatile so that a pool built by one thread is seen
 * by the others. The worker pool can be torn down, and the next getWorkerPool call builds a new
 * one.
 */
package app.common;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    public static volatile ThreadPoolExecutor workerPool;
    public static volatile ScheduledExecutorService scheduledPool;

    /**
     * 停止异步线程
     */
    public static void shutdownWorkerPool() {
        synchronized (ThreadPools.class) {
            ThreadPoolExecutor pool = workerPool;
            if (pool != null) {
                // shutdownNow interrupts running tasks and drops queued ones. Clearing the field
                // lets getWorkerPool build a replacement.
                pool.shutdownNow();
                workerPool = null;
            }
        }
    }

    public static ScheduledExecutorService getScheduledPool() {
        if (scheduledPool == null) {
            synchronized (ThreadPools.class) {
                if (scheduledPool == null) {
                    scheduledPool = Executors.newScheduledThreadPool(0);
                }
            }
        }
        return scheduledPool;
    }

    public static ThreadPoolExecutor getWorkerPool() {
        ThreadPoolExecutor pool = workerPool;
        // Also rebuilds a pool that was shut down by other means. Re-reading the field inside the
        // lock stops two threads from each creating a pool.
        if (pool == null || pool.isShutdown()) {
            synchronized (ThreadPools.class) {
                pool = workerPool;
                if (pool == null || pool.isShutdown()) {
                    // Keeps 8 core threads and grows up to 16 only when the queue of 20 is full;
                    // threads above 8 exit after 10 s idle. With 16 threads busy and 20 tasks
                    // queued, further tasks go to SilentRejectionHandler and are dropped without
                    // error.
                    pool = new ThreadPoolExecutor(8, 16,
                            10L, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(20),
                            Executors.defaultThreadFactory(),
                            new SilentRejectionHandler());
                    workerPool = pool;
                }
            }
        }
        return pool;
    }

    /**
     * Discards rejected tasks without throwing, so execute on this pool never raises
     * RejectedExecutionException.
     */
    public static class SilentRejectionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    }
}
