/*
 * Receives the TaskResult when a TaskPool batch finishes without being stopped.
 */
package com.nordenix.task;

public interface OnTaskPoolEndListener {
    void onPoolEnd(TaskResult result);
}
