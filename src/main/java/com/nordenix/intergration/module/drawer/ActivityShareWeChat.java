/*
 * A WebView screen that loads an invite page, passing the user's ids and session token in the
 * query string. Links to either invite host stay in the WebView; any other link is handed to the
 * system with ACTION_VIEW. Page script can call shareToWeChat on the "webkit" bridge to open the
 * share dialog. A progress bar tracks loading, and Back walks the web history until the root
 * invite URL is reached.
 */
package com.nordenix.intergration.module.drawer;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.env.EnvConfig;
import com.gc.materialdesign.views.ProgressBarDeterminate;

public class ActivityShareWeChat extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_we_chat);
        initShareActivity();
    }

    private void initShareActivity() {
        initToolBar(getResources().getString(R.string.setting_recommend_title));
        initWebView();
        loadWebUrl();
    }

    private void initWebView() {
        final ProgressBarDeterminate progressBarDeterminate = (ProgressBarDeterminate) findViewById(R.id.progress_wx_share);
        // Created in code and added to the layout so onDestroy can detach and destroy this exact
        // instance.
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true in every branch, so the WebView never navigates on its own: invite
                // hosts load here, and everything else is offered to another app.
                if (isInviteHost(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    ActivityShareWeChat.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it and updates its progress.
                if (newProgress == 100) {
                    progressBarDeterminate.setVisibility(View.GONE);
                } else {
                    progressBarDeterminate.setVisibility(View.VISIBLE);
                    progressBarDeterminate.setProgress(newProgress);
                }
            }
        });
        ((LinearLayout) findViewById(R.id.ll_wx_share_parent)).addView(webView);
    }

    private static final String URL_PRE = EnvConfig.wwwUrl + "invite?appid=";
    private static final String URL_ROOT = "http://www.share.example/invite";

    private static boolean isInviteHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(URL_PRE).getHost())
                || host.equalsIgnoreCase(Uri.parse(URL_ROOT).getHost()));
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebUrl() {
        String appId = "YOUR_APP_ID";
        String userId = AppConfig.uid;
        String devId = AppConfig.devId;
        String token = AppConfig.sid;
        // The query string carries appid, appuid, devid and sid, in that order, appended to
        // URL_PRE.
        String url = URL_PRE + appId + "&appuid=" + userId + "&devid=" + devId + "&sid=" + token;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//js开关
        // Registered before loadUrl so the page being loaded can call
        // webkit.shareToWeChat(content).
        webView.addJavascriptInterface(new WeChatShareBridge(this), "webkit");
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page only when there is history and the current URL is not
        // exactly URL_ROOT; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isNotRootWeb() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), and the field is set to
            // null so later checks such as isNotRootWeb see it as gone.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private boolean isNotRootWeb() {
        // An exact string match, so URL_ROOT with extra query text or a trailing slash counts as
        // not root. A null getUrl() also counts as not root.
        return webView != null && !URL_ROOT.equals(webView.getUrl());
    }

    private static class WeChatShareBridge {
        Context context;

        WeChatShareBridge(Context context) {
            this.context = context;
        }

        /**
         * Only methods with this annotation are callable from page JavaScript; the content string
         * comes straight from the page.
         */
        @JavascriptInterface
        public void shareToWeChat(String content) {
            new ShareWeChatDialog(context, content).showShareDialog();
        }
    }
}
