/*
 * Shows the signed-in account's home screen: a list header with the account name, alias and
 * portrait, then a sectioned list of services found through intent queries plus fixed
 * account-setting and about rows. onResume drives the screen each time it becomes visible. It
 * picks the account source (single sign-on or normal auth, chosen by SdkUtil), finishes if there
 * is no account, fills the header, may show a one-time password dialog, starts each background
 * task once and rebuilds the list. Row taps come back through onListItemClick, which uses the
 * section tag and the index within that section to pick what to launch. onRestart and a local
 * "close all" broadcast end the screen, and onDestroy cancels tasks and unregisters the receiver.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.SdkUtil;
import com.lenovo.lsf.lenovoid.auth.AccountUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.auth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.auth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.broadcast.FinishActivityReceiver;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.ui.widget.CircleBitmapDrawable;
import com.lenovo.lsf.lenovoid.ui.widget.SectionAdapter;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.PaySharedPrefs;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as click listener for header views it registers in onResume; list rows use a separate
 * item listener that calls onListItemClick.
 */
public class ApkAccountInfoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ApkAccountInfoActivity";
    /**
     * Set true in onCreate and cleared the first time the password dialog is built, so that dialog
     * shows at most once per activity instance even across several resumes.
     */
    private boolean mIsShowPw = false;
    private View mPwView;
    private TextView mAccountTV;
    ImageView mAccountLogoIV;
    TextView mAliasTV;
    AccountTask mAccountTask;
    PortraitTask mPortraitTask;
    UserInfoTask mUserInfoTask;
    String mCurAccountName;
    RealmTask mRealmTask;
    /**
     * Rebuilt on every buildItemLists call. When sync settings exist, index 0 is the sync row,
     * which has no action or package; rows whose icon could not be drawn are never added, so
     * indexes count only added rows.
     */
    ArrayList mServiceItems;
    /**
     * Stays null when no third-party service resolves, which makes launchItem return early for
     * that section.
     */
    ArrayList mThirdItems;
    String mRealm;
    TgtTask mTgtTask;
    String mTgt;
    /**
     * Written by buildItemLists and read by onListItemClick to decide whether service index 0
     * means sync settings; volatile makes each write visible to any thread that reads it.
     */
    volatile boolean mIsContainSyncSetting = false;
    PaySharedPrefs mPrefs;
    /**
     * Taken from the launching intent; when true, onResume skips registering the close receiver,
     * so the "close all" broadcast does not finish this screen.
     */
    private boolean isuercenter = false;
    private ArrayList mAccountItems;
    SectionAdapter mSectionAdapter;
    Button mPwShowBBtn;
    EditText mPassWordEdit;
    String mPWString;
    RelativeLayout mPwRelativeLayout;
    boolean mFlag;
    private FinishActivityReceiver closeReceiver;
    /**
     * 信息列表的头部及其子控件，暂时显示账号信息
     */
    private View mContentHeader;
    private ListView mList;

    /**
     * Exceptions from the launch, such as no matching activity, are printed and swallowed so the
     * caller keeps running.
     */
    static void startPsLogin(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, PsLoginActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showQrcode() {
        // A missing "show_wizard" flag counts as true, so the wizard action is used until that
        // preference is set to false.
        if (mPrefs.getFlag("show_wizard", true)) {
            Intent intent = new Intent("com.lenovo.lsf.account.QRCODE_WIZARD");
            intent.setPackage("com.lenovo.lsf.user");
            startActivity(intent);
        } else {
            Intent intent = new Intent("com.lenovo.lsf.account.QRCODE");
            intent.setPackage("com.lenovo.lsf.user");
            startActivity(intent);
        }
    }

    /**
     * The cached TGT for the current account is only logged when empty; the task starts either
     * way, but only on the first call, because the field keeps the task after that.
     */
    final void loadTgt() {
        AccountStore.getInstance();
        mTgt = AccountStore.getValue(this, "TgtData", mCurAccountName);
        if (TextUtils.isEmpty(mTgt)) {
            Logger2.logDebug(TAG, "tgt == null");
        }
        if (mTgtTask == null) {
            mTgtTask = new TgtTask(this, (byte) 0);
            mTgtTask.execute();
        }
    }

    /**
     * Like loadTgt: the realm is read from metadata first, and RealmTask is created and run at
     * most once per activity instance.
     */
    final void loadRealm() {
        mRealm = AccountUtils.getMetaData("lenovoid:realm", this);
        if (mRealmTask == null) {
            mRealmTask = new RealmTask(this, (byte) 0);
            mRealmTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android throws because the window decor already
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Status-bar colour needs API 21. The layout flags let content draw under the status bar,
        // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clear the translucent status bar flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Set status bar color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
        }

        isuercenter = getIntent().getBooleanExtra("isuercenter", false);
        setContentView(ResourceUtil.getResourceId(this, "layout", "com_lenovo_lsf_activity_account_info_apk"));
        mIsShowPw = true;


        // The header is added here, before buildItemLists sets the adapter in onResume; older
        // ListView versions reject addHeaderView after setAdapter. The header takes list position
        // 0.
        mList = (ListView) findViewById(ResourceUtil.getResourceId(this, "id", "containerList"));

        mContentHeader = getLayoutInflater().inflate(ResourceUtil.getResourceId(this, "layout", "com_lenovo_lsf_account_info_header"), null);
        mList.addHeaderView(mContentHeader);

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        int status;
        // A status of 1 is what the log below treats as not logged in; the check runs only when
        // returning from the stopped state, so a sign-out done elsewhere closes this screen.
        if (SdkUtil.isRunningInUserApp(this)) {
            status = SsoSingleUserAuth.getStatus(this);
        } else {
            status = NormalSingleUserAuth.getStatus(this);
        }
        if (status == 1) {
            Logger2.logDebug(TAG, "not login, close the activity");
            this.finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers at most once, guarded by the null check, and only when not opened with
        // "isuercenter"; onDestroy unregisters it.
        if (closeReceiver == null && !isuercenter) {
            closeReceiver = new FinishActivityReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
        }
        if (SdkUtil.isRunningInUserApp(this)) {
            mCurAccountName = SsoSingleUserAuth.getAccountName(this);
        } else {
            mCurAccountName = NormalSingleUserAuth.getUserId(this);
        }
        Logger2.logDebug(TAG, "onResume curAccountName = " + mCurAccountName);
        // Finishes before any header view is touched, so every later step can rely on a non-null
        // account name.
        if (mCurAccountName == null) {
            Logger2.logDebug(TAG, "curAccountName == null");
            this.finish();
            return;
        }

        mAccountTV = (TextView) mContentHeader.findViewById(ResourceUtil.getLenovoResourceId(this, "id", "tv_account"));
        mAccountTV.setText(mCurAccountName);
        String p = getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE)
                .getString("lenovoid_reg_pwd_key", "");
        // The dialog appears only when the stored preference holds the marker value and mIsShowPw
        // is still true; the dialog view and its listeners are built just before showDialog, which
        // uses mPwView.
        if (mIsShowPw && "lenovoid_reg_pwd_value".equals(p)) {
            mIsShowPw = false;
            mPwView = View.inflate(this, ResourceUtil.getResourceId(this, "layout", "com_lenovo_lsf_pwd_item"), null);
            mPwShowBBtn = (Button) mPwView.findViewById(ResourceUtil.getLenovoResourceId(this, "id", "pw_showPW"));
            mPassWordEdit = (EditText) mPwView.findViewById(ResourceUtil.getLenovoResourceId(this, "id", "pw_password_edit"));
            mPwRelativeLayout = (RelativeLayout) mPwView.findViewById(ResourceUtil.getLenovoResourceId(this, "id", "pw_relative"));
            mPassWordEdit.setTypeface(Typeface.SANS_SERIF);
            mPwShowBBtn.setOnClickListener(new ShowPasswordListener(this));
            mPassWordEdit.setOnFocusChangeListener(new PasswordFocusListener2(this));
            showPasswordDialog();
        }
        // The QR-code button is made visible only when running inside the user app, which matches
        // showQrcode sending intents to that package.
        if (SdkUtil.isRunningInUserApp(this)) {
            ImageButton bt = (ImageButton) mContentHeader.findViewById(ResourceUtil.getResourceId(this, "id", "base_title_qrcode"));
            bt.setVisibility(View.VISIBLE);
            bt.setOnClickListener(new QrcodeClickListener(this));
        }

        mAccountLogoIV = (ImageView) mContentHeader.findViewById(ResourceUtil.getResourceId(this, "id", "account_logo"));
        mAccountLogoIV.setOnClickListener(this);

        mAliasTV = (TextView) mContentHeader.findViewById(ResourceUtil.getResourceId(this, "id", "tv_alias"));
        mAliasTV.setOnClickListener(this);

        // Runs on its own thread. It is called again below if the portrait cache flag is set, and
        // that flag is removed first so the next resume does not reload again.
        loadPortrait();

        //设置昵称显示
        mPrefs = new PaySharedPrefs(this);
        String accountName = NormalSingleUserAuth.getUserAccount(this);
        String accountId = mPrefs.getString("Userid", "");
        String alias = mPrefs.getString("nick_name", "");
        // The cached nickname is shown only if the cached user id equals the current account, so a
        // nickname saved for another account is not displayed; otherwise the alias view keeps its
        // layout text.
        if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(accountName)
                && accountName.equals(accountId)) {
            mAliasTV.setText(alias);
        }

        // The three tasks are created only while their fields are null, so repeated resumes do not
        // start duplicates; onDestroy cancels them and sets the fields back to null.
        if (mUserInfoTask == null) {
            mUserInfoTask = new UserInfoTask(this, (byte) 0);
            mUserInfoTask.execute();
        }

        if (mAccountTask == null) {
            mAccountTask = new AccountTask(this, (byte) 0);
            mAccountTask.execute();
        }

        if (mPortraitTask == null) {
            mPortraitTask = new PortraitTask(this, (byte) 0);
            mPortraitTask.execute();
        }

        boolean isCacheChanged = mPrefs.getFlag("protrait_cache_changed", false);
        if (isCacheChanged) {
            mPrefs.remove("protrait_cache_changed");
            loadPortrait();
        }

            /* Add list of the service. */
        buildItemLists();
    }


    /**
     * Builds up to three sections in order: services, third-party apps and the fixed account rows.
     * It makes a new adapter on every resume, so apps installed or removed while the screen was
     * hidden show up.
     */
    private void buildItemLists() {
        mSectionAdapter = new ActivityAdapter(this, this);

        String service_section = getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_lenovo_service"));
        String service_appset_section = getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_lenovouser_app_name"));
        String third_app_section = getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_third_apps"));
        PackageManager packageManager = getPackageManager();
        Intent syncIntent = new Intent("com.lenovo.leos.cloud.sync.intent.action.SYNC_SETTING");
        // Sync settings count as present only if some activity resolves the sync-settings action;
        // that decides both the first service row and how index 0 is read later.
        if (packageManager.queryIntentActivities(syncIntent, PackageManager.GET_INTENT_FILTERS).size() == 0) {
            mIsContainSyncSetting = false;
        } else {
            mIsContainSyncSetting = true;
        }

              /* Add list of the service. */
        mServiceItems = new ArrayList();
        if (mIsContainSyncSetting) {
            HashMap item = new HashMap();
            final Drawable supportDrawable = getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_my_account_cloud_icon"));
            item.put("ItemImage", supportDrawable);
            item.put("ItemText", getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_service_syncit")));
            mServiceItems.add(item);
        }

        List<ResolveInfo> lenovoServiceList = packageManager
                .queryIntentActivities(new Intent(
                                "com.lenovo.service.action.LENOVO_SERVICE_START"),
                        PackageManager.GET_INTENT_FILTERS);

        // Each resolved activity becomes a row with a 32dp circular icon, its label, the action
        // and the package name that launchItem needs. An app whose icon cannot be turned into a
        // bitmap is skipped.
        if (lenovoServiceList.size() > 0) {
            for (ResolveInfo info : lenovoServiceList) {
                HashMap item = new HashMap();
                Bitmap bitmapIconBack = drawableToBitmap(info.activityInfo.applicationInfo.loadIcon(packageManager));
                if (bitmapIconBack != null) {
                    item.put("ItemImage", new CircleBitmapDrawable(bitmapIconBack, SdkUtil.dipToPx(this, 32.0F)));
                    item.put("ItemText", info.activityInfo.applicationInfo.loadLabel(packageManager));
                    item.put("action", "com.lenovo.service.action.LENOVO_SERVICE_START");
                    item.put("package_name", info.activityInfo.applicationInfo.packageName);
                    mServiceItems.add(item);
                }
            }
        }

        // The services section is added only if it has a source; when sync is absent and every
        // icon failed, it is still added with an empty list.
        if (mIsContainSyncSetting || lenovoServiceList.size() > 0) {
            ItemListAdapter mItemListAdapter = new ItemListAdapter(this, mServiceItems);
            mSectionAdapter.addSection(service_section, mItemListAdapter, "serviceItems");
        }


        // Drops the previous resume's list, so a third-party section that no longer resolves
        // leaves mThirdItems null rather than stale.
        if (null != mThirdItems) {
            mThirdItems.clear();
            mThirdItems = null;
        }

        List<ResolveInfo> thirdServiceList = packageManager
                .queryIntentActivities(new Intent(
                                "com.lenovo.service.action.THIRD_SERVICE_START"),
                        PackageManager.GET_INTENT_FILTERS);
        if (thirdServiceList.size() > 0) {
            mThirdItems = new ArrayList();
            for (ResolveInfo info : thirdServiceList) {
                HashMap item = new HashMap();
                Bitmap bitmapIconBack = drawableToBitmap(info.activityInfo.applicationInfo.loadIcon(packageManager));
                if (bitmapIconBack != null) {
                    item.put("ItemImage", new CircleBitmapDrawable(bitmapIconBack, SdkUtil.dipToPx(this, 32.0F)));
                    item.put("ItemText", info.activityInfo.applicationInfo.loadLabel(packageManager));
                    item.put("action", "com.lenovo.service.action.THIRD_SERVICE_START");
                    item.put("package_name", info.activityInfo.applicationInfo.packageName);
                    mThirdItems.add(item);
                }
            }
            ItemListAdapter mItemListAdapter = new ItemListAdapter(this, mThirdItems);
            mSectionAdapter.addSection(third_app_section, mItemListAdapter, "thirdItems");
        }


        // Fixed order matters: onListItemClick treats index 0 as account settings and index 1 as
        // about.
        mAccountItems = new ArrayList();

        HashMap account_settings = new HashMap();
        final Drawable accountDrawable = getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_account_setting"));
        account_settings.put("ItemImage", accountDrawable);
        account_settings.put("ItemText", getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_account_settings")));
        mAccountItems.add(account_settings);

        HashMap about = new HashMap();
        final Drawable aboutDrawable = getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_my_account_about_icon"));
        about.put("ItemImage", aboutDrawable);
        about.put("ItemText", getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_title_about")));
        mAccountItems.add(about);

        ItemListAdapter mAccountAdapter = new ItemListAdapter(this, mAccountItems);

        mSectionAdapter.addSection(service_appset_section, mAccountAdapter, "accountItems");

        // Replacing the adapter redraws the list below the header added in onCreate.
        mList.setAdapter(mSectionAdapter);

        mList.setOnItemClickListener(new ItemClickListener(this));
    }


    /**
     * drawable转为bitmap
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns null for a null drawable or on any exception. For example, a drawable with no
        // intrinsic size (-1) makes createBitmap throw, and the caller then skips that row.
        Bitmap bitmap = null;
        try {
            if (drawable != null) {
                // Opaque drawables use RGB_565 at 2 bytes per pixel; others keep alpha with
                // ARGB_8888. A 48x48 icon then takes 4608 or 9216 bytes.
                Bitmap result = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(result);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                bitmap = result;
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 启动列表项对应的服务
     *
     * @param index
     */
    final void launchItem(int index, ArrayList serviceItems) {
        // Rows without an action or package, such as the sync row or fixed rows, fall through to
        // the empty check and launch nothing.
        if ((serviceItems == null) || (index > serviceItems.size()))
            return;
        String action = (String) ((HashMap) serviceItems.get(index))
                .get("action");
        String packageName = (String) ((HashMap) serviceItems.get(index))
                .get("package_name");

        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Intent intent = new Intent(action);
            // setPackage limits resolution to the package that advertised the action, so the
            // shared action string does not open a chooser over every provider.
            intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        // The cleanup runs inside try so that super.onDestroy is always reached even if cancelling
        // or unregistering throws.
        try {
            if (mUserInfoTask != null) {
                mUserInfoTask.cancel(true);
                mUserInfoTask = null;
            }
            if (mAccountTask != null) {
                mAccountTask.cancel(true);
                mAccountTask = null;
            }
            if (mPortraitTask != null) {
                mPortraitTask.cancel(true);
                mPortraitTask = null;
            }
            if (closeReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    //拿到头像
    private void loadPortrait() {
        // A new thread is started on every call; nothing here joins or tracks it.
        Thread t = new Thread(new PortraitRunnable(this));
        t.start();
    }

    final void openAbout() {
        Intent intent = new Intent("com.lenovo.lsf.lenovoid.action.SHOW_ABOUT");
        intent.setPackage("com.lenovo.lsf.user");
        startActivity(intent);
    }

    final void openSyncSetting() {
        try {
            // No package is set, so any activity handling the sync action may open; failure to
            // launch is ignored.
            startActivity(new Intent("com.lenovo.leos.cloud.sync.intent.action.SYNC_SETTING"));
        } catch (Exception e) {
        }
    }

    final void openAccountInfo() {
        Intent intent = new Intent(this, AccountInfoActivity.class);
        // SINGLE_TOP reuses an instance already on top of the stack; the current account name goes
        // along as "current_account".
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("current_account", mCurAccountName);
        startActivity(intent);
    }

    private void openMyselfInfo() {
        Intent intent = new Intent(this, MyselfInformationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("current_account", mCurAccountName);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at run time through ResourceUtil, so a switch on constants is
        // not possible. The logo and alias both lead to the same profile screen.
        int resId = v.getId();
        if (resId == ResourceUtil.getResourceId(this, "id", "service_syncit")) {
            //云同步设置
            openSyncSetting();
        } else if (resId == ResourceUtil.getResourceId(this, "id", "rl_account_setting_other")) {
            //关于我们
            openAbout();
        } else if (resId == ResourceUtil.getResourceId(this, "id", "my_account_setting")) {
            //帐号设置
            openAccountInfo();
        } else if (resId == ResourceUtil.getResourceId(this, "id", "account_logo")) {
            /**
             * 添加头像修改页面的跳转
             */
            openMyselfInfo();
        } else if (resId == ResourceUtil.getResourceId(this, "id", "tv_alias")) {
            openMyselfInfo();
        }
    }

    /**
     * 进入页面显示密码，点击修改密码跳转到修改页面
     */
    final void showPasswordDialog() {
        // The confirm callback handles the button press; mPwView must already be inflated, which
        // onResume ensures before calling this.
        DialogUtil.showDialog(this, "pwd", -1, mPwView, ResourceUtil.getLenovoResourceId(this, "string", "change_string_confirm"), -1,
                false, new PasswordConfirmCallback(this), true);
    }

    final void onListItemClick(int position, View view) {
        // 列表头部占据第0个位置
        if (position - 1 >= 0) {
            // The section tag is read from the tapped row view, where SectionAdapter stores it
            // under SECTION_TAG_KEY. The names match those passed to addSection in buildItemLists.
            String tag = (String) view.getTag(SectionAdapter.SECTION_TAG_KEY);
            int index = mSectionAdapter.getPositionInSection(position - 1);
            if (index >= 0) {
                if ("serviceItems".equalsIgnoreCase(tag)) {
                    // With sync present, index 0 is the sync row and opens settings directly.
                    // Other indexes, or every index when sync is absent, go to launchItem with
                    // that row's stored action and package.
                    if (mIsContainSyncSetting) {
                        if (index == 0) {
                            openSyncSetting();
                        } else {
                            launchItem(index, mServiceItems);
                        }
                    } else {
                        launchItem(index, mServiceItems);
                    }
                } else if ("thirdItems".equalsIgnoreCase(tag)) {
                    launchItem(index, mThirdItems);
                } else if ("accountItems".equalsIgnoreCase(tag)) {
                    // Indexes follow the fixed order in buildItemLists; any other index does
                    // nothing.
                    if (index == 0) {
                        openAccountInfo();
                    } else if (index == 1) {
                        openAbout();
                    }
                }
            }
        }
    }

}
