/*
 * Shows a web page in a full-screen WebView, with a determinate progress bar that follows the page
 * load. onCreate sets up the layout and toolbar and configures the WebView. It enables JavaScript,
 * turns off password saving and, on API 21 and above, blocks mixed content. It then loads
 * UrlConfig.infoUrl with a query string built from the session values held in AppConfig.
 */
package com.nordenix.newversion.more;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.UrlConfig;
import com.nordenix.util.CountryUtil;
import com.gc.materialdesign.views.ProgressBarDeterminate;

public class LenovoDigTreasuresActivity extends BaseActivity {


    /**
     * Kept as a field; only onCreate uses it here.
     */
    private WebView lenovoDigTreasuresWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_dig_treasures);
        initToolBar(getString(R.string.more_function_title_smart_points));
        final ProgressBarDeterminate progressBar = (ProgressBarDeterminate) findViewById(R.id.progress_lenovo_dig_treasures);
        lenovoDigTreasuresWebView = (WebView) findViewById(R.id.wv_lenovo_dig_treasures);
        lenovoDigTreasuresWebView.getSettings().setJavaScriptEnabled(true);
        lenovoDigTreasuresWebView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= 21) {
            lenovoDigTreasuresWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        lenovoDigTreasuresWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. At 100 the bar hides; any lower value shows it
                // again, so a later navigation reporting 10 brings the bar back at 10.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Built once in onCreate from the current AppConfig values. Locale and channel are
        // lowercased, so a locale string "EN" is sent as "en".
        String lenovoTreasuresURL = "?appid=YOUR_APP_ID&appuid=" + AppConfig.uid + "&devid=" + AppConfig.devId + "&sid=" + AppConfig.sid + "&cluster_id=" + AppConfig.clusterId + "&lang=" + CountryUtil.getLocaleString().toLowerCase() + "&channel=" + AppConfig.getChannelName().toLowerCase();
        lenovoDigTreasuresWebView.loadUrl(UrlConfig.infoUrl + lenovoTreasuresURL);
    }

}
