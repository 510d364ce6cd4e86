/*
 * Downloads a URL into a file and reports progress, success or failure through an optional
 * listener. A task copies the response body in 4096-byte chunks to targetPath + name. syncStart
 * does this on the calling thread, and start hands the same work to ThreadPool.create. Both keep
 * the open connection and streams in the task's fields, which their finally blocks close and
 * stopTask disconnects. Two runs of one task instance therefore share those fields.
 */
package com.nordenix.request.http;

import com.nordenix.request.ThreadPool;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownload {


    public static class HttpDownloadTask {

        private String sourceUrl;
        private String targetPath;
        private String name;
        private OutputStream os;
        private InputStream is;
        private HttpURLConnection con;

        private HttpDownloadListener httpDownloadListener;

        public HttpDownloadTask(String sourceUrl, String targetPath, String name) {
            this.sourceUrl = sourceUrl;
            this.targetPath = targetPath;
            this.name = name;
        }

        public HttpDownloadTask(String sourceUrl, String targetPath, String name, HttpDownloadListener httpDownloadListener) {
            this.sourceUrl = sourceUrl;
            this.targetPath = targetPath;
            this.httpDownloadListener = httpDownloadListener;
            this.name = name;
        }

        /**
         * Runs on the calling thread with a 3-second connect timeout and a 10-second read timeout,
         * and listener callbacks fire on this thread. Errors are printed and passed to
         * onDownloadFail instead of being thrown.
         */
        public void syncStart() {
            try {
                int i = 0;
                File file = new File(targetPath);
                if (!file.exists()) {
                    // Creates the target directory and any missing parents. The file name is
                    // appended to targetPath with no separator, so targetPath must end with one,
                    // as in "downloads/" + "a.apk".
                    file.mkdirs();
                }
                URL url = new URL(sourceUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(3000);
                con.setReadTimeout(10 * 1000);
                // getContentLength returns -1 when the server sends no length. Every percent is
                // then negative and never exceeds i, so no progress is reported.
                int contentLength = con.getContentLength();
                is = con.getInputStream();
                int len = 0;
                int countLen = 0;
                byte buffer[] = new byte[4096];
                os = new FileOutputStream(targetPath + name);

                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    countLen += len;
                    // Progress fires only when the whole percent rises, so each value is reported
                    // once. For 10000 bytes, chunks of 4096 give 40, then 81, then 100.
                    int percent = (int) (((double) countLen / (double) contentLength) * 100);
                    if (percent > i) {
                        i = percent;
                        if (httpDownloadListener != null) {
                            httpDownloadListener.onDownloadProgress(percent);
                        }
                    }
                }
                // Streams are closed here on success; a failure mid-copy leaves them to the
                // finally block, which closes them and disconnects.
                os.close();
                is.close();
                if (httpDownloadListener != null) {
                    httpDownloadListener.onDownloadSuccess(targetPath + name);
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (httpDownloadListener != null) {
                    httpDownloadListener.onDownloadFail(e);
                }
            } finally {
                closeQuietly(os);
                closeQuietly(is);
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        /**
         * Same copy as syncStart, passed as a Runnable to ThreadPool.create with the connection's
         * default timeouts. All listener callbacks come from whichever thread runs it.
         */
        public void start() {
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    try {
                        int i = 0;
                        File file = new File(targetPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        URL url = new URL(sourceUrl);
                        con = (HttpURLConnection) url.openConnection();
                        int contentLength = con.getContentLength();
                        is = con.getInputStream();
                        int len = 0;
                        int countLen = 0;
                        byte buffer[] = new byte[4096];
                        os = new FileOutputStream(targetPath + name);

                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                            countLen += len;
                            int percent = (int) (((double) countLen / (double) contentLength) * 100);
                            if (percent > i) {
                                i = percent;
                                if (httpDownloadListener != null) {
                                    httpDownloadListener.onDownloadProgress(percent);
                                }
                            }
                        }
                        os.close();
                        is.close();
                        if (httpDownloadListener != null) {
                            httpDownloadListener.onDownloadSuccess(targetPath + name);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (httpDownloadListener != null) {
                            httpDownloadListener.onDownloadFail(e);
                        }
                    } finally {
                        closeQuietly(os);
                        closeQuietly(is);
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                }
            });

        }

        /**
         * Disconnects the current run's connection from a Runnable given to ThreadPool.create. con
         * is assigned only once a run has opened it, so this needs a run already started.
         */
        public void stopTask() {
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    con.disconnect();//断开连接
                }
            });

        }

        public void setHttpDownloadListener(HttpDownloadListener httpDownloadListener) {
            this.httpDownloadListener = httpDownloadListener;
        }

        /**
         * Closes the stream and only prints any IOException, so cleanup in finally never changes
         * the outcome already sent to the listener.
         */
        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Callbacks for a task: progress as a whole percent, success with the written file path, and
     * failure with the caught exception.
     */
    public interface HttpDownloadListener {
        public void onDownloadSuccess(String path);

        public void onDownloadProgress(int progress);

        public void onDownloadFail(Exception e);
    }
}
