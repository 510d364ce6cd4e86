/*
 * Runs a batch of downloads through one TaskPool and reports to a single
 * DownloadTaskQueueListener. start creates a DownloadFileTask for each param, connects the queue's
 * listeners and hands the tasks to the pool. Per-task success, failure and progress are passed
 * straight on. Pool count changes and task starts become a status of current position, successes,
 * failures and total. When the pool ends, the params are split by whether each got a saved path.
 * With no queue listener set, every event is dropped.
 */
package com.nordenix.intergration.common.download;

import android.text.TextUtils;

import com.nordenix.ChainedApp;
import com.nordenix.task.OnTaskPoolEndListener;
import com.nordenix.task.OnTaskPoolProgressListener;
import com.nordenix.task.Task;
import com.nordenix.task.TaskPool;
import com.nordenix.task.TaskResult;

import java.util.ArrayList;

/**
 * 下载任务队列
 */
public class DownloadTaskQueue {

    /**
     * The constructor replaces this with the caller's list itself, not a copy, so the caller and
     * the end-of-pool split share one list.
     */
    private ArrayList<ManagerDownloadFileParam> downloadFileParams = new ArrayList<>();
    private DownloadTaskQueueListener downloadTaskQueueListener;
    /**
     * One pool per queue; stop acts on it.
     */
    private TaskPool taskPool = new TaskPool();

    public DownloadTaskQueue(ArrayList<ManagerDownloadFileParam> downloadfileParams) {
        this.downloadFileParams = downloadfileParams;
    }

    public void setDownloadTaskQueueListener(DownloadTaskQueueListener downloadTaskQueueListener) {
        this.downloadTaskQueueListener = downloadTaskQueueListener;
    }

    public void start() {
        // One task per param, in list order; an empty list adds no tasks.
        ArrayList<Task> taskList = new ArrayList<>();
        for (ManagerDownloadFileParam param : downloadFileParams) {
            DownloadFileTask fileTask = new DownloadFileTask(param);
            fileTask.setOnDownloadListener(onDownloadListener);
            taskList.add(fileTask);
        }
        // Both pool listeners are attached before the tasks are added.
        taskPool.setEndListener(onTaskPoolEndListener);
        taskPool.setProgressListener(onTaskPoolProgressListener);
        taskPool.addTasks(taskList);
    }

    public void stop() {
        // Delegates to the pool; tasks are not tracked separately here.
        taskPool.stop();
    }

    /**
     * Maps each task's own success or failure onto one onTaskEnd call with a boolean, and passes
     * progress through unchanged.
     */
    private DownloadFileTask.OnDownloadListener onDownloadListener = new DownloadFileTask.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(DownloadFileTask task, ManagerDownloadFileParam param) {
            if (downloadTaskQueueListener != null) {
                downloadTaskQueueListener.onTaskEnd(task, true);
            }
        }

        @Override
        public void onDownloadFail(DownloadFileTask task, ManagerDownloadFileParam param) {
            if (downloadTaskQueueListener != null) {
                downloadTaskQueueListener.onTaskEnd(task, false);
            }
        }

        @Override
        public void onDownloadProgress(DownloadFileTask task, int progress, long downloadSize, long total) {
            if (downloadTaskQueueListener != null) {
                downloadTaskQueueListener.onTaskProgressChange(task, progress, downloadSize, total);
            }
        }
    };

    private OnTaskPoolEndListener onTaskPoolEndListener = new OnTaskPoolEndListener() {
        @Override
        public void onPoolEnd(TaskResult result) {
            if (downloadTaskQueueListener != null) {
                ArrayList<ManagerDownloadFileParam> succeeedDownloadFileParams = new ArrayList<>();
                ArrayList<ManagerDownloadFileParam> failedDownloadFileParams = new ArrayList<>();
                // The split uses each param's successFilePath, not the TaskResult: null or empty
                // means failed. For example, 3 params where 2 got paths give 2 succeeded and 1
                // failed.
                for (ManagerDownloadFileParam param : downloadFileParams) {
                    if (TextUtils.isEmpty(param.getSuccessFilePath())) {
                        failedDownloadFileParams.add(param);
                    } else {
                        succeeedDownloadFileParams.add(param);
                    }
                }
                downloadTaskQueueListener.onAllTaskEnd(result, succeeedDownloadFileParams, failedDownloadFileParams);
            }
        }
    };

    private OnTaskPoolProgressListener onTaskPoolProgressListener = new OnTaskPoolProgressListener() {
        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onCountChanged(int success, int fail, int total) {
            if (downloadTaskQueueListener != null) {
                // The position is the next task's 1-based number, capped at total. For example,
                // with total 5 and 5 finished, min(6, 5) gives 5.
                final int currentIndex = Math.min(taskPool.getFinishedCount() + 1, total);
                // The values are copied into finals so the main-thread Runnable can capture them.
                final int finalFail = fail, finalSuccess = success, finalTotal = total;
                // Count changes reach the listener on the main thread.
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadTaskQueueListener.onTaskStatusChange(currentIndex, finalSuccess, finalFail, finalTotal);
                    }
                });
            }
        }

        @Override
        public void onTaskStarted(Task task) {
            if (downloadTaskQueueListener != null) {
                // Computed directly from the pool and delivered on the calling thread, with no
                // posting, unlike onCountChanged.
                int total = taskPool.getTotalCount();
                int currentIndex = Math.min(taskPool.getFinishedCount() + 1, total);
                int success = taskPool.getSuccessTasks().size();
                int fail = taskPool.getFailedTasks().size();
                downloadTaskQueueListener.onTaskStatusChange(currentIndex, success, fail, total);
            }
        }
    };


    public interface DownloadTaskQueueListener {
        /**
         * isSuccoss is true for onDownloadSuccess and false for onDownloadFail.
         */
        void onTaskEnd(DownloadFileTask task, boolean isSuccoss);

        void onTaskStatusChange(int currentIndex, int successCount, int failCount, int total);

        void onTaskProgressChange(DownloadFileTask task, int progress, long downloadSize, long total);

        void onAllTaskEnd(TaskResult result, ArrayList<ManagerDownloadFileParam> succeeedDownloadFileParams, ArrayList<ManagerDownloadFileParam> failedDownloadFileParams);
    }
}
