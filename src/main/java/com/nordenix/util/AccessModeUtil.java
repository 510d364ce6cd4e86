package com.nordenix.util;

import android.content.Context;

import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;

/** The name of the way the current account signs in (LoginMgr's token or password mode). */
public class AccessModeUtil {
    public static String getAccessModeName(Context context) {
        return context.getString(ModuleMgr.getLoginMgr().isTokenLoginMode()
                ? R.string.access_mode_token : R.string.access_mode_password);
    }
}
