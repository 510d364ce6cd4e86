package com.nordenix.library.sdk.thirdhelper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers that start activities of another app from any context, which is why every start from a
 * plain Context adds FLAG_ACTIVITY_NEW_TASK.
 */
public class OpenActUtil {
    /**
     * 启动第三方应用的主界面
     * @param pkg 第三方应用的包名
     * @param context 当前上下文
     */
    public static void openCLD(String pkg, Context context) {
        Intent intent;
        PackageInfo pInfo = null;

        PackageManager pkManager = context.getPackageManager();

        try {
            // If the package is not installed, there is nothing to open.
            pInfo = pkManager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        intent = new Intent(Intent.ACTION_MAIN, null);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setPackage(pInfo.packageName);

        List<ResolveInfo> apps = pkManager.queryIntentActivities(intent, 0);

        Iterator<ResolveInfo> it = apps.iterator();

        // When the package has no launcher activity, ri is null and nothing is opened.
        ResolveInfo ri = it.hasNext() ? it.next() : null;

        if (ri != null) {

            // This is the activity class name, not a package name; it is paired with pkg to build
            // the component.
            String packageName = ri.activityInfo.name;

            Intent launchInent = new Intent(Intent.ACTION_MAIN);
            launchInent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(pkg, packageName);
            launchInent.setComponent(cn);
            launchInent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchInent);
        }
    }

    /**
     * 打开指定包名和类名的应用
     */
    public static void openCLD(String pkg, String curClass, Context context) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(pkg, curClass);
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 带参数传递打开指定应用
     */
    public static void openCLD(String pkg, String curClass, Bundle bundle, Context context) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(pkg, curClass);
        // putExtras with a null bundle is a no-op, so callers may pass null when there is nothing
        // to send.
        intent.putExtras(bundle);
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     *  指定应用返回数据
     */
    public static void openCLDForResult(String pkg, String curClass, Bundle bundle, Activity context) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(pkg, curClass);
        intent.putExtras(bundle);
        intent.setComponent(cn);
        // Request code 1 is fixed, so onActivityResult cannot tell separate calls of this method
        // apart.
        context.startActivityForResult(intent, 1);
    }


}
