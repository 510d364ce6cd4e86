/*
 * Stores per-source values in app-private shared preferences. Each key is the first argument, '#',
 * and the second argument, followed by '#' and the account name when an Account is given (reads
 * and writes also require its name to be non-null). Values go to the "userdata" file, a single
 * user id goes to the "userid" file, and cached st entry names go to "StNameCache". Every public
 * method catches exceptions, prints them and returns false or null instead of throwing.
 */
package com.lenovo.lsf.lenovoid.data;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;

public final class UserDataStore {
    private static Bundle cache = new Bundle();

    /**
     * Removes every key from the named preferences file and commits once; an empty file returns
     * true without a commit, and any exception returns false.
     */
    private static boolean clearPreferences(Context context, String packageName) {
        boolean isSucess = true;
        try {
            SharedPreferences pf = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pf.edit();
            Map<String, ?> all = pf.getAll();
            if (!(all == null || all.isEmpty())) {
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    editor.remove(entry.getKey().toString());
                }
                isSucess = editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSucess = false;
        }
        return isSucess;
    }

    /**
     * The parameter named key is the stored value: a call with "pkg", "tag", "v" and an account
     * named "n" stores "v" under "pkg#tag#n". Returns the commit result.
     */
    public static boolean putUserData(Context context, String packageName, String accountName, String key, Account account) {
        boolean isSucess = false;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
            if (account == null || account.name == null) {
                editor.putString(packageName + "#" + accountName, key);
            } else {
                String accountNameString = account.name;
                editor.putString(packageName + "#" + accountName + "#" + accountNameString, key);
            }
            isSucess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    /**
     * Uses the three-part key whenever account is non-null and the two-part key otherwise, and
     * returns the commit result.
     */
    public static boolean removeUserData(Context context, String packageName, String accountName, Account account) {
        boolean isSucess = false;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
            if (account != null) {
                String accountNameString = account.name;
                editor.remove(packageName + "#" + accountName + "#" + accountNameString);
            } else {
                editor.remove(packageName + "#" + accountName);
            }
            isSucess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    /**
     * Returns null when the key is absent or any exception occurs; because contains is checked
     * first, a present key returns its stored string.
     */
    public static String getUserData(Context context, String packageName, String accountName, Account account) {
        String userData = null;
        try {
            SharedPreferences pf = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
            String key;
            if (account == null || account.name == null) {
                key = packageName + "#" + accountName;
            } else {
                String accountNameString = account.name;
                key = packageName + "#" + accountName + "#" + accountNameString;
            }
            if (pf.contains(key)) {
                userData = pf.getString(key, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userData;
    }

    /**
     * Clears the whole userid file before writing, so after a successful commit it holds only this
     * one entry; the clear commits on its own, so a failed write leaves the file empty.
     */
    public static boolean putUserId(Context context, String packageName, String accountName, String key, Account account) {
        boolean isSucess = false;
        try {
            clearPreferences(context, "userid");
            SharedPreferences.Editor editor = context.getSharedPreferences("userid", Context.MODE_PRIVATE).edit();
            if (account == null || account.name == null) {
                editor.putString(packageName + "#" + accountName, key);
            } else {
                String accountNameString = account.name;
                editor.putString(packageName + "#" + accountName + "#" + accountNameString, key);
            }
            isSucess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    /**
     * Records uiSource#tag as both key and value; a tag without "st" writes nothing but still
     * returns true, and the commit result is not checked.
     */
    public static boolean cacheStName(Context context, String uiSource, String tag) {
        boolean isSuccess = false;
        try {
            if (tag.indexOf("st") >= 0) {
                SharedPreferences.Editor editor = context.getSharedPreferences("StNameCache", Context.MODE_PRIVATE).edit();
                String key = uiSource + "#" + tag;
                editor.putString(key, key);
                editor.commit();
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
