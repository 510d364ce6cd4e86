/*
 * Static helpers over path strings and java.io.File that keep no state. getParentPath,
 * getFileExtension, getFileName and isHttpUrl work on the text alone. exists, readFile, getDirSize
 * and the two deletes touch the file system. getExtension, getExtendName and isFileExists only
 * forward to other members.
 */
package com.nordenix.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File name and local file helpers the screens and beans call.
 */
public class FileExtUtil {

    /** "a/b/c" and "a/b/c/" give "a/b"; "" without a separator. */
    public static String getParentPath(String path) {
        // One trailing separator is dropped so that "a/b/c/" is treated like "a/b/c".
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        int index = path.lastIndexOf(File.separatorChar);
        // "/c" gives "" because the separator sits at index 0.
        return index < 0 ? "" : path.substring(0, index);
    }

    /** The extension without the dot, "" when there is none. */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot at or before the last separator belongs to a folder name, so "a.d/b" gives "" (dot
        // at 1, separator at 3). "a/b." gives "" because nothing follows the dot, and "a/.hidden"
        // gives "hidden".
        return dot <= path.lastIndexOf(File.separatorChar) ? "" : path.substring(dot + 1);
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    public static String getExtendName(String name) {
        return getFileExtension(name);
    }

    /** The last path segment. */
    public static String getFileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean exists(String path) {
        // True for folders as well, whereas fileExists is true only for regular files.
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

    /** The bytes of all files under the folder. */
    public static long getDirSize(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a folder that can't be listed. A file then
        // counts its own length and anything else counts 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child.getPath());
        }
        return size;
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The children are deleted first because File.delete removes only an empty folder. Its
        // result is not checked.
        dir.delete();
    }

    public static boolean delete(File file) {
        return file.delete();
    }
}
