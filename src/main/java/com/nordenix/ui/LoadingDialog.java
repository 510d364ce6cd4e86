/*
 * Keeps one shared loading dialog in static fields, so every caller shares it. It shows either the
 * default layout, with a spinner or a message, or a layout the caller passes. Each show goes
 * through showInternal, which counts the call, drops a dialog built on another context or layout,
 * and then creates the dialog or shows it again. The timed variants schedule a dismiss that runs
 * only if no later show happened, checked through the counter. The callback variants run their
 * callback after the delay either way.
 */
package com.nordenix.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.framework.R;
import com.nordenix.util.DelayUtil;

/**
 * Description :  加载中效果的 Dialog
 */

public class LoadingDialog {
    /**
     * The context the current dialog was built on, compared by identity to decide whether the
     * dialog can be reused.
     */
    private static Context context;
    private static CommonDialog dialog;
    private static TextView messageView;
    private static View progressView;
    private static View dialogView;
    private static int defaultLayout = R.layout.common_loading_dialog;
    /**
     * Layout of the current dialog; 0 until a dialog is first built.
     */
    private static int currentLayout;
    /**
     * Incremented on every show; delayed dismisses capture it to detect a newer show.
     */
    private static int showCount;

    private static View showInternal(final Context context, String message, int layout) {
        showCount++;
        // A dialog built on an earlier context or another layout is dismissed and dropped so it is
        // not shown on a window it does not belong to.
        if (context != LoadingDialog.context || layout != currentLayout) {
            dismiss();
        }
        LoadingDialog.context = context;
        try {
            if (dialog == null) {
                // A new dialog gets its content inflated, and for the default layout the message
                // and spinner views are cached for later calls.
                dialog = new CommonDialog(context);
                dialog.setCanceledOnTouchOutside(false);
                dialogView = dialog.inflateContent(layout);
                LoadingDialog.currentLayout = layout;
                if (layout == defaultLayout) {
                    messageView = (TextView) dialogView.findViewById(R.id.loading_txt);
                    progressView = dialogView.findViewById(R.id.progress_loading);
                }
            } else {
                // An existing dialog with the same layout is shown again.
                dialog.show();
            }

            // Other layouts skip this block, so their content is left entirely to the caller.
            if (layout == defaultLayout) {
                // A non-empty message hides the spinner and shows the text, but the text is set
                // only while the dialog is showing. An empty or null message shows only the
                // spinner.
                if (!TextUtils.isEmpty(message)) {
                    if (dialog.isShowing()) {
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(message);
                    }
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A failure is printed and swallowed, and the last inflated view is still returned.
            e.printStackTrace();
        }
        return dialogView;
    }

    public static void showWithMessage(Context context, String message) {
        showInternal(context, message, defaultLayout);
        // The message stays up for 1800 ms and is then dismissed, unless a newer show happens
        // first.
        dismissAfter(1800);
    }

    public static void showMessage(String message) {
        // Uses ChainedApp's current activity, so callers need no context.
        showInternal(ChainedApp.getCurrentActivity(), message, defaultLayout);
        dismissAfter(1800);
    }

    public static void showWithMessageThenCallback(Context context, String message, final DelayUtil.SuccessCallback callback) {
        showInternal(context, message, defaultLayout);
        dismissAfterThenCallback(1800, callback);
    }

    public static void showMessageThenCallback(String message, final DelayUtil.SuccessCallback callback) {
        showInternal(ChainedApp.getCurrentActivity(), message, defaultLayout);
        dismissAfterThenCallback(1800, callback);
    }

    public static void showLoading(Context context) {
        showInternal(context, "", defaultLayout);
    }

    /** A loading dialog with its own layout (no message or spinner lookup). */
    public static View showWithLayout(Context context, int layout) {
        return showInternal(context, "", layout);
    }

    public static void showLoadingInAppContext() {
        showInternal(ChainedApp.getCurrentActivity(), "", defaultLayout);
    }

    public static void showLoadingThenCallback(Context context, final DelayUtil.SuccessCallback callback) {
        showInternal(context, "", defaultLayout);
        // The callback fires after 300 ms while the dialog stays open.
        DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, 300);
    }

    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismissSafely();
                // Clearing the field makes the next show build a fresh dialog.
                dialog = null;
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    public static void dismissAfter(int delay) {
        // The delayed dismiss is skipped if another dialog was shown after this call.
        final int shown = showCount;
        DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
            @Override
            public void onSuccess() {
                // Example: a show that leaves the count at 3 schedules this check. If another show
                // raises the count to 4 before it fires, this dismiss is skipped and the newer
                // dialog stays.
                if (shown == showCount) {
                    dismiss();
                }
            }
        }, delay);
    }

    public static void dismissAfterThenCallback(int delay, final DelayUtil.SuccessCallback callback) {
        final int shown = showCount;
        DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
            @Override
            public void onSuccess() {
                // The callback runs even when the dismiss was skipped because of a newer show.
                if (shown == showCount) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, delay);
    }

}
