/*
 * Reports how many bytes the image disk cache occupies under the app cache directory, by walking
 * it recursively and summing file lengths. One shared instance is created on the first getInstance
 * call.
 */
package com.nordenix.image.glide;

import android.content.Context;

import java.io.File;

/**
 * Description: 磁盘缓存大小
 */

public class DiskCacheSizer {
    private static DiskCacheSizer instance = null;

    public static DiskCacheSizer getInstance() {
        if (null == instance) {
            instance = new DiskCacheSizer();
        }
        return instance;
    }

    public long getCacheSize(Context context) {
        long size = 0;
        try {
            File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
            size = getDirectorySize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private long getDirectorySize(File dir) {
        long dirSize = 0;
        try {
            // If dir is missing or unreadable, listFiles returns null and the loop throws. The
            // catch then returns what was summed so far, which is 0 for a missing directory.
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    dirSize += getDirectorySize(file);
                } else {
                    dirSize += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }
}
