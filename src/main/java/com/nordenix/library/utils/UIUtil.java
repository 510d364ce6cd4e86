/*
 * Runs view and image operations directly when called on the main looper's thread. On any other
 * thread it wraps them in a Runnable for MsgMgr.getInstance().sendMsg, so the change happens after
 * the call returns rather than during it. The remaining helpers read resources and display metrics
 * through YHLibrary.getmContext() and convert between dp, sp and pixels with rounding.
 */
package com.nordenix.library.utils;

import android.content.Context;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.message.MsgMgr;

/**
 * UI组件操作相关
 */
public class UIUtil {


    /**
     * 向视图中添加一个视图
     *
     * @param vm     目标视图容器
     * @param v      添加的view
     * @param params 添加view的布局属性
     */
    public static void addView(final ViewManager vm, final View v, final ViewGroup.LayoutParams params) {
        // A thread without a looper has a null myLooper(), which never equals the main looper, so
        // such a call takes the deferred path.
        if (Looper.myLooper() == Looper.getMainLooper()) {//主线程执行
            vm.addView(v, params);
        } else {//非主线程，交给 MsgMgr 执行
            // The view is captured by the Runnable, so code on the calling thread cannot assume it
            // is attached yet when addView returns.
            MsgMgr.getInstance().sendMsg(new Runnable() {
                @Override
                public void run() {
                    vm.addView(v, params);
                }
            });
        }
    }


    /**
     * 从一个视图中移除一个子视图
     *
     * @param vm ViewManager
     * @param v  待移除的view
     */
    public static void removeView(final ViewManager vm, final View v) {
        if (Looper.myLooper() == Looper.getMainLooper()) {//主线程执行
            vm.removeView(v);
        } else {//非主线程，交给 MsgMgr 执行
            MsgMgr.getInstance().sendMsg(new Runnable() {
                @Override
                public void run() {
                    vm.removeView(v);
                }
            });
        }
    }


    /**
     * 设置一张图片
     *
     * @param iv    imageView
     * @param resId 资源id
     */
    public static void setImageResource(final ImageView iv, final int resId) {
        // A null ImageView is silently ignored, unlike addView and removeView, which do not check
        // their arguments.
        if (null != iv) {
            if (Looper.myLooper() == Looper.getMainLooper()) {//主线程执行
                iv.setImageResource(resId);
            } else {//非主线程，交给 MsgMgr 执行
                MsgMgr.getInstance().sendMsg(new Runnable() {
                    @Override
                    public void run() {
                        iv.setImageResource(resId);
                    }
                });
            }
        }
    }

    /**
     * ImageView 设置一个图片
     *
     * @param iv ImageView
     * @param bm 图片
     */
    public static void setImageBitmap(final ImageView iv, final Bitmap bm) {
        if (null != iv) {
            if (Looper.myLooper() == Looper.getMainLooper()) {//主线程执行
                iv.setImageBitmap(bm);
            } else {//非主线程，交给 MsgMgr 执行
                MsgMgr.getInstance().sendMsg(new Runnable() {
                    @Override
                    public void run() {
                        iv.setImageBitmap(bm);
                    }
                });
            }
        }
    }

    /**
     * 从drawable目录获取图片
     */
    public static int getResIdFromDrawable(String resName) {
        int resId = 0;
        try {
            // getIdentifier looks up a drawable by name without extension in the app's own
            // package. Both "not found" and a thrown exception end as 0.
            resId = YHLibrary.getmContext().getResources().getIdentifier(resName, "drawable",
                    YHLibrary.getmContext().getPackageName());
        } catch (Exception e) {
            MMLog.printThrowable(e);
        }
        return resId;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dpValue) {
        // For example, at density 2.0, 10.3 dp becomes 20.6 and rounds to 21 px.
        final float scale = YHLibrary.getmContext().getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(float pxValue) {
        final float scale = YHLibrary.getmContext().getResources().getDisplayMetrics().density;
        return Math.round(pxValue / scale);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp conversions can differ from
        // dp ones on the same screen.
        final float scale = YHLibrary.getmContext().getResources().getDisplayMetrics().scaledDensity;
        return Math.round(pxValue / scale);
    }


    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int sp2px(float spValue) {
        final float scale = YHLibrary.getmContext().getResources().getDisplayMetrics().scaledDensity;
        return Math.round(spValue * scale);
    }


    /**
     * Uses the caller's context rather than the library context, and returns the current width in
     * pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
