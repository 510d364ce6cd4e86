/*
 * Runs work on one shared cached thread pool, which reuses idle threads and creates new ones
 * without a limit.
 */
package com.nordenix.request;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadPool {
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static Future create(Runnable runnable) {
        return cachedThreadPool.submit(runnable);
    }

    /**
     * Blocks the caller for up to timeout milliseconds; on timeout or interrupt the task is
     * cancelled with interruption, and the interrupt branch restores the thread's flag. The same
     * FutureTask is returned in every case, so callers check isCancelled or get for the outcome.
     */
    public static FutureTask create(Callable callable, long timeout) {
        FutureTask futureTask = new FutureTask(callable);
        cachedThreadPool.submit(futureTask);


        try {
            futureTask.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            futureTask.cancel(true);
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            futureTask.cancel(true);
            e.printStackTrace();
        } catch (TimeoutException e) {
            futureTask.cancel(true);
            e.printStackTrace();
        }

        return futureTask;
    }
}
