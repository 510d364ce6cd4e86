/*
 * Shows the signed-in account's settings screen and sends each tap to the screen that changes the
 * account name, password, deputy binding, real-name status, profile or activation. onCreate sets
 * up the window, layout and title. onResume does most of the work each time the screen comes back:
 * it registers the close receiver once, finds the current account (finishing if there is none),
 * wires the clicks, applies the theme config and starts background tasks. Each task is guarded by
 * a null check so repeated resumes don't start duplicates. onClick compares the tapped view id
 * with resource ids looked up by name, and onDestroy cancels the deputy, sync and avatar tasks.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.SdkUtil;
import com.lenovo.lsf.lenovoid.auth.AccountUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.api.UserAuthInfo;
import com.lenovo.lsf.lenovoid.auth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.auth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.broadcast.FinishActivityReceiver;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.MessageUtils;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PaySharedPrefs;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class AccountInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * When true, a tap on the deputy row with no loaded deputy info does not start another
	 * DeputyTask.
	 */
	private boolean deputyChecked;
	private FinishActivityReceiver closeReceiver;
	private ImageButton titleBackButton;
	private String currentAccount;
	/**
	 * Set in onCreate and cleared only when the one-time password dialog is shown, so the check
	 * runs on every resume until the stored marker matches.
	 */
	private boolean firstResume = false;
	private View modifyAccountView;
	TextView realnameText;
	private TextView accountText;
	/**
	 * Comes from the isuercenter extra; when true, onResume skips registering the close-all
	 * receiver.
	 */
	private boolean isUserCenter = false;
	PaySharedPrefs prefsHelper;
	String taskResult;
	String tgt;
	boolean realnameAuthed;
	UnusedPrefsHelper prefsHelperUnused;
	TgtTask tgtTask;
	RealmTask realmTask;
	String realm;
	RelativeLayout realnameLayout;
	ImageView accountLogo;
	TextView aliasText;
	AvatarTask avatarTask;
	SyncTask syncTask;
	UserAuthInfo deputyAccountInfo;
	private ImageView deputyAccountIcon;
	private View deputyAccountView;
	DeputyTask deputyTask;
	AccountInfoTask accountInfoTask;
	private ScrollView scrollView;
	DeputyAccountHint deputyAccountHint;
	/**
	 * Follows the theme's showAlias. When false, the alias text is hidden, and the avatar load,
	 * sync and avatar tasks and the profile screen on logo tap are all skipped.
	 */
	private boolean aliasVisible = true;
	boolean pwItemShown;
	private View pwItemView;
	EditText passwordEdit;
	Button showPwButton;
	RelativeLayout pwRelativeLayout;
	Button activateButton;
	private Button logoutButton;
	private LinearLayout titleLayout;
	/**
	 * Time of the last accepted click for isClickTooFast; it starts at 0, so the first click
	 * always passes.
	 */
	private long lastClickTime;

	// Opens the login screen; failures are only printed.
	static void startLoginActivity(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, PsLoginActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Loads the stored TGT of the current account and starts the TGT task.
	final void requestTgt() {
		AccountStore.getInstance();
		// The TGT is stored per account, so currentAccount must already be set by onResume.
		tgt = AccountStore.getData(this, "TgtData", currentAccount);
		if (TextUtils.isEmpty(tgt)) {
			Logger2.logDebug("AccountInfoActivity", "tgt == null");
		}
		// An empty TGT is only logged and doesn't stop the task; the null check keeps a second
		// call from starting another task while the field holds one.
		if (tgtTask == null) {
			tgtTask = new TgtTask(this, (byte) 0);
			tgtTask.execute(new Void[0]);
		}
	}

	// Reads the configured realm and starts the realm task.
	final void requestRealm() {
		realm = AccountUtils.getConfigValue("lenovoid:realm", this);
		if (realmTask == null) {
			realmTask = new RealmTask(this, (byte) 0);
			realmTask.execute(new Void[0]);
		}
	}

	/**
	 * Resolves a string resource by name with the com_lenovo_lsf_ prefix, e.g. account_settings
	 * resolves the id of com_lenovo_lsf_account_settings.
	 */
	protected final int getLenovoStringId(String paramString) {
		return ResourceUtil.getResourceId(this, "string", new StringBuilder(
				"com_lenovo_lsf_").append(paramString).toString());
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		// Window.setStatusBarColor exists only from API 21, so older devices keep their default;
		// the theme config applied in onResume may replace this colour.
		if (Build.VERSION.SDK_INT >= 21) {
			Window localWindow = getWindow();
			localWindow.clearFlags(67108864);
			localWindow.setStatusBarColor(Color.parseColor("#0f66ad"));
		}

		requestWindowFeature(1);
		// The extra key is read exactly as spelled here, so senders must use the same spelling.
		isUserCenter = getIntent().getBooleanExtra("isuercenter", false);
		setContentView(ResourceUtil.getResourceId(this, "layout",
				"com_lenovo_lsf_activity_account_info"));
		((TextView) findViewById(ResourceUtil.getResourceId(this, "id",
				"custom_title")))
				.setText(getString(getLenovoStringId("account_settings")));
		// Arms the one-time password dialog check that runs in onResume.
		firstResume = true;
		return;
	}

	protected void onRestart() {
		super.onRestart();
		int i = 1;
		int j;
		// The login status comes from the SSO or the normal auth, depending on whether the host is
		// the user app.
		if (SdkUtil.isRunningInUserApp(this))
			j = SsoSingleUserAuth.getStatus(this);
		else
			j = NormalSingleUserAuth.getStatus(this);
		// Per the log text, a status of 1 means not logged in, so the screen closes instead of
		// showing a signed-out account after a restart.
		if (j == i) {
			Logger2.logDebug("AccountInfoActivity",
					"not login, close the activity");
			finish();
		}
	}

	protected void onResume() {
		super.onResume();
		// The receiver is registered at most once per instance and never in user-center mode;
		// onDestroy unregisters it only if it was created.
		if ((closeReceiver == null) && (!isUserCenter)) {
			closeReceiver = new FinishActivityReceiver(this);
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					closeReceiver, localIntentFilter);
		}
		titleBackButton = ((ImageButton) findViewById(ResourceUtil
				.getResourceId(this, "id", "base_title_imb")));
		titleBackButton.setOnClickListener(new TitleBackClickListener(this));
		// The account name source matches the one used for the status check in onRestart.
		if (SdkUtil.isRunningInUserApp(this))
			currentAccount = SsoSingleUserAuth.getAccountName(this);
		else
			currentAccount = NormalSingleUserAuth.getUserId(this);
		// Finishing here returns before any view is wired, so the rest of onResume and onClick can
		// rely on currentAccount being non-null.
		if (currentAccount == null) {
			Logger2.logDebug("AccountInfoActivity", "curAccountName == null");
			finish();
			return;
		}

		modifyAccountView = findViewById(ResourceUtil
				.getLenovoResourceId(this, "id", "modify_account"));
		modifyAccountView.setOnClickListener(this);
		accountText = ((TextView) findViewById(ResourceUtil
				.getLenovoResourceId(this, "id", "tv_account")));
		accountText.setText(currentAccount);
		titleLayout = ((LinearLayout) findViewById(ResourceUtil
				.getLenovoResourceId(this, "id", "title_layout")));

		// The other-settings row is shown only when running inside the user app.
		if (!SdkUtil.isRunningInUserApp(this))
			((ViewGroup) findViewById(ResourceUtil.getResourceId(this, "id",
					"rl_account_setting_other"))).setVisibility(8);

		activateButton = ((Button) findViewById(ResourceUtil.getResourceId(
				this, "id", "btn_activate")));
		activateButton.setOnClickListener(this);

		deputyAccountView = findViewById(ResourceUtil.getResourceId(this,
				"id", "deputy_account_state"));
		deputyAccountView.setOnClickListener(this);

		// DeputyAccountHint is given the same deputy_account_state id as the clickable row above.
		deputyAccountHint = new DeputyAccountHint(this,
				ResourceUtil.getResourceId(this, "id",
						"deputy_account_state"));
		deputyAccountIcon = ((ImageView) findViewById(ResourceUtil
				.getLenovoResourceId(this, "id", "deputy_account_icon")));

		// Must run after deputyAccountIcon and currentAccount are set, since it reads the account
		// and sets the icon's background.
		showDeputyAccountHint();

		findViewById(
				ResourceUtil.getResourceId(this, "id",
						"modify_password_state")).setOnClickListener(this);
		findViewById(
				ResourceUtil.getResourceId(this, "id",
						"rl_account_setting_other"))
				.setOnClickListener(this);

		logoutButton = (Button) findViewById(ResourceUtil.getResourceId(this,
				"id", "rl_account_setting_logout"));
		logoutButton.setOnClickListener(this);

		scrollView = ((ScrollView) findViewById(ResourceUtil.getResourceId(
				this, "id", "sc_background")));
		realnameLayout = ((RelativeLayout) findViewById(ResourceUtil
				.getResourceId(this, "id", "rl_account_realname")));
		realnameLayout.setOnClickListener(this);
		realnameText = ((TextView) findViewById(ResourceUtil.getResourceId(
				this, "id", "tv_realname_num")));
		// Real-name verification is hidden in overseas builds, matching the skipped
		// AccountInfoTask below.
		if (IdSdkConfig.isOverseas(this))
			realnameLayout.setVisibility(8);
		String str = getSharedPreferences("lenovoid_reg_pwd", 0).getString(
				"lenovoid_reg_pwd_key", "");
		// The password dialog appears only on the first resume and only when the registration
		// preference holds the marker value; once shown, firstResume is cleared so later resumes
		// don't show it again.
		if ((firstResume) && ("lenovoid_reg_pwd_value".equals(str))) {
			firstResume = false;
			pwItemView = View.inflate(this, ResourceUtil.getResourceId(this,
					"layout", "com_lenovo_lsf_pwd_item"), null);
			showPwButton = ((Button) pwItemView.findViewById(ResourceUtil
					.getLenovoResourceId(this, "id", "pw_showPW")));
			passwordEdit = ((EditText) pwItemView.findViewById(ResourceUtil
					.getLenovoResourceId(this, "id", "pw_password_edit")));
			pwRelativeLayout = ((RelativeLayout) pwItemView.findViewById(ResourceUtil
					.getLenovoResourceId(this, "id", "pw_relative")));
			passwordEdit.setTypeface(Typeface.SANS_SERIF);
			showPwButton.setOnClickListener(new ShowPasswordListener(this));
			passwordEdit
					.setOnFocusChangeListener(new PasswordFocusListener2(this));
			showPasswordDialog();
		}
		accountLogo = ((ImageView) findViewById(ResourceUtil.getResourceId(
				this, "id", "account_logo")));
		accountLogo.setOnClickListener(this);
		aliasText = ((TextView) findViewById(ResourceUtil.getResourceId(this,
				"id", "tv_alias")));

		// A custom title colour, when present, wins over the default title colour for both the
		// status bar and the title layout.
		ThemeConfig themeConfig = SettingsUtils.loadConfig(this);
		if (themeConfig != null) {
			if (themeConfig.customTitleBgColor == null) {
				SettingsUtils.setViewBackgroundColor(titleLayout,
						themeConfig.titleBgColor);
				SettingsUtils.setStatusBarColor(this, themeConfig.titleBgColor);
			} else {
				SettingsUtils.setStatusBarColor(this, themeConfig.customTitleBgColor);
				SettingsUtils.setViewBackgroundColor(titleLayout,
						themeConfig.customTitleBgColor);
			}

			// The deputy row is hidden when exactly one of phone or email binding is enabled; with
			// both on or both off it stays as showDeputyAccountHint left it. This code only ever
			// hides it.
			if((themeConfig.showBindPhone == true) && (themeConfig.showBindEmail == false)) {
				deputyAccountView.setVisibility(View.GONE);
			} else if((themeConfig.showBindPhone == false) && (themeConfig.showBindEmail == true)) {
				deputyAccountView.setVisibility(View.GONE);
			}

			// The logout button falls back to the general button background when no
			// logout-specific drawable is configured.
			if (themeConfig.logoutButtonBackground == null)
				SettingsUtils.setButtonBackground(this.logoutButton, this,
						"drawable", themeConfig.buttonBackground);
			else
				SettingsUtils.setButtonBackground(this.logoutButton, this,
						"drawable", themeConfig.logoutButtonBackground);
			aliasVisible = themeConfig.showAlias;
			if (!aliasVisible)
				aliasText.setVisibility(View.GONE);
		}

		// Account info is fetched only in non-overseas builds and only once while the task field
		// is non-null.
		if ((!IdSdkConfig.isOverseas(this)) && (accountInfoTask == null)) {
			accountInfoTask = new AccountInfoTask(this, (byte) 0);
			accountInfoTask.execute(new Void[0]);
		}
		if (aliasVisible)
			loadAvatar();
		prefsHelper = new PaySharedPrefs(this);
		// The cached nickname is shown only when it is non-empty and the stored Userid equals the
		// signed-in account, so another user's cached nickname is not shown.
		String acc = NormalSingleUserAuth.getUserAccount(this);
		String userId = prefsHelper.getString("Userid", "");
		String aliasNick = prefsHelper.getString("nick_name", "");
		if (!TextUtils.isEmpty(aliasNick)
				&& !TextUtils.isEmpty(acc)
				&& acc.equals(userId)
				)
			aliasText.setText(aliasNick);

		// Each task is started only when its field is null; onDestroy clears the deputy, sync and
		// avatar fields after cancelling.
		if (deputyTask == null) {
			deputyTask = new DeputyTask(this, (byte) 0);
			deputyTask.execute(new Void[0]);
		}
		if ((syncTask == null) && (aliasVisible)) {
			syncTask = new SyncTask(this, (byte) 0);
			syncTask.execute(new Void[0]);
		}
		if ((avatarTask == null) && (aliasVisible)) {
			avatarTask = new AvatarTask(this, (byte) 0);
			avatarTask.execute(new Void[0]);
		}
		// The flag is removed before reloading, so a portrait change triggers the reload once.
		if((prefsHelper.getFlag("protrait_cache_changed", false)) && (aliasVisible)) {
			prefsHelper.remove("protrait_cache_changed");
			loadAvatar();
		}
	}

	protected void onDestroy() {
		// Each task is cancelled with interruption and its field cleared. Any exception is
		// swallowed so super.onDestroy still runs.
		try {
			if (deputyTask != null) {
				if (deputyTask != null) {
					deputyTask.cancel(true);
					deputyTask = null;
				}
			}
			if (syncTask != null) {
				if (syncTask != null) {
					syncTask.cancel(true);
					syncTask = null;
				}
			}
			if (avatarTask != null) {
				if (avatarTask != null) {
					avatarTask.cancel(true);
					avatarTask = null;
				}
			}
			if (closeReceiver != null)
				LocalBroadcastManager.getInstance(this).unregisterReceiver(
						closeReceiver);
		} catch (Exception localException) {
			;
		}
		super.onDestroy();
	}

	private void loadAvatar() {
		// Each call starts a new plain thread for PortraitRunnable and keeps no handle to it, so
		// onDestroy cannot cancel it.
		new Thread(new PortraitRunnable(this)).start();
	}

	final void showDeputyAccountHint() {
		// An account containing "@" is offered phone binding. Otherwise, overseas builds offer
		// email binding and other builds hide the row. E.g. a phone-number account in a domestic
		// build has no deputy row.
		if (currentAccount.contains("@")) {
			deputyAccountHint.setText(this.getLenovoStringId("bind_phone"));
			deputyAccountIcon
					.setBackgroundDrawable(this
							.getResources()
							.getDrawable(
									ResourceUtil
											.getResourceId(
													this,
													"drawable",
													"com_lenovo_lsf_deputy_account_icon_phone")));
		} else {
			if (IdSdkConfig.isOverseas(this)) {
				deputyAccountHint.setText(this.getLenovoStringId("bind_email"));
				deputyAccountIcon
						.setBackgroundDrawable(this
								.getResources()
								.getDrawable(
										ResourceUtil
												.getResourceId(
														this,
														"drawable",
														"com_lenovo_lsf_deputy_account_icon_email")));
			} else {
				deputyAccountView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clicks within 500 ms of the last accepted one are rejected, and only accepted clicks move
	 * lastClickTime. E.g. clicks at 1000, 1300 and 1600 ms are accepted, rejected and accepted,
	 * since 1600 is 600 ms after 1000. Math.abs also rejects a click whose time is up to 500 ms
	 * before the stored time.
	 */
	private boolean isClickTooFast() {
		boolean bool;
		long timeMillis = System.currentTimeMillis();
		if (Math.abs(timeMillis - lastClickTime) < 500L) {
			bool = true;
		} else {
			bool = false;
			lastClickTime = timeMillis;
		}
		return bool;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = null;

		// Ids are looked up by name on every click and compared in order, and the first match
		// decides the action.
		int resId = paramView.getId();
		if (resId == ResourceUtil.getResourceId(this, "id", "modify_account")) {

			localIntent = new Intent(this, UpdateAccountNameActivity.class);
			localIntent.setFlags(536870912);
			// Each target screen receives the account through the current_account extra.
			localIntent.putExtra("current_account", currentAccount);
			startActivity(localIntent);

		} else {
			if (resId == ResourceUtil.getResourceId(this, "id",
					"modify_password_state")) {
				localIntent = new Intent(this, ChangePasswordFirstActivity.class);
				localIntent.setFlags(536870912);
				// The password screen is opened with account switching disabled, so it works only
				// on the current account.
				localIntent.putExtra("disable_account_change", true);
				localIntent.putExtra("current_account", currentAccount);
				startActivity(localIntent);
				return;
			}
			if (resId == ResourceUtil.getResourceId(this, "id",
					"rl_account_setting_other")) {
				 localIntent = new Intent(this, AccountSettingActivity.class);
				// This screen is launched with a fixed package set on the intent.
				localIntent.setPackage("com.lenovo.lsf.user");
				startActivity(localIntent);
			} else {
				if (resId == ResourceUtil.getResourceId(this, "id",
						"vb_center")) {
					localIntent = new Intent("com.lenovo.lsf.account.VB_CENTER");
					localIntent.setPackage("com.lenovo.lsf.user");
					localIntent.putExtra("current_account", currentAccount);
					startActivity(localIntent);
				}else{
					
				// Activation needs a non-empty account and an available network. Each failure
				// shows its own toast, and the account's form then picks mail or phone activation.
				if (resId == ResourceUtil.getResourceId(this, "id", "btn_activate")){
				boolean bool = true;
				String str = currentAccount;
				if (TextUtils.isEmpty(str)) {
					MessageUtils.showToast(this, "lenovouser_login_error7");
					bool = false;
				}else if (!NetUtil.isAvailable(this)){
					bool = false;
					MessageUtils.showToast(this, "lenovouser_register_sendfailure");	
					}
				if (bool){
					if (SdkUtil.isEmailAddress(currentAccount)) {
						localIntent = new Intent(this, ActivationbyMailActivity.class);
						localIntent.setFlags(536870912);
						localIntent.putExtra("current_account", currentAccount);
						startActivity(localIntent);
						return;
					}else{
						localIntent = new Intent(this, ActivationbyPhoneActivity.class);
						localIntent.setFlags(536870912);
						localIntent.putExtra("current_account", currentAccount);
						startActivity(localIntent);	
						}
					}
				}else{
				if (resId == ResourceUtil.getResourceId(this, "id",
						"account_logo")) {
					// The profile screen opens only when the alias is visible, matching the
					// skipped avatar work when it isn't.
					if (aliasVisible) {
						localIntent = new Intent(this, 
								MyselfInformationActivity.class);
						localIntent.setFlags(536870912);
						localIntent.putExtra("current_account", currentAccount);
						startActivity(localIntent);
					}
				} else {
					if (resId == ResourceUtil.getResourceId(this, "id",
							"deputy_account_state")) {
						// With deputy info loaded, the bind screen opens with isBindDeputyAccount
						// set when a deputy name exists. E.g. a deputy named x gives true and x,
						// while no deputy gives false and null.
						if (deputyAccountInfo != null) {
							String str = null;
							boolean bool = false;
							if ((deputyAccountInfo.getDeputyAccount() != null)
									&& (!TextUtils.isEmpty(deputyAccountInfo
											.getDeputyAccount().getAccountName()))) {
								bool = true;
								str = deputyAccountInfo.getDeputyAccount().getAccountName();
							}
							localIntent = new Intent(this,
									SetSafemailOrBindPhoneNumActivity.class);
							localIntent.setFlags(536870912);
							localIntent.putExtra("current_account",
									currentAccount);
							localIntent.putExtra("isBindDeputyAccount", bool);
							localIntent.putExtra("bindAccountName", str);
							startActivity(localIntent);
							return;
						}
						// Without deputy info, a new lookup starts only if none is running and no
						// earlier check has been marked done.
						if ((deputyChecked) || (deputyTask != null))
							return;
						deputyTask = new DeputyTask(this, (byte) 0);
						deputyTask.execute(new Void[0]);

					} else {
						if (resId == ResourceUtil.getResourceId(this, "id",
								"rl_account_setting_logout")) {
							// Logout is debounced so a double tap opens only one confirmation
							// dialog.
							if (!isClickTooFast()) {
								DialogUtil.showDialog(
										this,
										"myaccount_string_logout",
										getLenovoStringId("logout_are_you_sure_logout_lenovo_account"),
										null,
										getLenovoStringId("lenovouser_btn_ok"),
										getLenovoStringId("lenovouser_btn_cancel"),
										true, new LogoutDialogCallback(this),
										false);
							}
						} else {
							if (resId == ResourceUtil.getResourceId(this,
									"id", "rl_account_realname")) {
		
								// Real-name taps are debounced and ignored while finishing. An
								// already authenticated user gets a toast instead of the auth
								// screen.
								if (!isClickTooFast()) {
									if (!isFinishing()) {
		
										if (realnameAuthed) {
											MessageUtils.showToast(this,
													"realname_already");
										} else {
		
											localIntent = new Intent(this,
													RealnameAuthActivity.class);
											startActivity(localIntent);
		
										}
									}
								}
							}
						}
					}
				}
				}
				
		}
		}
		}
	}

	final void showPasswordDialog() {

		// pwItemView is the dialog body, so this must run only after onResume has inflated it.
		DialogUtil.showDialog(this, "pwd", -1, pwItemView,
				ResourceUtil.getLenovoResourceId(this, "string",
						"change_string_confirm"), -1, false,
				new PasswordDialogCallback(this), true);

	}

	/**
	 * The result is only passed to the superclass; nothing here reacts to permission grants.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}
}
