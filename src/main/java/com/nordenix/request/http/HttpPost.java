/*
 * Sends a POST with a JSON media type and a cookie header through HttpGet's client. It returns the
 * body text, or "" for a non-2xx status.
 */
package com.nordenix.request.http;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpPost {
    static boolean DEBUG = false;
    static OkHttpClient okHttpClient = HttpGet.okHttpClient;
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static String post(String url, String cookieStr, String postbody) throws IOException {
        // The body bytes use the platform default charset, while the media type carries
        // charset=utf-8.
        RequestBody body = RequestBody.create(
                JSON, postbody.getBytes());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("cookie", cookieStr)
                .build();
        // Request and response logging stays off unless DEBUG is set to true.
        if (DEBUG) {
            Logger2.debug("http request" + request.toString());
        }
        Response response = okHttpClient.newCall(request).execute();
        if (DEBUG) {
            Logger2.debug("http response" + response.toString());
        }

        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.close();
            return "";
        }
    }
}
