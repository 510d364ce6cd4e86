/*
 * Finds the activities that can view a local file and wraps each one as an AppInfo that can launch
 * it. findOpenApps guesses a MIME type from the path's extension, builds one ACTION_VIEW intent
 * for a file URI, and queries the PackageManager with it. Every AppInfo from one query shares that
 * intent; launching sets its component to the chosen activity and starts it. prioritizeApps can
 * reorder the result before it is shown.
 */
package com.nordenix.open;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 查找可以打开指定文件的app
 * </p>
 */
public class AppResolver {

    public static ArrayList<AppInfo> findOpenApps(Context context, String path) {
        Intent mIntent = buildViewIntent(path);
        return queryApps(context, mIntent);
    }

    private static Intent buildViewIntent(String path) {
        String mimeType = getMimeType(path);
        Uri uri = Uri.fromFile(new File(path));
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, mimeType);
        return mIntent;
    }

    /**
     * Moves entries whose package matches one of three fixed names to the front, in the order of
     * that array. The other entries follow in their original order. The input list is changed,
     * because matched entries are removed from it. Example: [X, B, A], with A listed before B,
     * gives [A, B, X] and leaves [X] in the input.
     */
    public static ArrayList<AppInfo> prioritizeApps(ArrayList<AppInfo> list) {
        String[] pPackages = new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        ArrayList<AppInfo> result = new ArrayList<>();
        for (String packageName : pPackages) {
            for (int i = 0; i < list.size(); i++) {
                AppInfo appInfo = list.get(i);
                if (appInfo.getPackageName().equals(packageName)) {
                    result.add(appInfo);
                    list.remove(appInfo);
                    // Steps back after a removal so the element that shifted into index i is still
                    // checked. As a result, every duplicate of one package is moved.
                    i--;
                }
            }
        }
        result.addAll(list);
        return result;
    }

    private static String getMimeType(String leaf) {
        int dotPos = leaf.lastIndexOf(".");
        String mimeType;
        if (dotPos < 0) {
            mimeType = "application/*";
        } else {
            String ext = leaf.substring(dotPos + 1);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mimeType == null)
                mimeType = "application/*";
        }
        return mimeType;
    }

    private static ArrayList<AppInfo> queryApps(Context context, Intent intent) {
        PackageManager pManager = context.getPackageManager();
        // If no activity matches, the loop never runs and an empty list is returned.
        List<ResolveInfo> list = pManager.queryIntentActivities(intent, 0);
        ArrayList<AppInfo> result = new ArrayList<>();
        for (ResolveInfo resolveInfo : list) {
            String className = resolveInfo.activityInfo.name;
            String packageName = resolveInfo.activityInfo.packageName;
            String label = (String) resolveInfo.loadLabel(pManager);
            Drawable icon = resolveInfo.loadIcon(pManager);
            AppInfo appInfo = new AppInfo();
            appInfo.setLabel(label);
            appInfo.setPackageName(packageName);
            appInfo.setClassName(className);
            appInfo.setIcon(icon);
            appInfo.setIntent(intent);
            result.add(appInfo);
        }
        return result;
    }

    public static class AppInfo {
        private String label;
        private String packageName;
        private String className;
        private Drawable icon;
        private Intent intent;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public Intent resolveIntent() {
            // Changes the intent that all AppInfo objects from one query share, so the latest
            // call's component is what any later use of that intent sees.
            intent.setComponent(new ComponentName(packageName, className));
            return intent;
        }

        public void launch(Context context) {
            context.startActivity(resolveIntent());
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
