package com.nordenix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.nordenix.library.sdk.SdkManager (the box's native library can't be had
 * here): a Robolectric shadow that skips System.loadLibrary and answers the native methods from
 * the Box stand-in. Each part keeps its methods in its own section below, the logic in Box&lt;Part&gt;.
 */
@Implements(className = "com.nordenix.library.sdk.SdkManager", isInAndroidSdk = false)
public class ShadowSdkManager {
    @Implementation
    protected static void __staticInitializer__() {
    }

    // ---- core ----

    // ---- account ----

    // ---- device ----

    /** The SDK's API for a user: the box keeps the app's push handler to send its pushes to. */
    @Implementation
    protected String jniCreateAPI(String appUid, String appToken, String userToken, String bannerList,
                                  @org.robolectric.annotation.ClassName("com.nordenix.library.net.TcpServerStream$ITcpHandler") Object tcpHandler,
                                  String clusterId) {
        if (tcpHandler != null) {
            BoxDevice.pushTo(tcpHandler);
        }
        return "api-" + appUid;
    }

    // ---- files ----

    // ---- photo ----

    // ---- share ----

    // ---- more ----
}
