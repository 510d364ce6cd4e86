/*
 * Shows one web page in a WebView built at runtime, with an optional toolbar menu of further
 * pages, and lets page script drive the app through a JavaScript bridge. Intent extras supply the
 * URL, title, menu list and a flush flag; the flush flag moves the page load from creation to
 * every resume, so the page reloads each time the screen returns. Links on the page's own host
 * stay inside the WebView, while links to other hosts are handed to another app. Menu picks and
 * script commands both open a new instance of this screen, and an is_close flag makes this one
 * finish when it next stops. A payment-complete message reloads the page.
 */
package com.nordenix.newversion.more.boxmgr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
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
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.JsonDataBean;
import com.nordenix.R;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.LoadingDialog;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityNewOpenUrl extends BaseActivity {

    /**
     * Created in code by initWebView and added to the layout there; onDestroy detaches it,
     * destroys it and sets it back to null.
     */
    private WebView webView;
    /**
     * Entries from the "menus" extra; getSerializableExtra gives null when the extra is absent,
     * and then no menu button is added.
     */
    private ArrayList<NewOpenUrlMenu> menusList;
    private String url;
    private String title;
    /**
     * From the "is_flush" extra: when true, the load-and-reload step runs in onResume instead of
     * onCreate, so the page is fetched again on every return to this screen.
     */
    private boolean isFlush;
    /**
     * True only between onResume and onPause; the JS alert and confirm dialogs are built only
     * while it is set, otherwise the WebView's default handling runs.
     */
    private boolean isInThisActivity = false;
    /**
     * Set by a closing menu item or by a new_open_url command with is_close; onStop reads it, so
     * this screen finishes only after the screen opened on top has covered it.
     */
    private boolean isCloseActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_we_chat);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Unchecked cast: the extra must hold an ArrayList of NewOpenUrlMenu, or be absent.
        menusList = (ArrayList<NewOpenUrlMenu>) getIntent().getSerializableExtra("menus");
        isFlush = getIntent().getBooleanExtra("is_flush", false);
        // Builds the WebView, so it must run before the loadWebUrl and reload calls below.
        initShareActivity();
        // Without the flush flag the page is loaded and reloaded once here; with it, onResume does
        // the same on each resume, including the first.
        if (!isFlush) {
            loadWebUrl();
            webView.reload();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isFlush) {
            loadWebUrl();
            webView.reload();
        }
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
        // Finishing in onStop rather than straight after opening the next screen keeps this page
        // visible until the new one covers it; going back from the new screen then skips this one.
        if (isCloseActivity) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent layout before destroy(), so the view
            // hierarchy no longer holds it.
            if (webView.getParent() != null) {
                ((android.view.ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Order: toolbar and optional menu button, then the WebView, then the first load, then the
     * payment listener that reloads the page.
     */
    private void initShareActivity() {
        initToolBar(title);
        if (menusList != null && menusList.size() > 0) {
            // The button is added only when at least one menu entry exists; each tap builds and
            // shows a new popup.
            addMenu(R.mipmap.ic_more_vert_white_48dp, "", new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    initMenus();
                    return false;
                }
            });
        }
        initWebView();
        loadWebUrl();
        // Each mgr_pay_complete message loads the starting url again, not any page the user has
        // moved to inside the WebView.
        addMessageListener(ManagerEvent.mgr_pay_complete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                loadWebUrl();
            }
        });
    }


    /**
     * Lists each menu title in list order; the item the user picks is matched back to its entry by
     * title text.
     */
    private void initMenus() {
        CustomMenuPopupWindow customMenuPopupWindow = new CustomMenuPopupWindow(this);
        NewOpenUrlMenu tempMenu;
        Iterator iterator = menusList.iterator();
        while (iterator.hasNext()) {
            tempMenu = (NewOpenUrlMenu) iterator.next();
            customMenuPopupWindow.addItem(tempMenu.title);
        }
        customMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String title) {
                NewOpenUrlMenu newOpenUrlMenu;
                Iterator iterator = menusList.iterator();
                // Every entry whose title equals the picked one is acted on, so two entries with
                // the same title open two screens.
                while (iterator.hasNext()) {
                    newOpenUrlMenu = (NewOpenUrlMenu) iterator.next();
                    if (title.equals(newOpenUrlMenu.title)) {
                        // A closing entry only sets the flag; the actual finish waits for onStop.
                        if (newOpenUrlMenu.getIs_close()) {
                            isCloseActivity = true;
                        }
                        // The screen opened from a menu item receives null menus, so it shows no
                        // menu button of its own.
                        UIShowMore.showNewOpenUrlActivity(ActivityNewOpenUrl.this, newOpenUrlMenu.getTitle(), newOpenUrlMenu.getUrl(), newOpenUrlMenu.getIs_flush(), null);
                    }
                }
            }
        });
        // The popup hangs below the toolbar's button_1 view.
        customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }


    private void initWebView() {
        // Captured as final so onProgressChanged below can show and update it.
        final ProgressBarDeterminate mDialog = (ProgressBarDeterminate) this.findViewById(R.id.progress_wx_share);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never follows a link by itself: same-host links
            // are loaded explicitly, and others go to any app that handles ACTION_VIEW; if no app
            // does, the exception is printed and the tap does nothing.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // While the screen is finishing or not in front, returning false lets the WebView
                // apply its default alert handling.
                if (!isFinishing() && isInThisActivity) {

                    //弹出对话框
                    AlertDialog.Builder b = new AlertDialog.Builder(ActivityNewOpenUrl.this);
                    b.setTitle(getResources().getString(R.string.more_scanCode_alert_title)).setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.all_makesure), null);
                    // The listener returns true for every key, back included, and
                    // setCancelable(false) blocks cancelling, so only the OK button closes the
                    // dialog.
                    b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                    b.setCancelable(false);
                    b.create().show();

                    // The alert is confirmed as soon as the dialog appears, so page script carries
                    // on without waiting for the OK tap.
                    result.confirm();
                    return true;
                }
                return false;
            }

            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Unlike the alert, the result is settled only when the user answers: OK confirms,
                // Cancel cancels, so page script waits for the choice.
                if (!isFinishing() && isInThisActivity) {

                    //弹出对话框
                    AlertDialog.Builder b = new AlertDialog.Builder(ActivityNewOpenUrl.this);
                    b.setTitle(getResources().getString(R.string.more_scanCode_alert_title)).setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.all_makesure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            });
                    // A cancel that does not come through a button also answers the script with
                    // cancel.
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
                    b.create().show();
                    return true;
                }
                return false;
            }

            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value shows it with that value, e.g. 40
                // displays the bar at 40.
                if (progress == 100) {
                    mDialog.setVisibility(View.GONE);
                } else {
                    mDialog.setVisibility(View.VISIBLE);
                    mDialog.setProgress(progress);
                }
            }
        });
        // setMixedContentMode exists only from API 21; compatibility mode lets an https page load
        // some http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_wx_share_parent);
        layout.addView(webView);
    }

    /** Whether a link stays on the site this screen loads; links elsewhere go to the browser. */
    private boolean isOwnHost(String link) {
        // Hosts are compared without regard to letter case, and scheme, port and path are ignored,
        // so only a link whose host matches the starting url's host counts; a link without a host,
        // such as a mailto link, gives null and counts as foreign.
        String host = Uri.parse(link).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebUrl() {
        // JavaScript is switched on and a JSHook is registered as "webkit" before every load, so
        // page script can call shareToWeChat; the load always uses the starting url.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSHook(this), "webkit");
        webView.loadUrl(url);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; only when no earlier page exists does the
        // activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class JSHook {
        Context context = null;

        JSHook(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void shareToWeChat(String paramJson) {
            ClickValue clickValue = new ClickValue();
            // Parsing is also dispatching: ClickValue.parseJson carries out the command while it
            // reads it.
            clickValue.parseJson(paramJson);
            handleValue(clickValue);
        }

        private void handleValue(ClickValue value) {
        }


        /**
         * Expects an object with a string cmd and a params field that is a nested object or a JSON
         * string; optString turns a nested object into its text, so both forms parse the same way,
         * e.g. a cmd of close_url with empty params.
         */
        private class ClickValue extends JsonDataBean {
            private String cmd;
            private String pushUrl;
            private String pushTitle;
            private boolean isClose;
            private ArrayList<NewOpenUrlMenu> menus;

            @Override
            public void parseJson(String s) {
                cmd = getJsonObject(s).optString("cmd");
                JSONObject params = getJsonObject(getJsonObject(s).optString("params"));
                // A missing cmd becomes an empty string, and neither that nor an unknown command
                // matches a case, so such calls are ignored.
                switch (cmd) {
                    case "new_open_url":
                        pushUrl = params.optString("url");
                        pushTitle = params.optString("title");
                        // is_close and is_flush are false when absent.
                        isClose = params.optBoolean("is_close", false);
                        boolean isFlush = params.optBoolean("is_flush", false);
                        // menus can be a JSON array or its string form; it is converted to the
                        // list of NewOpenUrlMenu handed to the new screen.
                        JSONArray jsonArray = getJsonArray(params.optString("menus"));
                        menus = (ArrayList) getBaseDataList(jsonArray, NewOpenUrlMenu.class);
                        // As with menu items, the close waits for onStop.
                        if (isClose) {
                            isCloseActivity = true;
                        }
                        UIShowMore.showNewOpenUrlActivity(ActivityNewOpenUrl.this, pushTitle, pushUrl, isFlush, menus);
                        break;
                    case "exchange_pay":
                        // A missing id or num becomes 0 and a missing appuid becomes an empty
                        // string; the values go as extras to a fixed activity in another package,
                        // started in a new task, and an ActivityNotFoundException is not caught
                        // here.
                        int id = params.optInt("id");
                        int num = params.optInt("num");
                        String appid = params.optString("appuid");

                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.nordenix.wallet", "com.nordenix.wallet.module.manage_account.ManageAccountExchangeActivity"));
                        Bundle b = new Bundle();
                        b.putInt("id", id);
                        b.putInt("num", num);
                        b.putString("appuid", appid);
                        intent.putExtras(b);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 0);
                        break;
                    case "open_loading":
                        if (!isFinishing()) {
                            LoadingDialog.showLoading(ActivityNewOpenUrl.this);
                        }
                        break;
                    case "close_loading":
                        if (!isFinishing()) {
                            LoadingDialog.dismissAfter(800);
                        }
                        break;
                    case "close_url":
                        // Finishes at once, unlike is_close, which waits until the screen stops.
                        ActivityNewOpenUrl.this.finish();
                        break;
                }
            }
        }
    }

    /**
     * One menu entry; Serializable so that a list of entries can travel as the "menus" intent
     * extra. parseJson reads title, url, is_close and is_flush, with missing strings as empty and
     * missing booleans as false.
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
        public void parseJson(String s) {
            JSONObject value = getJsonObject(s);
            title = value.optString("title");
            url = value.optString("url");
            is_close = value.optBoolean("is_close");
            is_flush = value.optBoolean("is_flush");
        }
    }
}
