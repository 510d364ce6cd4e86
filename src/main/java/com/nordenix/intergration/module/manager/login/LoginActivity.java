/*
 * Shows a password login screen that switches between phone-number and email account modes, checks
 * the input and sends the credentials through the login manager. The starting mode comes from
 * shared preferences. On a first login it follows whether the app is the main edition; otherwise
 * it reuses the mode of the last successful login, which login() stores back. A LoginUtil subclass
 * enables the login button only while both fields are non-empty, and it also toggles password
 * visibility. The server response picks what comes next: the main page or storage activation on
 * success, or a wrong-password, new-device-binding or device-release dialog for specific error
 * codes.
 */
package com.nordenix.intergration.module.manager.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.RegisterInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.cluster.choose.SortModel;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_account;
    private EditText et_password;
    private Button bt_login;
    private ImageView iv_eye;
    private View ll_img;
    private LinearLayout countryCodeLayout;
    private TextView changeLoginTV;
    private TextView changeCountryCodeTV;
    private String account;
    /**
     * Counts responses with error code 2017 for the lifetime of this activity. Nothing here resets
     * it, so from the second such response on, the retrieve-password dialog replaces the plain
     * error dialog.
     */
    private int wrongTimes = 0;
    /**
     * True means phone-number mode: phone hint and a visible country-code row. It is read by
     * checkAccount, login and both retrieve-password links.
     */
    private boolean isPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_login_activity);
        initToolBar(getResources().getString(R.string.all_login));
        // The retrieve-password menu item passes the current mode, so the retrieval screen opens
        // in phone or email form to match.
        addMenu(getResources().getString(R.string.all_retrievePassword), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowManager.showFindPwdActivity(LoginActivity.this, isPhone);
                return true;
            }
        });
        // initView must run before setLoginStyle, because setLoginStyle writes to the views that
        // initView looks up.
        initView();
        // Both preference reads default to true when nothing is stored. For example, a fresh
        // install of the main edition starts in phone mode. After a successful email login,
        // is_first_login is false and is_phone_number_login is false, so email mode is used.
        if (PreferencesUtil.getBooleanValue("common", "is_first_login", true)) {
            if(AppConfig.isMainEdition()){
                isPhone = true;
            }else{
                isPhone = false;
            }
        } else {
            if (PreferencesUtil.getBooleanValue("common", "is_phone_number_login", true)) {
                isPhone = true;
            } else {
                isPhone = false;
            }
        }
        setLoginStyle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK updates the label, so a cancelled pick keeps the previous text. The
            // label takes the form "Name\t\t+NN", built from the chosen SortModel, and login()
            // later sends this whole text as the country code.
            SortModel model = (SortModel) data.getSerializableExtra("model");
            changeCountryCodeTV.setText(model.name + "\t\t+" + model.number);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        changeLoginTV = (TextView) findViewById(R.id.tv_change_login_style);
        bt_login.setOnClickListener(this);
        changeLoginTV.setOnClickListener(this);
        // Switches the keyboard to the email-address variant without changing how the text is
        // displayed.
        et_account.setRawInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        ll_img = findViewById(R.id.ll_img);
        countryCodeLayout = (LinearLayout) findViewById(R.id.ll_choose_country);
        changeCountryCodeTV = (TextView) findViewById(R.id.choose_country_code);
        changeCountryCodeTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showCountry(LoginActivity.this);
            }
        });
        // Implements the abstract hook that LoginUtil's shared TextWatcher calls on every change
        // in the two fields registered below.
        loginUtil = new LoginUtil(this) {
            @Override
            public void checkInputFormatCorrect() {
                if (TextUtils.isEmpty(et_account.getText().toString()) || (TextUtils.isEmpty(et_password.getText().toString()))) {
                    bt_login.setEnabled(false);
                } else {
                    bt_login.setEnabled(true);
                }
            }
        };
        loginUtil.setCheckEditText(et_account);
        loginUtil.setCheckEditText(et_password);
        // Prefills the account from the launching intent. When an account is present, focus jumps
        // to the password field.
        account = getIntent().getStringExtra("account");
        et_account.setText(account);
        if (!TextUtils.isEmpty(account)) {
            et_account.clearFocus();
            et_password.requestFocus();
        }
        // Tapping ll_img flips iv_eye and whether the password is masked.
        loginUtil.registerSwitchEysBut(ll_img, iv_eye, et_password);
    }

    private void setLoginStyle() {
        if (isPhone) {
            et_account.setHint(getResources().getString(R.string.all_phoneNumber_fullName));
            countryCodeLayout.setVisibility(View.VISIBLE);
        } else {
            et_account.setHint(getResources().getString(R.string.setting_label_email));
            countryCodeLayout.setVisibility(View.GONE);
        }
        // Every mode change clears the password. Through the text watcher, this also disables the
        // login button until a password is typed again.
        et_password.setText("");
        // The link names the other mode: phone mode offers a switch to email, and email mode
        // offers a switch to phone.
        String string = isPhone ? getResources().getString(R.string.login_changeEmail) : getResources().getString(R.string.login_changePhone);
        changeLoginTV.setText(string);
    }

    private void changeLoginStyle() {
        isPhone = !isPhone;
        setLoginStyle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.tv_change_login_style:
                changeLoginStyle();
                break;
        }
    }

    /**
     * In phone mode, an entry that passes the email check is refused with a dialog whose confirm
     * button switches to email mode; otherwise only non-emptiness is checked. Email mode uses
     * checkAccountFormat instead. The method returns true only when no check fails, and as a side
     * effect it refreshes the account field.
     */
    private boolean checkAccount() {
        boolean isCorrect = false;
        account = et_account.getText().toString();
        if (isPhone) {
            if (InputValidator.isEmail(account)) {
                CommonAlertDialog dialog = new CommonAlertDialog(this, getResources().getString(R.string.login_error_changeModeAlert_title));
                dialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                dialog.addButton(getResources().getString(R.string.all_doit), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLoginStyle();
                    }
                });
                dialog.show4();
                return false;
            } else if (!InputValidator.checkAccountNotEmpty(this, account)) {
                return false;
            }
        } else {
            if (!InputValidator.checkAccountFormat(this, account)) {
                return false;
            }
        }
        isCorrect = true;
        return isCorrect;
    }

    private LoginUtil loginUtil;

    /**
     * The field texts, the country label and the mode are copied into finals first. The
     * asynchronous callback then works with the values of this attempt even if the user edits
     * fields or switches mode while waiting.
     */
    private void login() {
        final String accountText = et_account.getText().toString();
        final String passwordText = et_password.getText().toString();
        final String countryCode = changeCountryCodeTV.getText().toString();
        final boolean phoneMode = isPhone;
        // checkAccount runs first and may show a dialog and stop. checkLoginInput then gets the
        // copied texts together with the current mode.
        if (checkAccount() && InputValidator.checkLoginInput(this, accountText, isPhone, passwordText)) {
            LoadingDialog.showLoading(this);
            ModuleMgr.getLoginMgr().loginWithPassword(accountText, passwordText, countryCode, null, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp http) {
                    // Saves the mode of this attempt (phoneMode, not the live isPhone) and clears
                    // the first-login flag, so the next onCreate starts in this mode.
                    if (http.isOk()) {
                        if (phoneMode) {
                            PreferencesUtil.setBooleanValue("common", "is_phone_number_login", true);
                        } else {
                            PreferencesUtil.setBooleanValue("common", "is_phone_number_login", false);
                        }
                        PreferencesUtil.setBooleanValue("common", "is_first_login", false);
                        // After the success message, AppConfig.currentCluster decides the next
                        // screen: when it is non-null, the main page opens with the back stack
                        // cleared; when it is null, the storage activation screen opens.
                        LoadingDialog.showWithMessageThenCallback(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.login_success), new DelayUtil.SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                //如果返回有集群，切回有集群的主页
                                if (AppConfig.currentCluster != null) {
                                    UIShowManager.showMainAndClear(LoginActivity.this);
                                } else {
                                    UIShowManager.showActivateStorageBoot(LoginActivity.this);
                                }
                            }
                        });
                    } else if (http.getException().getCode() == 2017) {
                        // Error code 2017: the first occurrence shows the generic wrong
                        // account-or-password dialog, and the second and later ones offer password
                        // retrieval. The loading dialog is dismissed in both cases.
                        wrongTimes += 1;
                        if (wrongTimes >= 2) {
                            CommonAlertDialog CommonAlertDialog = new CommonAlertDialog(LoginActivity.this, getResources().getString(R.string.password_fail_retrieve_password));
                            CommonAlertDialog.addButton(getResources().getString(R.string.all_retrievePassword), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIShowManager.showFindPwdActivity(LoginActivity.this, isPhone);
                                }
                            });
                            CommonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_doit));
                            CommonAlertDialog.show4();
                        } else {
                            loginUtil.wrongInputDialog();
                        }
                        LoadingDialog.dismiss();
                    } else if (http.getException().getCode() == 90002) {
                        // Error code 90002: confirming the dialog stores this attempt's account
                        // and password in the login manager's RegisterInfo, then opens the
                        // new-device binding screen with the country label.
                        LoadingDialog.dismiss();
                        CommonAlertDialog alertDialog = new CommonAlertDialog(LoginActivity.this, getResources().getString(R.string.login_newDeviceAlert_title));
                        alertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                        alertDialog.addButton(getResources().getString(R.string.all_doit), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RegisterInfo info = ModuleMgr.getLoginMgr().getRegisterInfo();
                                info.setAccount(accountText);
                                info.setPassword(passwordText);
                                UIShowManager.showNewDeviceBind(LoginActivity.this, countryCode);
                            }
                        }).show4();
                    } else if (http.getException().getCode() == 90007) {
                        // Error code 90007: the dialog shows the server's own message. Confirming
                        // requests a detach code for the account, and on success it opens the
                        // release screen with the credentials and the country label. The dialog
                        // cannot be cancelled, so the user must press one of its buttons.
                        LoadingDialog.dismiss();
                        CommonAlertDialog alertDialog = new CommonAlertDialog(LoginActivity.this, http.getException().getMsg());
                        alertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                        alertDialog.addButton(getResources().getString(R.string.all_doit), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LoadingDialog.showLoading(LoginActivity.this);
                                // An empty account skips the request and shows a generic failure.
                                // A failed detach-code request shows the server's message instead.
                                if (!TextUtils.isEmpty(accountText)) {
                                    ModuleMgr.getLoginMgr().sendDetachCode(accountText, "", new IRequestHttpCallBack() {
                                        @Override
                                        public void callBack(ResponseHttp response) {
                                            if (response.isOk()) {
                                                LoadingDialog.dismiss();
                                                UIShowManager.showReleaseDeviceBind(LoginActivity.this, accountText, passwordText, countryCode);
                                            } else {
                                                LoadingDialog.showMessage(response.getException().getMsg());
                                            }
                                        }
                                    });
                                } else {
                                    LoadingDialog.showMessage(getResources().getString(R.string.all_operationFailed));
                                }
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show4();
                    } else {
                        // Any other error code only shows the server's message in the loading
                        // dialog.
                        LoadingDialog.showWithMessage(LoginActivity.this, http.getException().getMsg());
                    }
                }
            });
        }
    }
}
