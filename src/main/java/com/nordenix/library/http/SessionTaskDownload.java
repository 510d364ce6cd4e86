/*
 * Downloads one url to a local file on an AsyncTask, reporting start, progress and stop to an
 * optional OnDownloadListener on the main thread. setDowloadInfo has to be called before execute.
 * onPreExecute then flags an error when url or fileName is empty, and doInBackground returns false
 * without any network work. With cache on, a path stored in MMCache under url plus key is reused,
 * either in place or by copying it to fileName, and a finished download stores fileName under that
 * key. The body is streamed in 8 KB chunks, and progress is published per chunk when the server
 * sent a length.
 */
package com.nordenix.library.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nordenix.library.cache.MMCache;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpResponse;

/**
 * 文件下载
 */
public class SessionTaskDownload extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Status values for OnDownloadListener.onStop: success or error come from onPostExecute, and
     * cancel comes from onCancelled.
     */
    public static final int STD_STATUS_Success = 0;
    public static final int STD_STATUS_Cancel = 1;
    public static final int STD_STATUS_Error = 2;

    private String url = null; // 下载地址
    private String cookie = null; // cookie
    private String fileName = null; // 文件的保存地址
    private String key = null; // 真实url之外的一些附加标识
    private OnDownloadListener dowloadListener = null;
    private boolean cache = false; // 是否缓存
    private Void[] params = null;
    /**
     * Set only in onPreExecute on the main thread, before doInBackground reads it.
     */
    private boolean error = false; // url或者文件名不正常

    public SessionTaskDownload() {
        super();
    }

    /**
     * Short form with no extra key and caching off.
     */
    public void setDowloadInfo(String url, String cookie, String fileName, OnDownloadListener dowloadListener) {
        setDowloadInfo(url, cookie, fileName, "", dowloadListener, false);
    }

    public void setDowloadInfo(String url, String cookie, String fileName, String key, OnDownloadListener dowloadListener, boolean cache) {
        this.url = url;
        this.cookie = cookie;
        this.fileName = fileName;
        this.key = key;
        this.dowloadListener = dowloadListener;
        this.cache = cache;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (error) {
            return false;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        // Cache lookups and stores use url followed by key, so the same url with different keys
        // gets separate entries.
        String shareMemoryKey = url + key;
        if (cache) {
            // reuse a previously downloaded file for the same url and key
            String shareMemoryFilePath = MMCache.getStringCache(shareMemoryKey);
            if (FileUtil.isExist(shareMemoryFilePath)) {
                // A cached path equal to the target is already in place, so the code only reports
                // 100 percent and the file's length.
                if (shareMemoryFilePath.equals(fileName)) {
                    int fileLength = (int) (new File(fileName)).length();
                    publishProgress(100, fileLength);
                    return true;
                }
                // If the copy fails, the code falls through to a fresh download.
                if (FileUtil.fileCopy(shareMemoryFilePath, fileName)) {
                    int fileLength = (int) (new File(fileName)).length();
                    publishProgress(100, fileLength);
                    return true;
                }
            }
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Connect and read timeouts are both 20000 ms, which is 20 s.
        httpClient.getParams().setParameter("http.connection.timeout", 20000);
        httpClient.getParams().setParameter("http.socket.timeout", 20000);
        HttpUriRequest httpRequest = new HttpGet(url);

        httpRequest.addHeader("Charset", "UTF-8");
        if (!TextUtils.isEmpty(cookie)) {
            httpRequest.setHeader("Cookie", cookie);
        }
        HttpResponse httpResponse = null;
        // Starting at 0 sends a failed execute into the else branch, which returns false.
        int statusCode = 0;
        try {
            httpResponse = httpClient.execute(httpRequest);
            statusCode = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            MMLog.autoDebug("url: " + url);
            MMLog.printThrowable(e);
        }
        if (statusCode == 200) {

            try {
                long totalLength = 0;
                // getContentLength gives -1 when the length is unknown, and then no progress is
                // published at all.
                int fileLength = (int) httpResponse.getEntity().getContentLength();

                inputStream = httpResponse.getEntity().getContent();
                fileOutputStream = new FileOutputStream(fileName);

                byte[] buffer = new byte[8192];
                int len = 0;

                while ((len = inputStream.read(buffer)) != -1) {
                    totalLength += len;
                    fileOutputStream.write(buffer, 0, len);

                    if (fileLength >= 0) {
                        // Example: 4096 of 16384 bytes gives 4096*100/16384 = 25. totalLength is a
                        // long, so the multiplication is done in long arithmetic.
                        int percent = (int) (totalLength * 100 / fileLength);
                        // Publishes the pair (percent, total length), which onProgressUpdate reads
                        // as progresses[0] and progresses[1].
                        publishProgress(percent, fileLength);
                    }
                }
                fileOutputStream.flush();
                if (cache) {
                    // The cache entry is written only after every byte has been written and
                    // flushed.
                    MMCache.cacheString(shareMemoryKey, fileName);
                }
            } catch (Throwable e) {
                MMLog.printThrowable(e);
                // Any throwable, including a write failure, returns false; the finally block still
                // closes both streams and shuts the client down.
                return false;
            } finally {
                try {
                    // Each stream is closed on its own, and exceptions from closing are ignored.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                }
                httpClient.getConnectionManager().shutdown();
            }
        } else {
            // A non-200 status or a failed execute shuts the client down and fails the task.
            httpClient.getConnectionManager().shutdown();
            return false;
        }

        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MMLog.autoDebug("url: " + url + "; fileName: " + fileName);
        // On invalid input onStart is skipped, but onPostExecute still reports STD_STATUS_Error.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            error = true;
            return;
        }
        if (dowloadListener != null) {
            dowloadListener.onStart(url, fileName);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // AsyncTask calls this only for a task that was not cancelled; a cancelled task reports
        // through onCancelled instead.
        super.onPostExecute(success);
        if (dowloadListener != null) {
            dowloadListener.onStop(url, fileName, success ? STD_STATUS_Success : STD_STATUS_Error);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        super.onProgressUpdate(progresses);
        if (dowloadListener != null) {
            // progresses[0] is the percent and progresses[1] is the total length, as published
            // from doInBackground.
            dowloadListener.onProcess(url, progresses[0], progresses[1]);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (dowloadListener != null) {
            dowloadListener.onStop(url, fileName, STD_STATUS_Cancel);
        }
    }
}
