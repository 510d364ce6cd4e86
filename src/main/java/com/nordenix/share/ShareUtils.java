/*
 * Builds Android send intents for text, one file or several files, and either opens the system
 * chooser with them or asks the PackageManager which activities accept them. Each activity found
 * comes back as a ShareAppInfo that can launch exactly that activity. File paths become
 * FileProvider content URIs through getShareUri, and MIME types come from the file extensions,
 * with one common type or category chosen for a batch. sortApps moves three fixed package names to
 * the front of such a list, and getRealPathFromURI maps a media content URI back to a file path.
 */
package com.nordenix.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.nordenix.ChainedApp;
import com.nordenix.framework.R;
import com.nordenix.util.AppVersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * <strong>初衷</strong><p/>
 * 分享文件工具<p/>
 * 文件分享支持两种情况<p/>
 * 情况一： 分享文本或单个文件 调{@link #shareText(Context, String)} 或{@link #shareFile(Context, String)}
 * 情况二： 分享多个文件 调{@link #shareFile(Context, ArrayList)}
 */

public class ShareUtils {


    /**
     * 分享文本
     */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, "subject"); //邮件、短信的标题
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.all_share_to)));
    }

    /**
     * 分享文件
     */
    public static void shareFile(Context context, String filePath) {
        Intent shareIntent = getShareIntent(filePath);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.all_share_to)));
    }

    /**
     * 分享多个文件
     */
    public static void shareFile(Context context, ArrayList<String> filePaths) {
        // A one-element list still goes out as ACTION_SEND_MULTIPLE here, whereas
        // getShareApps(Context, ArrayList) switches to the single-file intent for size 1.
        Intent shareIntent = getShareIntent(filePaths);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.all_share_to)));
    }


    /**
     * 获取分享文本的apps
     */
    public static ArrayList<ShareAppInfo> getShareTextApps(Context context, String text) {
        Intent shareIntent = getShareTextIntent(text);
        return ShareUtils.getShareApps(context, shareIntent);
    }


    /**
     * 获取分享文件的apps
     */
    public static ArrayList<ShareAppInfo> getShareApps(Context context, String filePath) {
        Intent shareIntent = getShareIntent(filePath);
        return ShareUtils.getShareApps(context, shareIntent);
    }

    /**
     * 获取分享多个文件的apps
     */
    public static ArrayList<ShareAppInfo> getShareApps(Context context, ArrayList<String> filePath) {
        Intent shareIntent;
        if (filePath.size() == 1) {
            shareIntent = getShareIntent(filePath.get(0));
        } else {
            shareIntent = getShareIntent(filePath);
        }
        return ShareUtils.getShareApps(context, shareIntent);
    }

    private static Intent getShareTextIntent(String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        return intent;
    }


    /**
     * EXTRA_STREAM holds one URI per path, in the order of the paths, and the whole batch gets the
     * single MIME type from getMimeTypeByFileList.
     */
    private static Intent getShareIntent(ArrayList<String> fileList) {
        String mimeType = getMimeTypeByFileList(fileList);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (String filePath : fileList) {
            File f = new File(filePath);
            // Each path goes out as a content URI of the app's FileProvider, not as a file URI.
            Uri fileUrl = getShareUri(f);
            imageUris.add(fileUrl);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.setType(mimeType);
        return shareIntent;
    }


    private static Intent getShareIntent(String filePath) {
        String mimeType = getMimeTypeByFilePath(filePath);
        File f = new File(filePath);
        Uri fileUrl = getShareUri(f);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);
        shareIntent.setType(mimeType);
        return shareIntent;
    }


    /**
     * Another app may not be handed a file URI, so a file on the phone's storage goes out as a
     * content URI of the app's FileProvider; starting the send intent grants the receiver read access.
     */
    protected static Uri getShareUri(File file) {
        Context context = ChainedApp.getAppContext();
        // The authority is the package name plus ".fileprovider", which must match the provider
        // declared in the manifest. A path outside that provider's configured roots makes
        // getUriForFile throw IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }


    private static String getMimeTypeByFileList(ArrayList<String> fileList) {
        ArrayList<String> mimeTypeList = new ArrayList<String>();
        ArrayList<String> mimeTypeCategoryList = new ArrayList<String>();
        for (String filePath : fileList) {
            String mimeType = getMimeTypeByFilePath(filePath);
            mimeTypeList.add(mimeType);
            String category = mimeType.substring(0, mimeType.indexOf("/"));
            mimeTypeCategoryList.add(category);
        }
        // The sets only count distinct values, so their iteration order never matters: a value is
        // read back only when its set has one element.
        HashSet<String> typeSet = new HashSet<String>(mimeTypeList);
        ArrayList<String> setTypeList = new ArrayList<String>(typeSet);
        HashSet<String> categorySet = new HashSet<String>(mimeTypeCategoryList);
        ArrayList<String> setCategoryList = new ArrayList<String>(categorySet);
        String mimeType;
        if (setTypeList.size() == 1) {
            mimeType = setTypeList.get(0);
        } else if (setCategoryList.size() == 1) {
            mimeType = setCategoryList.get(0);
            mimeType += "/*";
        } else {
            mimeType = "application/*";
        }
        return mimeType;
    }


    /**
     * Reads the MediaStore DATA column of the first row. It returns null when the resolver gives
     * no cursor or the cursor has no rows, and getColumnIndexOrThrow throws
     * IllegalArgumentException if the provider lacks that column. The finally block closes the
     * cursor even when reading throws.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 微信，qq和微博放在列表最前面
     */
    public static ArrayList<ShareAppInfo> sortApps(ArrayList<ShareAppInfo> list) {
        // The result follows this array's order, then all other entries in their original order.
        // For input [A, second, B, first] the result is [first, second, A, B].
        String preInstalledApps[] = new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        ArrayList<ShareAppInfo> result = new ArrayList<ShareAppInfo>();
        for (String packageName : preInstalledApps) {
            for (int i = 0; i < list.size(); i++) {
                ShareAppInfo info = list.get(i);
                if (info.getPackageName().equals(packageName)) {
                    result.add(info);
                    // Matches are removed from the caller's own list. i-- keeps the loop from
                    // skipping the element that shifts into the freed slot, so every entry with
                    // that package name is moved, not just the first.
                    list.remove(info);
                    i--;
                }
            }
        }
        result.addAll(list);
        return result;
    }


    /**
     * 按扩展名取MIME类型,取不到时为application/*
     */
    private static String getMimeTypeByFilePath(String filePath) {
        String type = "application/*";
        int fIdx = filePath.lastIndexOf(".");
        if (fIdx < 0) {
            return type;
        }
        String end = filePath.substring(fIdx + 1);
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        if (type == null) {
            type = "application/*";
        }
        return type;
    }


    /**
     * Lists every activity that resolves the intent except those in this app's own package. All
     * entries from one call hold the same Intent object, so getLaunchIntent on any entry sets the
     * component on that shared intent. Each launch sets it again just before starting.
     */
    private static ArrayList<ShareAppInfo> getShareApps(Context context, Intent shareIntent) {
        String localPackageName = AppVersionUtil.getPackageName(context);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        ArrayList<ShareAppInfo> shareAppInfoList = new ArrayList<ShareAppInfo>();
        for (ResolveInfo resolveInfo : resInfo) {
            String className = resolveInfo.activityInfo.name;
            String packageName = resolveInfo.activityInfo.packageName;
            String label = (String) resolveInfo.loadLabel(pm);
            Drawable icon = resolveInfo.loadIcon(pm);
            if (!packageName.equals(localPackageName)) {
                ShareAppInfo shareAppInfo = new ShareAppInfo();
                shareAppInfo.setLabel(label);
                shareAppInfo.setPackageName(packageName);
                shareAppInfo.setClassName(className);
                shareAppInfo.setIcon(icon);
                shareAppInfo.setIntent(shareIntent);
                shareAppInfoList.add(shareAppInfo);
            }
        }
        return shareAppInfoList;
    }

    /**
     * One resolved share target: label and icon for display, the package and activity class that
     * identify it, the intent it was resolved for, and a click listener that is only stored and
     * returned.
     */
    public static class ShareAppInfo {

        private String label;
        private String packageName;
        private String className;
        private Drawable icon;
        private Intent intent;
        private View.OnClickListener clickListener;

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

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
         * Pinning the component starts this one activity with no chooser. setFlags replaces all
         * flags with FLAG_ACTIVITY_NEW_TASK so the start also works from a non-Activity context.
         * setIntent must have been called first, which getShareApps always does.
         */
        public Intent getLaunchIntent() {
            intent.setComponent(new ComponentName(packageName, className));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        public void launch(Context context) {
            context.startActivity(getLaunchIntent());
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }

}
