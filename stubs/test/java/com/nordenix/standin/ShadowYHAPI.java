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

    // ---- account ----

    // ---- device ----

    // ---- files ----
    @Implementation
    protected String jniGetFidDownloadUrl(String verifyUrl, int usePublic, long downloadPercent, String reserve) {
        return BoxFiles.url(verifyUrl);
    }

    @Implementation
    protected String jniGetDownloadUrl(String fileName, int downLoadType, String filePath, String thumbnailKey, long downloadPercent, String reserve) {
        return BoxFiles.url(reserve);
    }

    // ---- photo ----

    // ---- share ----

    // ---- more ----
}
