/*
 * Performs HTTP GET requests with a shared OkHttpClient, optionally appending query parameters and
 * sending a cookie header. It returns the body text, or "" for a non-2xx status.
 */
package com.nordenix.request.http;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpGet {
    /**
     * HttpPost uses this client too. It has a 3 s connect timeout and 11 s read and write
     * timeouts, and it does not follow redirects between HTTP and HTTPS.
     */
    static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(3000L, TimeUnit.MILLISECONDS)
            .readTimeout(11000L, TimeUnit.MILLISECONDS)
            .writeTimeout(11000L, TimeUnit.MILLISECONDS)
            .followSslRedirects(false)
            .build();

    public static String get(String url, String cookieStr) throws IOException {
        return get(url, null, cookieStr);
    }

    /**
     * Parameters are appended in the map's insertion order without URL encoding, and the url is
     * assumed to carry no query yet. For example, {a=1, b=2} turns "base" into "base?a=1&b=2", and
     * an empty map leaves the url unchanged.
     */
    public static String get(String url, LinkedHashMap<String, String> paramMap, String cookieStr) throws IOException {
        if (paramMap != null) {
            StringBuffer stringBuffer = null;
            Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
            while (iterator.hasNext()) {
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append('?');
                } else {
                    stringBuffer.append('&');
                }
                Map.Entry<String, String> item = iterator.next();
                stringBuffer.append(item.getKey());
                stringBuffer.append('=');
                stringBuffer.append(item.getValue());
            }
            if (stringBuffer != null) {
                url += stringBuffer.toString();
            }
        }
        // cookieStr must not be null, since OkHttp rejects null header values.
        Request request = new Request.Builder()
                .url(url)
                .header("cookie", cookieStr)
                .build();
        Logger2.debug("http request" + request.toString());
        Response response = okHttpClient.newCall(request).execute();
        Logger2.debug("http response" + response.toString());
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            // Closes the unread response to release its connection. Network failures surface as
            // IOException instead of reaching this branch.
            response.close();
            return "";
        }
    }
}
