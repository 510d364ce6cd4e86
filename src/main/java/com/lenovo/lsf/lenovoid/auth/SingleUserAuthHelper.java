/*
 * Signs a user in, stores the resulting ticket-granting data, issues per-service tickets and signs
 * the user out again, all through static methods. Each login path sends one server call and splits
 * the colon-separated reply into ticket, time-to-live and user id. It then registers a system
 * account and records the state through saveLoginState, which also sends a status broadcast.
 * Ticket requests check the stored ticket's age with isTgtValid2, call renewTgtData when the
 * shared renewal slot can be claimed, and then fetch or reuse a service ticket. Replies starting
 * with USS travel back to callers as error codes, and the shared logoutInProgress flag makes
 * ticket and portrait requests return early while logout runs.
 */
package com.lenovo.lsf.lenovoid.auth;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.analytics.SingletonHelper;
import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.api.AccountServerApi;
import com.lenovo.lsf.lenovoid.api.ImageResult;
import com.lenovo.lsf.lenovoid.api.RegisterResult;
import com.lenovo.lsf.lenovoid.api.UserInfoResult;
import com.lenovo.lsf.lenovoid.api.UserAuthInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.PaySharedPrefs;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

import java.io.File;

public final class SingleUserAuthHelper {
	private static boolean enabled = true;
	/**
	 * Content provider rows tagged with the user sid are deleted from this URI in clearUserData,
	 * but only when a push component is installed.
	 */
	private static final Uri userDataUri = Uri
			.parse("content://com.android.provider.pushsetting/userdata");
	/**
	 * Set at the start of logout and reset at the end of clearUserData, which logout calls before
	 * contacting the server. While it is true, renewal, portrait and ticket requests return
	 * USS-C0202 without any server call.
	 */
	public static boolean logoutInProgress = false;
	/**
	 * Claimed under renewLock by tryStartRenewal and cleared by renewTgtData on every return path.
	 * It is volatile because renewTgtData reads and clears it without holding the lock.
	 */
	private static volatile boolean renewing = false;
	private static final Object renewLock = new Object();

	/**
	 * Atomically claims the single renewal slot; returns false when a renewal is already running.
	 */
	private static boolean tryStartRenewal() {
		// The check and the set must happen under one lock; otherwise two callers could both see
		// false and both renew.
		synchronized (renewLock) {
			if (renewing) {
				return false;
			}
			renewing = true;
			return true;
		}
	}
	private static String cachedAccount = null;

	/**
	 * Stamps stored next to tickets are in whole seconds so they can be compared with server TTLs.
	 * For example, 1700000000500 ms becomes 1700000000 s through integer division.
	 */
	private static long currentTimeSeconds() {
		Time time = new Time();
		time.setToNow();
		return time.toMillis(false) / 1000L;
	}

