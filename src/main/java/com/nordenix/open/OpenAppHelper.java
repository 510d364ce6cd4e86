/*
 * Finds the installed activities that can view a local file and wraps each one as an OpenAppInfo
 * that can later launch it. getOpenApps turns the path into an ACTION_VIEW intent typed by the
 * file extension, asks the PackageManager which activities resolve it, and drops those in the
 * running app's own package. Every OpenAppInfo built in one call holds the same Intent object, and
 * buildLaunchIntent writes that entry's component into it just before start sends it.
 * sortShareApps can reorder such a list, and getRealPathFromURI separately reads a file path from
 * a content URI.
 */
package com.nordenix.open;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.nordenix.util.AppVersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenAppHelper {
    public static ArrayList<OpenAppInfo> getOpenApps(Context context, String path) {
        return getOpenApps(context, getOpenIntent(path));
    }

    private static Intent getOpenIntent(String path) {
        String mimeType = getMimeTypeByFilePath(path);
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    private static String getMimeTypeByFileList(ArrayList<String> filePathList) {
        ArrayList<String> mimeTypeList = new ArrayList<>();
        ArrayList<String> mimeTypeHeaderList = new ArrayList<>();
        for (String filePath : filePathList) {
            String mimeType = getMimeTypeByFilePath(filePath);
            mimeTypeList.add(mimeType);
            String mimeTypeHeader = mimeType.substring(0, mimeType.indexOf("/"));
            mimeTypeHeaderList.add(mimeTypeHeader);
        }
        Set<String> mimeTypeSet = new HashSet<>(mimeTypeList);
        if (mimeTypeSet.size() == 1) {
            return mimeTypeList.get(0);
        }

        Set<String> mimeTypeHeaderSet = new HashSet<>(mimeTypeHeaderList);
        if (mimeTypeHeaderSet.size() == 1) {
            return mimeTypeHeaderList.get(0) + "/*";
        }
        return "application/*";
    }

    /**
     * Moves entries whose package is in the fixed list to the front, in that list's order, then
     * appends the rest in their original order. Matched entries are removed from infoList itself,
     * so the caller's list keeps only the unmatched ones.
     */
    public static ArrayList<OpenAppInfo> sortShareApps(ArrayList<OpenAppInfo> infoList) {
        String[] sortPackage = new String[]{
                "com.tencent.mm",//微信
                "com.tencent.mobileqq",//qq
                "com.sina.weibo"//微博
        };
        ArrayList<OpenAppInfo> outList = new ArrayList<>();
        for (int i = 0; i < sortPackage.length; i++) {
            String packageName = sortPackage[i];
            for (int j = 0; j < infoList.size(); j++) {
                OpenAppInfo info = infoList.get(j);
                if (info.getPackageName().equals(packageName)) {
                    outList.add(info);
                    infoList.remove(info);
                    // After a removal the next entry has shifted into index j, so stepping back
                    // keeps it from being skipped; several entries from one package therefore all
                    // move forward.
                    j--;
                }
            }
        }
        outList.addAll(infoList);
        return outList;
    }


    private static String getMimeTypeByFilePath(String path) {
        String type;
        int dot = path.lastIndexOf(".");
        if (dot < 0) {
            /* 如果无后缀名，则视无MIME类型 */
            type = "application/*";
        } else {
            /* 查找文件后缀名 */
            String end = path.substring(dot + 1);
            /* 在MIME和文件类型的匹配表中找到对应的MIME类型 */
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
            if (type == null) {
                type = "application/*";
            }
        }
        return type;
    }

    /**
     * Returns the DATA column of the first row, or null when the provider gives no cursor or an
     * empty one; getColumnIndexOrThrow throws IllegalArgumentException if the column is absent.
     */
    public static String getRealPathFromURI(Context context,Uri contentUri) {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null,
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    result = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取可以打开的程序
     */
    private static ArrayList<OpenAppInfo> getOpenApps(Context context, Intent intent) {
        String curPackageName = AppVersionUtil.getPackageName(context);
        PackageManager packageManager = context.getPackageManager();
        // Flags of 0 omit MATCH_DEFAULT_ONLY, so activities without the DEFAULT category are
        // listed too.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        ArrayList<OpenAppInfo> mList = new ArrayList<>();

        for (ResolveInfo resolveInfo : list) {
            String className = resolveInfo.activityInfo.name;
            String packageName = resolveInfo.activityInfo.packageName;
            String label = (String) resolveInfo.loadLabel(packageManager);
            Drawable icon = resolveInfo.loadIcon(packageManager);
            if (!packageName.equals(curPackageName)) {
                OpenAppInfo openAppInfo = new OpenAppInfo();
                openAppInfo.setLabel(label);
                openAppInfo.setPackageName(packageName);
                openAppInfo.setClassName(className);
                openAppInfo.setIcon(icon);
                openAppInfo.setIntent(intent);
                mList.add(openAppInfo);
            }
        }
        return mList;
    }

    public static class OpenAppInfo {
        private String label;
        private String packageName;
        private String className;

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

        private Drawable icon;

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        private Intent intent;

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        /**
         * Sets the explicit component and returns the stored intent itself; since entries from one
         * getOpenApps call share it, each call replaces the component the previous one wrote.
         */
        public Intent buildLaunchIntent() {
            intent.setComponent(new ComponentName(packageName, className));
            return intent;
        }
        public void start(Context context){
            context.startActivity(buildLaunchIntent());
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
