/*
 * Shows a web page for importing a device, plus a bottom button whose action depends on the device
 * type. Intent extras supply the url, title, optional overflow menus, a flush flag and the device
 * type. The flush flag decides whether the page reloads on every resume or only at creation. Links
 * to the loaded page's own host stay in the WebView; other links go to an external viewer. Page
 * scripts call a bridge object to open more screens of this kind, toggle a loading dialog or close
 * the screen. Menu items and script commands marked is_close set a flag that finishes this screen
 * once it stops, after the new screen has opened over it.
 */
package com.nordenix.newversion.more.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.JsonDataBean;
import com.nordenix.R;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.widget.ListMenuPopupWindow;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.LoadingDialog;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * desc:导入设备，显示网页
 */
public class ActivityImportDeviceWeb extends BaseActivity {
    /**
     * The url also serves as the reference host for isOwnHost.
     */
    private String title, url;
    /**
     * This is null when the screen is opened from an overflow menu item, because that path passes
     * no menus; the toolbar then gets no menu button.
     */
    private ArrayList<NewOpenUrlMenu> menusList;
    /**
     * When true, the page is loaded and reloaded in every onResume instead of once in onCreate.
     */
    private boolean isFlush;
    private ListMenuPopupWindow listMenuPopupWindow;

    /**
     * 是否在当前activity
     */
    private boolean isInThisActivity = false;

    /**
     * The WebView is built in code rather than in the layout, added to the layout's parent view in
     * initWebView, and released and set to null in onDestroy.
     */
    private WebView webView;

    // 标记是否关闭当前页面
    private boolean isCloseActivity = false;
    //导入按钮
    private Button importBtn;
    //导入设备的类型
    private DeviceType deviceType;

