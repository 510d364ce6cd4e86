/*
 * Progress listener passed to the IYHAPI upload, download and copy methods.
 */
package com.nordenix.library.sdk;

public interface IProgressCallback {
    void notifyProgress(int task_id, int format, int id, String path, int current, String total);
}
