/*
 * Runs one file upload for the task pool. execTask stores the pool and end listener, and
 * startUpload then checks the local file, primes the speed tracker, and passes an UploadRegParam
 * with an inline callback to Uploader.upload. The callback's success and error methods notify the
 * end listener before the optional upload listener. On progress, the speed tracker is updated
 * before the listener is told.
 */
package com.nordenix.task.upload;

import com.nordenix.task.OnTaskEndListener;
import com.nordenix.task.Task;
import com.nordenix.task.TaskPool;

import java.io.File;

public class UploadTask extends Task {
    private UploadTaskParam uploadParam;
    private UploadSpeed uploadSpeed = new UploadSpeed();

    private TaskPool taskPool;
    private OnTaskEndListener endListener;

    private OnUploadListener uploadListener;

    protected UploadTask(UploadTaskParam uploadParam) {
        super(null);
        this.uploadParam = uploadParam;
    }

    @Override
    public void execTask(TaskPool pool, OnTaskEndListener listener) {
        taskPool = pool;
        endListener = listener;
        startUpload();
    }

    private void startUpload() {
        File file = new File(uploadParam.getLocalPath());
        // A missing file fails at once without calling Uploader. Unlike the onError path, it first
        // sets execErrorCount to taskPool.getMaxRetry().
        if (!file.exists()) {
            execErrorCount = taskPool.getMaxRetry();
            endListener.onTaskError(this);
            if (uploadListener != null) {
                uploadListener.onUploadError(this);
            }
            return;
        }
        long currTime = System.currentTimeMillis();
        uploadSpeed.totalBytes = file.length();
        // startTime and lastTime start out equal, so the first updateSpeed measures from the start
        // of the upload.
        uploadSpeed.startTime = currTime;
        uploadSpeed.lastTime = currTime;
        Uploader.UploadRegParam param = new Uploader.UploadRegParam();
        param.filePath = uploadParam.getLocalPath();
        param.taskId = taskId;
        param.targetDir = uploadParam.getRemotePath();
        param.showProgress = true;
        // Overrides UploadRegParam's default of true.
        param.overwrite = false;
        // Uploader's own SDK callback only calls onSuccess, onError and onProgress, so the empty
        // onStart and onMessage are never reached through it.
        param.callback = new Uploader.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                endListener.onTaskEnd(UploadTask.this);
                if (uploadListener != null) {
                    uploadListener.onUploadSuccess(UploadTask.this);
                }
                // This runs after both listeners, so they see the speed from the last progress
                // update, not the final one.
                uploadSpeed.endTime = System.currentTimeMillis();
                uploadSpeed.progress = 100;
                uploadSpeed.updateSpeed();
            }

            @Override
            public void onError(int error_code, String error_msg) {
                endListener.onTaskError(UploadTask.this);
                if (uploadListener != null) {
                    uploadListener.onUploadFailed(UploadTask.this, error_code, error_msg);
                }
            }

            @Override
            public void onProgress(int progress, int total) {
                uploadSpeed.progress = progress;
                uploadSpeed.updateSpeed();
                if (uploadListener != null) {
                    uploadListener.onProgressChanged(UploadTask.this, progress);
                }
            }

            @Override
            public void onMessage(String msg) {
            }
        };
        Uploader.upload(param);
    }

    public interface OnUploadListener {
        void onUploadSuccess(UploadTask task);

        void onProgressChanged(UploadTask task, int progress);

        void onUploadFailed(UploadTask task, int error_code, String error_msg);

        void onUploadError(UploadTask task);
    }
}
