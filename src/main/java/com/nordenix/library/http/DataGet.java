package com.nordenix.library.http;

import android.text.TextUtils;

import org.apache.a.b.a.c_2;
import org.apache.a.f.b.h;
import org.apache.a.k.d;
import org.apache.a.r;

public class DataGet {

    public static String get(String url, String cookie) throws Exception {
        String result = null;
        h httpclient = new h();
        httpclient.getParams().setParameter("http.connection.timeout", 20000);// 连接超时
        httpclient.getParams().setParameter("http.socket.timeout", 20000);// 请求超时
        c_2 get = new c_2(url);
        get.a("Charset", "UTF-8");
        // Sets a fixed desktop browser User-Agent. Any cookie is sent only when it is non-empty.
        get.b("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        if (!TextUtils.isEmpty(cookie))
            get.b("Cookie", cookie);
        r response = httpclient.execute(get);
        int httpStatus = response.a().getStatusCode();
        // Any status other than 200, including other 2xx codes, throws.
        if (httpStatus != 200)
            throw new Exception("http response code is " + httpStatus);
        result = d.d(response.b());

        return result;
    }

}
