/*
 * Computes upload speed in MiB/s from the change in percentage progress between calls.
 */
package com.nordenix.task.upload;

public class UploadSpeed {
    public long totalBytes = 0;
    public long startTime = 0;
    public long endTime = 0;
    public long lastTime = 0;

    public float speed = 0;
    public int progress = 0;
    public int lastProgress = 0;

    public void updateSpeed() {
        // Example: 10485760 bytes going from 0 to 50 percent over 2000 ms gives 2.5. The int cast
        // keeps only two decimals.
        float received = totalBytes * (progress / 100.0f) - totalBytes
                * (lastProgress / 100.0f);
        long tmpTime = System.currentTimeMillis();
        float tmpSpeed = (int) ((received / ((tmpTime - lastTime) / 1000.0f))
                / 1024 / 1024 * 100)
                / 100.0f;
        lastTime = tmpTime;
        lastProgress = this.progress;
        speed = tmpSpeed;
    }
}
