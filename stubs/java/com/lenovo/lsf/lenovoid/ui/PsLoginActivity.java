/*
 * Stand-in for the Lenovo ID SDK's sign-in screen (not in the tree; its sign-in server can't be
 * had). Sign-in is refused: the waiting callback is told the request failed (USS-C0203, no server
 * answered) and the screen closes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.AuthResultCallback;
import com.lenovo.lsf.lenovoid.auth.AccountUtils;

public class PsLoginActivity extends Activity {
    private static AuthResultCallback callback;

    /** The callback told the outcome of the next sign-in. */
    public static void setCallback(AuthResultCallback resultCallback) {
        callback = resultCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthResultCallback waiting = callback;
        callback = null;
        if (waiting != null) {
            waiting.onResult(AccountUtils.buildAuthResult(false, "USS-C0203", null));
        }
        finish();
    }
}
