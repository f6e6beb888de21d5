/*
 * Keeps one lazily created, shared instance, reached through the synchronized getInstanse, that
 * holds three fixed-size executors for network, local and download work. Each submit returns a
 * Future that callers keep so that cancel can interrupt unfinished tasks.
 * cancelAllNotScheduledTasks drops waiting work of the network and download pools only.
 */
package com.zalneno.dfh_sdk.utils.httpUtils.utils;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池：网络请求、本地任务、下载任务各用一个
 */
public class ThreadsPool {

    private static ThreadsPool instance;

    private final ThreadPoolExecutor netWorkExecutor;
    private final ThreadPoolExecutor localExecutor;
    private final ThreadPoolExecutor downloadExecutor;

    private ThreadsPool() {
        netWorkExecutor = newExecutor(5);
        localExecutor = newExecutor(2);
        downloadExecutor = newExecutor(3);
    }

    private static ThreadPoolExecutor newExecutor(int size) {
        // Core and maximum sizes are equal and the queue is unbounded, so a pool never grows past
        // size threads and extra tasks wait in line.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Even core threads end after 60 idle seconds, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static synchronized ThreadsPool getInstanse() {
        if (instance == null) {
            instance = new ThreadsPool();
        }
        return instance;
    }

    public Future<?> executeNetWorkTask(Runnable task) {
        return netWorkExecutor.submit(task);
    }

    public Future<?> executeLocalTask(Runnable task) {
        return localExecutor.submit(task);
    }

    public Future<?> executeDownloadTask(Runnable task) {
        return downloadExecutor.submit(task);
    }

    /**
     * 取消任务
     */
    public void cancel(ArrayList<Future<?>> tasks) {
        // A null list throws NullPointerException; null entries are skipped.
        for (Future<?> task : tasks) {
            if (task != null && !task.isDone()) {
                task.cancel(true);
            }
        }
    }

    /**
     * 清除所有尚未开始执行的任务
     */
    public void cancelAllNotScheduledTasks() {
        netWorkExecutor.getQueue().clear();
        downloadExecutor.getQueue().clear();
    }
}
