/*
 * Sends a multipart form POST with OkHttp, uploading one file part plus each paramsMap entry as a
 * text field, and returns the response body as a string. The two overloads differ in where the
 * file comes from. One takes a byte array, sent with a torrent media type and a 10 second read
 * timeout. The other takes a File, sent as octet-stream with a 5 second read timeout. Both return
 * the empty string when the call throws IOException and still return the body for a non-success
 * status; only the byte-array overload logs the failure through YHLog.
 */
package com.nordenix.library.http;

import com.nordenix.library.log.YHLog;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DataFilePost {

    public static String post(String url, Map<String, Object> paramsMap, String key, String fileName, byte[] data) {
        String reString = "";
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//创建MultipartBody.Builder，用于添加请求的数据
        // Null or empty data skips the file part, so only the form fields are sent.
        if (data != null && data.length > 0) {
            builder.addFormDataPart(key, fileName, RequestBody.create(MediaType.parse("application/x-bittorrent"), data)); //添加文件数据，body创建的请求体
        }
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {//遍历map
                // Keys and values go through String.valueOf, so a null value is sent as the text
                // "null".
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())); //逐一添加表单参数
            }
        }
        System.out.println("发送 POST 请求开始！" + url);
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        try {
            // newBuilder derives a client from the fresh one with only the read timeout changed;
            // the other settings stay at OkHttp defaults.
            Response response = client.newBuilder().readTimeout(10000, TimeUnit.MILLISECONDS).build().newCall(request).execute();
            if (!response.isSuccessful()) {
                System.out.println("发送 POST 请求出现异常！" + response.message());
            }
            reString = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            YHLog.e("DataFilePost-: " + url, Log.getStackTraceString(e));
        }
        System.out.println("发送 POST 请求结束！" + url + "res: " + reString);
        return reString;
    }

    public static String post(String url, Map<String, Object> paramsMap, String key, String fileName, File file) {
        String reString = "";
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//创建MultipartBody.Builder，用于添加请求的数据
        File f = file;
        // Unlike the byte overload, the file part is always added here, and the File is read when
        // the request body is written.
        builder.addFormDataPart(key, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), f)); //添加文件数据，body创建的请求体
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {//遍历map
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())); //逐一添加表单参数
            }
        }
        System.out.println("发送 POST 请求开始！" + url);
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        try {
            Response response = client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build().newCall(request).execute();
            if (!response.isSuccessful()) {
                System.out.println("发送 POST 请求出现异常！" + response.message());
            }
            reString = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("发送 POST 请求结束！" + url + "res: " + reString);
        return reString;
    }
}
