/*
 * Starts an SDK file upload and turns its progress notifications into UploadCallback calls.
 * UploadRegParam carries the upload options and the callback.
 */
package com.nordenix.task.upload;

import com.nordenix.library.sdk.IProgressCallback;
import com.nordenix.request.sdk.Sdk;

public class Uploader {
    public static void upload(final UploadRegParam param) {
        try {
            // The SDK receives encryptType as its int val rather than the enum, and taskId is
            // passed last, after the progress callback.
            Sdk.getApi().uploadFile(param.filePath, param.targetDir, param.encryptType.val, param.overwrite, param.showProgress, new IProgressCallback() {
                @Override
                public void notifyProgress(int progress, int status, int error_code, String error_msg, int total, String cmdMsg) {
                    // 100 is checked before status, so a notification with progress 100 and status
                    // 2 is reported as success.
                    if (progress == 100) {
                        if (null != param.callback) {
                            param.callback.onSuccess();
                        }
                    } else if (status == 2) {
                        if (null != param.callback) {
                            param.callback.onError(error_code, error_msg);
                        }
                    } else {
                        if (null != param.callback) {
                            param.callback.onProgress(progress, total);
                        }
                    }
                }
            }, param.taskId);
        } catch (Exception e) {
            // Any exception from getApi or uploadFile becomes error code 0 with a fixed message.
            // If there is no callback, the exception is dropped.
            if (null != param.callback) {
                param.callback.onError(0, "获取yhApi失败");
            }
        }
    }

    public static class UploadRegParam {
        public String filePath = "";
        public String remoteName = "";
        public String targetDir = "";
        public EncryptType encryptType = EncryptType.ENCRYPT_STRICT;
        public String extra = "";
        public UploadCallback callback;
        public String taskId = "";
        public boolean overwrite = true;
        public boolean showProgress = true;
    }

    public interface UploadCallback {
        void onStart();

        void onProgress(int progress, int total);

        void onError(int error, String msg);

        void onMessage(String msg);

        void onSuccess();
    }

    /**
     * Declares no methods, so subclasses must still implement all five UploadCallback methods.
     */
    public static abstract class UploadCallbackAdapter implements UploadCallback {

    }

    public static enum EncryptType {
        /**
         * val does not follow declaration order: ENCRYPT_STRICT has ordinal 1 but val 2, so code
         * talking to the SDK must use val, not ordinal.
         */
        ENCRYPT_NONE(0), ENCRYPT_STRICT(2), ENCRYPT_WEAK(1);

        public int val;

        private EncryptType(int val) {
            this.val = val;
        }
    }
}
