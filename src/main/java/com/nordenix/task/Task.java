/*
 * Base unit of work run by a TaskPool: a subclass starts its work in execTask and must report the
 * outcome through the given end listener, and the pool reads its progress from 0 to 100.
 */
package com.nordenix.task;

public abstract class Task {
    public int execErrorCount;
    public String taskId;
    public int progress = 0;

    public Task(String taskId) {
        this.taskId = taskId;
    }

    public abstract void execTask(TaskPool taskPool, OnTaskEndListener endListener);

    /** The pool stops its running tasks through this; a subclass ends its work here. */
    public void stop() {
    }

    public int getCurrTaskProgress() {
        return progress;
    }

    public void setCurrTaskProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only taskId, so TaskPool treats two tasks with the same id as duplicates.
        if (!(o instanceof Task)) {
            return false;
        }
        return this.taskId.equals(((Task) o).taskId);
    }

    @Override
    public int hashCode() {
        return taskId == null ? 0 : taskId.hashCode();
    }
}
