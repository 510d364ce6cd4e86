/*
 * Static helpers that read and write single typed values in SharedPreferences files, opened in
 * private mode through the library's application context on every call. Each write commits
 * synchronously and returns whether the commit succeeded, and each read returns the caller's
 * default when the key is absent. Calls lock on interned strings, so threads using this class on
 * the same file and key take turns.
 */
package com.nordenix.library.config;

import android.content.Context;

import com.nordenix.library.YHLibrary;

public class PreferencesUtil {
    /**
     * 清空全部
     */
    public static boolean clearPreference(String preferencename) {
        // Locks on the file name alone, a different monitor from the name-plus-key strings the
        // other methods use, so a clear does not wait for them.
        synchronized (preferencename.intern()) {
            return YHLibrary.getmContext()
                    .getSharedPreferences(preferencename, Context.MODE_PRIVATE)
                    .edit().clear().commit();
        }
    }

    /**
     * 设置信息
     */
    public static boolean setStringValue(String preferencename, String key,
                                         String value) {
        // intern makes equal concatenations share one lock object; the string is a plain join, so
        // the pairs ("ab","c") and ("a","bc") share a lock as well.
        synchronized ((preferencename + key).intern()) {
            return YHLibrary.getmContext()
                    .getSharedPreferences(preferencename, Context.MODE_PRIVATE)
                    .edit().putString(key, value).commit();
        }
    }

    /**
     * 获取信息
     */
    public static String getStringValue(String preferencename, String key,
                                        String defalut) {
        synchronized ((preferencename + key).intern()) {
            return YHLibrary
                    .getmContext()
                    .getSharedPreferences(preferencename, Context.MODE_PRIVATE)
                    .getString(key, defalut);
        }
    }

    /**
     * 设置信息
     */
    public static boolean setBooleanValue(String preferencename, String key,
                                          boolean value) {
        synchronized ((preferencename + key).intern()) {
            return YHLibrary.getmContext()
                    .getSharedPreferences(preferencename, Context.MODE_PRIVATE)
                    .edit().putBoolean(key, value).commit();
        }
    }

    /**
     * 获取信息
     */
    public static boolean getBooleanValue(String preferencename, String key,
                                          boolean defalut) {
        synchronized ((preferencename + key).intern()) {
            return YHLibrary
                    .getmContext()
                    .getSharedPreferences(preferencename, Context.MODE_PRIVATE)
                    .getBoolean(key, defalut);
        }
    }

    /**
     * 设置信息
     */
    public static boolean setLongValue(String preferencename, String key,
                                       long value) {
        synchronized ((preferencename + key).intern()) {
            return YHLibrary.getmContext()
                    .getSharedPreferences(preferencename, Context.MODE_PRIVATE)
                    .edit().putLong(key, value).commit();
        }
    }

    /**
     * 获取信息
     */
    public static long getLongValue(String preferencename, String key,
                                    long defalut) {
        synchronized ((preferencename + key).intern()) {
            // getLong on a value stored by setIntValue throws ClassCastException rather than
            // widening the int.
            return YHLibrary
                    .getmContext()
                    .getSharedPreferences(preferencename, Context.MODE_PRIVATE)
                    .getLong(key, defalut);
        }
    }

    /**
     * 设置信息
     */
    public static boolean setIntValue(String preferencename, String key,
                                      int value) {
        synchronized ((preferencename + key).intern()) {
            return YHLibrary.getmContext()
                    .getSharedPreferences(preferencename, Context.MODE_PRIVATE)
                    .edit().putInt(key, value).commit();
        }

    }

    /**
     * 获取信息
     */
    public static int getIntValue(String preferencename, String key, int defalut) {
        synchronized ((preferencename + key).intern()) {
            return YHLibrary
                    .getmContext()
                    .getSharedPreferences(preferencename, Context.MODE_PRIVATE)
                    .getInt(key, defalut);
        }

    }


}
