/*
 * Sends a POST body through URLConnection and returns the response text, or the empty string on
 * failure. Failures also drive device-level recovery. An SSL handshake error calls Sys.adjustTime.
 * Repeated "No buffer space available" connect errors, or unknown-host errors while a network is
 * present, call Sys.reboot once their window has run past 5 or 20 minutes. The two static ticks
 * record when each window opened and are shared by all callers without synchronization. The other
 * overloads build the body from Cookies or a map and delegate to the string version.
 */
package com.nordenix.library.http;

import android.os.SystemClock;

import com.nordenix.library.log.YHLog;
import com.nordenix.library.system.Sys;
import android.util.Log;
import com.nordenix.library.utils.NetUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class DataPost {
    /**
     * Start of the current buffer-space failure window in elapsedRealtime milliseconds, where 0
     * means no window is open; unknownhost_tick works the same way for unknown-host errors.
     */
    static long reboot_tick = 0;
    static long unknownhost_tick = 0;

    public static String post(String urls, String cookie, String params) {
        URL url = null;
        URLConnection conn = null;
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            // 创建URL对象
            url = new URL(urls);

            // 打开URL连接,获取URLConnection对象
            conn = url.openConnection();
            // 设置连接参数
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("cookie", cookie);
            conn.setDoOutput(true);// 发送POST请求时需要设置该属性
            conn.setDoInput(true);
            // 获取URLConnection对象对应的PrintWriter输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(params);

            // 字节流刷新到输出流
            out.flush();
            // 使用BufferedReader输入读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // Lines are joined without separators, so a two-line body "a\nb" comes back as "ab".
            String line;
            // 读取input
            while ((line = in.readLine()) != null) {
                result += line;
            }
            // A successful request resets the unknown-host window. The buffer-space tick is reset
            // too.
            unknownhost_tick = 0;
            reboot_tick = 0;
        } catch (SSLHandshakeException e2) {
            YHLog.e(DataPost.class.getSimpleName(), Log.getStackTraceString(e2));
            try {
                Sys.adjustTime();
            } catch (IOException e) {
                YHLog.e(DataPost.class.getSimpleName(), Log.getStackTraceString(e));
            }
        } catch (ConnectException e) {
            YHLog.e(DataPost.class.getSimpleName(), Log.getStackTraceString(e));
            if (e.toString().contains("No buffer space available")) {
                long now = SystemClock.elapsedRealtime();
                if (reboot_tick == 0)
                    reboot_tick = now;
                // If the first failure comes at t=1000, it opens the window at 1000. A later
                // failure at t=301001 or after is more than 300000 ms on, so it reboots and
                // restarts the window at that time.
                if (reboot_tick + 5 * 60 * 1000 < now) {
                    reboot_tick = now;
                    YHLog.e(DataPost.class.getSimpleName(), "reboot reason: No buffer space available");
                    Sys.reboot(0, "");
                }
            }
        } catch (UnknownHostException e2) {
            YHLog.e(DataPost.class.getSimpleName(), Log.getStackTraceString(e2));
            // When networkTypeName reports "NONE", the unknown-host window is neither opened nor
            // advanced.
            if (!NetUtil.networkTypeName().equals("NONE")) {
                long now = SystemClock.elapsedRealtime();
                if (unknownhost_tick == 0)
                    unknownhost_tick = now;
                // 20 * 60 * 1000 is 1200000 ms; with the same start rule, a failure more than 20
                // minutes after the first one reboots.
                if (unknownhost_tick + 20 * 60 * 1000 < now) {
                    unknownhost_tick = now;
                    YHLog.e(DataPost.class.getSimpleName(), "reboot reason: unknown host exception");
                    Sys.reboot(0, "");
                }
            }
        } catch (Exception e) {
            // Other exceptions, including the IOException an HTTP connection raises for an error
            // status, only print; the method returns whatever was read so far, usually nothing.
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流、输入流
        finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @param cookies 可以为null
     */
    public static String Post(String url, Cookies cookies, String params) {
        // A null Cookies sends a null cookie string through to post.
        if (cookies == null) {
            return DataPost.post(url, null, params);
        } else {
            String cookie = cookies.toCookieString();
            return DataPost.post(url, cookie, params);
        }
    }

    /**
     * 发送post请求
     */
    public static String post(String urls, String cookie, LinkedHashMap<String, Object> param) {
        // The map is sent as one JSON object body, so a=1 and b="x" become {"a":1,"b":"x"}, with
        // the keys in whatever order JSONObject writes them.
        JSONObject jn = new JSONObject(param);
        String params = jn.toString();
        return DataPost.post(urls, cookie, params);
    }
}
