package com.nordenix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of the phone's storage: the primary (internal) one and a removable card when mounted.
 */
public class StorageUtil {

    /** The primary storage's root; usable before the app has a context. */
    public static String getStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** removable: the root of a mounted removable card, or null when there is none. */
    public static String getStoragePath(Context context, boolean removable) {
        if (!removable) {
            return getStoragePath(context);
        }
        if (context == null) {
            return null;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/data");
                return end > 0 ? path.substring(0, end) : path;
            }
        }
        return null;
    }

    public static String getStorageRoot(Context context, boolean removable) {
        return getStoragePath(context, removable);
    }

    /** The app's cache folder on the primary storage, or null when it is not mounted. */
    public static File getExternalCacheDir(Context context) {
        return context == null ? null : context.getExternalCacheDir();
    }

    public static String getDefaultDownloadDir(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
