/*
 * Shows either a legal-terms page or a privacy page in a JavaScript-enabled WebView, with an
 * accept button that just closes the screen. onCreate picks the page type from the launching
 * intent, sets the matching title, colours the button from the theme config and starts a
 * LoadProtocolTask. getProtocolUrl turns that type and the device language into the page address.
 * onDestroy cancels the task if it is still pending.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.config.ServerConfig;
import com.lenovo.lsf.lenovoid.util.LocaleUtils;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class ServiceProtocolActivity extends Activity implements View.OnClickListener {

	private TextView titleView;
	private Button acceptButton;
	/**
	 * languageParts, country and url are filled by getProtocolUrl; protocolType is set in onCreate
	 * and selects the page.
	 */
	String languageParts[], country, url, protocolType;
	WebView webView;
	LoadProtocolTask loadTask;
	final WebViewClient webViewClient = new ProtocolWebViewClient(this);

	// Picks the legal or privacy page for the device language ("lang-COUNTRY").
	String getProtocolUrl() {
		// The base URL is kept only if protocolType matches neither case; each branch below
		// replaces it.
		url = ServerConfig.getBaseUrl(this);
		String language = LocaleUtils.getLanguage(getApplicationContext());
		Logger2.log("ServiceProtocolActivity:language--" + language);
		// For example "en-GB" splits into ["en","GB"], so country is "gb" and the legal page
		// becomes .../gb/en/legal/. A language with no dash, such as "en", gives country "us" and
		// the fixed us/en path.
		languageParts = language.split("-");
		Logger2.log("ServiceProtocolActivity:split length:" + languageParts.length);
		if (languageParts.length > 1) {
			country = languageParts[1].toLowerCase();
			Logger2.log("ServiceProtocolActivity:city--" + languageParts[0] + "-----" + country);
		} else {
			country = "us";
		}
		// protocolType must already be set by onCreate, because a switch on a null String throws
		// NullPointerException.
		switch (protocolType) {
		case "protocol":
			if (country.equals("cn")) {
				url = "https://reg.vendor.example/auth/legal";
				break;
			}
			if (languageParts.length > 1) {
				url = "https://www.vendor.example/" + country + "/" + languageParts[0] + "/legal/";
				break;
			}
			url = "https://www.vendor.example/us/en/legal/";
			break;
		case "privacy":
			if (country.equals("cn")) {
				url = "https://reg.vendor.example/auth/privacy";
				break;
			}
			if (languageParts.length > 1) {
				url = "https://www.vendor.example/" + country + "/" + languageParts[0] + "/privacy/";
				break;
			}
			url = "https://www.vendor.example/us/en/privacy/";
			break;
		}
		Logger2.logInfo("ServiceProtocolActivity", url);
		return url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(this,
				"layout", "com_lenovo_lsf_activity_serviceprotocol"));

		// Any non-null "protocol" extra, even an empty one, selects the legal page; without the
		// extra the privacy page is used.
		protocolType = getIntent().getStringExtra("protocol") == null ? "privacy"
				: "protocol";
		webView = (WebView) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(this,
				"id", "tv_item_title"));
		switch (protocolType) {
		case "protocol":
			titleView.setText(ResourceUtil.getLenovoResourceId(this,
					"string", "lenovouser_userinfo_registerlegalt"));
			break;
		case "privacy":
			titleView.setText(ResourceUtil.getLenovoResourceId(this,
					"string", "lenovouser_userinfo_privacy"));
			break;
		}
		acceptButton = ((Button) findViewById(ResourceUtil.getResourceId(this,
				"id", "accept_it")));
		acceptButton.setOnClickListener(this);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		
		final ThemeConfig config = SettingsUtils.loadConfig(this);
		if(config != null) {
			// textColor takes priority over defaultColor; Color.parseColor throws
			// IllegalArgumentException if the string is not a parseable colour.
			if(config.textColor == null)
				acceptButton.setTextColor(Color.parseColor(config.defaultColor));
			else
				acceptButton.setTextColor(Color.parseColor(config.textColor));
		}
		
		loadTask = new LoadProtocolTask(ServiceProtocolActivity.this);
		loadTask.execute();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getLenovoResourceId(this,
				"id", "accept_it")) {
			// Closing is all that accepting does; no result is set for the caller.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			if (!loadTask.isCancelled()) {
				// cancel(true) also lets the task's running thread be interrupted.
				loadTask.cancel(true);
			}
			// Clearing the field prevents a second cancel on the same task.
			loadTask = null;
		}
	}
}
