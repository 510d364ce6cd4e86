/*
 * Exposes static entry points for reading and writing account names, values and credentials,
 * choosing between the system AccountManager and a local AccountStorage backend. Most methods
 * forward straight to AccountStorage. The others first ask SdkUtil whether the code runs in the
 * user app or whether the account app is present, and then read AccountManager accounts or user
 * data before falling back to local storage. The per-account value methods send one uiSource
 * literal to AccountUtils user data and every other source to UserDataStore shared preferences.
 * deleteAccountValue reads through readAccountValue first, so the read and delete paths must agree
 * on key shapes.
 */
package com.lenovo.lsf.lenovoid.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.auth.AccountUtils;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.SdkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AccountStore {
    private static AccountStore instance = null;

    private AccountStore() {
    }

    /**
     * Creates the instance on the first call, and the class lock makes concurrent first calls
     * share one object; the class holds no instance state, so callers mostly use the static
     * methods.
     */
    public static synchronized AccountStore getInstance() {
        AccountStore accountStore;
        synchronized (AccountStore.class) {
            if (instance == null) {
                instance = new AccountStore();
            }
            accountStore = instance;
        }
        return accountStore;
    }

    /**
     * This and the plain wrappers below it pass their arguments unchanged to AccountStorage, so
     * their behavior on null or empty input is whatever AccountStorage does.
     */
    public static void storeValue(Context context, String account, String password) {
        AccountStorage.storeValue(context, account, password);
    }

    public static String readValue(Context context, String type) {
        return AccountStorage.readValue(context, type);
    }

    public static void storeEntry(Context context, String name, String type) {
        AccountStorage.storeEntry(context, name, type);
    }

    public static boolean hasAccount(Context context, String accountName) {
        return AccountStorage.hasAccount(context, accountName);
    }

    public static void clearEntries(Context context, String packageName) {
        AccountStorage.clearEntries(context, packageName);
    }

    public static void removeAccount(Context context, String accountName) {
        AccountStorage.removeAccount(context, accountName);
    }

    public static boolean storeCredential(Context context, String packageName, String accountName, String type, String password, String id) {
        return AccountStorage.storeCredential(context, packageName, accountName, type, password, id);
    }

    public static String readCredential(Context ctx, String packageName, String key, String accountName) {
        return AccountStorage.readCredential(ctx, packageName, key, accountName);
    }

    public static String readStoredCredential(Context context, String packageName, String key, String timestampKey) {
        return AccountStorage.readStoredCredential(context, packageName, key, timestampKey);
    }

    public static void storeCredentialForAccount(Context ctx, String packageName, String accountName, String timeStamp) {
        AccountStorage.storeCredentialForAccount(ctx, packageName, accountName, timeStamp);
    }

    /**
     * A null context or a null or empty name is silently ignored; otherwise the name is lowercased
     * with the default locale before storage, so "AbC" is saved as "abc".
     */
    public static void saveAccountName(Context context, String accountName) {
        if (context != null && !TextUtils.isEmpty(accountName)) {
            AccountStorage.saveAccountName(context, accountName.toLowerCase(Locale.getDefault()));
        }
    }

    /**
     * Inside the user app the value is first read from the AccountManager user data of the account
     * with this name; a null or empty result falls through to the locally cached value, so an
     * empty string stored there counts as missing.
     */
    public static String readCachedValue(Context context, String key, String accountName) {
        String value = null;
        if (SdkUtil.isRunningInUserApp(context)) {
            value = readAccountValue(context, "LenovoUser", key, AccountUtils.findAccountByName(context, accountName));
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return AccountStorage.readCachedValue(context, key, accountName);
    }

    public static void removeValue(Context context, String packageName, String key) {
        AccountStorage.removeValue(context, packageName, key);
    }

    public static void clearAccount(Context context, String packageName) {
        AccountStorage.clearAccount(context, packageName);
    }

    /**
     * The type comes from SdkUtil.getAccountPackage, and the result is null rather than an empty
     * array when that path finds no accounts; the local list is used only when neither SdkUtil
     * check passes.
     */
    public static String[] listAccounts(Context context) {
        if (SdkUtil.isRunningInUserApp(context) || SdkUtil.isAccountAppAvailable(context)) {
            Account[] accounts = AccountManager.get(context).getAccountsByType(SdkUtil.getAccountPackage(context));
            if (accounts == null || accounts.length <= 0) {
                return null;
            }
            String[] names = new String[accounts.length];
            int index = 0;
            for (Account account : accounts) {
                names[index] = account.name;
                index++;
            }
            return names;
        }
        return AccountStorage.listAccounts(context);
    }

    /**
     * Starts from the locally stored name list and appends the names of device accounts of every
     * other type that are non-empty, not yet listed and shaped like an email or phone number. Each
     * added name goes into the same list, so a name found on two accounts is added once. Returns
     * null only for a null context.
     */
    public static String[] listAccountNames(Context context) {
        if (context == null) {
            return null;
        }
        List names = AccountStorage.getAccountNameList(context);
        Account[] accounts = AccountManager.get(context).getAccounts();
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                String type = account.type;
                if (!SdkUtil.getAccountPackage(context).equals(type)) {
                    String name = account.name;
                    if (!(TextUtils.isEmpty(name) || names.contains(name))) {
                        if (PasswordValidator.isEmail(name)) {
                            names.add(name);
                        } else if (PasswordValidator.isPhoneNumber(name)) {
                            names.add(name);
                        }
                    }
                }
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * For the special uiSource the value is read from AccountUtils user data under the key
     * uiSource#appData; when appData contains "st", only the text before the first '#' is
     * returned, so a stored "tok#1700" yields "tok". Other sources read shared preferences through
     * UserDataStore, and any exception is printed and gives null.
     */
    public static String readAccountValue(Context context, String uiSource, String appData, Account account) {
        String result;
        try {
            if ("LenovoUser".equals(uiSource)) {
                if (appData.indexOf("st") >= 0) {
                    String value = AccountUtils.getUserData2(context, uiSource + "#" + appData, account);
                    if (value != null) {
                        return value.split("#")[0];
                    }
                }
                result = AccountUtils.getUserData2(context, uiSource + "#" + appData, account);
            } else {
                result = UserDataStore.getUserData(context, uiSource, appData, account);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * For the special uiSource the value is written to AccountUtils first. A tag containing "st"
     * then records its key in the UserDataStore name cache and returns that result. The exact tag
     * "Userid" also replaces the stored user id. Any other tag returns true without checking the
     * write. Other sources store through UserDataStore.putUserData, and exceptions give false.
     */
    public static boolean writeAccountValue(Context context, String uiSource, String tag, String data, Account account) {
        boolean result;
        try {
            if (!"LenovoUser".equals(uiSource)) {
                result = UserDataStore.putUserData(context, uiSource, tag, data, account);
            } else {
                AccountUtils.setUserData2(context, uiSource + "#" + tag, data, account);
                if (tag.indexOf("st") >= 0) {
                    return UserDataStore.cacheStName(context, uiSource, tag);
                }
                if ("Userid".equals(tag)) {
                    return UserDataStore.putUserId(context, uiSource, tag, data, account);
                }
                return true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes only when readAccountValue currently finds a value, so deleting a missing entry
     * returns false; the special source has its value overwritten with null and reports true,
     * while other sources return the UserDataStore removal result.
     */
    public static boolean deleteAccountValue(Context context, String uiSource, String tag, Account account) {
        boolean result = false;
        try {
            if (readAccountValue(context, uiSource, tag, account) != null) {
                if ("LenovoUser".equals(uiSource)) {
                    AccountUtils.setUserData2(context, uiSource + "#" + tag, null, account);
                    result = true;
                } else {
                    result = UserDataStore.removeUserData(context, uiSource, tag, account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Applies the same filter as listAccountNames but returns only the qualifying names absent
     * from the stored list. newNames is checked too, so a name shared by two accounts appears
     * once. The result is an empty array when nothing new is found, and null only for a null
     * context.
     */
    public static String[] listNewAccountNames(Context context) {
        if (context == null) {
            return null;
        }
        List names = AccountStorage.getAccountNameList(context);
        Account[] accounts = AccountManager.get(context).getAccounts();
        List newNames = new ArrayList();
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                String type = account.type;
                if (!SdkUtil.getAccountPackage(context).equals(type)) {
                    String name = account.name;
                    if (!(TextUtils.isEmpty(name) || names.contains(name) || newNames.contains(name))) {
                        if (PasswordValidator.isEmail(name)) {
                            newNames.add(name);
                        } else if (PasswordValidator.isPhoneNumber(name)) {
                            newNames.add(name);
                        }
                    }
                }
            }
        }
        return (String[]) newNames.toArray(new String[newNames.size()]);
    }
}
