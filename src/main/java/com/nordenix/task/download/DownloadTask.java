/*
 * Streams a remote file to local storage on a worker thread, reports progress in whole percents,
 * and then signals completion to the task pool and an optional listener. execTask records the pool
 * and end listener and starts downloadFile through ThreadPool. downloadFile resolves the URL via
 * Sdk, creates the save directory, and copies the body in 4 KB chunks. It records the saved path
 * on the param before reporting success. Only progress updates are posted to the main thread;
 * success and failure callbacks run on the download thread. stop disconnects the connection that
 * the running download stored in a field.
 */
package com.nordenix.task.download;

import com.nordenix.ChainedApp;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.task.OnTaskEndListener;
import com.nordenix.task.Task;
import com.nordenix.task.TaskPool;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends Task {
    private DownloadFileParam fileParam;
    private TaskPool taskPool;

    private OnDownloadListener downloadListener;
    private OnTaskEndListener endListener;
    /**
     * downloadFile writes this on the worker thread and stop reads it, so it stays null until the
     * download opens its connection.
     */
    private HttpURLConnection connection;

    protected DownloadTask(DownloadFileParam fileParam) {
        super(null);
        this.fileParam = fileParam;
    }

    private void startDownload() {
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                downloadFile();
            }
        });
    }

    private void downloadFile() {
        InputStream is = null;
        OutputStream output = null;
        try {
            String srcUrl = Sdk.getApi().getDownloadUrl(fileParam.getRemotePath(), false, 0L);
            Logger2.log("========开始下载========" + fileParam.getRemotePath() + "====" + fileParam.getSaveDir() + "===" + fileParam.getFileName());
            File file = new File(fileParam.getSaveDir());
            if (!file.exists()) {
                file.mkdirs();
            }
            // saveDir and fileName are joined with no separator, so saveDir must already end with
            // one: "dl/" + "a.png" gives "dl/a.png".
            String filePath = fileParam.getSaveDir() + fileParam.getFileName();
            URL url = new URL(srcUrl);
            connection = (HttpURLConnection) url.openConnection();
            // getContentLength returns -1 when the server sends no length. In that case every
            // computed progress is negative, never exceeds lastProgress, and no progress is
            // reported.
            int fullFileSize = connection.getContentLength();
            is = connection.getInputStream();
            byte[] buffer = new byte[4096];

            output = new FileOutputStream(filePath);

            int step = 0;
            int totalBytes = 0;
            int lastProgress = 0;
            while ((step = is.read(buffer)) != -1) {
                output.write(buffer, 0, step);
                totalBytes += step;
                // Dividing as doubles stops integer division from truncating the ratio to zero:
                // 2048 of 8192 bytes gives 0.25 * 100 = 25.
                int progress = (int) ((double) totalBytes / fullFileSize * 100);
                // An update is sent only when the whole percentage rises, so there is at most one
                // update per percent rather than one per 4 KB chunk.
                if (progress > lastProgress) {
                    lastProgress = progress;
                    setCurrTaskProgress(progress);

                    Logger2.log("====下载进度====" + progress);

                    if (downloadListener != null) {
                        // The values are copied into finals because the anonymous Runnable can
                        // only capture effectively final locals, and the loop keeps changing the
                        // originals.
                        final int progressValue = progress;
                        final int totalBytesValue = totalBytes;
                        final int fullFileSizeValue = fullFileSize;
                        ChainedApp.postToMainThread(new Runnable() {

                            @Override
                            public void run() {
                                downloadListener.onProgressChanged(progressValue, totalBytesValue, fullFileSizeValue);
                            }
                        });
                    }
                }
            }

            // The streams are closed here on success; the failure path closes them in the catch.
            output.close();
            is.close();

            Logger2.log("========下载成功========");
            // The path is set before the callbacks run, so listeners can read it from the param.
            fileParam.setSavedPath(filePath);

            endListener.onTaskEnd(this);
            if (downloadListener != null) {
                downloadListener.onDownloadSuccess(this, fileParam);
            }

        } catch (Exception e) {
            Logger2.log("========下载失败========" + e.toString());
            // Either stream may still be null if the failure came before it was opened, and
            // closeQuietly accepts null.
            closeQuietly(output);
            closeQuietly(is);
            endListener.onTaskError(this);
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(this, fileParam);
            }
            e.printStackTrace();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void stop() {
        // If stop runs before downloadFile has opened its connection, the field is still null and
        // only super.stop takes effect.
        Logger2.log("Task stop" + connection);
        super.stop();
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void execTask(TaskPool pool, OnTaskEndListener endListener) {
        this.taskPool = pool;
        this.endListener = endListener;
        startDownload();
    }

    public void setOnDownloadListener(OnDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface OnDownloadListener {
        void onProgressChanged(int progress, int loaded, int total);

        void onDownloadSuccess(DownloadTask task, DownloadFileParam fileParam);

        void onDownloadFailed(DownloadTask task, DownloadFileParam fileParam);
    }
}
