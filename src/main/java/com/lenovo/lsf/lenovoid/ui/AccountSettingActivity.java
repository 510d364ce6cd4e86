/*
 * Shows whether the signed-in account is bound to QQ and to Sina, and opens BindThirdActivity when
 * either row is tapped. onResume reads the user name through SSO or normal auth, builds an
 * AccountStateView for each row, applies the theme colours and starts an AccountLoadTask unless
 * one is already referenced. Package-visible static methods let other classes set each row's bind
 * text and bind type, drive its loading indicator through a per-row pending counter, and clear the
 * task reference. Both rows share the tap debounce time, the current account name and the single
 * task field.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.auth.AccountUtils;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.auth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.auth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.broadcast.FinishActivityReceiver;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.MessageUtils;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class AccountSettingActivity extends BaseActivity2 implements android.view.View.OnClickListener
{

    /**
     * Back button in the title bar, looked up again and given a TitleBackClickListener on every
     * onResume.
     */
    private ImageButton titleButton;

    // Used by the helper classes to report the QQ loading state
    static void notifyQqLoading(AccountSettingActivity activity, boolean loading)
    {
        activity.updateQqBinding(loading);
    }

    // Used by the helper classes to report the Sina loading state
    static void notifySinaLoading(AccountSettingActivity activity, boolean loading)
    {
        activity.updateSinaBinding(loading);
    }

    /**
     * Drops the activity's reference to its load task, so a later tap or resume can start a new
     * one; the return value is always null.
     */
    static AccountLoadTask clearAccountLoadTask(AccountSettingActivity activity)
    {
        activity.accountLoadTask = null;
        return null;
    }

    /**
     * Sets the QQ row to the bound or unbound string and records the value later sent as
     * BindThirdActivity's "bindType" extra: "qqsns_binded" when bound, "qqsns_tobind" otherwise.
     * Once either value is set, QQ taps get past the empty-type check.
     */
    static void setQqBindState(AccountSettingActivity activity, boolean bound)
    {
        if (bound) {
            activity.qqStateView.setStateText(activity.getStringId("third_bind"));
            activity.qqBindType = "qqsns_binded";
        } else {
            activity.qqStateView.setStateText(activity.getStringId("third_unbind"));
            activity.qqBindType = "qqsns_tobind";
        }
    }

    /**
     * Same as setQqBindState for the Sina row, with "sina_binded" and "sina_tobind" as the bind
     * types.
     */
    static void setSinaBindState(AccountSettingActivity activity, boolean bound)
    {
        if (bound) {
            activity.sinaStateView.setStateText(activity.getStringId("third_bind"));
            activity.sinaBindType = "sina_binded";
        } else {
            activity.sinaStateView.setStateText(activity.getStringId("third_unbind"));
            activity.sinaBindType = "sina_tobind";
        }
    }

    /**
     * Synchronized on the activity, so calls from different threads change qqPendingCount one at a
     * time. With loading true the counter drops and the indicator is set only when it reaches
     * zero; with loading false the indicator is set only while the counter is zero, then the
     * counter rises. Example from 0: false sets the indicator to false and leaves 1; a following
     * true drops it to 0 and sets the indicator to true.
     */
    private synchronized void updateQqBinding(boolean loading)
    {
        if (loading) {
            qqPendingCount--;
            if (qqPendingCount == 0) {
                qqStateView.setLoading(loading);
            }
        } else {
            if (qqPendingCount == 0) {
                qqStateView.setLoading(loading);
            }
            qqPendingCount++;
        }
    }

    /**
     * Same counting as updateQqBinding, applied to sinaPendingCount and the Sina row.
     */
    private synchronized void updateSinaBinding(boolean loading) {
        if (loading) {
            sinaPendingCount--;
            if (sinaPendingCount == 0) {
                sinaStateView.setLoading(loading);
            }
        } else {
            if (sinaPendingCount == 0) {
                sinaStateView.setLoading(loading);
            }
            sinaPendingCount++;
        } 
    }

    @Override
    public void onClick(View v) {

        // A tap less than 500 ms after the last accepted tap is ignored, and an ignored tap does
        // not move lastClickTime. Example: taps at 1000, 1300 and 1600 ms; the one at 1300 is
        // dropped, and the one at 1600 is accepted because it comes 600 ms after 1000.
        long time = System.currentTimeMillis();
        boolean isDoubleClick = false;
        if (Math.abs(time - lastClickTime) < 500L) {
            isDoubleClick = true;
        } else {
            lastClickTime = time;
        }

        if (!isDoubleClick) {
            int id = v.getId();
            // Sina row: when qqTid is empty, no load has finished and none is pending, the tap
            // only starts an AccountLoadTask. Otherwise an empty sinaBindType ignores the tap, and
            // a set one opens the bind screen.
            if (id == ResourceUtil.getResourceId(this, "id",
                    "sina_account_state")) {
                if ((TextUtils.isEmpty(this.qqTid)) && (!this.accountLoaded) && (this.accountLoadTask == null)) {
                    this.accountLoadTask = new AccountLoadTask(this, (byte) 0);
                    this.accountLoadTask.execute(new Void[0]);
                    return;
                } else if (TextUtils.isEmpty(this.sinaBindType)) {
                    return;
                } else {
                    Intent intent = new Intent(this,
                            BindThirdActivity.class);
                    intent.putExtra("bindType", this.sinaBindType);
                    intent.putExtra("username", this.currentAccountName);
                    intent.putExtra("tid", this.sinaTid);
                    // SINGLE_TOP reuses a BindThirdActivity that is already on top of the stack
                    // instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            } else if (id == ResourceUtil.getResourceId(this, "id",
                    "qq_account_state")) {
                // As in the Sina branch, an empty qqBindType stops the click, so BindThirdActivity
                // never receives a null "bindType".
                if ((TextUtils.isEmpty(this.qqTid)) && (!this.accountLoaded) && (this.accountLoadTask == null)) {
                    // This branch has no return, unlike the Sina branch, but nothing follows the
                    // if chain, so the effect is the same.
                    this.accountLoadTask = new AccountLoadTask(this, (byte) 0);
                    this.accountLoadTask.execute(new Void[0]);
                } else if (TextUtils.isEmpty(this.qqBindType)) {
                    return;
                } else {
                    Intent intent = new Intent(this,
                            BindThirdActivity.class);
                    intent.putExtra("bindType",
                            this.qqBindType);
                    intent.putExtra("username", this.currentAccountName);
                    intent.putExtra("tid", this.qqTid);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }

        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the translucent-status flag is cleared, because a translucent status
        // bar would not show the colour set below.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarColor = Color.parseColor("#0f66ad");
            window.setStatusBarColor(statusBarColor);
        }
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(1);
        setContentView(ResourceUtil.getResourceId(this,"layout", "com_lenovo_lsf_activity_account_settings"));
        // Both pending counters start at zero, so the first update call with loading false sets
        // that row's indicator.
        int j = 0;
        qqPendingCount = j;
        int k = 0;
        sinaPendingCount = k;
    }

    @Override
    protected final int getLayoutId(String name)
    {
        return ResourceUtil.getResourceId(this, "layout", name);
    }

    @Override
    public final String getTitleText()
    {
        return getString(getStringId("string_bind_account"));
    }

    @Override
    protected final int getViewId(String name)
    {
        return ResourceUtil.getResourceId(this, "id", name);
    }

    @Override
    protected final int getStringId(String name)
    {
        // Prepends "com_lenovo_lsf_" to the name, so "third_bind" resolves the string resource
        // com_lenovo_lsf_third_bind.
        return ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_" + name);
    }

    @Override
    public final void showDialogMessageRes(int resId)
    {
        MessageUtils.showDialogRes(this, resId);
    }

    @Override
    public final void showDialogMessage(String message)
    {
        MessageUtils.showDialog(this, message);
    }

    @Override
    public final void showToastRes(int messageId) {
        MessageUtils.showToastRes(this, messageId);
    }

    @Override
    public final void showToast(String message)
    {
        MessageUtils.showToast(this, message);
    }

    protected void onRestart() {
        super.onRestart();
        int loginStatus;
        // The login status is read through the same SSO or normal path used for the user name;
        // status 1, logged as not logged in, closes the screen.
        if (AccountUtils.isSsoLogin(this))
            loginStatus = SsoSingleUserAuth.getLoginStatus(this);
        else
            loginStatus = NormalSingleUserAuth.getLoginStatus(this);
        if (loginStatus == 1) {
            Logger2.log("AccountSettingActivity", "not login, close the activity");
            finish();
        }
    }

    protected void onResume() {
        super.onResume();
        // The close receiver is registered once per instance and unregistered in onDestroy; a
        // CLOSE_SDK_ALL_ACTIVITIES broadcast through LocalBroadcastManager reaches it.
        if (this.closeReceiver == null) {
            this.closeReceiver = new FinishActivityReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.closeReceiver, filter);
        }
        titleButton = (ImageButton) findViewById(ResourceUtil.getResourceId(this, "id", "base_title_imb"));
        titleButton.setOnClickListener(new TitleBackClickListener(this));

        if (AccountUtils.isSsoLogin(this))
            this.currentAccountName = SsoSingleUserAuth.getUserName(this);
        else
            this.currentAccountName = NormalSingleUserAuth.getUserName(this);

        Logger2.log("AccountSettingActivity", "onResume curAccountName = " + this.currentAccountName);
        // Without a user name the screen finishes before any row view, listener or load task is
        // set up.
        if (this.currentAccountName == null) {
            Logger2.log("AccountSettingActivity", "curAccountName == null");
            finish();
            return;
        }
        // The state views are rebuilt on every resume against the same row ids that get this
        // activity as click listener below.
        this.sinaStateView = new AccountStateView(this, 
                ResourceUtil.getResourceId(this, "id", "sina_account_state"));
        this.qqStateView = new AccountStateView(this, 
                ResourceUtil.getResourceId(this, "id", "qq_account_state"));
        this.qqLayout = ((RelativeLayout)findViewById(ResourceUtil.getResourceId(this, "id", "qq_account_state")));
        this.sinaLayout = ((RelativeLayout)findViewById(ResourceUtil.getResourceId(this, "id", "sina_account_state")));
        this.titleLayout = ((RelativeLayout)findViewById(ResourceUtil.getResourceId(this, "id", "title_layout")));
        this.sinaLayout.setOnClickListener(this);
        this.qqLayout.setOnClickListener(this);

        ThemeConfig theme = SettingsUtils.getThemeConfig(this);
        // A set titleColor wins over defaultColor; a null theme leaves the title and activity
        // colours unchanged.
        if (theme != null) {
            if (theme.titleColor == null) {
                SettingsUtils.applyViewColor(this.titleLayout, theme.defaultColor);
                SettingsUtils.applyActivityColor(this, theme.defaultColor);
            } else {
                SettingsUtils.applyActivityColor(this, theme.titleColor);
                SettingsUtils.applyViewColor(this.titleLayout, theme.titleColor);
            }

        }

        // The task starts only when no reference is held. A resume while a load is pending, or
        // before clearAccountLoadTask has run, does not start a second one.
        if (this.accountLoadTask == null) {
            this.accountLoadTask = new AccountLoadTask(this, (byte) 0);
            this.accountLoadTask.execute(new Void[0]);
        }
    }

    protected void onDestroy() {
        try {
            // Cancels a pending load with interruption, drops the reference, then unregisters the
            // close receiver. Any exception from these steps is swallowed, so super.onDestroy is
            // still reached.
            if (this.accountLoadTask != null) {
                this.accountLoadTask.cancel(true);
                this.accountLoadTask = null;
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
        }
      catch (Exception localException) {
        }
      super.onDestroy();
    }

    /**
     * Row state views, rebuilt in onResume and changed through the static helpers.
     */
    AccountStateView qqStateView;
    AccountStateView sinaStateView;
    private RelativeLayout qqLayout;
    private RelativeLayout sinaLayout;
    private RelativeLayout titleLayout;
    /**
     * Per-row loading counters, read and written inside the synchronized update methods.
     */
    private volatile int sinaPendingCount;
    private volatile int qqPendingCount;
    /**
     * While false and qqTid is empty, a tap on either row starts a load instead of opening the
     * bind screen.
     */
    boolean accountLoaded;
    AccountLoadTask accountLoadTask;
    /**
     * Per-platform ids, sent to BindThirdActivity as the "tid" extra.
     */
    String sinaTid;
    String qqTid;
    /**
     * Empty until a set...BindState call; while empty, taps on the matching row are ignored once
     * the load check no longer applies.
     */
    String qqBindType;
    String sinaBindType;
    /**
     * Time of the last tap accepted by the 500 ms debounce in onClick.
     */
    private long lastClickTime;
    String currentAccountName;
    private FinishActivityReceiver closeReceiver;
}
