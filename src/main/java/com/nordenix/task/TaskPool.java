/*
 * Runs Task objects with at most maxRunning executing at once, moving each from the waiting list
 * to running and then to the success or failed list. Tasks report back through taskEndListener,
 * which retries errors up to maxRetry and then calls scheduleNext to start more work. While any
 * task waits or runs, a one-second Timer reports the percentage from getProgress. When every task
 * has finished, checkFinished builds a TaskResult, notifies the listeners and clears all lists.
 * Set listeners before addTasks, since tasks may start inside that call.
 */
package com.nordenix.task;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

public class TaskPool {


    /**
     * The lists are synchronizedList wrappers because the timer thread reads them through
     * getProgress without holding the pool's lock.
     */
    final List<Task> successTasks = Collections.synchronizedList(
            new ArrayList<Task>());
    final List<Task> failedTasks = Collections.synchronizedList(
            new ArrayList<Task>());
    private final List<Task> waitingTasks = Collections.synchronizedList(
            new ArrayList<Task>());
    final List<Task> runningTasks = Collections.synchronizedList(
            new ArrayList<Task>());
    private int maxRunning = 1;
    int maxRetry = 1;
    boolean stopped = false;
    private OnTaskPoolEndListener endListener;
    OnTaskPoolProgressListener progressListener;
    private boolean pollingEnabled = false;
    private TaskResult result;
    private long beginTime;
    private Timer timer;
    private OnTaskPoolBeginListener beginListener;
    private boolean timerStarted = false;
    private boolean countLocked = false;
    private boolean countClosed = false;
    private int fixedTotal = 0;
    OnTaskEndListener taskEndListener = new OnTaskEndListener() {

        @Override
        public void onTaskError(Task task) {
            task.execErrorCount++;
            // maxRetry counts failed runs, not extra attempts. With 1 the first error fails the
            // task; with 3 the task is re-run after its first and second errors and fails on the
            // third.
            if (task.execErrorCount >= maxRetry) {
                Logger2.debug("TaskPool 任务执行失败,taskId " + task.taskId);
                failedTasks.add(task);
                runningTasks.remove(task);
                if (progressListener != null) progressListener.onCountChanged(getSuccessTasks().size(), getFailedTasks().size(), getTotalCount());
                scheduleNext();
            } else {
                Logger2.debug("TaskPool 任务执行失败,重试第" + task.execErrorCount + "次,taskId" + task.taskId);
                // A retry re-runs the task in place: it keeps its running slot and scheduleNext is
                // not called, so no other task starts meanwhile.
                if (!stopped) {
                    task.execTask(TaskPool.this, this);
                }
            }
        }

        @Override
        public void onTaskEnd(Task task) {
            successTasks.add(task);
            runningTasks.remove(task);
            if (progressListener != null) progressListener.onCountChanged(getSuccessTasks().size(), getFailedTasks().size(), getTotalCount());
            scheduleNext();
        }
    };

    public void stop() {
        Logger2.debug("任务池：Stop ");
        // stopped is never cleared, so every later addTasks is rejected. reset asks the running
        // tasks to stop and then empties every list.
        stopped = true;
        pollingEnabled = false;
        stopTimer();
        reset();
    }

    public synchronized void addTasks(List<? extends Task> tasks) {
        Logger2.debug("添加任务: " + (tasks == null ? 0 : tasks.size()));
        if (stopped) {
            Logger2.error("TaskPool taskPool is stop");
            return;
        }
        if (tasks == null) {
            Logger2.error("TaskPool tasks不能为null");
            return;
        }
        if (tasks.size() == 0) {
            Logger2.error("TaskPool tasks.size为0");
            return;
        }

        Logger2.debug("TaskPool 添加任务：" + tasks.size() + " 个");

        // Only a pool holding no tasks at all starts a new batch here, taking the start time used
        // for the result's duration and firing the begin listener.
        if (failedTasks.size() + successTasks.size() + waitingTasks.size() + runningTasks.size() == 0){
            beginTime = System.currentTimeMillis();
            if (beginListener != null) beginListener.onPoolBegin();
        }
        for (Task task : tasks) {
            if (TextUtils.isEmpty(task.taskId)) {
                Logger2.error("TaskPool 不能添加taskId为null的任务");
                continue;
            }

            // contains uses the Task's equals, so a task equal to one already waiting, running or
            // finished in this batch is dropped.
            if (waitingTasks.contains(task)
                    || failedTasks.contains(task)
                    || runningTasks.contains(task)
                    || successTasks.contains(task)) {
                Logger2.debug("TaskPool 过滤重复任务 taskId: " + task.taskId);
                continue;
            }
            waitingTasks.add(task);
        }
        scheduleNext();
    }

    public void setPollingEnabled(boolean enabled) {
        pollingEnabled = enabled;
        if (enabled) startTimer();
        else stopTimer();
    }

    synchronized void scheduleNext() {
        // Tasks start in the order they were added, filling free running slots. With the default
        // maxRunning of 1, the head of the waiting list starts only when nothing is running.
        while (waitingTasks.size() != 0 && runningTasks.size() < maxRunning) {
            Task yTask = waitingTasks.remove(0);
            runningTasks.add(yTask);
            if (!stopped) {
                if (progressListener != null) progressListener.onTaskStarted(yTask);
                yTask.execTask(TaskPool.this, taskEndListener);
            }
        }

        // The progress timer runs exactly while some task is waiting or running.
        if (waitingTasks.size() <= 0 && runningTasks.size() <= 0) {
            if (waitingTasks.size() == 0 && runningTasks.size() == 0) {
                setPollingEnabled(false);
            }
        } else {
            setPollingEnabled(true);
        }

        Logger2.debug("TaskPool 等待执行的任务数：" + waitingTasks.size());
        Logger2.debug("TaskPool 当前执行数量： " + runningTasks.size());

        checkFinished();
    }


