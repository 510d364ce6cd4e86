/*
 * Gives Java callers one shared entry point to a native SDK: most public methods pass their
 * arguments straight to a matching private native method and return its result. An instance comes
 * from getInstance, whose first call initializes YHLibrary with the given context. The init
 * overloads then hand the native layer the current IP, gateway MAC and network type read from
 * NetworkManager. Where the native side returns JSON, YHGson turns it into result classes: the
 * QR-code lookups return null on a parse failure, while getClusterId and getDisks rethrow it as
 * YHSdkException. Third-party login and access requests go to ThirdHelper instead of native code.
 */
package com.nordenix.library.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.gson.YHGson;
import com.nordenix.library.gson.YHJsonSyntaxException;
import com.nordenix.library.net.TcpServerStream;
import com.nordenix.library.sdk.result.DiskListResult;
import com.nordenix.library.sdk.result.IDResult;
import com.nordenix.library.sdk.thirdhelper.IProcessIntent;
import com.nordenix.library.sdk.thirdhelper.QRCodeInfo;
import com.nordenix.library.sdk.thirdhelper.ThirdHelper;

public class SdkManager {

    static {
        // Both libraries load when the class is first initialized, before any native method below
        // can be called; if either is missing, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("aliyunoss");
        System.loadLibrary("yh-jni-sdk");
    }

