/*
 * Binds the user's download account through a web authorization page shown in a WebView. onCreate
 * fetches an authorization state value on an io thread, appends it to baseUrl and loads the page
 * on the main thread; a failure only shows a toast. The page reports its outcome by calling
 * command(json) on the JavaScript object registered as "yhtx". That handler hides the WebView,
 * asks for fresh cluster app info and shows a success or failure dialog whose button finishes the
 * activity. onDestroy cancels a pending state fetch before the WebView is destroyed.
 */
package com.nordenix.intergration.module.movie;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.movie.ThunderBindWebBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.ui.CommonAlertDialog;
import com.gc.materialdesign.views.ProgressBarDeterminate;

public class ThunderBindActivity extends BaseActivity {

    /**
     * Ends with "state=", so the fetched state string becomes that parameter's value when appended
     * in onCreate.
     */
    private String baseUrl = "https://open-api-auth.xunlei.com/platform?client_id=YOUR_CLIENT_ID&grant_type=code&wap=1&redirect_uri=http%3a%2f%2fwww.app-vendor.example%2fXunLeiAuth&state=";

    private WebView webView;
    private ProgressBarDeterminate progress_bar;
    /**
     * Kept so onDestroy can cancel a state fetch that has not yet delivered.
     */
    private Subscription stateSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_thunder_bind_activity);
        initToolBar("绑定迅雷账号");

        initView();
        // 后台获取授权用的 state，再在主线程加载授权页
        stateSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Any exception from the fetch is sent to onError, which reaches the toast
                    // handler on the main thread.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().getThunderAuthState());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String data) {
                        // The state is appended as returned, without URL encoding.
                        webView.loadUrl(baseUrl + data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable data) {
                        // On failure the WebView stays empty; the toast is the only feedback.
                        ToastUtil.show(data.getMessage());
                    }
                });
    }

    private void initView() {
        progress_bar = (ProgressBarDeterminate) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript must be on for the page to call the "yhtx" bridge.
        webView.getSettings().setJavaScriptEnabled(true);

        // setMixedContentMode exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        // The page's script must use the name "yhtx" to reach command.
        webView.addJavascriptInterface(new JavaScriptInterface(), "yhtx");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A value of 100 means loading is done, so the bar hides; any other value shows
                // the bar at that percentage.
                if (newProgress == 100) {
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setVisibility(View.VISIBLE);
                    progress_bar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger2.debug("onPageStarted", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.debug("shouldOverrideUrlLoading", url);
                // Every navigation is loaded in this same WebView. Returning true tells the
                // WebView the host handled it, so links do not open elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger2.debug("onPageFinished", url);
                super.onPageFinished(view, url);
            }
        });
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void command(final String json) {
            // Bridge calls arrive on a WebView background thread, so the views and dialogs are
            // touched only inside runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ThunderBindWebBean bean = new ThunderBindWebBean();
                    bean.parseJson(json);
                    // The page is hidden in both outcomes, leaving only the result dialog visible.
                    webView.setVisibility(View.INVISIBLE);
                    if (bean.isOk()) {
                        // App info for AppConfig.clusterId is requested again in both branches
                        // with no callback; the dialog does not wait for it.
                        ModuleMgr.getClusterMgr().getAppInfo(AppConfig.clusterId, (IRequestHttpCallBack) null);
                        CommonAlertDialog exitFailDialog = new CommonAlertDialog(ThunderBindActivity.this);
                        exitFailDialog.setTitle("绑定成功").setContent("可以使用迅雷下载了").addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        exitFailDialog.show4();
                    } else {
                        ModuleMgr.getClusterMgr().getAppInfo(AppConfig.clusterId, (IRequestHttpCallBack) null);
                        CommonAlertDialog exitFailDialog = new CommonAlertDialog(ThunderBindActivity.this);
                        exitFailDialog.setTitle("绑定失败").setContent("请重试").addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        exitFailDialog.show4();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing first stops a late state result from calling loadUrl on the WebView
        // destroyed just below.
        if (stateSubscription != null) {
            stateSubscription.unsubscribe();
        }
        // clearCache(true) removes disk-cached files as well as memory cache before destroy
        // releases the WebView.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
    }
}
