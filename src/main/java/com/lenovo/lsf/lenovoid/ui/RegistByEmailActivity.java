/*
 * Registers a new account by email address and password. onCreate wires the views, builds the
 * clickable terms text, starts loading an image verification code through checkNetwork, and
 * applies optional theme settings. onClick routes each button by resource id. On commit it
 * validates input in a fixed order, then shows a progress dialog and starts a RegisterByEmailTask.
 * Task, watcher and listener classes call back through the static helpers, which read and clear
 * the shared fields verifyCodeTask, registerTask, progressDialog, errorMsg and hasError; the null
 * checks on those task fields mean a new task starts only after a helper has reset the field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that offers registering with an email/password.
 */
public class RegistByEmailActivity extends BaseActivity2 implements
        View.OnClickListener {
    EditText passwordEdit;
    // 用验证码进行验证的用户组件
    EditText verifyCodeEdit;
    /**
     * Non-null while a verification-image load is running; checkNetwork starts a new load only
     * when this is null, and clearVerifyCodeTask resets it.
     */
    LoadVerifyCodeTask verifyCodeTask = null;
    /**
     * Non-null while a registration is under way, so repeated commit clicks do not start a second
     * task; cleared by clearRegisterTask and onDestroy.
     */
    RegisterByEmailTask registerTask = null;
    TextView errorMsg;
    String regionCode;
    private String password;
    /**
     * Snapshot of the account field taken at commit time; showEmailSentDialog reads it, so the
     * dialog names the address that was submitted.
     */
    String accountName;
    /**
     * Created on the first valid commit and re-shown on later ones rather than recreated;
     * clearProgressDialog drops it.
     */
    ProgressDialog progressDialog = null;
    Button clearAccountButton;
    /**
     * Earlier account names that contain '@', filled by loadAccountHistory and wrapped by
     * accountAdapter.
     */
    List accountHistory;
    ImageView verifyCodeImage;
    ArrayAdapter accountAdapter;
    /**
     * Loaded in onCreate from the "emails" string-array resource.
     */
    String[] emailDomains;
    String regId;
    String appPackageName;
    AutoCompleteTextView accountNameEdit;
    RelativeLayout accountLayout;
    LinearLayout passwordLayout;
    Button commitButton;
    private RelativeLayout titleLayout;
    private TextView registerTermText;// 条款
    private TextView privacyText;// 隐私声明
    private TextView registerByPhoneText;
    private ImageView passwordVisibleIcon;// 密码可视

    /**
     * Whether the password is currently shown in plain text; flipped by the eye icon in onClick.
     */
    private boolean passwordVisible = false;
    /**
     * Set by showError and cleared by hideError.
     */
    boolean hasError = false;

    // 以下静态方法供任务及监听器回调使用
    static void displayError(RegistByEmailActivity activity, int errorMsgId, int errorFlag) {
        activity.showError(errorMsgId, errorFlag);
    }

    static void openProtocol(RegistByEmailActivity activity, String page) {
        activity.openActivity(ServiceProtocolActivity.class, page);
    }

    /**
     * INVISIBLE rather than GONE keeps the message's space in the layout, so the form does not
     * shift.
     */
    static void hideError(RegistByEmailActivity activity) {
        activity.errorMsg.setVisibility(View.INVISIBLE);
        activity.hasError = false;
    }

    /**
     * Always returns null after clearing the field, so it can be used on the right side of an
     * assignment.
     */
    static RegisterByEmailTask clearRegisterTask(RegistByEmailActivity activity) {
        activity.registerTask = null;
        return null;
    }

    static ProgressDialog clearProgressDialog(RegistByEmailActivity activity) {
        activity.progressDialog = null;
        return null;
    }

    static void showEmailSentDialog(RegistByEmailActivity activity) {
        String message = activity.getString(activity.getStringId("email_send_prefix")) + ":" + activity.accountName + "."
                + activity.getString(activity.getStringId("email_send_suffix"));
        DialogUtil.showMessageDialog(activity, activity.getStringId("dialog_title_tip"), message,
                activity.getStringId("i_know"), new EmailSentDialogListener(activity));
    }

    /**
     * Clears the in-flight marker so the next checkNetwork call, such as a tap on the image, can
     * load a fresh code.
     */
    static LoadVerifyCodeTask clearVerifyCodeTask(RegistByEmailActivity activity) {
        activity.verifyCodeTask = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not return from onCreate, so onCreate returns right after it and the
        // layout and listeners below are not set up for a closing activity.
        if (shouldFinish()) {
            finish();
            return;
        }

        setContentView(getLayoutId("com_lenovo_lsf_activity_regist_by_email"));
        // Looked up by name through ResourceUtil rather than through a generated R field.
        emailDomains = getResources().getStringArray(
                ResourceUtil.getResourceId(this, "array",
                        "emails"));

        errorMsg = (TextView) findViewById(getViewId("error_msg"));
        accountNameEdit = (AutoCompleteTextView) findViewById(getViewId("accountName"));
        passwordEdit = (EditText) findViewById(getViewId("accountPassword"));
        passwordEdit.setTypeface(Typeface.SANS_SERIF);
        verifyCodeEdit = (EditText) findViewById(getViewId("verifyCode"));
        verifyCodeImage = (ImageView) findViewById(getViewId("localVerifyCode"));
        passwordVisibleIcon = (ImageView) findViewById(getViewId("iv_regist_by_mail_visible_password"));
        clearAccountButton = (Button) findViewById(getViewId("regist_email_clearAccountName"));
        registerTermText = (TextView) findViewById(getViewId("register_term"));
        privacyText = (TextView) findViewById(getViewId("service_privacy"));
        registerByPhoneText = (TextView) findViewById(getViewId("register_by_phone"));
        // getStringExtra yields null when an extra is absent, and these values are passed to the
        // registration task as they are.
        regId = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");
        accountLayout = (RelativeLayout) findViewById(getViewId("ll_register_by_email_account"));
        passwordLayout = (LinearLayout) findViewById(getViewId("ll_register_by_email_password"));
        commitButton = (Button)findViewById(getViewId("commit_login"));
        titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));
        // 条款与隐私声明文字可点击
        String readAccessText = getString(getStringId("regist_read_access"));
        String legalText = getString(getStringId("lenovouser_userinfo_registerlegalt"));
        String andText = getString(getStringId("lenovouser_userinfo_and"));
        String privacyPolicyText = getString(getStringId("lenovouser_userinfo_privacy"));
        // The term span covers only legalText: it starts at the end of readAccessText and ends at
        // the end of the joined string. 33 is Spannable.SPAN_EXCLUSIVE_INCLUSIVE.
        SpannableStringBuilder termBuilder = new SpannableStringBuilder(readAccessText + legalText);
        termBuilder.setSpan(new TermClickSpan(this), readAccessText.length(),
                (readAccessText + legalText).length(), 33);
        // The text is ' ' + and + ' ' + policy. With "and" (3 chars) and "Privacy" (7 chars) the
        // string is 12 long, and the span runs from 4 to 12, from the second space to the end, so
        // it covers the policy wording.
        SpannableStringBuilder privacyBuilder = new SpannableStringBuilder(" " + andText + " " + privacyPolicyText);
        privacyBuilder.setSpan(new PrivacyClickSpan(this), andText.length() + 1,
                (andText + privacyPolicyText).length() + 2, 33);
        registerTermText.setText(termBuilder.append(privacyBuilder));
        // LinkMovementMethod is what lets the click spans react to taps.
        registerTermText.setMovementMethod(LinkMovementMethod.getInstance());
        // Starts the first image-code load. onResume runs right after onCreate and calls
        // checkNetwork again, which starts no second load while this task reference is still set.
        checkNetwork();
        loadAccountHistory();
        // Must follow loadAccountHistory, which creates the list this adapter wraps; before that
        // call accountHistory is null.
        accountAdapter = new ArrayAdapter(this, ResourceUtil.getResourceId(this, "layout",
                "com_lenovo_lsf_autocomplete_item"), accountHistory);

        accountNameEdit.setOnFocusChangeListener(new AccountFocusListener4(this));
        clearAccountButton.setOnClickListener(this);
        passwordVisibleIcon.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        registerByPhoneText.setOnClickListener(this);
        /** 客户配置 */

        ThemeConfig tc = SettingsUtils.loadConfig(this);
        // Theme settings are optional; with no config the layout keeps its own colours.
        if (tc != null) {
            // The phone-register link is hidden only when phone registration is both disallowed
            // and set to hide; INVISIBLE keeps its space.
            if (!tc.allowPhoneRegister && tc.hidePhoneRegister) {
                registerByPhoneText.setVisibility(View.INVISIBLE);
            }

            // Each null colour or background here falls back to the matching default in the
            // config.
            if (tc.statusBarColor == null) {
                SettingsUtils.setStatusBarColor(RegistByEmailActivity.this, tc.defaultColor);
                SettingsUtils.setViewBackgroundColor(titleLayout,
                        tc.defaultColor);
            } else {
                SettingsUtils.setStatusBarColor(this, tc.statusBarColor);
                SettingsUtils.setViewBackgroundColor(titleLayout,
                        tc.statusBarColor);
            }

            if (tc.textColor == null) {
                SettingsUtils.setTextColor(registerByPhoneText,
                        tc.defaultColor);
            } else {
                SettingsUtils.setTextColor(registerByPhoneText,
                        tc.textColor);
            }

            if (tc.buttonBackground == null) {
                SettingsUtils.setButtonBackground(commitButton, this,
                        "drawable", tc.defaultButtonBackground);
            } else {
                SettingsUtils.setButtonBackground(commitButton, this,
                        "drawable", tc.buttonBackground);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the network check on every return to the screen, so a code image that could not
        // load offline is fetched once the network is back, provided no earlier load task is still
        // referenced.
        checkNetwork();
    }

    /**
     * 读取历史账户列表
     */
    @SuppressWarnings("unchecked")
    private void loadAccountHistory() {
        // Rebuilt from scratch on each call; if the store returns null or an empty array, the list
        // stays empty.
        accountHistory = new ArrayList();
        String[] accounts = AccountStore.getInstance().listNewAccountNames(
                this);

        if (accounts != null && accounts.length != 0) {
            // 加载邮箱位置的历史记录
            for (String account : accounts) {
                // Only names containing '@' are kept, so only entries shaped like email addresses
                // are suggested.
                if (account.contains("@"))
                    accountHistory.add(account);
            }
        }

        // 设置编辑userinfo的监听事件
        accountNameEdit.addTextChangedListener(new AccountTextWatcher4(this));
        // The watchers are attached here, so this method must run after the views are found in
        // onCreate; calling it twice would add each watcher a second time.
        passwordEdit.addTextChangedListener(new PasswordTextWatcher2(this));

        verifyCodeEdit.addTextChangedListener(new VerifyCodeTextWatcher2(this));
    }

    @Override
    public final String getTitleText() {
        return getString(getStringId("string_title_regist_by_mail"));
    }

    private void showError(int errorMsgId, int errorFlag) {
        // The flag picks both the focused view and where the error background goes. VERIFY_CODE
        // marks the code edit itself and PASSWORD marks the password's enclosing layout; any other
        // value marks the account layout.
        if (errorFlag == EmailErrorField.VERIFY_CODE) {
            verifyCodeEdit.requestFocus();
            verifyCodeEdit.setBackgroundResource(ResourceUtil.getLenovoResourceId(this,
                    "drawable", "edite_background_error"));
        } else if (errorFlag == EmailErrorField.PASSWORD) {
            passwordEdit.requestFocus();
            passwordLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this,
                    "drawable", "edite_background_error"));
        } else {
            accountNameEdit.requestFocus();
            accountLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this,
                    "drawable", "edite_background_error"));
        }
        // errorMsgId is a string resource id, not text.
        errorMsg.setText(errorMsgId);
        errorMsg.setVisibility(View.VISIBLE);
        hasError = true;
    }

    public final void checkNetwork() {
        // Offline, only a tip is shown and no task starts, so the code image stays as it was.
        if (!NetUtil.isAvailable(this)) {
            showTip(getStringId("string_no_net_work"));
        } else {
            // 提交验证码加载任务
            if (verifyCodeTask == null) {
                verifyCodeTask = new LoadVerifyCodeTask(this);
                verifyCodeTask.execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A pending registration is cancelled before the activity goes away, and its reference is
        // dropped.
        if (registerTask != null) {
            registerTask.cancel(false);
            registerTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with names resolved through ResourceUtil on each click, so each branch
        // depends on those names matching the layout.
        int id = v.getId();
        // 清除用户名
        if (id == ResourceUtil.getLenovoResourceId(this, "id",
                "regist_email_clearAccountName")) {
            accountNameEdit.setText("");
        } else if (id == ResourceUtil.getLenovoResourceId(this, "id",
                "iv_regist_by_mail_visible_password")) {
            // HideReturnsTransformationMethod shows the characters as plain text;
            // PasswordTransformationMethod masks them again.
            if (!passwordVisible) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            passwordVisible = !passwordVisible;
            // The icon shows the state after the toggle: the "invisible" drawable appears while
            // the text is visible.
            if (passwordVisible) {
                passwordVisibleIcon.setBackgroundResource(ResourceUtil.getResourceId(
                        this, "drawable",
                        "com_lenovo_lsf_password_invisible_icon"));
            } else {
                passwordVisibleIcon.setBackgroundResource(ResourceUtil.getResourceId(
                        this, "drawable",
                        "com_lenovo_lsf_password_visible_icon"));
            }
            // Puts the cursor back at the end of the text after the transformation swap.
            passwordEdit.setSelection(passwordEdit.length());
        }

        // 重新读取验证码
        else if (id == ResourceUtil.getLenovoResourceId(this, "id",
                "localVerifyCode")) {
            // Tapping the code image loads a new one, through the same network check and
            // single-task guard.
            checkNetwork();
        }

        // 提交注册信息
        else if (id == ResourceUtil.getLenovoResourceId(this, "id",
                "commit_login")) {
            // 用户第一次输入时要进行错误提示重置
            errorMsg.setText("");
            // 获取用户名密码
            accountName = accountNameEdit.getText().toString();
            // Taken as typed, without trimming, so spaces count toward the validator.
            password = passwordEdit.getText().toString();

            boolean canSubmit = true;
            // Checks run in a fixed order and stop at the first failure, which alone is reported.
            // For example, a valid account with an empty password shows password_not_null on the
            // password field.
            if (TextUtils.isEmpty(accountName)) {
                showError(getStringId("username_not_null"),
                        EmailErrorField.ACCOUNT);
                canSubmit = false;
            } else if (!PasswordValidator.isValidAccount(accountName)) {
                showError(getStringId("lenovouser_register_error1"),
                        EmailErrorField.ACCOUNT);
                canSubmit = false;
            } else if (TextUtils.isEmpty(password)) {
                showError(getStringId("password_not_null"),
                        EmailErrorField.PASSWORD);
                canSubmit = false;
            } else if (!PasswordValidator.isValidPassword(password)) {
                showError(getStringId("lenovouser_register_error3"),
                        EmailErrorField.PASSWORD);
                canSubmit = false;
            } else {
                // The code is checked only while its field is on screen. An empty code, or one of
                // four or fewer characters, returns at once, skipping the network check and the
                // dialog.
                if (verifyCodeEdit.isShown()) {
                    String verifyCode = verifyCodeEdit.getText().toString();
                    if (TextUtils.isEmpty(verifyCode)) {
                        showError(
                                getStringId("error_uss_0140"),
                                EmailErrorField.VERIFY_CODE);
                        return;
                    }

                    if (verifyCode.length() <= 4) {
                        showError(
                                getStringId("error_uss_0140"),
                                EmailErrorField.VERIFY_CODE);
                        return;
                    }
                }
                // Offline at commit time is reported with showMessage, while checkNetwork uses
                // showTip.
                if (!NetUtil.isAvailable(this)) {
                    showMessage(getStringId("string_no_net_work"));
                    canSubmit = false;
                }
            }
            if (canSubmit) {
                // An existing dialog is re-shown rather than recreated; only the first one is
                // built and shown through DialogUtil.
                if (progressDialog != null) {
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showProgressDialog(getBaseContext(), (Dialog) progressDialog,
                            getString(ResourceUtil.getResourceId(this,
                                    "string", "com_lenovo_lsf_string_is_registing")));
                }
                // 执行注册任务
                if (registerTask == null) {
                    // A task already held is not replaced, so repeated taps while a registration
                    // is pending start nothing new.
                    registerTask = new RegisterByEmailTask(this);
                    registerTask.register(accountName, password, regionCode,
                            verifyCodeEdit.getText().toString(), "", regId, appPackageName);
                }
            }
        }
        // 协议
        else if (id == ResourceUtil.getLenovoResourceId(this, "id",
                "register_term")) {
            // The second argument, "protocol" here and "privacy" below, uses the same keys that
            // openProtocol forwards.
            openActivity(ServiceProtocolActivity.class, "protocol");
        }
        // 隐私协议
        else if (id == ResourceUtil.getLenovoResourceId(this, "id",
                "service_privacy")) {
            openActivity(ServiceProtocolActivity.class, "privacy");
        }
        // 通过手机注册
        else if (id == ResourceUtil.getLenovoResourceId(this, "id",
                "register_by_phone")) {
            // Switching to phone registration only finishes this activity; no new screen is
            // started here.
            finish();
        }
    }

    // 账户、密码、验证码均已填写时才可提交
    static void updateCommitButton(RegistByEmailActivity activity, String accountText) {
        // Enabled only when all three fields are non-empty, with the account text supplied by the
        // caller rather than read from the edit. Enabled text is white and disabled text is
        // translucent black (#42000000).
        if (!"".equalsIgnoreCase(accountText) && !"".equals(activity.passwordEdit.getText().toString())
                && !"".equals(activity.verifyCodeEdit.getText().toString())) {
            activity.commitButton.setEnabled(true);
            activity.commitButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            activity.commitButton.setEnabled(false);
            activity.commitButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
