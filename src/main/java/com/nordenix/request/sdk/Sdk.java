/*
 * Holds the single process-wide SDK API handle. init checks its arguments and creates the API
 * through SdkManager, passing a TCP handler that forwards pushed calls and sends to the given
 * ISdkPushCallBack. release closes the API and clears the field. getApi throws
 * NotInitYHApiException while no API is stored, which RequestSdk reports as a not-initialized
 * failure.
 */
package com.nordenix.request.sdk;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.ChainedApp;
import com.nordenix.library.net.TcpServerStream;
import com.nordenix.library.sdk.IYHAPI;
import com.nordenix.library.sdk.SdkManager;

import lombok.SneakyThrows;

/**
 * 创建sdk;
 * 关闭sdk;
 * 广播回调;
 * 转发请求;
 *
 */
public class Sdk {
    private Sdk() {
    }

    private static Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /**
     * Static, so every RequestSdk shares this handle. init and release synchronize on the one
     * instance, but getApi does not.
     */
    private static IYHAPI yhapi;

    /**
     * SneakyThrows lets init rethrow checked exceptions without declaring them. These are the
     * argument error and anything thrown by createAPI.
     */
    @SneakyThrows
    public synchronized void init(final String appId, String appUid, String devId, String sid, final ISdkPushCallBack sdkPushCallBack) {
        if (appId == null || appUid == null || devId == null || sid == null || sdkPushCallBack == null) {
            throw new Exception("Sdk init 失败 : 参数错误");
        }
        // the session id is a credential and is kept out of the log
        Logger2.info("创建SDK" + "  appId:" + "\t" + appId + "\t" + "appUid:" + "\t" + appUid + "\t" + "devId:" + "\t" + devId);
        try {
            yhapi = SdkManager.getInstance(ChainedApp.getAppContext()).createAPI(appId, appUid, devId, sid, new TcpServerStream.ITcpHandler() {

                @Override
                public byte[] onCall(byte[] bytes) {
                    // Bytes are decoded, and the reply re-encoded, with the platform default
                    // charset. The JSON built by onCall goes back as this call's response.
                    return sdkPushCallBack.onCall(new String(bytes)).getBytes();
                }

                @Override
                public void onSend(long handle, byte[] bytes) {
                    sdkPushCallBack.onSend(handle, new String(bytes));
                }

                @Override
                public void onError(String err) {

                }
            });
        } catch (Exception e) {
            throw e;
        }
        Logger2.info("Sdk init createAPI 成功 " + yhapi);
    }

    public static IYHAPI getApi() throws NotInitYHApiException {
        checkApi();
        return yhapi;
    }

    /**
     * The API is closed and the field is cleared, so getApi reports not initialized
     * afterwards.
     */
    public synchronized void release() {
        if (yhapi != null) {
            yhapi.close();
            yhapi = null;
            Logger2.info("Sdk release closeAPI 成功");
        }
    }

    private static void checkApi() throws NotInitYHApiException {
        if (yhapi == null) {
            throw new NotInitYHApiException();
        }
    }

}
