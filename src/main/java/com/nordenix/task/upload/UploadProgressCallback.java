/*
 * Turns SDK progress notifications into calls on the UploadCallback held by param. Any non-empty
 * message is forwarded first, followed by exactly one of success, error or progress.
 */
package com.nordenix.task.upload;

import android.text.TextUtils;

import com.nordenix.library.sdk.IProgressCallback;
import com.lenovo.lsf.lenovoid.util.Logger2;

final class UploadProgressCallback implements IProgressCallback {
    Uploader.UploadRegParam param;
    /**
     * Counts success and progress notifications so that onStart fires only on the first one. If
     * the first notification is already at 100, onStart fires after onSuccess.
     */
    int callCount = 0;

    @Override
    public void notifyProgress(int progress, int status, int error_code,
                               String error_msg, int total, String msg1) {
        Logger2.log(Thread.currentThread().getId() + "== notifyProgress == "
                + msg1 + "  " + progress);
        if (!TextUtils.isEmpty(msg1)) {
            if (param.callback != null) {
                param.callback.onMessage(msg1);
            }
        }
        // Progress 100 is tested before status, so it counts as success even when status is 2.
        if (progress == 100) {
            if (param.callback != null) {
                param.callback.onSuccess();
                if (callCount++ == 0) {
                    param.callback.onStart();
                }
            }
        } else if (status == 2) {
            if (param.callback != null) {
                param.callback.onError(error_code, error_msg);
            }
        } else {
            if (param.callback != null) {
                param.callback.onProgress(progress, total);
                if (callCount++ == 0) {
                    param.callback.onStart();
                }
            }
        }
    }
}
