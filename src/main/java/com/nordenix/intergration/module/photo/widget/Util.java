/*
 * Static view helpers that convert dp to pixels and find a view's on-screen rectangle, with an
 * option to subtract the status bar height.
 */
package com.nordenix.intergration.module.photo.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class Util {
    /**
     * Uses the system display metrics rather than a Context, and the cast truncates, e.g. density
     * 2.75 times 10dp gives 27.5, which returns 27.
     */
    public static int dp2px(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) px;
    }

    /**
     * 获取View在屏幕中的位置
     */
    public static Rect getViewRect(Activity activity, View view, boolean isStatusBar) {
        final Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);//获取view在整个屏幕中的位置
        if (isStatusBar) {
            // Moves the rect up by the top of the window's visible frame, which turns screen
            // coordinates into coordinates below the status bar.
            rect.offset(0, -Util.getStatusBarHeight(activity));
        }
        return rect;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
