/*
 * Provides one lazily created, shared ThreadPoolExecutor for background work. It is bounded in
 * thread count and queue length, and any task beyond that capacity is silently dropped.
 */
package app.common.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ThreadPools {

    public volatile static ThreadPoolExecutor threadPool;

    public final static int MAX_POOL_SIZE = 4;

    public final static int CORE_POOL_SIZE = 2;

    public final static int QUEUE_CAPACITY = 10;

    public static ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            synchronized (ThreadPools.class) {
                if (threadPool == null) {
                    // Tasks go to up to 2 core threads first, then into the 10-slot queue, then to
                    // up to 4 threads in total. Extra threads exit after 10 idle seconds. With 4
                    // running and 10 queued, a 15th task is rejected.
                    threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                            10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY),
                            Executors.defaultThreadFactory(), new DiscardRejectedHandler());
                }
            }
        }
        return threadPool;
    }


    /**
     * handler 抛弃新添加任务
     */
    public static class DiscardRejectedHandler implements RejectedExecutionHandler {
        /**
         * The empty body discards the rejected task without throwing, so the submitter gets no
         * sign that it was dropped.
         */
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    }
}
