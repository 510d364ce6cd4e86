/*
 * Builds a send intent for local file paths and finds the activities that can handle it. Each
 * activity becomes a ShareAppInfo that the UI can show and launch. One path gives an ACTION_SEND
 * intent with a single stream. More paths give ACTION_SEND_MULTIPLE with a URI list and one MIME
 * type that covers all files. Every entry returned holds the same Intent object, and getIntent
 * points it at that entry's activity just before launch. prioritizeKnownApps can reorder the
 * result afterwards.
 */
package com.nordenix.share;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareIntentHelper {

    public static ArrayList<ShareAppInfo> resolveShareTargets(Context context, ArrayList<String> shareFileList) {
        Intent shareIntent;
        if (shareFileList.size() == 1) {
            shareIntent = createSingleShareIntent(shareFileList.get(0));
        } else {
            shareIntent = createMultiShareIntent(shareFileList);
        }
        return queryShareTargets(context, shareIntent);
    }


    private static Intent createMultiShareIntent(ArrayList<String> shareFileList) {
        String shareMimeType = resolveCommonMimeType(shareFileList);
        ArrayList<Uri> shareUriList = new ArrayList<>();
        for (String shareFile : shareFileList) {
            shareUriList.add(ShareUtils.getShareUri(new File(shareFile)));
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUriList);
        intent.setType(shareMimeType);
        return intent;
    }

    private static Intent createSingleShareIntent(String shareFile) {
        String shareMimeType = getMimeType(shareFile);
        Uri shareUri = ShareUtils.getShareUri(new File(shareFile));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        intent.setType(shareMimeType);
        return intent;
    }

    /**
     * 解析所有分享文件的mime类型，决定使用什么类型的mime
     */
    private static String resolveCommonMimeType(ArrayList<String> shareFileList) {
        ArrayList<String> mimeTypeList = new ArrayList<>();
        ArrayList<String> mimeMajorTypeList = new ArrayList<>();
        for (String shareFile : shareFileList) {
            String shareMimeType = getMimeType(shareFile);
            mimeTypeList.add(shareMimeType);
            mimeMajorTypeList.add(shareMimeType.substring(0, shareMimeType.indexOf("/")));
        }
        Set<String> mimeTypeSet = new HashSet<>(mimeTypeList);
        Set<String> mimeMajorTypeSet = new HashSet<>(mimeMajorTypeList);

        String mime;
        if (mimeTypeSet.size() == 1) {
            mime = mimeTypeList.get(0);
        } else {
            if (mimeMajorTypeSet.size() == 1) {
                mime = mimeMajorTypeList.get(0) + "/*";
            } else {
                mime = "application/*";
            }
        }
        return mime;
    }


    /**
     * 将微信、QQ、微博移动到list的前面
     */
    public static ArrayList<ShareAppInfo> prioritizeKnownApps(ArrayList<ShareAppInfo> appList) {
        // Matching entries move to the front in the order of this array, and entries with the same
        // package keep their relative order. All other entries follow in their original order. The
        // list passed in is modified: each matched entry is removed from it.
        String[] packageNames = new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        ArrayList<ShareAppInfo> finalList = new ArrayList<>();
        for (String packageName : packageNames) {
            for (int i = 0; i < appList.size(); i++) {
                final ShareAppInfo appInfo = appList.get(i);
                if (appInfo.getPackageName().equals(packageName)) {
                    finalList.add(appInfo);
                    appList.remove(appInfo);
                    // After a removal, the next element shifts into slot i. Stepping back keeps it
                    // from being skipped.
                    i--;
                }
            }
        }
        finalList.addAll(appList);
        return finalList;
    }

    private static String getMimeType(String shareFile) {
        int index = shareFile.lastIndexOf(".");
        if (index < 0) {
            return "application/*";
        }
        String suffix = shareFile.substring(index + 1);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (mime == null) {
            mime = "application/*";
        }
        return mime;
    }

    private static ArrayList<ShareAppInfo> queryShareTargets(Context context, Intent intent) {
        final PackageManager pm = context.getPackageManager();
        // Each ResolveInfo is one activity that accepts the intent. An app with several such
        // activities therefore appears several times in the result.
        List<ResolveInfo> shareActivityInfoList = pm.queryIntentActivities(intent, 0);
        ArrayList<ShareAppInfo> appInfoArrayList = new ArrayList<>();
        for (ResolveInfo resolveInfo : shareActivityInfoList) {
            final String activityName = resolveInfo.activityInfo.name;
            final String packageName = resolveInfo.activityInfo.packageName;
            final String label = (String) resolveInfo.loadLabel(pm);
            final Drawable icon = resolveInfo.loadIcon(pm);
            ShareAppInfo appInfo = new ShareAppInfo();
            appInfo.setLabel(label);
            appInfo.setPackageName(packageName);
            appInfo.setActivityName(activityName);
            appInfo.setIcon(icon);
            // Every entry gets the same intent instance. Its component is overwritten on each
            // getIntent call, so it reflects whichever entry called last.
            appInfo.setIntent(intent);
            appInfoArrayList.add(appInfo);
        }
        return appInfoArrayList;
    }

    public static class ShareAppInfo {
        private String label;//程序名
        private String packageName;
        private String activityName;
        private Drawable icon;//程序的图标
        private Intent intent;//意图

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

        /**
         * The explicit component is set on every call. Launching this entry therefore always
         * targets its own activity, even though the intent object is shared.
         */
        public Intent getIntent(){
            intent.setComponent(new ComponentName(packageName,activityName));
            return intent;
        }

        public void launch(Context context){
            context.startActivity(getIntent());
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }
}
