/*
 * Shows a page from the cbc site in a WebView and lets that page steer navigation through a
 * JavaScript bridge named "webkit". Which page to show comes from the static state in CbcUrlType.
 * setUrlType, the overflow menu or a bridge command first writes url, isBind and cmdName there,
 * and then UIShowMore.showCBCIntegarlActivity is called. Each screen copies that url in onCreate
 * and appends the user and session query from urlMain. Links on the same host stay in the WebView
 * and other links go to an outside app. The page reloads on resume when it is the home page, and
 * whenever a mgr_pay_complete message arrives.
 */
package com.nordenix.newversion.more.boxmgr;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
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
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.QRCodeScanActivity;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCBCIntegral extends BaseActivity {
    private WebView webView;
    /**
     * Copied from CbcUrlType.url in onCreate and never changed afterwards, so this screen keeps
     * its page even after the shared static is overwritten for the next screen.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_we_chat);
        // Must be set before initShareActivity, because loadWebUrl builds the address from this
        // field.
        url = CbcUrlType.url;
        initShareActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从其他界面返回主页面时刷新webview
        if (url.equals(EnvConfig.cbcUrl + "app")) {
            // loadWebUrl registers the bridge again and loads the page with urlMain read fresh, so
            // current AppConfig values are sent.
            loadWebUrl();
            webView.reload();
        }


    }

    /**
     * Builds a popup under the toolbar's button_1 and reacts to the chosen item by its title text.
     */
    private void menuClick() {
        CustomMenuPopupWindow customMenuPopupWindow = new CustomMenuPopupWindow(this);
        customMenuPopupWindow.addItem("");
        customMenuPopupWindow.addItem("");
        customMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(final String title) {
                // Each case rewrites the shared CbcUrlType state before asking for the screen,
                // because the new screen reads that state in its onCreate.
                switch (title) {
                    case "\u63d0\u53d6\u8bb0\u5f55":
                        CbcUrlType.setUrlType(CbcUrlType.URLTYPE.CBC_EXTRACTION_RECORD);
                        // With isBind false, the screen that opens adds no overflow menu in
                        // initShareActivity.
                        CbcUrlType.isBind = false;
                        UIShowMore.showCBCIntegarlActivity(ActivityCBCIntegral.this);
                        break;
                    case "\u89e3\u9664\u94b1\u5305\u7ed1\u5b9a":
                        // This screen finishes before the unbind page opens, so going back from
                        // that page does not return here. The record case instead leaves this
                        // screen on the stack.
                        ActivityCBCIntegral.this.finish();
                        CbcUrlType.setUrlType(CbcUrlType.URLTYPE.CBC_UNBIND);
                        CbcUrlType.isBind = false;
                        UIShowMore.showCBCIntegarlActivity(ActivityCBCIntegral.this);
                        break;
                }

            }
        });
        customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }


    /**
     * initWebView has to run before loadWebUrl, because loadWebUrl uses the webView field that
     * initWebView creates.
     */
    private void initShareActivity() {
        initToolBar("");
        // cmdName and isBind hold whatever the last bridge command set. The menu appears only
        // after a cbc_url or cbc_bind command left the wallet marked as bound.
        if ((CbcUrlType.cmdName.equals("cbc_url") || CbcUrlType.cmdName.equals("cbc_bind")) && CbcUrlType.isBind) {
            addMenu(R.mipmap.ic_more_vert_white_48dp, "", new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    menuClick();
                    return false;
                }
            });
        }

        initWebView();
        loadWebUrl();
        // When a payment completes elsewhere, the current page is loaded again with fresh session
        // parameters.
        addMessageListener(ManagerEvent.mgr_pay_complete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                //支付完成后重新加载网页
                loadWebUrl();
            }
        });

    }

    private void initWebView() {
        final ProgressBarDeterminate progressBarDeterminate = (ProgressBarDeterminate) findViewById(R.id.progress_wx_share);
        // The WebView is created in code and added to ll_wx_share_parent at the end of this
        // method.
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host links load in this WebView. Any other link is offered to the system
                // with ACTION_VIEW. When no app can open it, the exception is only logged and
                // nothing opens.
                if (isOwnHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches stops the WebView from navigating on its own.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, a progress of 40 shows the bar at 40, and 100 hides the bar.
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
        // Hosts are compared with EnvConfig.cbcUrl ignoring letter case. A link without a host,
        // such as a relative link or a mailto or tel link, gives null and so counts as foreign.
        String host = Uri.parse(link).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(EnvConfig.cbcUrl).getHost());
    }

    /**
     * JavaScript is enabled and a new JSHook is exposed as "webkit" before loadUrl. This order
     * matters because an added interface only becomes visible to pages loaded after the call.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebUrl() {
        webView.getSettings().setJavaScriptEnabled(true);
        JSHook JSHook = new JSHook(this);
        webView.addJavascriptInterface(JSHook, "webkit");
        webView.loadUrl(url + CbcUrlType.urlMain());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history. The activity handles it only when there is
        // no page to go back to.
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
            // All the work happens in parseJson. handleValue receives the parsed value afterwards.
            ClickValue clickValue = new ClickValue();
            clickValue.parseJson(value);
            handleValue(clickValue);
        }

        private void handleValue(final ClickValue clickValue) {

        }

        private class ClickValue extends JsonDataBean {

            @Override
            public void parseJson(String json) {
                // The command name is stored in shared state before any check, so even a command
                // that is rejected below still changes what the next initShareActivity sees.
                CbcUrlType.cmdName = getJsonObject(json).optString("cmd");
                // optString returns a nested object as its text, so params may arrive either as an
                // object or as a string that holds JSON.
                JSONObject params = getJsonObject(getJsonObject(json).optString("params"));
                // 只打开本站的页面: 打开时会带上用户和会话参数
                if (!CbcUrlType.cmdName.equals("scan") && !isOwnHost(params.optString("url"))) {
                    return;
                }
                // For example, {"cmd":"cbc_url","params":{"url":..., "state":1}} marks the wallet
                // as bound, so the screen that opens shows the menu. A missing state reads as 0
                // and clears the flag.
                if (CbcUrlType.cmdName.equals("cbc_url")) {
                    CbcUrlType.url = params.optString("url");
                    if (params.optInt("state") == 1) {
                        CbcUrlType.isBind = true;
                    } else {
                        CbcUrlType.isBind = false;
                    }
                    UIShowMore.showCBCIntegarlActivity(ActivityCBCIntegral.this);
                } else if (CbcUrlType.cmdName.equals("scan")) {
                    // Opens the QR scanner. The scanned text comes back to the page through the
                    // page's result function as {"cmd":"scan","params":{"code":...}}.
                    UIShowManager.showCaptureActivity(ActivityCBCIntegral.this, new QRCodeScanActivity.QRCodeScanCallback() {
                        @Override
                        public void onResult(String scanResult) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("cmd", "scan");
                                JSONObject params = new JSONObject();
                                params.put("code", scanResult);
                                object.put("params", params);
                                // 以转义后的字符串字面量传给网页, 防止扫码内容注入脚本
                                webView.loadUrl("javascript:result(" + JSONObject.quote(object.toString()) + ")");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (CbcUrlType.cmdName.equals("cbc_bind")) {
                    // Marks the wallet as bound, opens the given url in a new screen, and finishes
                    // this one so the new screen takes its place.
                    CbcUrlType.isBind = true;
                    CbcUrlType.url = params.optString("url");
                    UIShowMore.showCBCIntegarlActivity(ActivityCBCIntegral.this);
                    finish();
                } else {
                    // Any other same-host command opens the url the same way but leaves isBind as
                    // it was.
                    CbcUrlType.url = params.optString("url");
                    UIShowMore.showCBCIntegarlActivity(ActivityCBCIntegral.this);
                    finish();
                }
            }

        }
    }


    /**
     * Static state that lives for the whole process and hands the next page, the bound flag and
     * the last command from one screen to the one it opens. Values persist until something
     * overwrites them.
     */
    public static class CbcUrlType {
        //当前用户和盒子的参数, 每次打开时取
        public static String urlMain() {
            // AppConfig is read on every call. For example, uid 42, devId d1, sid s and clusterId
            // c give "?appid=manager.nordenix&appuid=42&devid=d1&sid=s&cluster_id=c".
            return "?appid=manager.nordenix&appuid=" + AppConfig.uid + "&devid=" + AppConfig.devId + ""
                    + "&sid=" + AppConfig.sid + "&cluster_id=" + AppConfig.clusterId;
        }
        //Url
        public static String url = "";
        //是否绑定
        public static boolean isBind = false;
        /**
         * The last command name from the bridge, which initShareActivity reads to decide on the
         * menu.
         */
        public static String cmdName = "";


        /**
         * Each enum constant maps to a path under EnvConfig.cbcUrl, for example CBC_EXTRACT maps
         * to cbcUrl + "app/withdraw". Only url changes here, and isBind and cmdName stay as they
         * are.
         */
        public static void setUrlType(URLTYPE type) {
            switch (type) {
                case CBC_HOME_PAGE:
                    url = EnvConfig.cbcUrl + "app";
                    break;
                case CBC_EXTRACT:
                    url = EnvConfig.cbcUrl + "app/withdraw";
                    break;
                case CBC_UNBIND:
                    url = EnvConfig.cbcUrl + "app/removeBind";
                    break;
                case CBC_EXTRACTION_RECORD:
                    url = EnvConfig.cbcUrl + "app/withdrawList";
                    break;
                case CBC_EXTRACTION_DETAILS:
                    url = EnvConfig.cbcUrl + "app/withdrawInfo";
                    break;
            }
        }


        public enum URLTYPE {
            CBC_HOME_PAGE, CBC_UNBIND, CBC_EXTRACT, CBC_EXTRACTION_RECORD, CBC_EXTRACTION_DETAILS
        }
    }
}
