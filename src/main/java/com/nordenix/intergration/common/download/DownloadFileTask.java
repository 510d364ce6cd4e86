/*
 * Downloads one file described by a ManagerDownloadFileParam as a TaskPool task. execTask saves
 * the pool's end listener and starts download on a ThreadPool thread. The download then goes
 * either over HTTP, using a URL from Sdk.getApi, or through the SDK FileManager's openFile. Each
 * outcome is reported twice: to onTaskEndListener for pool bookkeeping, and to onDownloadListener
 * for the queue, which stops hearing from the task once isStop is set. On success the saved path
 * is written into the param. The SDK path holds its worker thread on the task's own monitor until
 * a callback or stopTask sets isReleased and notifies.
 */
package com.nordenix.intergration.common.download;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.HttpDownload;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.task.OnTaskEndListener;
import com.nordenix.task.Task;
import com.nordenix.task.TaskPool;

/**
 * 文件下载任务task
 */
public class DownloadFileTask extends Task {

    /**
     * Set by setOnDownloadListener before the pool runs the task. Null is allowed and every call
     * site checks for it.
     */
    private OnDownloadListener onDownloadListener;
    private TaskPool taskPool;
    private ManagerDownloadFileParam param;
    private OnTaskEndListener onTaskEndListener;
    /**
     * Handle returned by openFile; stopTask passes it to cancelOpen.
     */
    private long runnid;
    /**
     * Only assigned on the HTTP path; stopTask stops it if it exists.
     */
    private HttpDownload.HttpDownloadTask httpDownloadTask;
    /**
     * Once true, onDownloadListener is no longer called, but onTaskEndListener still is.
     */
    private boolean isStop;//是否停止
    /**
     * Wait condition for the SDK path. It is set under this object's monitor by the success and
     * failure callbacks and by stopTask.
     */
    private boolean isReleased;

    public DownloadFileTask(ManagerDownloadFileParam param) {
        // The task is identified by the file id, so param must not be null.
        super(param.getFid());
        this.param = param;
    }

