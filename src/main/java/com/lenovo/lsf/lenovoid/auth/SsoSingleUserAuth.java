/*
 * Entry points for the single-account token flow. Status and account name come from the first
 * account of the SDK's account type. getStDataAsync either gets a token synchronously through
 * getStData2 and then resolves the user id, or hands the request to an AuthTokenThread whose
 * callbacks deliver the result later. getStData2 serves the stored token while it is more than two
 * hours from expiry and otherwise asks AccountManager. getUserId tries the account's user data,
 * then AccountStore, then the server through AccountUtils.cacheAuthInfo.
 */
package com.lenovo.lsf.lenovoid.auth;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.analytics.SingletonHelper;
import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.AuthResultCallback;
import com.lenovo.lsf.lenovoid.api.UserAuthInfo;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.concurrent.TimeUnit;

public final class SsoSingleUserAuth {

    /**
     * Returns 1 when the device has no account of the SDK's type and 2 when it has one; these are
     * the only values.
     */
    public static int getStatus(Context context) {
        String packageName = SdkUtil.getAccountPackage(context);
        if (AccountUtils.getAccountByType(context, packageName) == null) {
            Logger2.logDebug("SSOSingleUserAuth", "getStatus offline");
            return 1;
        }
        return 2;
    }

    public static String getAccountName(Context context) {
        String packageName = SdkUtil.getAccountPackage(context);
        Account account = AccountUtils.getAccountByType(context, packageName);
        if (account == null) {
            return null;
        }
        return account.name;
    }

    /**
     * Tries up to four sources in order and returns the first non-empty user id. When none yields
     * one it returns an error string in its place, such as "USS-C0202" when running in the user
     * app without an account, or "USS-C0206" when the server lookup returns nothing.
     */
    public static String getUserId(Context context, String stData, String validateHeader) {
        String ussId;
        // Only in the user app is the account's own user data read first. Errors there are
        // swallowed and the search falls through to the stored values.
        if (SdkUtil.isRunningInUserApp(context)) {
            Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 0");
            try {
                String packageName = SdkUtil.getAccountPackage(context);
                Account account = AccountUtils.getAccountByType(context, packageName);
                if (account == null) {
                    return "USS-C0202";
                }
                ussId = AccountManager.get(context).getUserData(account, "LenovoUser#Userid");
                if (!TextUtils.isEmpty(ussId)) {
                    return ussId;
                }
            } catch (Exception e) {
            }
        }
        Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 1");
        AccountStore.getInstance();
        // Second source: the value AccountStore keeps for this token.
        ussId = AccountStore.readValue(context, stData);
        if (TextUtils.isEmpty(ussId)) {
            Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 2");
            String packageName = getAccountName(context);
            AccountStore.getInstance();
            // Third source: the Userid entry stored under the account name. packageName holds the
            // account name here and is null when there is no account.
            ussId = AccountStore.readAccountValue(context, "Userid", packageName, (Account) null);
            if (TextUtils.isEmpty(ussId)) {
                Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 3");
                // Last resort asks the server. A returned id is written back under the account
                // name, so the third source finds it next time; an info without an id yields its
                // error value instead.
                UserAuthInfo info = AccountUtils.cacheAuthInfo(context, stData, validateHeader);
                Logger2.logDebug("SSOSingleUserAuth", "info == " + info);
                if (info != null) {
                    ussId = info.getUserId();
                    if (!TextUtils.isEmpty(ussId)) {
                        Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 4");
                        AccountStore.getInstance();
                        AccountStore.writeAccountValue(context, "Userid", packageName, ussId, null);
                    } else {
                        ussId = info.getError();
                    }
                } else {
                    ussId = "USS-C0206";
                }
            }
        }
        return ussId;
    }

