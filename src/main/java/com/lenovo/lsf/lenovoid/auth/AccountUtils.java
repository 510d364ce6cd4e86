/*
 * Helpers over the Android AccountManager and the account store for the auth classes: they find
 * the SDK's account, read and write its user data, cache the user id and name fetched for a token,
 * and pack outcomes into AuthResult objects. Every method is static and no state is kept. Account
 * lookups key on the type from SdkUtil.getAccountPackage, and buildAuthResult is how the callbacks
 * and SsoSingleUserAuth report both success and failure.
 */
package com.lenovo.lsf.lenovoid.auth;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.api.AccountServerApi;
import com.lenovo.lsf.lenovoid.api.UserAuthInfo;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.Logger2;

public final class AccountUtils {

    /**
     * Asks the server for the user info behind a token, then stores its user id and user name in
     * AccountStore keyed by that token, skipping whichever is null. Returns the server's info as
     * is, or null when either argument is null.
     */
    public static UserAuthInfo cacheAuthInfo(Context context, String authToken, String authTokenType) {
        if (authToken == null || authTokenType == null) {
            Logger2.logInfo("UserAuthHelper", "authToken is null or authTokenType is null");
            return null;
        }
        UserAuthInfo userInfoByToken = AccountServerApi.getUserInfoByToken(context, authToken, authTokenType);
        if (userInfoByToken != null) {
            String userId = userInfoByToken.getUserId();
            if (userId != null) {
                AccountStore.getInstance();
                AccountStore.storeValue(context, authToken, userId);
            }
            String userName = userInfoByToken.getUserName();
            if (userName != null) {
                AccountStore.getInstance();
                AccountStore.storeEntry(context, authToken, userName);
            }
        }
        return userInfoByToken;
    }

    public static Account getAccountByType(Context context, String accountType) {
        // 获取指定accountType类型的Android手机上所有Account
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
        // Only the first account of the type is ever returned, so with several accounts the rest
        // are ignored; no account gives null.
        if (accounts != null && accounts.length > 0) {
            return accounts[0];
        } else {
            return null;
        }
    }

    public static Account findAccountByName(Context context, String accountName) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(SdkUtil.getAccountPackage(context));
        Log.d("UserAuthHelper", "getAccountByName:accounts.length ==" + accounts.length);
        for (Account account : accounts) {
            // Names are matched exactly and case-sensitively; no match gives null.
            if (account.name.equals(accountName)) {
                return account;
            }
        }
        return null;
    }

    public static boolean setUserData2(Context context, String key, String value, Account account) {
        try {
            AccountManager.get(context).setUserData(account, key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getUserData2(Context context, String key, Account account) {
        try {
            // A null account falls back to the first account of the SDK's type; any exception,
            // including one from that lookup, yields null.
            if (account == null) {
                account = getAccountByType(context, SdkUtil.getAccountPackage(context));
            }
            return AccountManager.get(context).getUserData(account, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The meaning of stData depends on the outcome: on success it is the token and soldTTL is its
     * ttl; on failure it becomes the error code and soldTTL is dropped. For example,
     * buildAuthResult(false, "USS-C1000", null) gives a failed result whose error code is
     * "USS-C1000".
     */
    public static AuthResult buildAuthResult(boolean success, String stData, String soldTTL) {
        AuthResult buildInfo = new AuthResult();
        buildInfo.setSuccess(success);
        if (success) {
            buildInfo.setStData(stData);
            buildInfo.setTtl(soldTTL);
        } else {
            buildInfo.setErrorCode(stData);
        }
        return buildInfo;
    }
}
