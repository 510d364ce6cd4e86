/*
 * Routes the user either to account details or to login. onCreate works out the current account
 * name and the caller's details from the launching Intent, and onResume then starts the next
 * screen and finishes this one. The account name is tried first as a string extra, then as a
 * Parcelable Account read through AccountStore, and last from the single-user auth class that
 * SdkUtil.isRunningInUserApp selects. The caller's package name and signing fingerprint can also
 * be derived from the "source" extra when the caller did not pass them.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.auth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.auth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.ApkAccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.Logger2;

/**
 * User setting panel<br>
 *
 * if user logon will jump user info panel<br>
 * if user is not logon will jump user login panel<br>
 *
 */
public class PsUserSettingActivity extends Activity {

  private String rid = null;
  private String currentAccount = null;
  private Account account = null;
  private String appName = null;
  private String appPackageName;
  private String appSign;
  private String source=null;
  /**
   * Makes onResume pick ApkAccountInfoActivity over AccountInfoActivity, and is forwarded under
   * the key "isuercenter". Nothing in this class sets it to true.
   */
  protected boolean isUserCenter = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = this.getIntent();
    try {
      currentAccount = intent.getStringExtra("account");
    } catch (Exception e) {
      Logger2.logDebug("PsUserSettingActivity", e.toString());
    }
    // The other lookups run only when the string extra is absent or reading it failed.
    if (currentAccount == null) {
      try {
    	account = (Account) intent.getParcelableExtra("account");
			if (account != null) {
				// A Parcelable Account only supplies its stored "UserName" value from
				// "LenovoUser". If that read yields null, the auth-class fallback below still
				// runs.
				currentAccount = AccountStore.getInstance().readAccountValue(PsUserSettingActivity.this,
						"LenovoUser", "UserName", account);
			}
      } catch (Exception e) {
        Logger2.logDebug("PsUserSettingActivity", e.toString());
      }

		if (currentAccount == null) {
			// SSO auth supplies an account name inside a user app, and normal auth supplies a user
			// id elsewhere.
			if (SdkUtil.isRunningInUserApp(this))
				currentAccount = SsoSingleUserAuth.getAccountName(this);
			else
				currentAccount = NormalSingleUserAuth.getUserId(this);
		}
    }

    
    appName =  intent.getStringExtra("appName");
	appPackageName = intent.getStringExtra("appPackageName");
	appSign = intent.getStringExtra("appSign");
	source = intent.getStringExtra("source");
	// A non-empty source also becomes DeviceInfo's custom user agent.
	if(!TextUtils.isEmpty(source)){
		DeviceInfo.setCustomUserAgent(source);
		// The source is mined only when the caller passed neither a package name nor a signature,
		// and only if splitting on "-" gives at least two parts.
		if(appPackageName==null && appSign ==null){
			String[] ua = source.split("-");
			if(ua!=null && ua.length >=2){
				// Drops the first 8 characters of the first part. For example,
				// "12345678com.example.app" gives the package "com.example.app", whose signature
				// is then looked up.
				appPackageName = ua[0].substring(8);
				appSign = computeAppSign();
			}
		}
	}
	rid = intent.getStringExtra("rid");
	Logger2.logDebug("PsUserSettingActivity", "mCallAppname = "+appName);
	Logger2.logDebug("PsUserSettingActivity", "mPackageName = "+appPackageName);
	Logger2.logDebug("PsUserSettingActivity", "mAppSign = "+appSign);
	Logger2.logDebug("PsUserSettingActivity", "source = "+source);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Both branches finish this activity after starting the next screen, so it never stays
    // visible. REORDER_TO_FRONT brings an existing instance of the target forward instead of
    // stacking a new one.
    if (currentAccount != null) {
      Intent intent = null;
      if (isUserCenter) {
        intent = new Intent(this, ApkAccountInfoActivity.class);
      } else {
        intent = new Intent(this, AccountInfoActivity.class);
      }
      intent.putExtra("rid", rid);
      intent.putExtra("isuercenter", isUserCenter);
      intent.putExtra("current_account", currentAccount);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
      finish();
    } else {
      // The login screen gets the caller's package and signature (possibly null), plus appName
      // under "CallPackageName", instead of an account name.
      Intent intent = new Intent(this, PsLoginActivity.class);
      intent.putExtra("rid", rid);
      intent.putExtra("isuercenter", isUserCenter);
      intent.putExtra("appPackageName", appPackageName);
		intent.putExtra("appSign", appSign);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtra("CallPackageName", appName);
      startActivity(intent);
      finish();
    }
  }
  
	/**
	 * Returns the SdkUtil fingerprint of the first signing certificate of appPackageName, or null
	 * on any exception, such as the package not being installed. appPackageName must be set before
	 * this is called.
	 */
	private String computeAppSign() {
		String result = null;
		try {
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = pkgInfo.signatures;
			byte[] certBytes = signatures[0].toByteArray();
			result = SdkUtil.getCertFingerprint(certBytes);
		} catch (Exception e) {
		}
		return result;
	}
}
