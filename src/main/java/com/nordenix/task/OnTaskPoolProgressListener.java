/*
 * TaskPool progress callbacks; onProgress may arrive on the pool's timer thread.
 */
package com.nordenix.task;

public interface OnTaskPoolProgressListener {
    void onProgress(int percent);

    void onCountChanged(int successCount, int failedCount, int totalCount);

    void onTaskStarted(Task task);

}
