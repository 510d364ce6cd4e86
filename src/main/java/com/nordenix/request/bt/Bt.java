/*
 * Sends a text request over a BtClientStream as bytes in the platform default charset, either
 * waiting for the reply (call) or not (send).
 */
package com.nordenix.request.bt;

import com.nordenix.library.bluetooth.BtClientStream;
import com.nordenix.library.bluetooth.BtResult;

import java.util.concurrent.TimeoutException;

/**
 * Bt请求的一层封装
 * Static helpers that send a string over a Bluetooth client stream as the platform default-charset
 * bytes.
 */
public class Bt {

    /**
     * Blocks for a reply; a BT_ERROR status becomes a bare Exception with no message, and the
     * reply bytes are decoded with the default charset.
     */
    public static String call(BtClientStream btClientStream, String postData) throws Exception {
        BtResult btResult = btClientStream.call(postData.getBytes());
        //错误处理：请求如果出错的话，要抛异常！！！
        if (btResult.getBtStatus() == BtResult.BtStatus.BT_ERROR) {
            //报错了
            throw new Exception();
        }
        return new String(btResult.getMsg());
    }

    /**
     * One-way send with no reply read; only a TimeoutException from the stream is declared.
     */
    public static void send(BtClientStream btClientStream, String postData) throws TimeoutException {
        btClientStream.send(postData.getBytes());
    }
}