    /**
     * It implements Serializable so it can travel as the "device_type" intent extra and be passed
     * on to screens opened from this one.
     */
    public enum DeviceType implements Serializable {
        computer,
        vr,
        tv
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_device_web);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        menusList = (ArrayList<NewOpenUrlMenu>) getIntent().getSerializableExtra("menus");
        isFlush = getIntent().getBooleanExtra("is_flush", false);
        deviceType = (DeviceType) getIntent().getSerializableExtra("device_type");
        // initShareActivity builds the WebView, so it must run before any of the loads below.
        initShareActivity();
        // For a non-flush page the load happens here. A flush page skips this, because onResume,
        // which also runs right after creation, loads it instead.
        if (!isFlush) {
            loadWebUrl();
            webView.reload();
        }
        importBtn = (Button) findViewById(R.id.btn_import_device);
        // A missing "device_type" extra leaves deviceType null and makes this switch throw
        // NullPointerException, so every caller must pass one.
        switch (deviceType) {
            case tv:
                importBtn.setText("扫码登录TV");
                importBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIShowManager.showCaptureActivity(ActivityImportDeviceWeb.this);
                    }
                });
                break;
            case computer:
                // On the main edition, the computer case hides the whole button container instead
                // of offering a scan.
                if (!AppConfig.isMainEdition()) {
                    importBtn.setText("扫码登录电脑");
                    importBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UIShowManager.showCaptureActivity(ActivityImportDeviceWeb.this);
                        }
                    });
                } else {
                    findViewById(R.id.ll_import_device_back).setVisibility(View.GONE);
                }
                break;
            case vr:
                importBtn.setText("安全码登录");
                importBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // VR devices log in through the security-code screen instead of the QR
                        // scanner used by TV and computer.
                        UIShowMore.showImportDeviceCodeActivity(ActivityImportDeviceWeb.this);
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flush pages are loaded again each time the screen returns to the foreground, so changes
        // made on another screen show up.
        if (isFlush) {
            loadWebUrl();
            webView.reload();
        }
        // This flag gates the JavaScript alert and confirm dialogs so they are only built while
        // the screen is in the foreground.
        isInThisActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInThisActivity = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A menu item or script command sets isCloseActivity before opening the next screen.
        // Finishing here, once that screen covers this one, removes this page from the back stack
        // without a visible gap.
        if (isCloseActivity) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before being destroyed. The field is cleared
            // so the destroyed view is not reached through it again.
            if (webView.getParent() != null) {
                ((android.view.ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void initShareActivity() {
        initToolBar(title);
        // The overflow button is added only when the intent carried at least one menu entry.
        if (menusList != null && menusList.size() > 0) {
            addMenu(R.mipmap.ic_more_vert_white_48dp, "", new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    initMenus();
                    return false;
                }
            });
        }
        initWebView();
        loadWebUrl();
        // When a payment-complete message arrives, the page URL is loaded again.
        addMessageListener(ManagerEvent.mgr_pay_complete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String eventName, Msg msg) {
                loadWebUrl();
            }
        });
    }

    private void initMenus() {
        // The popup is rebuilt from menusList on every tap of the overflow button.
        CustomMenuPopupWindow listMenuPopupWindow = new CustomMenuPopupWindow(this);

        for (NewOpenUrlMenu menu : menusList) {
            listMenuPopupWindow.addItem(menu.title);
        }
        listMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // Entries are matched by title text with no break, so if two entries share a
                // title, each of them opens a screen.
                for (NewOpenUrlMenu menu : menusList) {
                    if (title.equals(menu.title)) {
                        if (menu.getIs_close()) {
                            isCloseActivity = true;
                        }
                        // No menus are passed on, so the screen this opens has no overflow menu of
                        // its own.
                        UIShowMore.showImportDeviceWebActivity(ActivityImportDeviceWeb.this, menu.getTitle(), menu.getUrl(), menu.getIs_flush(), null, deviceType);
                    }
                }
            }
        });
        listMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    private void initWebView() {
        final ProgressBarDeterminate progressBar = (ProgressBarDeterminate) findViewById(R.id.progress_wx_share);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below means the WebView never navigates on its own: same-host
                // links are loaded explicitly, and all others are handed to the system.
                if (isOwnHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog is shown only while the screen is visible and not finishing;
                // otherwise, returning false lets the WebView apply its default alert handling.
                if (!isFinishing() && isInThisActivity) {
                    AlertDialog.Builder b = new AlertDialog.Builder(ActivityImportDeviceWeb.this);
                    b.setTitle(getResources().getString(R.string.more_scanCode_alert_title)).setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.all_makesure), null);
                    b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Every key, including back, is consumed. Together with
                            // setCancelable(false), this means the dialog closes only through its
                            // button.
                            return true;
                        }
                    });
                    b.setCancelable(false);
                    AlertDialog dialog = b.create();
                    dialog.show();
                    // The alert is confirmed as soon as it is shown, so the page script resumes
                    // without waiting for the user's tap.
                    result.confirm();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                if (!isFinishing() && isInThisActivity) {
                    AlertDialog.Builder b = new AlertDialog.Builder(ActivityImportDeviceWeb.this);
                    b.setTitle(getResources().getString(R.string.more_scanCode_alert_title)).setMessage(message).setPositiveButton(getResources().getString(R.string.all_makesure),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setNegativeButton(getResources().getString(R.string.all_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            });
                    // This cancel listener makes sure the script's JsResult still gets an answer
                    // if the dialog is cancelled rather than closed through one of its buttons.
                    b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });

                    b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                    AlertDialog dialog = b.create();
                    dialog.show();
                    return true;
                }
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once loading reaches 100 and shows the percentage at any other
                // value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // 解决加载 http 和 https 页面问题( https 页面里可加载 http 的图片等内容，不运行 http 脚本 )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content, such as images, but
            // not others, following the comment above; this needs API level 21 or later.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_wx_share_parent);
        rootView.addView(webView);
    }

    /** Whether a link stays on the site this screen loads; links elsewhere go to the browser. */
    private boolean isOwnHost(String link) {
        // The hosts are compared case-insensitively. A link with no host part returns false and so
        // is treated as external.
        String host = Uri.parse(link).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebUrl() {
        // The hook is exposed to page scripts as the global object webkit, so a page sends
        // commands with webkit.shareToWeChat(json).
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSHook(this), "webkit");
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and only leaves the screen when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class JSHook {
        Context context;

        JSHook(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void shareToWeChat(String JSONObject) {
            ClickValue cv = new ClickValue();
            cv.parseJson(JSONObject);
            handleClickValue(cv);
        }

        private void handleClickValue(ClickValue cv) {
        }

        private class ClickValue extends JsonDataBean {
            private String cmd;
            private String pushUrl;
            private String pushTitle;
            private boolean isClose;
            private ArrayList<NewOpenUrlMenu> menus;

            @Override
            public void parseJson(String JSONObject) {
                cmd = getJsonObject(JSONObject).optString("cmd");
                // params is read as a string and then parsed again, so it may be a nested object,
                // whose optString value is its JSON text, or a string that holds JSON.
                JSONObject params = getJsonObject(getJsonObject(JSONObject).optString("params"));
                // A missing cmd becomes an empty string, which matches no case, so the call does
                // nothing.
                switch (cmd) {
                    case "new_open_url":
                        pushUrl = params.optString("url");
                        pushTitle = params.optString("title");
                        isClose = params.optBoolean("is_close", false);
                        boolean isFlush = params.optBoolean("is_flush", false);
                        // The menus array becomes the next screen's overflow entries; each element
                        // is parsed by NewOpenUrlMenu.parseJson.
                        menus = (ArrayList<NewOpenUrlMenu>) getBaseDataList(getJsonArray(params.optString("menus")), NewOpenUrlMenu.class);
                        // This sets the outer screen's flag, so onStop finishes this page after
                        // the new one opens over it.
                        if (isClose) {
                            isCloseActivity = true;
                        }
                        UIShowMore.showImportDeviceWebActivity(ActivityImportDeviceWeb.this, pushTitle, pushUrl,
                                isFlush, menus, deviceType);
                        break;
                    case "open_loading":
                        if (!isFinishing()) {
                            LoadingDialog.showLoading(ActivityImportDeviceWeb.this);
                        }
                        break;
                    case "close_loading":
                        if (!isFinishing()) {
                            LoadingDialog.dismissAfter(800);
                        }
                        break;
                    case "close_url":
                        // close_url finishes this screen directly, without opening anything.
                        finish();
                        break;
                }
            }
        }

    }

    /**
     * One overflow menu entry. It implements Serializable so a list of entries can be passed as
     * the "menus" intent extra. Fields are filled from JSON keys of the same names; missing keys
     * leave title and url as empty strings and both flags false.
     */
    public static class NewOpenUrlMenu extends JsonDataBean implements Serializable {
        private String title;
        private boolean is_close;
        private String url;
        private boolean is_flush;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIs_close(boolean is_close) {
            this.is_close = is_close;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIs_flush(boolean is_flush) {
            this.is_flush = is_flush;
        }

        public String getTitle() {
            return title;
        }

        public boolean getIs_close() {
            return is_close;
        }

        public String getUrl() {
            return url;
        }

        public boolean getIs_flush() {
            return is_flush;
        }


        @Override
        public void parseJson(String jsonStr) {
            JSONObject jsonObject = getJsonObject(jsonStr);
            title = jsonObject.optString("title");
            url = jsonObject.optString("url");
            is_close = jsonObject.optBoolean("is_close");
            is_flush = jsonObject.optBoolean("is_flush");
        }
    }

}
