/*
 * Performs a blocking HTTP GET with the Apache DefaultHttpClient, a fixed browser User-Agent, 20
 * second connect and socket timeouts and an optional Cookie header, and returns the response body
 * as text. Any status other than 200 throws. The connection manager is shut down in finally
 * whether the call succeeds or fails.
 */
package com.nordenix.library.http;

import android.text.TextUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.http.HttpResponse;

public class DataGet {

    public static String get(String url, String cookie) throws Exception {
        String result = null;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter("http.connection.timeout", 20000);// 连接超时
        httpclient.getParams().setParameter("http.socket.timeout", 20000);// 请求超时
        HttpGet get = new HttpGet(url);
        get.addHeader("Charset", "UTF-8");
        get.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        // A null or empty cookie sends no Cookie header at all.
        if (!TextUtils.isEmpty(cookie))
            get.setHeader("Cookie", cookie);
        try {
            HttpResponse response = httpclient.execute(get);
            int httpStatus = response.getStatusLine().getStatusCode();
            if (httpStatus != 200)
                throw new Exception("http response code is " + httpStatus);
            result = EntityUtils.toString(response.getEntity());
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

}