    /**
     * Created lazily by getInstance and guarded by that method's lock on the class.
     */
    private static SdkManager instance = null;

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkManager(context);
        }
        return instance;
    }

    private SdkManager(Context context) {
        YHLibrary.init(context);
    }

    public void test(String msg, int i) {
        jniTest(msg, i);
    }


    /**
     * The shorter overloads chain down to the four-argument form, filling the missing service URL
     * and process name with empty strings.
     */
    public void init(String appId, boolean isTestService) {
        init(appId, isTestService, "");
    }

    public void init(String appId, boolean isTestService, String serviceUrl) {
        init(appId, isTestService, serviceUrl, "");
    }

    public void init(String appId, boolean isTestService, String serviceUrl, String processName) {
        // The network values are read once, at call time; later changes reach the native layer
        // only through setNetwork.
        NetworkManager n = NetworkManager.getInstance();
        // The native side takes ints, so the test flag becomes 1 or 0, and a null service URL is
        // sent as an empty string; processName is passed unchanged.
        jniInit(appId, n.getIp(), n.getGwMac(), n.getNetworkType().getType(), isTestService ? 1 : 0,
                serviceUrl != null ? serviceUrl : "", processName);
    }

    public void setServiceApp() {
        // A new AIDLConnector is created and handed to the native layer on every call.
        jniSetServiceApp(new AIDLConnector());
    }

    public void setNetwork(String ip, String gwMac, int type) {
        jniSetNetwork(ip, gwMac, type);
    }

    public void setTxSpeed(long bpms) {
        jniSetTxSpeed(bpms);
    }

    public void createUser(String uid, String uToken, String appToken, String surl) {
        // The cluster id argument is always empty here.
        jniCreateUser(uid, uToken, appToken, surl, "");
    }

    public IYHAPI createAPI(String uid, String uToken, String appToken, String surl) {
        // The native call returns an API id string, which is wrapped in a YHAPI; the overloads
        // below differ only in the TCP handler and cluster id they pass, defaulting to null and an
        // empty string.
        String apiId = jniCreateAPI(uid, uToken, appToken, surl, null, "");
        return new YHAPI(apiId);
    }

    public IYHAPI createAPI(String uid, String uToken, String appToken, String surl, TcpServerStream.ITcpHandler tcpHandler) {
        String apiId = jniCreateAPI(uid, uToken, appToken, surl, tcpHandler, "");
        return new YHAPI(apiId);
    }

    public IYHAPI createAPI(String uid, String surl) {
        String apiId = jniCreateAPI(uid, surl, "", "", null, "");
        return new YHAPI(apiId);
    }

    public IYHAPI createAPI(String uid, String uToken, String appToken, String surl, String clusterId) {
        String apiId = jniCreateAPI(uid, uToken, appToken, surl, null, clusterId);
        return new YHAPI(apiId);
    }

    public IYHAPI createAPI(String uid, String uToken, String appToken, String surl, TcpServerStream.ITcpHandler tcpHandler, String clusterId) {
        String apiId = jniCreateAPI(uid, uToken, appToken, surl, tcpHandler, clusterId);
        return new YHAPI(apiId);
    }

    public void requestLoginThird(Context context, String prio_url, String appId, String devId, String reqId, String channel, String subid) {
        ThirdHelper.requestLogin(context, prio_url, appId, devId, reqId, channel, subid);
    }

    public void requestAccessThird(Context context, String prio_url, String appId, String devId, String reqId, String channel, String subid) {
        ThirdHelper.requestAccess(context, prio_url, appId, devId, reqId, channel, subid);
    }

    public void handleResponseIntent(Context context, Intent intent, IProcessIntent p) {
        // The JSON payload travels in the "YAuthJSon" extra; if the intent lacks it,
        // getStringExtra yields null and that null goes to ThirdHelper.
        ThirdHelper.handleResponse(context, intent.getStringExtra("YAuthJSon"), p);
    }

    /**
     * The "loginauth" function name selects the login variant of the native lookup; a JSON syntax
     * error is swallowed and the method returns null.
     */
    public QRCodeInfo getLoginQRCodeInfo(String appid, String subid) {
        try {
            String json = jniGetQRCodeInfo("loginauth", appid, subid);
            return new YHGson().fromJson(json, QRCodeInfo.class);
        } catch (YHJsonSyntaxException e) {

        }
        return null;
    }

    public QRCodeInfo getAccessStorageQRCodeInfo(String appid, String subid) {
        try {
            // Same lookup as the login variant, but with the "storageauth" function name.
            String json = jniGetQRCodeInfo("storageauth", appid, subid);
            return new YHGson().fromJson(json, QRCodeInfo.class);
        } catch (YHJsonSyntaxException e) {

        }
        return null;
    }

    /**
     * Parse failures give null here as well, so callers must handle a null state.
     */
    public QRCodeInfo.QRCodeState getQRCodeState(String id) {
        try {
            String json = jniGetQRCodeState(id);
            return new YHGson().fromJson(json, QRCodeInfo.QRCodeState.class);
        } catch (YHJsonSyntaxException e) {

        }
        return null;
    }

    public String getDevId(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and throws
        // SecurityException without it.
        String deviceId = mTelephonyMgr.getDeviceId();
        // The device id is combined natively with the OS type, SDK level, model, brand and
        // manufacturer taken from Build.
        return jniGetDevId(deviceId, 2, "android", String.valueOf(Build.VERSION.SDK_INT), Build.MODEL, Build.BRAND, Build.MANUFACTURER);
    }

    public String getClusterId() throws YHSdkException {
        try {
            String json = jniGetClusterId();
            IDResult r = new YHGson().fromJson(json, IDResult.class);
            // Only the id field of the parsed IDResult is returned.
            return r.id;
        } catch (YHJsonSyntaxException e) {
            // The code is JSON_ANALYZE, so the exception message reads "code:<value>
            // detail:<parser message>".
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }

    }

    /**
     * Same as getDisks(1).
     */
    public DiskListResult getDisks() throws YHSdkException {
        try {
            String json = jniGetDisks(1);
            return new YHGson().fromJson(json, DiskListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    public DiskListResult getDisks(int path_id) throws YHSdkException {
        try {
            String json = jniGetDisks(path_id);
            return new YHGson().fromJson(json, DiskListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    public int getNatType() {
        return jniGetNatType();
    }

    public String getConnectAddress() {
        return jniGetConnectAddress();
    }

    public String getPublicIp() {
        return jniGetPublicIp();
    }

    public int getPublicPort() {
        return jniGetPublicPort();
    }

    public void punch(String address, int port, String clusterId) {
        jniPunch(address, port, clusterId);
    }

    public void requestPunch(String selfClusterId, int networkType, String targetClusterId) {
        jniRequestPunch(selfClusterId, networkType, targetClusterId);
    }

    public String getHole(String myTeClientId) {
        return jniGetHole(myTeClientId);
    }

    public long getServerTime() {
        return jniGetServerTime();
    }

    public void userLogout(String appid, String appuid) {
        jniUserLogout(appid, appuid);
    }

    public boolean isUtpSocketFull() {
        int count = jniUtpSocketFull();
        // The native call returns a count, so 0 gives false and 3 gives true.
        return count > 0;
    }

    public long getLastReceiveDetection() {
        return jniGetLastReceiveDetection();
    }

    public void printUtp() {
        jniPrintUtp();
    }

    public void initDenoise(String appid, String appuid, String token, String clusterId) {
        jniInitDenoise(appid, appuid, token, clusterId);
    }

    public String getThumbnailURLWithDenoise(String imgKey) {
        return jniGetThumbnailURLWithDenoise(imgKey);
    }

    public String getNameWithoutNoise(String noiseName) {
        return jniGetNameWithoutNoise(noiseName);
    }





    /**
     * These natives resolve against the libraries loaded in the static block; being private, they
     * are reached only through the public wrappers above.
     */
    private native void jniTest(String msg, int i);

    private native void jniInit(String app_id, String local_ip,
                                String gateway_mac, int adapter_type, int is_test_service, String service_url, String processName);

    private native void jniSetServiceApp(AIDLConnector conn);

    private native void jniSetNetwork(String ip, String gatewayMac, int type);

    private native void jniSetTxSpeed(long kBpms);

    private native void jniCreateUser(String app_uid, String appToken,
                                      String userToken, String banner_list, String clusterId);

    private native String jniCreateAPI(String app_uid, String appToken,
                                       String userToken, String banner_list, TcpServerStream.ITcpHandler tcpHandler, String clusterId);

    private native String jniGetQRCodeInfo(String func, String app_id, String sub_app_id);

    private native String jniGetQRCodeState(String qrId);

    private native String jniGetDevId(String imei, int type, String osType, String osVersion, String model, String brand, String manufacturer);

    private native String jniGetClusterId();

    private native String jniGetDisks(int path_id);

    private native int jniGetNatType();

    private native String jniGetConnectAddress();

    private native String jniGetPublicIp();

    private native int jniGetPublicPort();

    private native void jniPunch(String address, int port, String clusterId);

    private native void jniRequestPunch(String targetClusterId, int port, String clusterId);

    private native String jniGetHole(String clusterId);

    private native long jniGetServerTime();

    private native void jniUserLogout(String appId, String uid);

    private native int jniUtpSocketFull();

    private native long jniGetLastReceiveDetection();

    private native void jniPrintUtp();

    private native void jniInitDenoise(String appid, String appuid, String tk, String sid);

    private native String jniGetThumbnailURLWithDenoise(String uri);

    private native String jniGetNameWithoutNoise(String uri);

}
