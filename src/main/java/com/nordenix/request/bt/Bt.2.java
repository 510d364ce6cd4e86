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
 */
public class Bt {
    public static String call(BtClientStream btClientStream, String request) throws Exception {
        BtResult btResult = btClientStream.call(request.getBytes());
        //错误处理：请求如果出错的话，要抛异常！！！
        if(btResult.getBtStatus() == BtResult.BtStatus.BT_ERROR){
            //报错了
            throw new Exception();
        }
        // Reached only when the status is not BT_ERROR; that case throws a bare Exception with no
        // message.
        return new String(btResult.getMsg());
    }

    public static void send(BtClientStream btClientStream, String request) throws TimeoutException {
        btClientStream.send(request.getBytes());
    }
}
