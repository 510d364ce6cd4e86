/*
 * Per-task callbacks TaskPool hands to each Task's execTask, reporting success or error.
 */
package com.nordenix.task;

public interface OnTaskEndListener {
    void onTaskEnd(Task task);

    void onTaskError(Task task);
}