    /**
     * 下载
     */
    private void asynDownload() {
        // Moves the download off the caller's thread, because the SDK path blocks until the
        // download ends.
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    public void download() {
        // downloadBySdk from the param picks the transport; false means plain HTTP.
        if (!param.isDownloadBySdk()) {
            downloadByOkHttp();//http请求下载
        } else {
            downloadBySdk();//sdk下载
        }
    }

    private void downloadByOkHttp() {
        try {
            // Any failure here, getting the URL or starting the download, goes to the catch below
            // and is reported as a task error.
            String uri = Sdk.getApi().getFidDownloadUrl(param.getFid(), false, 0);
            httpDownloadTask = new HttpDownload.HttpDownloadTask(uri, param.getDownloadParentPath(), param.getName(),
                    new HttpDownload.HttpDownloadListener() {
                        @Override
                        public void onDownloadSuccess(final String path) {
                            // The path is recorded before any listener runs, so the queue's
                            // end-of-pool split already sees this file as succeeded.
                            param.setSuccessFilePath(path);
                            if (onTaskEndListener != null) {
                                // The pool is told first, then the download listener.
                                onTaskEndListener.onTaskEnd(DownloadFileTask.this);
                            }
                            if (onDownloadListener != null && !isStop) {
                                onDownloadListener.onDownloadSuccess(DownloadFileTask.this, param);
                            }
                        }

                        @Override
                        public void onDownloadFail(Exception e) {
                            if (onTaskEndListener != null) {
                                onTaskEndListener.onTaskError(DownloadFileTask.this);
                            }
                            if (onDownloadListener != null && !isStop) {
                                onDownloadListener.onDownloadFail(DownloadFileTask.this, param);
                            }
                        }

                        @Override
                        public void onDownloadProgress(int progress) {
                            if (onDownloadListener != null && !isStop) {
                                // Converts percent into bytes from the known size; for example
                                // size 2000 and progress 25 give 2000 * 25 / 100 = 500. The
                                // arithmetic is in long because getSize returns long.
                                onDownloadListener.onDownloadProgress(DownloadFileTask.this, progress, param.getSize() * progress / 100, param.getSize());
                            }
                        }
                    });
            httpDownloadTask.syncStart();
        } catch (Exception e) {
            // Reports the failure the same way as onDownloadFail, so callers see one failure
            // route.
            e.printStackTrace();
            if (onTaskEndListener != null) {
                onTaskEndListener.onTaskError(DownloadFileTask.this);
            }
            if (onDownloadListener != null && !isStop) {
                onDownloadListener.onDownloadFail(DownloadFileTask.this, param);
            }
        }
    }

    /**
     * 使用sdk下载
     */
    private void downloadBySdk() {
        try {
            // The file manager is looked up by appUid and clusterId, and the returned id is kept
            // for a later cancelOpen.
            runnid = CoreRegistry.getOrCreate(param.getAppUid(), param.getClusterId()).getFileManager().openFile(param.getFid(), param.getName(), param.getMtime(), param.getSize(), new FileCallbacks.FileSelectCallback() {
                @Override
                public void onItemSelected(final FileBean fileBean) {
                    // The saved location comes from the FileBean the SDK hands back, not from
                    // downloadParentPath.
                    param.setSuccessFilePath(fileBean.getLocalPath());
                    onTaskEndListener.onTaskEnd(DownloadFileTask.this);
                    if (onDownloadListener != null && !isStop) {
                        onDownloadListener.onDownloadSuccess(DownloadFileTask.this, param);
                    }
                    // Setting the flag and notifying under the monitor wakes the worker parked in
                    // the wait loop below.
                    synchronized (DownloadFileTask.this) {
                        isReleased = true;
                        DownloadFileTask.this.notify();
                        Logger2.debug("========下载成功========");
                    }
                }

                @Override
                public void onDone() {

                }

                @Override
                public void onNameChanged(String s) {
                    // This callback is handled as the failure outcome: error to the pool, fail to
                    // the listener, and the wait released.
                    Logger2.debug("========下载失败======== " + s);
                    onTaskEndListener.onTaskError(DownloadFileTask.this);
                    if (onDownloadListener != null && !isStop) {
                        onDownloadListener.onDownloadFail(DownloadFileTask.this, param);
                    }
                    synchronized (DownloadFileTask.this) {
                        isReleased = true;
                        DownloadFileTask.this.notify();
                    }
                }

                @Override
                public void onCount(final int i) {
                    // Progress is posted to the main thread and converted to bytes the same way as
                    // on the HTTP path.
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug("====下载进度====" + i);
                            if (onDownloadListener != null && !isStop) {
                                final int count = i;
                                ChainedApp.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onDownloadListener.onDownloadProgress(DownloadFileTask.this, count, param.getSize() * count / 100, param.getSize());
                                    }
                                });
                            }
                        }
                    });

                }
            });
            // Parks the worker thread until a success, failure or stopTask notify. A release sent
            // before this wait begins is kept in isReleased, so the wait is then skipped.
            synchronized (this) {
                try {
                    // The loop re-checks the flag after every wake, so a wake-up without a release
                    // puts the thread back to waiting.
                    while (!isReleased) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (YHSdkException e) {
            e.printStackTrace();
            // When openFile throws, the task is reported as failed to both listeners.
            onTaskEndListener.onTaskError(DownloadFileTask.this);
            if (onDownloadListener != null && !isStop) {
                onDownloadListener.onDownloadFail(DownloadFileTask.this, param);
            }
            synchronized (this) {
                DownloadFileTask.this.notify();
            }
        }
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public ManagerDownloadFileParam getParam() {
        return param;
    }


    /**
     * Called by the TaskPool. The end listener is stored before the download starts because every
     * outcome callback uses it.
     */
    @Override
    public void execTask(TaskPool taskPool, OnTaskEndListener onTaskEndListener) {
        this.taskPool = taskPool;
        this.onTaskEndListener = onTaskEndListener;

        asynDownload();
    }

    @Override
    public void stop() {
        // Runs the base stop, then releases or cancels the transfer itself.
        super.stop();
        stopTask();
    }

    /**
     * 停止任务
     */
    public void stopTask() {
        // On the HTTP path, only a download task that already exists can be stopped.
        if (!param.isDownloadBySdk()) {
            if (httpDownloadTask != null) {
                httpDownloadTask.stopTask();
            }
        } else {
            // The waiting worker is released first, then the SDK transfer is cancelled by its
            // runnid.
            synchronized (this) {
                isReleased = true;
                DownloadFileTask.this.notify();
                Logger2.debug("========停止任务========");
            }
            try {
                CoreRegistry.getOrCreate(param.getAppUid(), param.getClusterId()).getFileManager().cancelOpen(runnid);
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
        }
        // Set last; any callback after this point skips onDownloadListener.
        isStop = true;
    }


    /**
     * progress is a percent from 0 to 100; downloadSize is derived from it and total is the
     * param's size.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(DownloadFileTask task, ManagerDownloadFileParam param);

        void onDownloadFail(DownloadFileTask task, ManagerDownloadFileParam param);

        void onDownloadProgress(DownloadFileTask task, int progress, long downloadSize, long total);
    }
}
