/*
 * Runs one HTTP request on an AsyncTask background thread, passes a 200 response body read as a
 * string to the subclass's process method, and then reports success or failure to an optional
 * Callback on the main thread. doInBackground calls getPostData, which picks the request shape
 * from the constructor's maps: a multipart POST when a file map is given, a JSON POST when only
 * params are given, and otherwise a GET. A null body, or any exception caught in doInBackground or
 * around process, gives the fail status. A caught exception is kept in mCurrentException so that
 * onPostExecute can pass it to onFail.
 */
package com.nordenix.library.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nordenix.library.gson.YHGson;
import com.nordenix.library.log.MMLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public abstract class SessionTask extends AsyncTask<Void, Void, Integer> {
    private static final String LOG_TAG = "SessionTask";
    /**
     * Result codes handed from doInBackground to onPostExecute; the switch's default branch treats
     * any value other than STATUS_SUCCESS as failure.
     */
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAIL = 0;
    private String url;
    private String cookie;
    private Map<String, Object> paramsList;
    private Map<String, File> fileParamsList;
    /**
     * Written on the background thread and read in onPostExecute; it stays null when the failure
     * came from a non-200 status.
     */
    private Exception mCurrentException;
    /**
     * 请求返回后的回调函数，成功/失败
     */
    private Callback mCallback;
    private Object userData;

    /**
     * All constructors chain to the four-argument one; with no maps the request is a plain GET.
     */
    public SessionTask(String url) {
        this(url, null, null, null);
    }

    public SessionTask(String url, String cookie) {
        this(url, cookie, null, null);
    }

    /**
     * With params but no file map, the params are sent as a JSON POST body.
     */
    public SessionTask(String url, String cookie, Map<String, Object> paramsList) {
        this(url, cookie, paramsList, null);
    }

    /**
     * Only a null fileParamsList avoids multipart; an empty non-null map still gives a multipart
     * POST carrying just the text fields.
     */
    public SessionTask(String url, String cookie, Map<String, Object> paramsList,
            Map<String, File> fileParamsList) {
        super();
        this.url = url;
        this.cookie = cookie;
        this.paramsList = paramsList;
        this.fileParamsList = fileParamsList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Integer ret = STATUS_SUCCESS;
        try {
            String httpData = getPostData(url, paramsList);
            // A null body means the status was not 200, and no exception is recorded in that case.
            if (httpData == null) {
                ret = STATUS_FAIL;
            } else {
                // myProcess catches its own exceptions, so a failure inside process also ends here
                // as STATUS_FAIL with the exception saved.
                ret = myProcess(url, httpData);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            mCurrentException = e;
            ret = STATUS_FAIL;
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentException = e;
            ret = STATUS_FAIL;
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentException = e;
            ret = STATUS_FAIL;
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // Runs on the main thread, so the callbacks can touch the UI.
        switch (result) {
            case STATUS_SUCCESS:
                notifySuccess();
                break;
            default:
                notifyFail(mCurrentException);
                break;
        }
    }

    /**
     * Sends one request with a fresh client and returns the body as a string only for status 200;
     * any other status returns null. The connection manager is shut down after execute on every
     * path. Exceptions from execute are logged with the url and rethrown to doInBackground.
     */
    public String getPostData(String url, Map<String, Object> params) throws IOException {
        String result = null;
        HttpRequestBase httpRequest = null;
        HttpRequestBase httpPost;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        MultipartEntity requestEntity = null;
        StringEntity stringEntity = null;
        // Connect and read timeouts are both 20000 ms, which is 20 s.
        httpClient.getParams().setParameter("http.connection.timeout", 20000);
        httpClient.getParams().setParameter("http.socket.timeout", 20000);
        if (fileParamsList != null) {
            // multipart request: text fields plus the files that exist
            requestEntity = new MultipartEntity();
            if (null != params && !params.isEmpty()) {
                Set<Map.Entry<String, Object>> allParams = params.entrySet();
                for (Map.Entry<String, Object> entry : allParams) {
                    // Each value is sent through toString as a UTF-8 text part.
                    StringBody stringBody = new StringBody(entry.getValue().toString(), Charset.forName("UTF-8"));
                    requestEntity.addPart(entry.getKey(), stringBody);
                }
            }
            if (!fileParamsList.isEmpty()) {
                Set<Map.Entry<String, File>> files = fileParamsList.entrySet();
                for (Map.Entry<String, File> entry : files) {
                    // Files missing on disk are skipped without error, so the request can go out
                    // without them.
                    if (entry.getValue().exists()) {
                        FileBody binaryBody = new FileBody(entry.getValue());
                        requestEntity.addPart(entry.getKey(), binaryBody);
                    }
                }
            }
            httpPost = new HttpPost(url);
            ((HttpPost) httpPost).setEntity(requestEntity);
            httpRequest = httpPost;
        } else {
            if (params != null) {
                // params are sent as a JSON body
                try {
                    // A NullPointerException while building the entity is only logged, and
                    // stringEntity stays null when it is set on the POST.
                    YHGson gson = new YHGson();
                    MMLog.autoDebug(gson.toJson(params));
                    stringEntity = new StringEntity(gson.toJson(params), "UTF-8");
                } catch (NullPointerException e) {
                    MMLog.printThrowable(e);
                }
                httpPost = new HttpPost(url);
                ((HttpPost) httpPost).setEntity(stringEntity);
            } else
                httpPost = new HttpGet(url);
            httpRequest = httpPost;
        }
        // The Charset header is added to every request, while Cookie is set only for a non-empty
        // cookie string.
        httpRequest.addHeader("Charset", "UTF-8");
        if (!TextUtils.isEmpty(cookie)) {
            httpRequest.setHeader("Cookie", cookie);
        }
        HttpResponse httpResponse;
        int statusCode;
        try {
            httpResponse = httpClient.execute(httpRequest);
            statusCode = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            MMLog.d(LOG_TAG, "url: " + url);
            MMLog.printThrowable(e);
            // The finally block below only covers reading the body, so a failed execute has to
            // shut down here.
            httpClient.getConnectionManager().shutdown();
            throw e;
        }
        try {
            if (statusCode == 200) {
                // EntityUtils.toString consumes the entity; when the response declares no charset
                // it falls back to ISO-8859-1.
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Wraps the subclass's process call: a normal return counts as success, and any exception
     * becomes STATUS_FAIL with the exception kept for onFail.
     */
    private int myProcess(String url, String httpData) {
        int ret = STATUS_SUCCESS;
        try {
            process(url, httpData);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            mCurrentException = e;
            ret = STATUS_FAIL;
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentException = e;
            ret = STATUS_FAIL;
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentException = e;
            ret = STATUS_FAIL;
        }
        return ret;
    }

    /**
     * Both notifiers do nothing when no callback was set.
     */
    private void notifySuccess() {
        if (mCallback != null) {
            mCallback.onSuccess(this);
        }
    }

    private void notifyFail(Exception e) {
        if (mCallback != null) {
            mCallback.onFail(this, e);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Subclass hook, run on the background thread with the 200 body string; throwing from it marks
     * the task as failed.
     */
    protected abstract void process(String url, String result) throws IOException;

    /**
     * Gets the task itself so the listener can read subclass state; the exception in onFail is
     * null when the failure was a non-200 status.
     */
    public interface Callback {
        void onSuccess(SessionTask task);

        void onFail(SessionTask task, Exception e);
    }
}