    private synchronized void checkFinished() {
        // While the total is locked and not yet closed, completion is not reported even if every
        // current task has finished.
        if (countLocked && !countClosed) return;
        int totalCount = getAllTasks().size();
        int finishCount = getSuccessAndFailedTasks().size();
        // An empty pool never reports an end, so an addTasks whose tasks were all filtered out
        // gives no TaskResult.
        if (totalCount == 0 || finishCount != totalCount) return;

        result = new TaskResult();
        result.setDurationMs(System.currentTimeMillis() - beginTime);
        result.setFailedCount(failedTasks.size());
        result.setSuccessCount(successTasks.size());
        result.setTotalCount(getAllTasks().size());

        // After stop the result is still built, but neither the final 100 percent nor the end
        // listener is called.
        if (!stopped) {
            if (progressListener != null) progressListener.onProgress(100);
            if (endListener != null) endListener.onPoolEnd(result);
        }
        setPollingEnabled(false);
        // Clearing here forgets the finished batch: getAllTasks is empty afterwards, and the next
        // addTasks begins a new batch with a fresh start time.
        reset();
    }

    public void setEndListener(OnTaskPoolEndListener endListener) {
        this.endListener = endListener;
    }

    public void setProgressListener(OnTaskPoolProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * TimerTask runs on the Timer's own background thread, first one second after start. A
     * cancelled Timer cannot be rescheduled, so each start creates a new one.
     */
    private synchronized void startTimer() {
        if (!timerStarted) {
            timer = new Timer();
            timer.schedule(new PoolTimerTask(), 1000, 1000);
            Logger2.debug("TaskPool =======================开启计时器=================");
            timerStarted = true;
        }
    }

    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timerStarted = false;
            Logger2.debug("TaskPool =======================停止计时器=================");
        }
    }

    /**
     * Each task counts 100 units, and each running task adds its own current progress. With 4
     * tasks, 1 succeeded, 1 failed and 1 running at 50, the result is (200 + 50) / 400 * 100 =
     * 62.5, truncated to 62. An empty pool gives 0.
     */
    public int getProgress() {
        int totalTaskCount = getTotalCount();
        int totalProgress = totalTaskCount * 100;

        int finishedProgress = 0;
        finishedProgress += 100 * getSuccessTasks().size();
        finishedProgress += 100 * getFailedTasks().size();

        int runningProgress = 0;
        // Iterating a synchronizedList needs its lock held by hand; its single calls lock on their
        // own.
        synchronized (runningTasks) {
            ListIterator<? extends Task> it = runningTasks.listIterator();
            while (it.hasNext()) {
                final Task task = it.next();
                runningProgress += task.getCurrTaskProgress();
            }
        }

        int curProgress = finishedProgress + runningProgress;

        if (curProgress > 0 && totalProgress > 0) {
            return (int) ((float) curProgress / totalProgress * 100);
        }
        return 0;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    /**
     * Returns the live list rather than a copy, so its contents change as tasks finish and are
     * cleared at the end of a batch.
     */
    public synchronized List<? extends Task> getSuccessTasks() {
        return successTasks;
    }

    public synchronized List<? extends Task> getFailedTasks() {
        return failedTasks;
    }

    public synchronized List<? extends Task> getRunningTasks() {
        return runningTasks;
    }


    private synchronized void reset() {
        stopRunningTasks();
        successTasks.clear();
        failedTasks.clear();
        waitingTasks.clear();
        runningTasks.clear();

    }

    private synchronized void stopRunningTasks() {
        // Iterating a copy keeps the loop valid if a task's stop removes it from runningTasks
        // through the end callbacks.
        for (Task task : new ArrayList<Task>(runningTasks)) {
            task.stop();
        }
    }

    /**
     * A fresh snapshot in the order failed, succeeded, waiting, running.
     */
    public synchronized List<? extends Task> getAllTasks() {
        List<Task> list = new ArrayList<Task>();
        list.addAll(failedTasks);
        list.addAll(successTasks);
        list.addAll(waitingTasks);
        list.addAll(runningTasks);
        return list;
    }

    public synchronized int getTotalCount() {
        // While the count is locked and not closed, a nonzero fixedTotal replaces the sum of the
        // four lists.
        if (countLocked && !countClosed && fixedTotal != 0) return fixedTotal;
        return failedTasks.size() + successTasks.size() + waitingTasks.size() + runningTasks.size();
    }

    public synchronized List<? extends Task> getSuccessAndFailedTasks() {
        List<Task> list = new ArrayList<Task>();
        list.addAll(failedTasks);
        list.addAll(successTasks);
        return list;
    }

    public synchronized int getFinishedCount() {
        return failedTasks.size() + successTasks.size();
    }


    private class PoolTimerTask extends TimerTask {

        @Override
        public void run() {
            if (progressListener != null) {
                int p = getProgress();
                Logger2.debug("TaskPool ========================================进度：" + p);
                progressListener.onProgress(p);
            }
        }
    }
}
