/*
 * Shows the home page from UrlConfig.homeUrl in an in-app WebView with a progress bar. Every link
 * navigation stays inside the WebView. Links starting with "tbopen" are loaded only after the user
 * confirms them in a dialog. The back key walks the page history, but on the home page itself it
 * leaves the screen.
 */
package com.nordenix.newversion.more.setting;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.UrlConfig;
import com.nordenix.ui.CommonAlertDialog;
import com.gc.materialdesign.views.ProgressBarDeterminate;

/**
 * Describe:加载官网网页
 */
public class ActivityLoadWebsite extends BaseActivity {


    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_we_chat);
        initShareActivity();
    }

    /**
     * 初始化网页
     * */

    private void initShareActivity() {
        initToolBar(getResources().getString(R.string.setting_onlineHelp_officialWebsite));
        initWebView();
        loadWebUrl();
    }


    private void initWebView() {
        final ProgressBarDeterminate progressBar = (ProgressBarDeterminate) findViewById(R.id.progress_wx_share);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with the "tbopen" prefix are not loaded until the user taps the open button
                // in the dialog; cancelling leaves the current page as it is.
                if (url.startsWith("tbopen")) {
                    showInfoDialog(view, url);
                } else {
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates on its own; every load goes
                // through the explicit calls above.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_wx_share_parent);
        rootView.addView(webView);
        // 解决加载 http 和 https 页面问题( https 页面里不能加载 http 的内容和连接 )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Always-allow mode lets an https page load any http content; this needs API level 21
            // or later.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void showInfoDialog(final WebView view, final String url) {

        CommonAlertDialog dialog = new CommonAlertDialog(this, "网页请求打开\"手机淘宝\"，确定打开？");
        dialog.addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton("打开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.loadUrl(url);
            }
        }).show4();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebUrl() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(UrlConfig.homeUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // isNotRootWeb makes back close the screen whenever the home URL is showing, even if there
        // is history behind it, for example after a link led back to the home page.
        if (keyCode == KeyEvent.KEYCODE_BACK && isNotRootWeb() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isNotRootWeb() {
        // This is an exact string comparison, so a home page reported with a different URL form,
        // such as after a redirect, counts as not the root.
        return (webView != null && !UrlConfig.homeUrl.equals(webView.getUrl()));
    }
}
