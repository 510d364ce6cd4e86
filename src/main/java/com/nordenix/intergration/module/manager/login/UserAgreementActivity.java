/*
 * Loads the user agreement page into a WebView and shows the page's load progress on a progress
 * bar, which is hidden once loading completes.
 */
package com.nordenix.intergration.module.manager.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.gc.materialdesign.views.ProgressBarIndeterminate;

/**
 * 用户协议页面
 */
public class UserAgreementActivity extends BaseActivity{

    private WebView webView;
    private ProgressBarIndeterminate progressBarIndeterminate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_login_user_agreement_activity);
        initToolBar("示例用户协议");
        webView = (WebView)findViewById(R.id.web_view);
        progressBarIndeterminate = (ProgressBarIndeterminate)findViewById(R.id.progress_bar);
        // A max of 100 matches the 0 to 100 range that WebChromeClient reports, so progress values
        // pass straight through to the bar.
        progressBarIndeterminate.setMax(100);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden rather than filled. Any value below that, such as 40,
                // only moves the bar.
                if(newProgress == 100){
                    progressBarIndeterminate.setVisibility(View.GONE);
                }else{
                    progressBarIndeterminate.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl("http://www.vendor.example/www/protocol.html");
    }
}