	/**
	 * Asks the server for a new ticket for accountName and stores ticket, TTL, timestamp and user
	 * id under that name. Returns the new ticket, or an error code. Callers claim the slot with
	 * tryStartRenewal first, and this method releases it.
	 */
	private static String renewTgtData(Context context, String accountName) {

		String[] accountList = AccountStore.getInstance().listAccounts(context);
		String result = "";
				
		// A null account list, an empty one, and a logout already in progress all give USS-C0202
		// without contacting the server.
		if (accountList != null) {
			if (accountList.length != 0) {
				
				if (!logoutInProgress) {
					String renewTgtResult = AccountServerApi.getNewTgtData(context, accountName);

					// Releasing the slot as soon as the reply arrives lets another caller start a
					// renewal while this one stores its result. The final reset before the return
					// covers the paths that never reach the server.
					if (!renewing) {
					} else {
						renewing = false;
					}
					// A reply that does not start with USS is read as ticket:ttl:userid. For
					// example, "abc:3600:42" stores ticket abc, TTL 3600 and user id 42.
					if (!renewTgtResult.substring(0, 3).equalsIgnoreCase("USS")) {
						String[] protalParas = renewTgtResult.split(":");
						if (protalParas[0] == null || protalParas[1] == null
								|| protalParas[2] == null) {
							result = "USS-C0200";
						} else {
							// The timestamp written here is what isTgtValid2 later reads to decide
							// whether the ticket is still fresh.
							AccountStore.getInstance().storeCredentialForAccount(context, "TgtData",
									protalParas[0], accountName);
							AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatattl",
									protalParas[1], accountName);
							AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatatime",
									String.valueOf(currentTimeSeconds()), accountName);
							AccountStore.getInstance().storeCredentialForAccount(context, "Userid",
									protalParas[2], accountName);

							// In user-app mode the same values are mirrored into the system
							// account's data. LoginTime is stored in milliseconds, while
							// TgtDatatime is stored in seconds.
							if (SdkUtil.isRunningInUserApp(context)) {
								Account systemAccount = AccountUtils.findAccountByName(
										context, accountName);
								AccountStore.getInstance().writeAccountValue(context, "LenovoUser",
										"Userid", protalParas[2], systemAccount);
								AccountStore.getInstance().writeAccountValue(context, "LenovoUser",
										"UserName", accountName, systemAccount);
								AccountStore.getInstance().writeAccountValue(context, "LenovoUser",
										"IsLogon", "1", systemAccount);
								AccountStore.getInstance().writeAccountValue(context, "LenovoUser",
										"TgtData", protalParas[0], systemAccount);
								AccountStore.getInstance().writeAccountValue(context, "LenovoUser",
										"TgtDatattl", protalParas[1], systemAccount);
								AccountStore.getInstance().writeAccountValue(context, "LenovoUser",
										"TgtDatatime",
										String.valueOf(currentTimeSeconds()), systemAccount);
								AccountStore.getInstance().writeAccountValue(context, "LenovoUser",
										"LoginTime",
										String.valueOf(System.currentTimeMillis()), systemAccount);
							}
							result = protalParas[0];
						}
					} else {
						// The server reply USS-0120 triggers a local logout without notification.
						// The flag check keeps a logout that is already running from being started
						// a second time.
						if (renewTgtResult.equalsIgnoreCase("USS-0120")) {

							if (!logoutInProgress) {
								Logger2.logDebug("NormalSingleUserAuthHelper",
										"renewTgtData USS-0120 logout");
								logout(context, accountName, false);
							}
						}
						result = renewTgtResult;
					}
				} else {
					result = "USS-C0202";
				}
			} else {
				result = "USS-C0202";
			}
		} else {
			result = "USS-C0202";
		}
		renewing = false;
		return result;
	}

	/**
	 * A stored ticket counts as valid only during the first half of its TTL. For example, time
	 * 1000 and TTL 3600 give expireTime 2800: at 2000 the ticket is valid, at 2800 it is not. A
	 * missing or non-numeric time or TTL raises NumberFormatException and so gives false.
	 */
	private static boolean isTgtValid2(Context context, String userId) {
		long time = 0;
		String tgtDatatime = null;
		String tgtDatattl = null;
		long expireTime = 0;

		String tgtData = AccountStore.getInstance().readCachedValue(context,
				"TgtData", userId);
		Logger2.logInfo("NormalSingleUserAuthHelper", "isTgtValid()");

		if (tgtData != null) {

			try {

				tgtDatatime = AccountStore.getInstance().readCachedValue(
						context, "TgtDatatime", userId);
				tgtDatattl = AccountStore.getInstance().readCachedValue(
						context, "TgtDatattl", userId);
				time = Long.valueOf(tgtDatatime).longValue();
				expireTime = time + Long.valueOf(tgtDatattl).longValue() / 2L;
				long nowTime = currentTimeSeconds();
				// A clock earlier than the stored stamp means the system time was moved back, so
				// the ticket is treated as invalid rather than trusted.
				if (nowTime < time) {
					Logger2.logDebug("NormalSingleUserAuthHelper",
							"system changed, tgt invalid");
					return false;
				}

				if (nowTime >= expireTime) {
					return false;
				} else {
					Logger2.logInfo("NormalSingleUserAuthHelper",
							"oldtgt is valid, use it");
					return true;
				}

			} catch (NumberFormatException e) {
				return false;
			}

		}
		return false;
	}
	/**
	 * Static synchronized methods share the class lock, so this login also waits for
	 * fetchPortrait, ensureAccount and logout. An empty account gives USS-C0103 and an empty
	 * password gives USS-C0101. The error flag starts true and is cleared only after state is
	 * saved.
	 */
	public static synchronized RegisterResult loginWithPassword(Context context, String account, String password, int loginType, boolean enableValidate, String accountType){
		
		RegisterResult regResult = new RegisterResult();
		regResult.error = true;
		if ((account ==null) || (account.equals(""))){
			regResult.setResult("USS-C0103");
			return regResult;
		}
			
		if (TextUtils.isEmpty(password)){
			regResult.setResult("USS-C0101");
			return regResult;
		}
			
		String loginResult = AccountServerApi.getTgtData(context, account, password, enableValidate);
		if (loginResult.substring(0,3).equalsIgnoreCase("USS")){
			regResult.setResult(loginResult);
			return regResult;
		}
		
		// The expected reply is ticket:ttl:userid with an optional fourth user-name field. For
		// example, "t:3600:42" has three fields, so the name falls back to the typed account.
		String[] protalParas = loginResult.split(":");
		if ((protalParas[0] == null) ||(protalParas[1] == null) ||(protalParas[2] == null) ){
			regResult.setResult("USS-C0200");
			return regResult;
		}
				
		// the user name part may be missing; fall back to the given account
		String name = protalParas.length > 3 ? protalParas[3] : null;
		if (name == null)
			name = account;
		regResult.setUserName(name);

		// The system account is registered before the state is saved, so that in user-app mode
		// saveLoginState can find it by name when it mirrors the values.
		addLenovoAccount(context, accountType, protalParas[2], name, password, protalParas[0], protalParas[1]);

		saveLoginState(context, name, protalParas[0], protalParas[1], protalParas[2], loginType);
		regResult.setResult(protalParas[0]);
		regResult.error = false;
		// The account as typed, not the name resolved from the reply, is what gets remembered
		// here.
		AccountStore.getInstance().saveAccountName(context, account);
		// LogoutRunnable runs on its own thread with the resolved name, and this method returns
		// without waiting for it.
		Thread demoThread = new Thread(new LogoutRunnable(context, name));
		demoThread.start();
		return regResult;
	}
	
	
	/**
	 * Follows the same flow as password login, but through the registration-login call that also
	 * carries profile fields. It is not synchronized, derives the login type from the resolved
	 * name, registers with an empty account type, and neither remembers the account name nor
	 * starts a background thread.
	 */
	public static RegisterResult loginWithUserInfo(Context context,
			String account, String password, String nickName, String fullName,
			String gender)
	{
		RegisterResult regResult = new RegisterResult();
		regResult.error = true;
		if (TextUtils.isEmpty(account)) {
			regResult.setResult("USS-C0103");
			return regResult;
		}

		if (TextUtils.isEmpty(password)) {
			regResult.setResult("USS-C0101");
			return regResult;
		}

		String loginResult = AccountServerApi.regLogin(context, account, password, nickName, fullName, gender);
		// Error replies are detected by SdkUtil.isUssName and handed back unchanged.
		if (SdkUtil.isUssName(loginResult)){
			regResult.setResult(loginResult);
			return regResult;
		}
		
		String[] protalParas = loginResult.split(":");
		if ((protalParas[0] == null) ||(protalParas[1] == null) ||(protalParas[2] == null) ){
			regResult.setResult("USS-C0200");
			return regResult;
		}
		
		// the user name part may be missing; fall back to the given account
		String name = protalParas.length > 3 ? protalParas[3] : null;
		if (name == null)
			name = account;
		regResult.setUserName(name);
		int loginType = SdkUtil.getLoginType(name);
		addLenovoAccount(context, "", protalParas[2], name, password, protalParas[0], protalParas[1]);
		saveLoginState(context, name, protalParas[0], protalParas[1], protalParas[2], loginType);
		regResult.setResult(protalParas[0]);
		regResult.error = false;
		return regResult;
		
	}
	/**
	 * Logs in with a one-time code. A result starting with USS, or carrying the error flag, is
	 * returned unchanged. Otherwise the display name is looked up by ticket, falling back to
	 * accountName. The account is then registered without a password, the state is saved, and a
	 * service ticket is requested for the account package, whose return value is not used.
	 */
	public static RegisterResult refreshLogin(Context context, String accountName, String accountType, String code){
		RegisterResult result = AccountServerApi.regLoginClientByCode(context, accountName, accountType, code);
		if (result.getResult().substring(0, 3).equalsIgnoreCase("USS")){
			return result;
		}
		if (result.error){
			return result;
		}
		String tgt = result.getTgtData();
		String userId = result.getUserId();
		String tgtTtl = result.getTgtTtl();
		UserAuthInfo info = AccountServerApi.getUserInfoByTgt(context, accountName, tgt);
		String error = info.getError();
		// A non-empty error from the user-info lookup marks the result failed. In that case no
		// account is registered and no state is saved.
		if (!TextUtils.isEmpty(error)){
			result.error = true;
			result.setResult(error);
			return result;
		}
		String userName = info.getUserName();
		if (TextUtils.isEmpty(userName))
			userName = accountName;
		result.setUserName(userName);
		addLenovoAccount(context, accountType, userId, userName, null, tgt, tgtTtl);
		// The login type comes from the given accountName, not from the looked-up userName.
		saveLoginState(context, userName, tgt, tgtTtl, userId, SdkUtil.getLoginType(accountName));
		AccountServerApi.getStData(context, SdkUtil.getAccountPackage(context), userName);
		return result;
	}
	/**
	 * Returns either an error code or "ticket:name". The server reply must hold
	 * ticket:ttl:userid:username. For example, "t:3600:42:alice" with no nickname from the server
	 * returns "t:alice".
	 */
	public static String bindThirdPartyAccount(Context context, String originUserId, String tagetUseId, 
			String pwd, String phoneNumber, String countryCode, 
			String countryRegion, String verifyCode,
			String copReq, boolean replacenewUser, int replacenewUserFlag) {
		String bindResult ="";
		if((originUserId == null) || (originUserId.isEmpty())){
			bindResult = "USS-C0103";
			return bindResult;
		}
		bindResult =  AccountServerApi.bindThirdPartyAccount(context,originUserId, tagetUseId,
		pwd,  phoneNumber,  countryCode,
		countryRegion,  verifyCode, copReq, replacenewUser, replacenewUserFlag);
		if (SdkUtil.isUssName(bindResult)){
			return bindResult;
		}
		String[] protalParas = bindResult.split(":");
		if ( (protalParas == null) || (protalParas.length <= 3)|| 
			 (protalParas[0] == null) ||(protalParas[1] == null) ||(protalParas[2] == null) ||
			 (protalParas[3] == null) ){
			bindResult = "USS-C0200";
			return bindResult;
		}
		// A nickname from the server is preferred. Otherwise the reply's user name is used, and
		// the original user id is the last fallback.
		UserAuthInfo info = AccountServerApi.getUserInfoByTgt(context, originUserId, protalParas[0]);
		String nickName = null;
		if (info != null){
			String error = info.getError();
			if (error == null){
				nickName = info.getUserName();
			}
		}
		
		String userName = protalParas[3];
		if (TextUtils.isEmpty(nickName))
			nickName = userName;
		if (TextUtils.isEmpty(nickName))
			nickName = originUserId;
		// For this path the login type is taken from verifyCode and not from the account name.
		int loginType = SdkUtil.getThirdPartyType(verifyCode);
		addLenovoAccount(context, null, protalParas[2], nickName, null, protalParas[0], protalParas[1]);
		saveLoginState(context, nickName, protalParas[0],protalParas[1], protalParas[2], loginType);
		Logger2.logDebug("NormalSingleUserAuthHelper","bindingThirdPartyAccount name = "+nickName);
		return protalParas[0]+ ":"+nickName;
	}
	/**
	 * Writes eight keys under userName: timestamps in seconds for the ticket and in milliseconds
	 * for LoginTime. In user-app mode it mirrors them into the system account and then broadcasts
	 * status 2 with the login type. Any failure from the Settings write is swallowed so that login
	 * still completes.
	 */
	public static void saveLoginState(Context context, String userName, String tgtData, String tgtTimeTtl, String userId, int loginType){
		AccountStore.getInstance().hasAccount(context, userName);
		AccountStore.getInstance().storeCredentialForAccount(context, "Userid",
				userId, userName);
		AccountStore.getInstance().storeCredentialForAccount(context, "UserName",
				userName, userName);
		AccountStore.getInstance().storeCredentialForAccount(context, "IsLogon", "1", userName);
		AccountStore.getInstance().storeCredentialForAccount(context, "TgtData", tgtData,
				userName);
		AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatattl", tgtTimeTtl,
				userName);
		AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatatime",
				String.valueOf(currentTimeSeconds()), userName);
		AccountStore.getInstance().storeCredentialForAccount(context, "LoginTime",
				String.valueOf(System.currentTimeMillis()), userName);
		AccountStore.getInstance().storeCredentialForAccount(context, "Signintype", String.valueOf(loginType), userName);
		try {
			Settings.System.putInt(context.getContentResolver(), "lenovoid_has_login",  1);
    	} catch (Exception e) {
    		
    	}
		if (SdkUtil.isRunningInUserApp(context)) {
			Account accountName = AccountUtils.findAccountByName(context, userName);
			AccountStore.getInstance().writeAccountValue(context, "LenovoUser", "Userid", userId, accountName);
			AccountStore.getInstance().writeAccountValue(context, "LenovoUser", "UserName", userName, accountName);
			AccountStore.getInstance().writeAccountValue(context, "LenovoUser", "IsLogon", "1", accountName);
			AccountStore.getInstance().writeAccountValue(context, "LenovoUser", "TgtData", tgtData, accountName);
			AccountStore.getInstance().writeAccountValue(context, "LenovoUser", "TgtDatattl", tgtTimeTtl, accountName);
			AccountStore.getInstance().writeAccountValue(context, "LenovoUser", "TgtDatatime", String.valueOf(currentTimeSeconds()), accountName);
			AccountStore.getInstance().writeAccountValue(context, "LenovoUser", "LoginTime", String.valueOf(System.currentTimeMillis()), accountName);
			AccountStore.getInstance().writeAccountValue(context, "LenovoUser", "Signintype", String.valueOf(loginType), accountName);
		}
		Logger2.logDebug("NormalSingleUserAuthHelper"," login broadcast");
		// Outside user-app mode the broadcast is limited to this package; in user-app mode it goes
		// to any receiver. Logout sends the same action with status 1.
		Intent loginbroad = new Intent("android.intent.action.user.LENOVOUSER_STATUS");
		String packageName = context.getPackageName();
		if (!SdkUtil.isRunningInUserApp(context))
			loginbroad.setPackage(packageName);
		loginbroad.putExtra("status", "2");
		loginbroad.putExtra("type", loginType);
		context.sendBroadcast(loginbroad);		
		SingletonHelper.getInstance().onLogin();
	}

	/**
	 * Returns an empty string when the portrait is current or has just been downloaded, and an
	 * error code otherwise. It gets a service token for the saved user, stores nickname and gender
	 * in prefs, then compares the stored portrait version with the server's.
	 */
	public static synchronized String fetchPortrait(Context context,
			String accountName) {
		String portraitResult = "";
		String[] accountList = AccountStore.getInstance().listAccounts(context);
		if ((accountList == null) || (accountList.length == 0)
				|| (logoutInProgress)) {
			portraitResult = "USS-C0202";

			return portraitResult;
		}
		PaySharedPrefs prefs = new PaySharedPrefs(context);
		AuthResult result = NormalSingleUserAuth.loginWithSavedUser(context,
				"lenovoid_example.lenovo.com", true);
		// The token is used as returned, with no check for a failed saved-user login.
		String token = result.getStData();

		UserInfoResult uki = AccountServerApi.getUkiUserInfo(context,
				"lenovoid_example.lenovo.com", token);

		if (!TextUtils.isEmpty(uki.getError())) {
			Logger2.logInfo("NormalSingleUserAuthHelper", "getUki error:" + uki.getError());
			return uki.getError();
		}
		prefs.setString("nick_name", uki.getNickname());
		prefs.setString("gender", uki.getSex());

		ImageResult imageInfo = AccountServerApi.getImageInfo(
				context, "lenovoid_example.lenovo.com", token);
		String portraitUrl = "";
		if (!TextUtils.isEmpty(imageInfo.getError())) {
			Logger2.logInfo("NormalSingleUserAuthHelper", "getPortraitUrl error:" + imageInfo.getError());
			return imageInfo.getError();
		}
		
		// A matching version is enough to skip the download only when the per-account jpg file
		// also exists under the app's files directory.
		if ((prefs.getString("protrait_version", "")
				.equalsIgnoreCase(imageInfo.getVersion()))) {
			String filePath;
			boolean fileValid = false;
			if (context != null) {
				File f = context.getFilesDir();
				if (f == null) {
					filePath = null;
				} else {
					filePath = f.getPath() + "/.lenovo/"
							+ accountName + ".jpg";
				}

				if ((filePath != null) && (!TextUtils.isEmpty(filePath))) {
					File file = new File(filePath);
					fileValid = file.exists();
				}
			}

			if (fileValid)
				return "";
		}
		portraitUrl = imageInfo.getUrl();

		// An empty URL returns an empty string without downloading anything or updating the stored
		// version.
		if (!TextUtils.isEmpty(portraitUrl)) {
			Bitmap bm = SdkUtil.downloadBitmap(portraitUrl);

			if (bm != null) {
				SdkUtil.saveBitmap(context, bm, accountName);
				// The version is recorded only after a successful download, so a failed download
				// is retried on the next call.
				prefs.setString("protrait_version", imageInfo.getVersion());
			} else {
				portraitResult = "USS-C0203";
			}
		}

		return portraitResult;
	}

	/**
	 * Adds an explicit account only when no account of the package type exists, or when the first
	 * one has an empty name. Existing accounts with other names are left as they are. Exceptions
	 * are printed and swallowed.
	 */
	private static synchronized void ensureAccount(Context context,
			String userName, String password) {
		try {
			AccountManager accountManager = AccountManager.get(context);
			Account accountName = null;
			Account[] accounts = AccountManager.get(context).getAccountsByType(SdkUtil.getAccountPackage(context));
			if ((accounts != null) && (accounts.length > 0))
				accountName = accounts[0];
			if ((accountName == null)
					|| (TextUtils.isEmpty(accountName.name))) {
				Account account = new Account(userName,
						SdkUtil.getAccountPackage(context));
				accountManager.addAccountExplicitly(account, password, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * In user-app mode the account is added directly. Otherwise it returns silently when the
	 * account app is unavailable, and if not, asks AccountManager to add the account with the
	 * credentials in a bundle.
	 */
	public static void addLenovoAccount(Context context,
			String accountType, String userId, String account,
			String password, String tgtData, String tgtTtl) {
		if (SdkUtil.isRunningInUserApp(context)) {
			ensureAccount(context, account, password);
		} else {
			if (!IdSdkConfig.isAccountAppAvailable(context))
				return;
			AccountManager accountManager = AccountManager.get(context);
			Bundle b = new Bundle();
			b.putString("source", DeviceInfo.getUserAgent(context));
			b.putString("userId", userId);
			b.putString("username", account);
			b.putString("password", password);
			b.putString("tgtData", tgtData);
			b.putString("tgtExpiredTime", tgtTtl);
			
			// With an Activity, AccountManager starts any authenticator screen itself. With null,
			// an intent for that screen would come back in the result instead.
			if ((context instanceof Activity)){
				accountManager.addAccount(
						SdkUtil.getAccountPackage(context), accountType,
						null, b,(Activity) context, null, null);
			}
			else
			{	
				accountManager.addAccount(
						SdkUtil.getAccountPackage(context), accountType,
						null, b,null, null, null);
			}
		}
	}

	/**
	 * Fills in the package name, the certificate fingerprint of the first signature and the app
	 * label when the caller passes null. It then sends them with the stored ticket and returns the
	 * raw reply. An unknown package, or any other lookup failure, gives USS-C1000.
	 */
	private static String requestServiceTicket(Context context,
			String realm, String accountName, String appLabel,
			String packageName, String signature) {

		if (packageName == null) {
			packageName = context.getPackageName();
		}

		PackageManager pm = context.getPackageManager();
		PackageInfo appPackageInfo = null;
		try {
			appPackageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "USS-C1000";
		} catch (Exception e) {
			e.printStackTrace();
			return "USS-C1000";
		}

		String md5 = signature;
		if (md5 == null && appPackageInfo != null) {
			String sig = SdkUtil.getCertFingerprint(appPackageInfo.signatures[0]
					.toByteArray());
			md5 = sig;
		}
		String label = appLabel;
		if (label == null && appPackageInfo != null) {
			label = appPackageInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
		}
		// The caller may have renewed the ticket just before, and this reads whatever is stored
		// now.
		String tgtData = AccountStore.getInstance().readCachedValue(context,
				"TgtData", accountName);
		String serviceAuthInfo = AccountServerApi.checkStCredential(context, realm, tgtData,
				packageName, md5, label);
		if (serviceAuthInfo.substring(0, 3)
				.equalsIgnoreCase("USS")) {
			// As in renewal, USS-0120 signs the user out unless a logout is already running. The
			// code is still returned to the caller.
			if (serviceAuthInfo.equalsIgnoreCase("USS-0120")
					&& !logoutInProgress) {
				Logger2.logDebug("NormalSingleUserAuthHelper",
						"handleGetStRequest USS-0120 logout");
				logout(context, accountName, false);
			}
		}

		return serviceAuthInfo;

	}

	/**
	 * Clears local state first and calls the server afterwards, then notifies listeners. The shown
	 * code returns 0 on every path.
	 */
	public synchronized static int logout(Context context, String accountName,
			boolean needNotify) {
		logoutInProgress = true;

		// The ticket is read before clearUserData erases it, because the server logout below still
		// needs it.
		String tgtData = AccountStore.getInstance().readCachedValue(context,
				"TgtData", accountName);
		if (SdkUtil.isRunningInUserApp(context)) {
			Account account = AccountUtils.findAccountByName(context, accountName);
			if (account != null) {
				AccountStore.getInstance().deleteAccountValue(context, "LenovoUser",
						"TgtData", account);
			}
			try {
				Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 0);
			} catch (Exception e) {
			}
		}
		clearUserData(context, accountName);
		String curAccountName = null;
		if (SdkUtil.isRunningInUserApp(context)) {
			curAccountName = SsoSingleUserAuth.getAccountName(context);
		} else {
			curAccountName = NormalSingleUserAuth.getUserId(context);
		}
		// If the current account differs from the one being logged out, it is cleared too, so no
		// signed-in account remains afterwards.
		if (curAccountName != null && !curAccountName.equals(accountName)) {
			if (SdkUtil.isRunningInUserApp(context)) {
				Account account = AccountUtils.findAccountByName(context,
						curAccountName);
				if (account != null) {
					AccountStore.getInstance().deleteAccountValue(context, "LenovoUser",
							"TgtData", account);
				}
			}
			clearUserData(context, curAccountName);
		}

		Logger2.logDebug("NormalSingleUserAuthHelper", " logout case "+1+context.getPackageName());
		
		AccountServerApi.logout(context, tgtData);
		
		if (SdkUtil.isRunningInUserApp(context)) {
			// needNotify matters only in user-app mode, where it cancels a fixed notification and
			// sends a local broadcast to close the SDK activities. The other mode always
			// broadcasts status 1.
			if (needNotify) {
				((NotificationManager) context.getSystemService(
						Context.NOTIFICATION_SERVICE)).cancel(12345678);
				Intent closeIntent = new Intent();
				String packageName = context.getPackageName();
				if (packageName != null)
					closeIntent.setPackage(packageName);
				closeIntent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						closeIntent);
			}
		} else {
			Logger2.logDebug("NormalSingleUserAuthHelper", " logout broadcast");
			Intent statusIntent = new Intent(
					"android.intent.action.user.LENOVOUSER_STATUS");
			if (!SdkUtil.isRunningInUserApp(context))
				statusIntent.setPackage(context.getPackageName());
			statusIntent.putExtra("status", "1");
			context.sendBroadcast(statusIntent);
		}

		return 0;
	}

	/**
	 * Removes the stored account and its entries and blanks the stored user id. In user-app mode
	 * it removes the first system account whose name matches, ignoring case, through an
	 * asynchronous removeAccount. It then deletes push-setting rows and releases logoutInProgress.
	 */
	private static void clearUserData(Context context, String accountName) {
		AccountStore.getInstance().removeAccount(context, accountName);
		AccountStore.getInstance().clearEntries(context, accountName);
		AccountStore.getInstance().writeAccountValue(context, "Userid", accountName, "", null);
		if (SdkUtil.isRunningInUserApp(context)) {
			try {
				Account[] accounts = AccountManager.get(context)
						.getAccountsByType(
								SdkUtil.getAccountPackage(context));

				for (Account account : accounts) {
					if (account.name.equalsIgnoreCase(accountName)) {
						try {
							AccountManager accountManager = AccountManager
									.get(context);
							if (account != null) {
								Logger2.logInfo("NormalSingleUserAuthHelper",
										"removeLenovoAccount:" + account.name);
								accountManager.removeAccount(account,
										
										new LogoutCallback(), null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							
							Logger2.logInfo("NormalSingleUserAuthHelper",
									"removeLenovoAccount : " + e.toString());
						} 
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		if (SdkUtil.isPushEngineInstalled(context)
				|| SdkUtil.isPushSettingInstalled(context)) {
			// The where clause selects only rows whose sid equals the user tag.
			String where = "(sid=\"" + "LenovoUser" + "\")";
			context.getContentResolver().delete(userDataUri, where, null);
		}

		logoutInProgress = false;
	}

	/**
	 * Always asks the server for a new service ticket and never reads the cache, unlike
	 * getCachedAuthToken. callingLabel is passed as the realm and serviceType as the package name.
	 * If another renewal is running, it goes ahead with the ticket already stored.
	 */
	public static AuthResult getServiceTicket(Context context, String callingLabel,
			String accountName, String serviceType){

		AuthResult serviceAuthResult;
		String accountList[] = AccountStore.getInstance().listAccounts(context);
		if (accountList == null || accountList.length == 0 || logoutInProgress){
			serviceAuthResult = AccountUtils.buildAuthResult(false, "USS-C0202", null);
			return serviceAuthResult;
		}

		if (AccountStorage.getInstance(context) == null) {
			AccountStore.getInstance().hasAccount(context, accountName);
		}
		if (!isTgtValid2(context, accountName) && tryStartRenewal()) {
			renewTgtData(context, accountName);
		}
		String serviceAuthInfo = requestServiceTicket(context, callingLabel, accountName,
				null, serviceType, null);
		
		if (SdkUtil.isUssName(serviceAuthInfo)){
			serviceAuthResult = AccountUtils.buildAuthResult(false, serviceAuthInfo, null);
			return serviceAuthResult;
		}
		
		// The reply is st:ttl, optionally followed by a refreshed ticket and its TTL. For example,
		// "s:7200:t2:3600" stores service ticket s with TTL 7200 and replaces the stored ticket
		// with t2 and TTL 3600.
		String st_ttl[] = serviceAuthInfo.split(":");
		
		ThemeConfig themeConfig = SettingsUtils.loadConfig(context);
		// Results are stored when saveTokenIntoDb is set or when no config exists at all. A config
		// that is present with the flag off means nothing is stored.
		if (themeConfig != null && themeConfig.saveTokenIntoDb){
			AccountStore.getInstance().storeCredential(context, accountName, callingLabel, st_ttl[0],
					st_ttl[1], String.valueOf(currentTimeSeconds()));
			if (st_ttl.length == 4){
				AccountStore.getInstance().storeCredentialForAccount(context,
						"TgtData", st_ttl[2],
						accountName);
				AccountStore.getInstance().storeCredentialForAccount(context,
						"TgtDatattl", st_ttl[3],
						accountName);
				AccountStore.getInstance().storeCredentialForAccount(context,
						"TgtDatatime",
								String.valueOf(currentTimeSeconds()), accountName);
			}
		}

		if (themeConfig == null){
			AccountStore.getInstance().storeCredential(context, accountName, callingLabel, st_ttl[0],
					st_ttl[1], String.valueOf(currentTimeSeconds()));
			if (st_ttl.length == 4){
				AccountStore.getInstance().storeCredentialForAccount(context, "TgtData", st_ttl[2],
						accountName);
				AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatattl", st_ttl[3],
						accountName);
				AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatatime",
								String.valueOf(currentTimeSeconds()), accountName);
			}
		}
		// Success returns the service ticket and its TTL taken from the first two fields.
		serviceAuthResult = AccountUtils.buildAuthResult(true, st_ttl[0], st_ttl[1]);
		return serviceAuthResult;
	}

	/**
	 * Reuses a cached service ticket for the realm while it is fresh. Otherwise it renews the
	 * ticket if needed, requests a new service ticket and stores it with the same rules as
	 * getServiceTicket.
	 */
	public static AuthResult getCachedAuthToken(Context context, String realm,
			String accountName, String appLabel, String packageName,
			String signature){
		AuthResult serviceAuthResult;
		String accountList[] = AccountStore.getInstance().listAccounts(context);
		if (accountList == null || accountList.length == 0 || logoutInProgress) {
			serviceAuthResult = AccountUtils.buildAuthResult(false, "USS-C0202", null);
			return serviceAuthResult;
		}

		if (AccountStorage.getInstance(context) == null) {
			AccountStore.getInstance().hasAccount(context, accountName);
		}
		String serviceAuthInfo = AccountStore.getInstance().readCredential(context,
				accountName, realm, "authtoken");
		if (serviceAuthInfo != null) {
			String tokenTs = AccountStore.getInstance().readCredential(context,
					accountName, realm, "authtokenTime");

			String expire = AccountStore.getInstance().readCredential(context,
					accountName, realm, "authtokenTtl");
			// A cached ticket without both a stamp and a TTL is discarded and fetched again.
			if ((tokenTs != null) && (expire != null)) {
				long ts = Long.valueOf(tokenTs).longValue();
				// the cached ticket is treated as expired two hours early
				long expireTime = ts
						+ Long.valueOf(expire).longValue()
						- 7200L;
				// For example, a stamp of 10000 and a TTL of 86400 give expireTime 89200: at 89199
				// the cached ticket is reused, at 89200 a new one is fetched. A TTL of 7200 or
				// less means a cached ticket is never reused.
				long nowTime = currentTimeSeconds();

				if (nowTime < ts) {
					Logger2.logDebug(
							"NormalSingleUserAuthHelper",
							"system changed, st invalid");
					serviceAuthInfo = null;
				} else if (nowTime >= expireTime) {
					serviceAuthInfo = null;
				}
			} else {
				serviceAuthInfo = null;
			}
		}
		
		// The TTL returned is the stored value read again, not the time remaining.
		if (serviceAuthInfo != null) {
			return AccountUtils.buildAuthResult(true, serviceAuthInfo, 
					AccountStore.getInstance().readCredential(context,
							accountName, realm, "authtokenTtl"));
		} else {
			if (!isTgtValid2(context, accountName) && tryStartRenewal()) {
				renewTgtData(context, accountName);
			}
			serviceAuthInfo = requestServiceTicket(context, realm,
					accountName, appLabel, packageName, signature);
		}

		// The same colon-separated reply handling as in getServiceTicket applies, including
		// replacing the stored ticket when four fields come back.
		if (!SdkUtil.isUssName(serviceAuthInfo)) {

			ThemeConfig themeConfig = SettingsUtils.loadConfig(context);
			String st_ttl[] = serviceAuthInfo.split(":");
			
			if (themeConfig != null && themeConfig.saveTokenIntoDb){
				AccountStore.getInstance().storeCredential(context, accountName, realm, st_ttl[0],
						st_ttl[1], String.valueOf(currentTimeSeconds()));
				if (st_ttl.length == 4){
					AccountStore.getInstance().storeCredentialForAccount(context,
						"TgtData", st_ttl[2],
						accountName);
					AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatattl",
							st_ttl[3], accountName);
					AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatatime",
							String.valueOf(currentTimeSeconds()),
							accountName);
				}
			}
			if (themeConfig == null){
				AccountStore.getInstance().storeCredential(context, accountName, realm, st_ttl[0],
						st_ttl[1], String.valueOf(currentTimeSeconds()));
				if (st_ttl.length == 4){
					AccountStore.getInstance().storeCredentialForAccount(context,
						"TgtData", st_ttl[2],
						accountName);
					AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatattl",
							st_ttl[3], accountName);
					AccountStore.getInstance().storeCredentialForAccount(context, "TgtDatatime",
							String.valueOf(currentTimeSeconds()),
							accountName);
				}
			}
			serviceAuthResult = AccountUtils.buildAuthResult(true, st_ttl[0], st_ttl[1]);
		} else{
			// Error codes from the ticket request go back as a failed result, and nothing is
			// cached.
			serviceAuthResult = AccountUtils.buildAuthResult(false, serviceAuthInfo, null);
		}
		return serviceAuthResult;
	}
}
