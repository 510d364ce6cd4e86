/*
 * Summary of one finished TaskPool batch, filled in by checkFinished with counts and elapsed
 * milliseconds. Of these fields, only the failed count can be read back.
 */
package com.nordenix.task;

public class TaskResult {
    private int totalCount;
    private int successCount;
    private int failedCount;
    private long durationMs;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }
}
