/*
 * Shows one shared, non-cancelable loading dialog with a message, and dismisses it. A single
 * static Dialog is reused while callers pass the same Context. A different Context dismisses the
 * old dialog and builds a new one. Failures while showing or dismissing are printed and swallowed.
 */
package com.lenovo.lsf.lenovoid.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public final class LoadingDialog2 {
    private static Dialog dialog = null;
    private static Context dialogContext = null;

    public static void show(Context context, int message) {
        // Identity comparison, so an equal but distinct Context object also forces a new dialog.
        if (dialog == null || dialogContext != context) {
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog = new Dialog(context, ResourceUtil.getResourceId(context, "style", "CustomProgressDialog"));
            dialogContext = context;
        }
        // The content view is reset on every call, so the message is written into the freshly set
        // layout.
        dialog.setContentView(ResourceUtil.getResourceId(context, "layout", "com_lenovo_lsf_loading_dialog"));
        Window window = dialog.getWindow();
        try {
            window.setBackgroundDrawableResource(ResourceUtil.getResourceId(context, "color", "com_lenovo_lsf_transparent_color"));
            ((TextView) window.findViewById(ResourceUtil.getResourceId(context, "id", "loading_bar_msg"))).setText(message);
            // A dialog that is already visible just gets the new text instead of being shown
            // again.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismiss() {
        try {
            // References are cleared only when the dialog was showing. A hidden dialog stays
            // cached and is reused by the next show with the same Context.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                dialogContext = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
