/*
 * Moves a task that has reported back into the pool's success or failed list, notifies the
 * progress listener of the new counts, and calls scheduleNext so the next waiting task starts. A
 * failure that is still under maxRetry re-executes the same task instead, and the task stays in
 * runningTasks.
 */
package com.nordenix.task;

import com.lenovo.lsf.lenovoid.util.Logger2;

class PoolTaskEndListener implements OnTaskEndListener {
    final TaskPool pool;

    PoolTaskEndListener(TaskPool pool) {
        this.pool = pool;
    }

    @Override
    public void onTaskEnd(Task task) {
        pool.successTasks.add(task);
        pool.runningTasks.remove(task);
        if (pool.progressListener != null) {
            pool.progressListener.onCountChanged(pool.getSuccessTasks().size(), pool.getFailedTasks().size(), pool.getTotalCount());
        }
        pool.scheduleNext();
    }

    @Override
    public void onTaskError(Task task) {
        task.execErrorCount++;
        // With maxRetry set to 3, the first two failures are retried and the third is final.
        if (task.execErrorCount >= pool.maxRetry) {
            Logger2.debug("TaskPool", "任务执行失败,taskId " + task.taskId);
            pool.failedTasks.add(task);
            pool.runningTasks.remove(task);
            if (pool.progressListener != null) {
                pool.progressListener.onCountChanged(pool.getSuccessTasks().size(), pool.getFailedTasks().size(), pool.getTotalCount());
            }
            pool.scheduleNext();
        } else {
            Logger2.debug("TaskPool", "任务执行失败,重试第" + task.execErrorCount + "次,taskId" + task.taskId);
            if (!pool.stopped) {
                task.execTask(pool, pool.taskEndListener);
            }
        }
    }
}
