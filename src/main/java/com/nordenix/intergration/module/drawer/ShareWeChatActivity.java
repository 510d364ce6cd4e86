/*
 * Shows an invite web page inside a WebView that is built in code and added to a layout container,
 * and lets script on that page open a share dialog. Links whose host matches either of two invite
 * hosts stay in the WebView, and any other link is handed to another app with ACTION_VIEW. The
 * load in loadWebUrl must come after initWebView because it uses the webView field that
 * initWebView creates. The back key steps back through WebView history unless the root page is
 * showing, and onDestroy detaches and destroys the WebView.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.env.EnvConfig;
import com.gc.materialdesign.views.ProgressBarDeterminate;

public class ShareWeChatActivity extends BaseActivity {

    /**
     * Base of the page URL; its host is one of the two hosts that isInviteHost keeps inside the
     * WebView.
     */
    private static final String URL_PRE = EnvConfig.wwwUrl + "invite?appid=";
    /**
     * Serves two purposes: its host is the second in-app host, and isNotRootWeb compares the whole
     * string with the current URL.
     */
    private static final String URL_ROOT = "http://www.invite-portal.example/invite";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_we_chat);

        initShareActivity();
    }

    /**
     * Order matters: loadWebUrl dereferences the webView that initWebView creates, so swapping the
     * two calls would fail with a null reference.
     */
    private void initShareActivity() {
        initToolBar("推荐有奖");
        initWebView();
        loadWebUrl();
    }

    private void initWebView() {
        final ProgressBarDeterminate progressBar = (ProgressBarDeterminate) findViewById(R.id.progress_wx_share);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation on invite hosts inside
                // this WebView.
                if (isInviteHost(url)) {
                    view.loadUrl(url);
                    return true;
                }
                // If no app can handle the link, the exception is printed and the link is dropped;
                // returning true still stops the WebView from loading it.
                try {
                    ShareWeChatActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears for any lower value, so a new navigation
                // shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        LinearLayout webLayout = (LinearLayout) findViewById(R.id.ll_wx_share_parent);
        webLayout.addView(webView);
    }

    private static boolean isInviteHost(String url) {
        // A null URL, or one with no host such as "mailto:a@b", yields false and is sent outside
        // the app. Otherwise hosts are compared ignoring case.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(URL_PRE).getHost())
                || host.equalsIgnoreCase(Uri.parse(URL_ROOT).getHost()));
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebUrl() {
        // The AppConfig uid, device id and session id are joined into the query as they are, with
        // no URL encoding.
        String url = URL_PRE + "YOUR_APP_ID" + "&appuid=" + AppConfig.uid + "&devid=" + AppConfig.devId + "&sid=" + AppConfig.sid;
        // Both JavaScript and the bridge are set before loadUrl, so they are ready when the first
        // page runs.
        webView.getSettings().setJavaScriptEnabled(true);
        // The invite page calls shareToWeChat through the "webkit" object
        webView.addJavascriptInterface(new WeChatBridge(this), "webkit");
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // Back is consumed only when the page is not the root and there is history to go back to;
        // otherwise the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isNotRootWeb() && webView.canGoBack()) {
            isConsume = true;
            webView.goBack();
        }
        return isConsume ? isConsume : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is detached from its parent before destroy is called, and the field is then
            // cleared so later code sees null.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private boolean isNotRootWeb() {
        // This is an exact string match, so the root URL with a trailing slash or an added query
        // counts as not root.
        return !(URL_ROOT.equals(webView.getUrl()));
    }

    /**
     * Static, so its only link to the activity is the context passed in.
     */
    private static class WeChatBridge {
        Context context;

        WeChatBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void shareToWeChat(String params) {
            new ShareWeChatDialog(context, params).showShareDialog();
        }
    }
}
