/*
 * Wraps QQ and Qzone sharing through the Tencent SDK for one activity. The constructor creates the
 * SDK instance and a single Bundle that every share method reuses. Each method clears the Bundle,
 * fills the keys for one share type chosen by req_type, and passes it with a new listener to
 * shareToQQ or shareToQzone.
 */
package com.nordenix.intergration.module.drawer;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareToQQUtil {
    private Tencent mTencent;
    private Activity activity;
    private Bundle params;
    /**
     * This is the app id given to Tencent.createInstance in the constructor.
     */
    private static final String APP_ID = "";//请填写你的ID

    /**
     * Package-private, so only code in the drawer package can create it. The activity is kept
     * because each share call needs it.
     */
    ShareToQQUtil(Activity activity) {
        mTencent = Tencent.createInstance(APP_ID, activity);//活的QQapi实例，appId，上下文
        this.activity = activity;
        params = new Bundle();
    }

    void shareInfoToQQ(String title, String description, String url, String iconUrl, String appName) {
        // Clearing is required because the Bundle is shared. Otherwise keys from an earlier call,
        // such as cflag or audio_url, would be sent with the next share.
        params.clear();
        params.putInt("req_type", 1);
        params.putString("targetUrl", url);
        params.putString("imageUrl", iconUrl);
        params.putString("summary", description);
        params.putString("title", title);
        params.putString("appName", appName);
        mTencent.shareToQQ(activity, params, new QQShareListener());
    }

    void shareImageToQQ(String imagePath, String appName) {
        params.clear();
        // Only the image and music shares set cflag. Its values are passed through unchanged.
        params.putInt("cflag", 2);
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", appName);
        mTencent.shareToQQ(activity, params, new QQShareListener());
    }

    void shareMusicToQQ(String targetUrl, String imageUrl, String audioUrl, String title, String description, String appName) {
        params.clear();
        params.putInt("cflag", 1);
        params.putInt("req_type", 2);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("audio_url", audioUrl);
        params.putString("summary", description);
        params.putString("title", title);
        params.putString("appName", appName);
        mTencent.shareToQQ(activity, params, new QQShareListener());
    }

    void shareAppToQQ(String title, String description, String iconUrl, String appName) {
        params.clear();
        params.putInt("req_type", 6);
        params.putString("imageUrl", iconUrl);
        params.putString("summary", description);
        params.putString("title", title);
        params.putString("appName", appName);
        mTencent.shareToQQ(activity, params, new QQShareListener());
    }

    void shareToQZone(String title, String description, String url, ArrayList<String> photoList) {
        params.clear();
        params.putInt("req_type", 1);
        // Unlike shareInfoToQQ, imageUrl here holds a list of strings, not a single URL.
        params.putStringArrayList("imageUrl", photoList);
        params.putString("targetUrl", url);
        params.putString("summary", description);
        params.putString("title", title);
        mTencent.shareToQzone(activity, params, new QQShareListener());
    }

    /**
     * A new instance goes with every share call. The SDK reports cancel, completion or error
     * through it.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }

    }
}
