package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.auth.AccountUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BindThirdActivity extends BaseActivity2 {
	/**
	 * Raw intent extra; only qqsns_binded, qqsns_tobind, sina_binded and sina_tobind, in any
	 * letter case, select a state.
	 */
	private String bindType;
	private String deviceId;
	/**
	 * Passed as the second argument to UnbindTask.
	 */
	private String tid;
	private TextView tipsText;
	private ImageView tipsImage;
	private Button actionButton;
	/**
	 * Set lazily by getSchemePrefix; it must be set before startsWith or handleOpenAppUri use it.
	 */
	private static String schemePrefix = null;
	String userName;
	String baseUrl = "https://account.example/";
	private RelativeLayout titleLayout;
	ProgressDialog progressDialog;
	Handler handler = null;

	// Opens the single-auth status page in the third-party login web view.
	static void openSingleAuthPage(BindThirdActivity activity, String singleAuth) {
		AccountStore.getInstance();
		// The cached ticket is looked up under the user name taken from the intent, so a null or
		// different name gives a different cache entry.
		String tgt = AccountStore.readCachedValue(activity, "TgtData", activity.userName);
		// A system account sends the app's version; any other account sends the SDK version.
		String version = AccountUtils.isSystemAccount(activity) ? DeviceInfo.getAppVersion(activity)
				: DeviceInfo.getSdkVersion();
		String lang = DeviceInfo.getLanguage(activity);
		String url = activity.baseUrl + "wsdk/ssostatussingle.jhtml?ticket=" + tgt + "&lsf_version=" + version + "&lang=" + lang
				+ "&singleAuth=" + singleAuth;
		// Logs only the page path without the query, so the ticket does not appear in the log
		// output.
		Logger2.debug("BindThirdActivity", activity.baseUrl + "wsdk/ssostatussingle.jhtml");
		Intent intent = new Intent(activity, ThirdLoginWebView.class);
		intent.putExtra("url", url);
		// Request code 1 is the one onActivityResult checks before reading the returned URI.
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public final String getTitleText() {
		Resources res = getResources();
		if("qqsns_binded".equalsIgnoreCase(bindType)){
			showBindState(1);
			return res.getString(getStringId("string_qq"));
		}else if("qqsns_tobind".equalsIgnoreCase(bindType)){
			showBindState(2);
			return res.getString(getStringId("title_bindthird_qq"));
		}else if("sina_binded".equalsIgnoreCase(bindType)){
			showBindState(3);
			return res.getString(getStringId("string_sina_webo"));
		}else if("sina_tobind".equalsIgnoreCase(bindType)){
			showBindState(4);
			return res.getString(getStringId("title_bindthird_sina"));
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		bindType = intent.getStringExtra("bindType");
		userName = intent.getStringExtra("username");
		// The device id field comes from the SDK config's app id, not from the intent.
		deviceId = IdSdkConfig.getInstance().getAppId();
		tid = intent.getStringExtra("tid");
		setContentView(getLayoutId("com_lenovo_lsf_activity_bind_third"));
		titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));
		// When a config exists, titleColor overrides themeColor for both the title bar and the
		// status bar, and customButtonDrawable overrides buttonDrawable; with no config the
		// layout's own styling stays.
		ThemeConfig config = SettingsUtils.loadConfig(this);
		if(config != null){
			if(config.titleColor == null){
				SettingsUtils.setViewBackgroundColor(titleLayout, config.themeColor);
				SettingsUtils.setStatusBarColor(this, config.themeColor);
			} else {
				SettingsUtils.setStatusBarColor(this, config.titleColor);
				SettingsUtils.setViewBackgroundColor(titleLayout, config.titleColor);
			}
			if(config.customButtonDrawable == null){
				SettingsUtils.setButtonBackground(actionButton, this, "drawable", config.buttonDrawable);
			} else {
				SettingsUtils.setButtonBackground(actionButton, this, "drawable", config.customButtonDrawable);
			}
		}
		handler = new BindHandler(this);
	}

	/**
	 * States 1 and 3 offer unbind and states 2 and 4 offer a next step toward binding. Only the
	 * Sina states replace the image, so the QQ states keep the layout's image. Any other value
	 * looks up the three views and changes nothing.
	 */
	private void showBindState(int state) {
		tipsText = (TextView) findViewById(getViewId("bindedthird_tips"));
		tipsImage = (ImageView) findViewById(getViewId("bindedthird_img"));
		actionButton = (Button) findViewById(getViewId("bindedthird_btn"));
		OnClickListener listener;
		switch(state){
		case 1:
			tipsText.setText(getResources().getString(getStringId("unbindtips_qq")));
			actionButton.setText(getResources().getString(getStringId("unbind")));
			listener = new BindClickListener(this,"qqsns","unbind");
			actionButton.setOnClickListener(listener);
			break;
		case 2:
			tipsText.setText(getResources().getString(getStringId("tobindtips_qq")));
			actionButton.setText(getResources().getString(getStringId("string_next_step")));
			listener = new BindClickListener(this,"qqsns","tobind");
			actionButton.setOnClickListener(listener);
			break;
		case 3:
			tipsImage.setImageResource(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_bind_sina"));
			tipsText.setText(getResources().getString(getStringId("unbindtips_sina")));
			actionButton.setText(getResources().getString(getStringId("unbind")));
			listener = new BindClickListener(this,"sina","unbind");
			actionButton.setOnClickListener(listener);
			break;
		case 4:
			tipsImage.setImageResource(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_bind_sina"));
			tipsText.setText(getResources().getString(getStringId("tobindtips_sina")));
			actionButton.setText(getResources().getString(getStringId("string_next_step")));
			listener = new BindClickListener(this,"sina","tobind");
			actionButton.setOnClickListener(listener);
			break;
		default:
			break;
		}
	}

	final void unbindThirdAccount(String bindType) {
		AccountStore.getInstance();
		String tgt = AccountStore.readCachedValue(this, "TgtData", userName);
		// The task receives the ticket, tid and binding type in that order.
		new UnbindTask(this).execute(tgt, tid, bindType);
	}

	final void startThirdLogin(String bindType) {
		// The third-party login runs on its own thread rather than on the UI thread.
		new ThirdPartyLoginThread(this, bindType).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode && 1 == requestCode) {
			// Called first because startsWith with a null prefix would throw.
			getSchemePrefix();
			String uri = data.getDataString();
			if (uri != null && uri.startsWith(schemePrefix)) {
				handleOpenAppUri(uri);
			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// A URI delivered to an already running instance gets the same handling as a returned
		// result.
		String uri = intent.getDataString();
		getSchemePrefix();
		if(uri != null && uri.startsWith(schemePrefix)) {
			handleOpenAppUri(uri);
		}
		super.onNewIntent(intent);
	}

	private void handleOpenAppUri(String uri) {
		String params = uri.substring(uri.indexOf("openapp.lenovoid://") + schemePrefix.length());
		try {
			Toast.makeText(this, URLDecoder.decode(params, "UTF-8"), Toast.LENGTH_SHORT).show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// The activity finishes even when decoding fails and no toast is shown.
		finish();
	}

	private static String getSchemePrefix() {
		if(schemePrefix == null) {
			schemePrefix = "openapp.lenovoid://";
		}
		return schemePrefix;
	}

	// Handles a click on the bind/unbind button for the given third-party type.
	static void handleBindAction(BindThirdActivity activity, String type, String action) {
		// An unbind action always goes to unbindThirdAccount. Browser login starts only for a
		// to-bind action when the matching QQ or Sina client is not installed. A type other than
		// qqsns is treated as Sina.
		if ("qqsns".equalsIgnoreCase(type)) {
			"unbind".equalsIgnoreCase(action);
			if (DeviceInfo.isQqClientInstalled(activity)) {
				if ("unbind".equalsIgnoreCase(action)) {
					activity.unbindThirdAccount(type);
				}
			} else if ("unbind".equalsIgnoreCase(action)) {
				activity.unbindThirdAccount(type);
			} else {
				activity.startThirdLogin("qqsns");
			}
		} else {
			"unbind".equalsIgnoreCase(action);
			if (DeviceInfo.isSinaClientInstalled(activity)) {
				if ("unbind".equalsIgnoreCase(action)) {
					activity.unbindThirdAccount(type);
				}
			} else if ("unbind".equalsIgnoreCase(action)) {
				activity.unbindThirdAccount(type);
			} else {
				activity.startThirdLogin("sina");
			}
		}
	}
}