    /**
     * Returns a token for the SDK's account, from the store when still fresh and from
     * AccountManager otherwise. Every path returns a non-null AuthResult. A missing account, a
     * null AccountManager result, a launched login intent and any exception each give a failure
     * with a null code.
     */
    private static AuthResult getStData2(Context context, String validateHeader, boolean refresh) {
        boolean isCacheAvailable = false;
        AuthResult buildAuthResult;
        try {
            String stData = null;
            String packageName = SdkUtil.getAccountPackage(context);
            Account account = AccountUtils.getAccountByType(context, packageName);
            if (account == null) {
                Logger2.logDebug("SSOSingleUserAuth", "account == null");
                buildAuthResult = AccountUtils.buildAuthResult(false, null, null);
                return buildAuthResult;
            }
            String account_name = account.name;
            AccountStore.getInstance();
            stData = AccountStore.readStoredCredential(context, account_name, validateHeader, "authtoken");
            AccountStore.getInstance();
            String soldTimeStr = AccountStore.readStoredCredential(context, account_name, validateHeader, "authtokenTime");
            AccountStore.getInstance();
            String soldTtlStr = AccountStore.readStoredCredential(context, account_name, validateHeader, "authtokenTtl");
            // A refresh clears the stored data for the cached token and skips the freshness check,
            // so isCacheAvailable stays false and a new token is requested with
            // get_st_no_from_catche set.
            if (refresh) {
                AccountStore.getInstance();
                AccountStore.clearAccount(context, stData);
            } else if (stData != null) {
                Logger2.logInfo("UserAuthHelper", "getStData(): cache soldtime == " + soldTimeStr);
                Logger2.logInfo("UserAuthHelper", "getStData(): cache soldttl == " + soldTtlStr);
                // Stored time and ttl are in seconds. The cache is used only if now is not before
                // the stored time and is more than 7200 seconds before time plus ttl. For example,
                // time 1000 and ttl 10000 give expiry 11000, so the token is served up to now 3799
                // and refetched from 3800 on.
                if (soldTimeStr == null || soldTtlStr == null) {
                    isCacheAvailable = false;
                } else {
                    long soldTime = Long.valueOf(soldTimeStr).longValue();
                    long oldTtl = Long.valueOf(soldTtlStr).longValue() + soldTime;
                    Time time_now = new Time();
                    time_now.setToNow();
                    long timetemp = time_now.toMillis(false) / 1000;
                    long currTime = timetemp;
                    // A current time earlier than the stored time means the clock moved back, so
                    // the token's age can't be judged and it is refetched.
                    if (timetemp < soldTime) {
                        Logger2.logInfo("UserAuthHelper", "getStData(): system time changed, st is invalid");
                        isCacheAvailable = false;
                    } else if (currTime < oldTtl - 7200) {
                        Logger2.logInfo("UserAuthHelper", "getStData(): cache stdata is valid");
                        isCacheAvailable = true;
                    } else {
                        isCacheAvailable = false;
                    }
                }
            }
            if (isCacheAvailable) {
                buildAuthResult = AccountUtils.buildAuthResult(true, stData, soldTtlStr);
                return buildAuthResult;
            }
            Bundle bd = new Bundle();
            bd.putString("source", DeviceInfo.getUserAgent(context));
            bd.putString("androidPackageName", context.getPackageName());
            bd.putString("androidApplicationName", IdSdkConfig.getInstance().getThirdPartyAppName());
            bd.putBoolean("get_st_no_from_catche", refresh);
            Bundle data;
            // With an Activity, AccountManager can show its own screens and the wait has no
            // timeout. Other contexts wait at most 120 seconds. Below API 14 the Activity overload
            // is called with a null Activity, because the overload taking a notifyAuthFailure flag
            // and an options bundle exists only from API 14 on.
            if (context instanceof Activity) {
                data = AccountManager.get(context).getAuthToken(account, validateHeader, bd, (Activity) context, null, null).getResult();
            } else if (Build.VERSION.SDK_INT < 14) {
                data = AccountManager.get(context).getAuthToken(account, validateHeader, bd, null, null, null).getResult(120, TimeUnit.SECONDS);
            } else {
                data = AccountManager.get(context).getAuthToken(account, validateHeader, bd, false, null, null).getResult(120, TimeUnit.SECONDS);
            }
            if (data == null) {
                Logger2.logDebug("SSOSingleUserAuth", "getAuthToken result == null");
                buildAuthResult = AccountUtils.buildAuthResult(false, null, null);
                return buildAuthResult;
            }
            // When the authenticator needs user input it returns an intent instead of a token. The
            // intent is started in a new task and the method falls through to a failure with a
            // null code.
            Intent launch = (Intent) data.getParcelable(AccountManager.KEY_INTENT);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UserAuthManager.getInstance();
                UserAuthManager.startIntent(context, launch);
            } else {
                String token = data.getString(AccountManager.KEY_AUTHTOKEN);
                String serverErrorCode = data.getString("errorCode");
                Logger2.logDebug("SSOSingleUserAuth", "syncGetStData error code === " + serverErrorCode);
                String ttl = data.getString("authtoken_ttl");
                // A token starting with "USS" in any case is taken as an error code, not a token.
                // For example, "USS-C0123" becomes error code "0123" after its first five
                // characters are dropped; that code goes to ErrorManager and is returned as the
                // failure code.
                if (token != null && !token.substring(0, 3).equalsIgnoreCase("USS")) {
                    buildAuthResult = AccountUtils.buildAuthResult(true, token, ttl);
                    return buildAuthResult;
                } else if ("USS-0195".equalsIgnoreCase(serverErrorCode)) {
                    buildAuthResult = AccountUtils.buildAuthResult(false, "USS-0195", null);
                    return buildAuthResult;
                } else {
                    String error_code;
                    if (token == null) {
                        // No token and no recognised error give an empty error code.
                        error_code = "";
                    } else {
                        error_code = token.substring(5);
                    }
                    Logger2.logDebug("SSOSingleUserAuth", "syncGetStData errorCode === " + error_code);
                    ErrorManager.getInstance().resolveError(error_code, context);
                    buildAuthResult = AccountUtils.buildAuthResult(false, error_code, null);
                    return buildAuthResult;
                }
            }
        } catch (Exception e) {
            Logger2.logDebug("SSOSingleUserAuth", "syncGetStData exception === " + e.toString());
            new StringBuilder("syncGetStData exception === ").append(e.toString());
        }
        // Reached after a launched intent or a caught exception.
        buildAuthResult = AccountUtils.buildAuthResult(false, null, null);
        return buildAuthResult;
    }

    /**
     * With no callback the call blocks for the token, then resolves the user id and notifies once
     * that id does not start with "USS". With a callback it returns an empty AuthResult at once,
     * and the real result arrives later through the callback from AuthTokenThread. In that case
     * result becomes the request options and must be non-null.
     */
    public static AuthResult getStDataAsync(Context context, String validateHeader, boolean refresh, AuthResultCallback callback, Bundle result) {
        AuthResult info;
        if (callback == null) {
            info = getStData2(context, validateHeader, refresh);
            String userId = getUserId(context, info.getStData(), validateHeader);
            // regionMatches with ignoreCase true compares the first three characters with "USS" in
            // any case, so error codes such as "USS-C0206" from getUserId send no notification.
            if (!TextUtils.isEmpty(userId) && !userId.regionMatches(true, 0, "USS", 0, 3)) {
                SingletonHelper.getInstance();
                SingletonHelper.notifyUserIdReady();
            }
        } else {
            info = new AuthResult();
            new AuthTokenThread(refresh, context, validateHeader, result, callback).start();
        }
        return info;
    }
}
