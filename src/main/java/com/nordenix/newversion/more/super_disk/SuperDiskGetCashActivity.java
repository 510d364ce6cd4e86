/*
 * Shows the wallet's withdraw page in a WebView and carries out the withdrawal natively. The page
 * URL gets user and box parameters read from AppConfig, and a JSHook is exposed to page script as
 * "webkit". When script calls shareToWeChat with an account and cert name, the hook moves to the
 * UI thread and asks the cluster manager to withdraw. On success it shows a toast, opens the
 * withdrawal list page, broadcasts mgr_pay_complete so the cash-back plan page reloads, and closes
 * this screen; on failure it only shows a toast.
 */
package com.nordenix.newversion.more.super_disk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import org.json.JSONObject;

public class SuperDiskGetCashActivity extends BaseActivity {

    /**
     * Withdraw form page, loaded when the screen opens.
     */
    private static final String GET_CASH_PRE = EnvConfig.walletUrl + "app/withDrawMoney";
    /**
     * Withdrawal list page, opened after a successful withdrawal.
     */
    private static final String CASH_LIST_PRE = EnvConfig.walletUrl + "app/withDrawList";

    //当前用户和盒子的参数, 每次用时取
    private static String urlMain() {
        return "?appid=manager.nordenix" +
                "&appuid=" + AppConfig.uid +
                "&devid=" + AppConfig.devId +
                "&sid=" + AppConfig.sid +
                "&cluster_id=" + AppConfig.clusterId;
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_we_chat);
        initShareActivity();
    }

    /*===================================================================================================
    =                                          method area                                               =
    ===================================================================================================*/
    private void initShareActivity() {
        initToolBar("");
        initWebView();
        // Must follow initWebView, which assigns webView.
        loadWebUrl();
    }

    private void initWebView(){
        final ProgressBarDeterminate progress = (ProgressBarDeterminate) findViewById(R.id.progress_wx_share);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge stays only on pages matching the wallet base URL's host and scheme;
                // returning true keeps navigation inside this WebView.
                bindJsHook(view, url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and otherwise shows the current percentage.
                if (newProgress == 100){
                    progress.setVisibility(View.GONE);
                } else{
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(newProgress);
                }
            }
        });
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_wx_share_parent);
        linearLayout.addView(webView);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebUrl(){
        // Set before the first load, since the initial loadUrl does not go through
        // shouldOverrideUrlLoading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSHook(this), "webkit");
        webView.loadUrl(GET_CASH_PRE + urlMain());
    }

    @SuppressLint("AddJavascriptInterface")
    private void bindJsHook(WebView view, String url) {
        // Host and scheme are compared ignoring case; a URL without either gets the bridge
        // removed.
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(EnvConfig.walletUrl);
        if (target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())) {
            view.addJavascriptInterface(new JSHook(this), "webkit");
        } else {
            view.removeJavascriptInterface("webkit");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks web history first and leaves the screen only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The context must be an Activity, because withdrawCash casts it to post work and to finish
     * the screen.
     */
    private static class JSHook {
        Context context;

        JSHook(Context context) {
            this.context = context;
        }

        /**
         * Called from page script on a WebView background thread; parses the form values and
         * starts the withdrawal.
         */
        @JavascriptInterface
        public void shareToWeChat(String valueJSON) {
            ClickValue value = new ClickValue();
            value.parseJson(valueJSON);
            withdrawCash(value);
        }

        /**
         * Work is posted to the UI thread because script bridge calls arrive off the main thread.
         */
        private void withdrawCash(final ClickValue value) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Missing fields reach the request as empty strings, since optString defaults
                    // to "".
                    ModuleMgr.getClusterMgr().withdraw(value.account, value.name, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            if (responseHttp.isOk()){
                                //success
                                ToastUtil.show("");
                                // The list page is opened and pay completion broadcast before
                                // finish, so the list page is shown once this screen closes.
                                DialogHelper.startCommonWeb(context, "", CASH_LIST_PRE + urlMain());
                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_pay_complete.toString());
                                ((Activity)context).finish();
                            } else {
                                //fail
                                ToastUtil.show("");
                            }
                        }
                    });
                }
            });
        }

        /**
         * Expects JSON whose "params" field holds another JSON object with "account" and
         * "cert_name".
         */
        private static class ClickValue extends JsonDataBean {
            String account;
            String name;

            @Override
            public void parseJson(String json) {
                JSONObject jsonObject = getJsonObject(getJsonObject(json)
                        .optString("params"));
                account = jsonObject.optString("account");
                name = jsonObject.optString("cert_name");
            }
        }
    }
}
