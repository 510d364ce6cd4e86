/*
 * Shows the web page whose address arrives in the "url" intent extra in an embedded WebView, under
 * a themed title bar. Page callbacks go to a ThirdLoginWebViewClient built with this activity, the
 * options menu offers a reload, and onDestroy tears the WebView down.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class ThirdLoginWebView extends BaseActivity2 {

    WebView webView;

    LinearLayout progressBarLayout;

    private RelativeLayout titleLayout;

    /**
     * Created once per activity and attached before loadUrl, so the first navigation already goes
     * through it.
     */
    private final WebViewClient webViewClient = new ThirdLoginWebViewClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLenovoResourceId(this, "layout", "webview_title"));
        webView =(WebView) ThirdLoginWebView.this.findViewById
                (ResourceUtil.getLenovoResourceId(ThirdLoginWebView.this,
                        "id","webview"));
        titleLayout = (RelativeLayout) findViewById(ResourceUtil
                .getLenovoResourceId(this, "id", "title_layout"));
        @SuppressWarnings("deprecation")
        WebSettings settings = webView.getSettings();
        // JavaScript is on, while zoom and file access are off. setDisplayZoomControls exists only
        // from API 11 (Honeycomb), hence the version check.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);//设置是否使用内置缩放机制
        settings.setSupportZoom(false);//设置是否支持缩放
        settings.setAllowFileAccess(false);//设置是否开启文件访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        // A fixed mobile-browser user agent replaces the WebView default for every request this
        // view makes.
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) " +
                "AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
        webView.requestFocus();
        webView.setWebViewClient(webViewClient);
        String url = this.getIntent().getStringExtra("url");
        // The progress layout is looked up here but is neither shown nor hidden in this class, and
        // the field is left package-visible.
        progressBarLayout = (LinearLayout) this.findViewById(ResourceUtil.getLenovoResourceId(ThirdLoginWebView.this,
                "id", "progressBar_layout"));
        webView.loadUrl(url);
        // Same theme fallback as the other screens: titleColor when set, otherwise baseColor, for
        // both the status bar and the title bar.
        ThemeConfig mTc = SettingsUtils.loadConfig(this);
        if(mTc != null) {
            if(mTc.titleColor == null) {
                SettingsUtils.setStatusBarColor(this, mTc.baseColor);
                SettingsUtils.setViewBackgroundColor(titleLayout,mTc.baseColor);
            }else {
                SettingsUtils.setStatusBarColor(this, mTc.titleColor);
                SettingsUtils.setViewBackgroundColor(titleLayout,mTc.titleColor);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds a single entry, labelled with the refresh string.
        menu.add(Menu.FIRST, Menu.FIRST, Menu.NONE, ResourceUtil.getLenovoResourceId(ThirdLoginWebView.this, "string", "webview_refresh"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item reloads the page, since the refresh entry is the only one.
        webView.reload();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        try{
            // The WebView is hidden and then destroyed; exceptions are swallowed so
            // super.onDestroy always runs.
            webView.setVisibility(View.INVISIBLE);
            webView.destroy();
        }catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public final String getActivityTitle() {
        return this.getResources().getString(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_app_name"));
    }
}
