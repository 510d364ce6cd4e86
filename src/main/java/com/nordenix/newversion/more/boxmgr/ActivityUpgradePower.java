/*
 * Shows the upgrade store page in a WebView and takes payment for the goods the user picks there.
 * The page passes the chosen goods through a JavaScript bridge. The bridge hands the goods id to
 * the presenter and keeps the price. showOrderDialog later builds the pay dialog from that price,
 * and the chosen pay type goes back to the presenter. Links on either upgrade host stay inside the
 * WebView, and all other links open in another app. After the info dialog is confirmed, a
 * pay-complete message is posted and the page reloads.
 */
package com.nordenix.newversion.more.boxmgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.UrlConfig;
import com.nordenix.ToastUtil;
import com.nordenix.env.ServerEnv;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.GoodsBean;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.boxmgr.presenter.UpgradeContentPresenter;
import com.nordenix.newversion.more.boxmgr.widget.PayOrderDialog;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUpgradePower extends BaseActivity implements UpgradeContentPresenter.IUpgradeContentView {

    /**
     * Base address used for two things: the in-app link check and the root-page test in back-key
     * handling.
     */
    private static final String URL_PRE = ServerEnv.upgradeBaseUrl + "app?appid=";
    /**
     * The host depends on ServerEnv.isTest. The start URL in loadWebUrl is built from this prefix.
     */
    private static final String TEST_PRE = (ServerEnv.isTest ? "http://test.upgrade.example" : "https://upgrade.example") + "/app?appid=";

    private WebView webView;
    private UpgradeContentPresenter upgradeContentPresenter;
    /**
     * Kept as a field because showOrderDialog reads the price that the page last sent.
     */
    private PayJsBridge jsHook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_upgrade_power);
        initUpgradePower();
    }

    /**
     * Order matters: loadWebUrl needs both the presenter from initBasicValue and the WebView from
     * initWebView.
     */
    private void initUpgradePower() {
        initBasicValue();
        initWebView();
        loadWebUrl();
    }

    private void initBasicValue() {
        initToolBar("");
        upgradeContentPresenter = new UpgradeContentPresenter(this, this);
        bindPresenter(upgradeContentPresenter);
    }

    private void initWebView() {
        // Declared final so the anonymous chrome client below can update it.
        final ProgressBarDeterminate progressBarDeterminate = (ProgressBarDeterminate) findViewById(R.id.v3_upgrade_power_progress);
        webView = new WebView(this);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press stops the WebView's default text selection and context
                // menu.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isUpgradePage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        ActivityUpgradePower.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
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
                // Any value below 100 shows the bar again, so each new page load makes it
                // reappear.
                if (newProgress == 100) {
                    progressBarDeterminate.setVisibility(View.GONE);
                } else {
                    progressBarDeterminate.setVisibility(View.VISIBLE);
                    progressBarDeterminate.setProgress(newProgress);
                }
            }
        });
        ((LinearLayout) findViewById(R.id.v3_upgrade_Power_web)).addView(webView);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebUrl() {
        String url = TEST_PRE + "manager.example&appuid=" + AppConfig.uid + "&devid=" + AppConfig.devId + "&cluster_id=" + AppConfig.clusterId + "" + "&" + UrlConfig.commonQuery;
        // A new bridge is created on every load, so after a reload the price is 0 until the page
        // calls setPayInfo again.
        jsHook = new PayJsBridge(this, upgradeContentPresenter);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches setPayInfo through the object named "webkit". The interface only
        // works because JavaScript is enabled on the line above.
        webView.addJavascriptInterface(jsHook, "webkit");
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history only when the current page is not URL_PRE and there is
        // history to go back to. Otherwise BaseActivity handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isNotWebRoot() && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private static boolean isUpgradePage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return isSameOrigin(uri, Uri.parse(TEST_PRE)) || isSameOrigin(uri, Uri.parse(URL_PRE));
    }

    private static boolean isSameOrigin(Uri uri, Uri base) {
        // A URI without a host or scheme never matches. For example, "mailto:" links fall through
        // to an external intent. Both comparisons ignore case.
        return uri.getHost() != null && uri.getScheme() != null
                && uri.getHost().equalsIgnoreCase(base.getHost())
                && uri.getScheme().equalsIgnoreCase(base.getScheme());
    }

    private boolean isNotWebRoot() {
        return webView != null && !URL_PRE.equals(webView.getUrl());
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showList() {

    }

    @Override
    public void setGoodsList(List<GoodsBean> goodsList) {

    }

    @Override
    public void showOrderDialog(List<UpgradeContentPresenter.IUpgradeContentModel.PayType> payTypes) {
        // The pay types come from the presenter, and the price comes from the bridge.
        final PayOrderDialog dialog = new PayOrderDialog(this, payTypes, jsHook.getPrice());
        dialog.setOnPayDialogClick(new PayOrderDialog.OnPayDialogClickListener() {
            @Override
            public void onDialogClick(UpgradeContentPresenter.IUpgradeContentModel.PayType index) {
                // The dialog closes only after the selected pay type has been handed to the
                // presenter.
                upgradeContentPresenter.startPay(index);
                dialog.dismiss();
            }
        }).showPayOrderDialog();
    }


    @Override
    public void showInfoDialog(String message) {
        new AlertDialog.Builder(this).setTitle(message).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming posts mgr_pay_complete and then restarts the page from its start URL,
                // which also creates a fresh bridge.
                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_pay_complete.toString());
                loadWebUrl();
            }
        }).create().show();
    }

    // Receives the selected goods and price from the web page
    private static class PayJsBridge {
        private UpgradeContentPresenter presenter;
        private Activity activity;
        /**
         * Last price parsed from the page, or 0 until one arrives.
         */
        private int price;

        PayJsBridge(Activity activity, UpgradeContentPresenter presenter) {
            this.presenter = presenter;
            this.activity = activity;
        }

        @JavascriptInterface
        public void setPayInfo(final String str) {
            // JavascriptInterface methods run on a WebView background thread, so the presenter
            // call and price update are moved to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The "params" field is parsed again as its own JSON. For example,
                        // {"params":"{\"goods_id\":7,\"price\":30}"} requests goods 7 and stores
                        // price 30. Missing ids or prices read as 0. If either level is invalid
                        // JSON, a toast is shown, nothing is requested, and the old price stays.
                        JSONObject jsonObject = new JSONObject(str);
                        JSONObject params = new JSONObject(jsonObject.optString("params"));
                        presenter.requestPayValue(params.optInt("goods_id"));
                        price = params.optInt("price");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show("");
                    }
                }
            });
        }

        int getPrice() {
            return price;
        }
    }

}
