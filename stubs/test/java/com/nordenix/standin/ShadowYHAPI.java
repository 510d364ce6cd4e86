package com.nordenix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.nordenix.library.sdk.YHAPI (the box's native library can't be had
 * here): a Robolectric shadow that skips System.loadLibrary and answers the native methods from
 * the Box stand-in. Each part keeps its methods in its own section below, the logic in Box&lt;Part&gt;.
 */
@Implements(className = "com.nordenix.library.sdk.YHAPI", isInAndroidSdk = false)
public class ShadowYHAPI {
    @Implementation
    protected static void __staticInitializer__() {
    }

    // ---- core ----

    /**
     * YHAPI.generalCall {reqId, subapp, uri, body}: each part's Box class answers the calls it
     * knows from a static sdk(subapp, uri, body) that returns the reply, or null for another's call.
     */
    private static final String[] SDK_PARTS = {"BoxMovies", "BoxShare", "BoxFiles", "BoxPhotos", "BoxDevice", "BoxAccount"};

    @Implementation
    protected byte[] jniGeneralCall(byte[] data) throws Exception {
        org.json.JSONObject call = new org.json.JSONObject(new String(data, java.nio.charset.StandardCharsets.UTF_8));
        Object body = call.opt("body");
        org.json.JSONObject json = body instanceof org.json.JSONObject ? (org.json.JSONObject) body
                : body instanceof String && ((String) body).startsWith("{") ? new org.json.JSONObject((String) body) : new org.json.JSONObject();
        for (String part : SDK_PARTS) {
            java.lang.reflect.Method sdk;
            try {
                sdk = Class.forName(getClass().getPackage().getName() + "." + part).getMethod("sdk", String.class, String.class, org.json.JSONObject.class);
            } catch (ReflectiveOperationException e) {
                continue;
            }
            Object reply;
            try {
                reply = sdk.invoke(null, call.optString("subapp"), call.optString("uri"), json);
            } catch (java.lang.reflect.InvocationTargetException e) {
                reply = new org.json.JSONObject().put("code", 1).put("msg", String.valueOf(e.getCause().getMessage())).toString();
            }
            if (reply != null) {
                return reply.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return new org.json.JSONObject().put("code", 404).put("msg", "no such call").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    // ---- account ----

    // ---- device ----

    /** The SDK's login certificate: the user and phone it was created for (the app's logged-in ones). */
    @Implementation
    protected String jniGetLoginCert() throws Exception {
        return BoxDevice.loginCert();
    }

    @Implementation
    protected byte[] jniCallCluster(byte[] data, String ynid) throws Exception {
        return BoxDevice.callCluster(data, ynid);
    }

    // ---- files ----
    @Implementation
    protected String jniGetFidDownloadUrl(String verifyUrl, int usePublic, long downloadPercent, String reserve) throws Exception {
        String url = BoxFiles.url(verifyUrl);
        return url.isEmpty() ? BoxPhotos.url(verifyUrl) : url; // a photo of the library
    }

    @Implementation
    protected String jniGetDownloadUrl(String fileName, int downLoadType, String filePath, String thumbnailKey, long downloadPercent, String reserve) {
        return BoxFiles.url(reserve);
    }

    // ---- photo ----

    // ---- share ----

    // ---- more ----

    /** The log file goes to the box's logs folder; the callback hears (percent, status, err_code, err_msg, speed, fid). */
    @Implementation
    protected long jniUploadLogFile(String localPath, com.nordenix.library.sdk.IProgressCallback callback) throws java.io.IOException {
        java.io.File file = new java.io.File(localPath);
        if (!file.isFile()) {
            callback.notifyProgress(0, 0, 2, "no such file", 0, "");
            return -2;
        }
        java.io.File logs = new java.io.File(Box.root(), "logs");
        logs.mkdirs();
        java.io.File[] kept = logs.listFiles();
        long taskId = (kept == null ? 0 : kept.length) + 1;
        java.nio.file.Files.copy(file.toPath(), new java.io.File(logs, taskId + "_" + file.getName()).toPath());
        callback.notifyProgress(100, 0, 0, "", (int) file.length(), "logs/" + taskId + "_" + file.getName());
        return taskId;
    }
}
