/*
 * Fetches a remote file and decodes it into a Bitmap off the caller's thread, then reports the
 * outcome to a task-pool end listener and an optional download listener. execTask stores the pool
 * and end listener, then hands downloadImage to ThreadPool. downloadImage asks Sdk for the real
 * download URL, feeds the HTTP body straight into BitmapFactory, and closes the stream and
 * connection in its finally block. Success calls onTaskEnd before onDownloadSuccess, and any
 * exception falls through to onTaskError and onDownloadFailed. Callbacks are invoked directly from
 * downloadImage and are not posted to the main thread.
 */
package com.nordenix.task.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.task.OnTaskEndListener;
import com.nordenix.task.Task;
import com.nordenix.task.TaskPool;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadImageTask extends Task {
    /**
     * Only the remote path is used to build the URL. saveDir and fileName are only logged, because
     * the image is kept in memory and never written to disk.
     */
    private DownloadFileParam param;

    private TaskPool taskPool;
    private OnTaskEndListener endListener;
    private OnDownloadListener downloadListener;

    protected DownloadImageTask(DownloadFileParam param) {
        super(null);
        this.param = param;
    }

    private void downloadInBackground() {
        ThreadPool.create(new Runnable() {

            @Override
            public void run() {
                downloadImage();
            }
        });
    }

    /**
     * execTask must have set endListener first, because both outcome paths call it without a null
     * check.
     */
    public void downloadImage() {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            String srcUrl = Sdk.getApi().getDownloadUrl(param.getRemotePath(), false, 0L);
            Logger2.log("========开始下载====2====" + param.getRemotePath() + "====" + param.getSaveDir() + "===" + param.getFileName());
            URL url = new URL(srcUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            is = conn.getInputStream();
            Bitmap btm = BitmapFactory.decodeStream(is);
            endListener.onTaskEnd(this);
            if (downloadListener != null) {
                downloadListener.onDownloadSuccess(this, param, btm);
            }
            Logger2.log("========下载成功====1====");

            setCurrTaskProgress(100);
            // Returning here skips the failure reporting below. The finally block still closes the
            // stream and the connection first.
            return;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        Logger2.log("========下载失败====1====");
        endListener.onTaskError(this);
        if (downloadListener != null) {
            downloadListener.onDownloadFailed(this, param);
        }
    }

    @Override
    public void execTask(TaskPool pool, OnTaskEndListener endListener) {
        this.taskPool = pool;
        this.endListener = endListener;
        downloadInBackground();
    }

    public void setOnDownloadListener(OnDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(DownloadImageTask task, DownloadFileParam param, Bitmap bitmap);

        void onDownloadFailed(DownloadImageTask task, DownloadFileParam param);
    }
}
