/*
 * Stand-in for the Lenovo ID SDK's local account and ticket store behind AccountStore (not in the
 * tree). Sign-in is refused here (there is no sign-in server), so no Lenovo account or ticket ever
 * exists: this store keeps nothing, every read finds nothing and every write is refused.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AccountStorage {
    private static final AccountStorage INSTANCE = new AccountStorage();

    private AccountStorage() {
    }

    public static AccountStorage getInstance(Context context) {
        return INSTANCE;
    }

    public static void storeValue(Context context, String key, String value) {
    }

    public static String readValue(Context context, String key) {
        return null;
    }

    public static void storeEntry(Context context, String key, String value) {
    }

    public static boolean hasAccount(Context context, String accountName) {
        return false;
    }

    public static void clearEntries(Context context, String accountName) {
    }

    public static void removeAccount(Context context, String accountName) {
    }

    public static boolean storeCredential(Context context, String accountName, String realm, String token,
            String ttl, String time) {
        return false;
    }

    public static String readCredential(Context context, String accountName, String realm, String column) {
        return null;
    }

    public static String readStoredCredential(Context context, String accountName, String realm, String column) {
        return null;
    }

    public static void storeCredentialForAccount(Context context, String key, String value, String accountName) {
    }

    public static void saveAccountName(Context context, String accountName) {
    }

    public static String readCachedValue(Context context, String key, String accountName) {
        return null;
    }

    public static void removeValue(Context context, String accountName, String key) {
    }

    public static void clearAccount(Context context, String accountName) {
    }

    /** The signed-in accounts: none (null, as AccountStore.listAccounts answers for none). */
    public static String[] listAccounts(Context context) {
        return null;
    }

    /** The account names used before, which the caller may add to: none. */
    public static List<String> getAccountNameList(Context context) {
        return new ArrayList<String>();
    }
}
