/*
 * Shows a message as a long toast or as an OK dialog built by DialogUtil; the String overloads
 * turn a string resource name into an id through ResourceUtil, while the int overloads take the id
 * directly.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.widget.Toast;

public final class MessageUtils {
    public static void showDialog(Context ctx, String err) {
        DialogUtil.buildDialog(ctx, null, ResourceUtil.getLenovoResourceId(ctx, "string", err), null, -1, ResourceUtil.getLenovoResourceId(ctx, "string", "lenovouser_btn_ok"), true, null, false);
    }

    public static void showDialog(Context ctx, int err) {
        DialogUtil.buildDialog(ctx, null, err, null, -1, ResourceUtil.getLenovoResourceId(ctx, "string", "lenovouser_btn_ok"), true, null, false);
    }

    public static void showToast(Context ctx, String err) {
        Toast.makeText(ctx, ResourceUtil.getLenovoResourceId(ctx, "string", err), Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context ctx, int err) {
        Toast.makeText(ctx, err, Toast.LENGTH_LONG).show();
    }
}
