/*
 * Provides one lazily created process-wide executor with five fixed threads, to which tasks are
 * submitted. shutdown stops it and drops the singleton, so the next getInstance builds a fresh
 * pool.
 */
package com.vallavan.openaccount.sdk.base;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * 线程池管理
 */
public class ThreadManager {
    private ExecutorService mExecutorService;
    private final int THREAD_FIXED = 5;     //线程池数目
    private static ThreadManager sInstance = null;

    private ThreadManager() {
        mExecutorService = Executors.newFixedThreadPool(THREAD_FIXED);
    }

    public static synchronized ThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadManager();
        }
        return sInstance;
    }

    /***
     * 线程池未关闭时提交任务
     * @param run 线程任务
     */
    public void submit(Runnable run) throws RejectedExecutionException{
        // If the pool is already shut down the Runnable is silently dropped instead of rejected.
        if(!mExecutorService.isShutdown()) {
            mExecutorService.submit(run);
        }
    }

    public Future submit(Callable run) throws RejectedExecutionException{
        // No shutdown check here, so after shutdown the default pool policy throws
        // RejectedExecutionException.
        return mExecutorService.submit(run);
    }

    public void shutdown() {
        if (mExecutorService != null) {
            // shutdownNow interrupts running tasks and discards queued ones.
            mExecutorService.shutdownNow();
        }
        if (sInstance != null) {
            sInstance = null;
        }
    }
}
