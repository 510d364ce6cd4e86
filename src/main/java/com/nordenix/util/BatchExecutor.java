package com.nordenix.util;

/**
 * Splits a count of items into consecutive batches and runs the callback once per batch on the
 * calling thread, in order: for 120 items in batches of 50 the offsets are 0-50, 50-100 and
 * 100-120, the last one flagged. A count of 0 runs no batch.
 */
public class BatchExecutor {

    public static void execute(int total, int batchSize, BatchCallback callback) {
        BatchTask task = new BatchTask(total, batchSize);
        for (int offset = 0; offset < total; offset += batchSize) {
            int maxOffset = Math.min(offset + batchSize, total);
            callback.onBatch(task, offset, maxOffset, maxOffset == total);
        }
    }

    /**
     * The run the batches belong to.
     */
    public static class BatchTask {
        public final int total;
        public final int batchSize;

        BatchTask(int total, int batchSize) {
            this.total = total;
            this.batchSize = batchSize;
        }
    }

    public interface BatchCallback {
        /**
         * offset is the first item of the batch, maxOffset one past its last.
         */
        void onBatch(BatchTask task, int offset, int maxOffset, boolean last);
    }
}
