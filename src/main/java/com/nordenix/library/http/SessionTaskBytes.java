/*
 * Runs the same request flow as SessionTask, but hands process the unread HttpEntity of a 200
 * response instead of a string, so a subclass can read bytes or stream the body. The
 * DefaultHttpClient is held in a field shared by getHttpData and doInBackground. getHttpData
 * creates it and shuts it down itself only when the result is not 200, and doInBackground shuts it
 * down after process has run. JSON bodies are built with org.json's JSONObject. Exceptions from
 * execute are logged and swallowed, so a failed connection looks like a non-200 response and
 * onFail receives a null exception.
 */
package com.nordenix.library.http;

import android.os.AsyncTask;
import android.text.TextUtils;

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
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public abstract class SessionTaskBytes extends AsyncTask<Void, Void, Integer> {
    private static final String LOG_TAG = "SessionTaskBytes";
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAIL = 0;
    private String url;
    private String cookie;
    private Map<String, Object> paramsList;
    private Map<String, File> fileParamsList;
    private Exception mCurrentException;
    /**
     * Created by getHttpData and kept after it returns, so the entity can still be read in process
     * before doInBackground shuts the connection manager down.
     */
    private DefaultHttpClient httpClient;
    /**
     * 请求返回后的回调函数，成功/失败
     */
    private Callback mCallback;
    /**
     * 一些临时数据，或者无法set到sessionTask里边的变量，可以转换下放到Object里边
     */
    protected Object userData;

    public SessionTaskBytes(String url) {
        this(url, null, null, null);
    }

    /**
     * There is no url-and-cookie constructor, so passing null params here gives a GET that still
     * carries the cookie.
     */
    public SessionTaskBytes(String url, String cookie, Map<String, Object> paramsList) {
        this(url, cookie, paramsList, null);
    }

    public SessionTaskBytes(String url, String cookie, Map<String, Object> paramsList,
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
            HttpEntity httpData = getHttpData(url, paramsList);
            // A null entity covers both a non-200 status and a failed execute.
            if (httpData == null) {
                ret = STATUS_FAIL;
            } else {
                // myProcess catches any exception from process, so the shutdown below runs whether
                // process succeeded or failed.
                ret = myProcess(url, httpData, true);
                httpClient.getConnectionManager().shutdown();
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
     * Builds and sends one request and returns the response entity unread for status 200, or null
     * for anything else. On success it does not shut the client down, so the connection stays open
     * until the httpClient field's connection manager is shut down, which doInBackground does
     * after process.
     */
    public HttpEntity getHttpData(String url, Map<String, Object> params) throws IOException {
        HttpEntity result = null;
        HttpRequestBase httpRequest = null;
        HttpRequestBase httpPost;
        httpClient = new DefaultHttpClient();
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
                    // Files missing on disk are skipped without error.
                    if (entry.getValue().exists()) {
                        FileBody binaryBody = new FileBody(entry.getValue());
                        requestEntity.addPart(entry.getKey(), binaryBody);
                    }
                }
            }
            httpPost = new HttpPost(url);
            ((HttpPost) httpPost).setEntity(requestEntity);
            httpRequest = httpPost;

        } else if (params != null) {
            // params are sent as a JSON body
            try {
                // org.json builds the body from the map's entries; a NullPointerException is only
                // logged and leaves stringEntity null when it is set on the POST.
                JSONObject json = new JSONObject(params);
                stringEntity = new StringEntity(json.toString(), "UTF-8");
            } catch (NullPointerException e) {
                MMLog.printThrowable(e);
            }
            httpPost = new HttpPost(url);
            ((HttpPost) httpPost).setEntity(stringEntity);
            httpRequest = httpPost;
        } else {
            // With no file map and no params, the request is a plain GET.
            httpPost = new HttpGet(url);
            httpRequest = httpPost;
        }
        // 发请求
        httpRequest.addHeader("Charset", "UTF-8");
        // The Cookie header is set only for a non-empty cookie string.
        if (!TextUtils.isEmpty(cookie)) {
            httpRequest.setHeader("Cookie", cookie);
        }
        HttpResponse httpResponse = null;
        // Starting at 0 sends a failed execute into the non-200 branch below.
        int statusCode = 0;
        try {
            httpResponse = httpClient.execute(httpRequest);
            statusCode = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            MMLog.d(LOG_TAG, "url: " + url);
            MMLog.printThrowable(e);
        }
        if (statusCode == 200) {
            // The entity is returned unread, so process() is responsible for consuming it, and
            // doInBackground shuts the client down after process().
            result = httpResponse.getEntity();
        } else {
            // Only non-200 responses and failed executes are shut down here; the success path
            // leaves that to doInBackground.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Wraps the subclass's process call: a normal return is success, and any exception becomes
     * STATUS_FAIL with the exception kept for onFail.
     */
    private int myProcess(String url, HttpEntity entity, boolean b) {
        int ret = STATUS_SUCCESS;
        try {
            process(url, entity);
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
     * Runs on the background thread with the 200 entity; the client is shut down right after it
     * returns, so the entity has to be read within this call.
     */
    protected abstract void process(String url, HttpEntity result) throws IOException;

    /**
     * The exception in onFail is null when the status was not 200 or execute failed.
     */
    public interface Callback {
        void onSuccess(SessionTaskBytes task);

        void onFail(SessionTaskBytes task, Exception e);
    }

}
