/*
 * Shows the cbc bind page in a WebView, with the same host filter and the same "webkit" bridge as
 * the points screen. The address is the fixed HOME_PAGE plus URL_MAIN, and URL_MAIN is built once
 * when the activity object is constructed. The bridge opens the QR scanner for "scan". For
 * "cbc_bind" with a same-host url, it loads that url plus the session query in this WebView and
 * also opens it in a common web screen. A mgr_pay_complete message reloads the bind page.
 */
package com.nordenix.newversion.more.boxmgr;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.nordenix.AppConfig;
import com.nordenix.env.EnvConfig;
import com.nordenix.BaseActivity;
import com.nordenix.JsonDataBean;
import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import org.json.JSONObject;

public class ActivityCBCScanCodeBind extends BaseActivity {
    private WebView webView;
    /**
     * Static, so EnvConfig.cbcUrl is read once, when the class is initialized.
     */
    private static final String HOME_PAGE = EnvConfig.cbcUrl + "app/bind";
    /**
     * An instance field computed before onCreate runs, so AppConfig values that change later are
     * not seen by this screen, unlike CbcUrlType.urlMain, which is read on each load.
     */
    private final String URL_MAIN = "?appid=manager.nordenix&appuid=" + AppConfig.uid + "&devid=" + AppConfig.devId + ""
            + "&sid=" + AppConfig.sid + "&cluster_id=" + AppConfig.clusterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_we_chat);
        initShareActivity();
    }

    private void initShareActivity() {
        initToolBar("");

        initWebView();
        // Must follow initWebView, which creates the webView that this call uses.
        loadWebUrl();
        addMessageListener(ManagerEvent.mgr_pay_complete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                loadWebUrl();
            }
        });

    }

    private void initWebView() {
        final ProgressBarDeterminate progressBarDeterminate = (ProgressBarDeterminate) findViewById(R.id.progress_wx_share);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host links stay in the WebView and others go to an outside app. The host is
                // compared with HOME_PAGE's host.
                if (isOwnHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBarDeterminate.setVisibility(View.GONE);
                } else {
                    progressBarDeterminate.setVisibility(View.VISIBLE);
                    progressBarDeterminate.setProgress(newProgress);
                }
            }
        });
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_wx_share_parent);
        linearLayout.addView(webView);
    }

    /** Whether a link stays on the site this screen loads; links elsewhere go to the browser. */
    private static boolean isOwnHost(String link) {
        String host = Uri.parse(link).getHost();
        // A link with no host gives null and is treated as foreign.
        return host != null && host.equalsIgnoreCase(Uri.parse(HOME_PAGE).getHost());
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebUrl() {
        // The bridge is added before loadUrl so the page that loads can see it.
        webView.getSettings().setJavaScriptEnabled(true);
        JSHook JSHook = new JSHook(this);
        webView.addJavascriptInterface(JSHook, "webkit");
        webView.loadUrl(HOME_PAGE + URL_MAIN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history before it closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private class JSHook {
        Context context;

        JSHook(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void shareToWeChat(String value) {
            ClickValue clickValue = new ClickValue();
            clickValue.parseJson(value);
            handleValue(clickValue);
        }

        private void handleValue(ClickValue clickValue) {
            if (clickValue != null) {
                // Type 1 opens the cash screen, and types 2 and 3 both open clickValue.url in a
                // common web screen.
                switch (clickValue.type) {
                    case 1:
                        UIShowMore.showGetCashActivity(context);
                        break;
                    case 2:
                        DialogHelper.startCommonWeb(context, "", clickValue.url);
                        break;
                    case 3:
                        DialogHelper.startCommonWeb(context, "", clickValue.url);
                        break;

                }

            }

        }

        private class ClickValue extends JsonDataBean {
            int type;
            String url;
            private String cmd;

            @Override
            public void parseJson(String json) {
                // Only "scan" and "cbc_bind" are acted on, and any other command is ignored.
                cmd = getJsonObject(json).optString("cmd");
                JSONObject params = getJsonObject(getJsonObject(json).optString("params"));
                if (cmd.equals("scan")) {
                    // The scanner is opened without a callback, so no scan result is sent back to
                    // this page.
                    UIShowManager.showCaptureActivity(ActivityCBCScanCodeBind.this);
                } else if (cmd.equals("cbc_bind") && isOwnHost(params.optString("url"))) {
                    // Stored in a field so that the Runnable and the call below use the same
                    // address, which includes the session query.
                    url = params.optString("url") + URL_MAIN;
                    // 网页的调用在 JavaBridge 线程上, WebView 只能在界面线程上操作
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                    // Besides loading in this WebView, the same address is opened in a separate
                    // web screen.
                    DialogHelper.startCommonWeb(ActivityCBCScanCodeBind.this, "", url);
                }

            }
        }
    }
}
