package com.nordenix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/**
 * Host fix, not a stand-in for a missing part: Android creates the Application once per process,
 * Robolectric once per test in the same class loader, so ChainedApp.onCreate's
 * ViewTarget.setTagId (allowed once per process) would refuse from the second test on. Here the
 * tag id is simply set again.
 */
@Implements(className = "com.bumptech.glide.request.target.ViewTarget", isInAndroidSdk = false)
public class ShadowGlideViewTarget {
    @Implementation
    protected static void setTagId(int tagId) throws Exception {
        Field field = Class.forName("com.bumptech.glide.request.target.ViewTarget").getDeclaredField("tagId");
        field.setAccessible(true);
        field.set(null, tagId);
    }
}
