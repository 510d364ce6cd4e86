package com.nordenix.util;

import android.text.TextUtils;

import com.nordenix.library.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File name and local file helpers the screens and beans call; path splitting and directory sizes
 * come from library/utils/FileUtil.
 */
public class FileExtUtil {

    public static String getParentPath(String path) {
        return FileUtil.getParentPath(path);
    }

    /** The extension without the dot, "" when there is none. */
    public static String getFileExtension(String path) {
        return FileUtil.getFileExtension(path);
    }

    public static String getExtension(String path) {
        return FileUtil.getFileExtension(path);
    }

    public static String getExtendName(String name) {
        return FileUtil.getFileExtension(name);
    }

    /** The last path segment. */
    public static String getFileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static long getDirSize(String path) {
        return FileUtil.getDirSize(path);
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    public static boolean delete(File file) {
        return file.delete();
    }
}
