package com.nordenix.util;

import com.nordenix.AppConfig;

/**
 * Shortens a local path for display: a path on the phone's storage is shown from that storage's
 * root.
 */
public class PathFormatter {

    public static String formatPath(String path) {
        if (path != null && path.startsWith(AppConfig.sdcardRoot)) {
            return path.substring(AppConfig.sdcardRoot.length());
        }
        return path;
    }
}
