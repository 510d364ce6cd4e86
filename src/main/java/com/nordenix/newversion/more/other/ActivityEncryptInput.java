/*
 * Gate to the encrypted area: the user types the secondary password, which checkPassword sends to
 * checkDirPwd. On success UIShowFile opens the encrypted screen and this one finishes. Both the
 * keyboard Go action and the submit button require at least 6 characters before calling the
 * server. A forget-password link picks the user's phone or email, asks for confirmation and
 * requests a verification code for it, then opens the change-password screen with that address. An
 * eye control toggles masking through isHidden and refreshInputStatus.
 */
package com.nordenix.newversion.more.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.MenuChooserDialog;

/**
 * 更多界面加密盘密码输入界面
 * 二次密码验证界面
 */

public class ActivityEncryptInput extends BaseActivity {
    private EditText editText;
    /**
     * Starts true in initBasicView, so the field is masked on first display.
     */
    private boolean isHidden;
    private ImageView hiddenIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_encrypt_input);
        initEncryptInput();
    }

    /**
     * 初始二次密码验证
     */
    private void initEncryptInput() {
        // initBasicView must run before refreshInputStatus because it sets hiddenIcon.
        // initEditView must run before initFunView and refreshInputStatus because both use
        // editText.
        initBasicValue();
        initBasicView();
        initEditView();
        initFunView();
        refreshInputStatus();
    }

    /**
     * 初始化基础数据
     */
    private void initBasicValue() {
        // When the caller passes "locking" as true, the in/out animations are replaced with the
        // left/right set. Without the extra, the defaults stay.
        boolean isLockOut = this.getIntent().getBooleanExtra("locking", false);
        if (isLockOut) {
            this.setInOutAnimation(R.anim.v3_left_in, R.anim.v3_right_out, R.anim.v3_left_out, R.anim.v3_right_in);
        }
    }

    /**
     * 初始化基础视图
     */
    private void initBasicView() {
        initToolBar(getResources().getString(R.string.more_safeArea_inputPassword_title));
        isHidden = true;
        hiddenIcon = (ImageView) findViewById(R.id.v3_encrypt_input_icon);

    }

    /**
     * 初始化编辑视图
     */
    private void initEditView() {
        editText = (EditText) findViewById(R.id.v3_encrypt_input_edit);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the action. That happens for every action other than Go
                // and for a password that is too short, e.g. "abc" shows the length toast and
                // consumes Go. A valid password returns false after starting the check.
                boolean result = true;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String password = editText.getText().toString();
                    if (password.length() < 6) {
                        ToastUtil.show(getResources().getString(R.string.all_passwordPlaceholder));
                    } else {
                        result = false;
                        checkPassword(password);
                    }
                }
                return result;
            }
        });
    }

    /**
     * 眼睛动画开关
     */
    private void refreshInputStatus() {
        hiddenIcon.setImageResource(isHidden ? R.mipmap.mgr_login_eye_icon : R.mipmap.mgr_app_common_eye_look);
        editText.setTransformationMethod(isHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Keeps the caret after the last character once the transformation method changes.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 界面交互
     */
    private void initFunView() {
        findViewById(R.id.v3_encrypt_input_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHidden = !isHidden;
                refreshInputStatus();
            }
        });
        findViewById(R.id.v3_encrypt_input_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String thisPass = editText.getText().toString();
                if (thisPass.length() < 6) {
                    ToastUtil.show(getResources().getString(R.string.all_passwordPlaceholder));
                } else {
                    checkPassword(thisPass);
                }
            }
        });
        findViewById(R.id.v3_encrypt_input_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the address. With no email the phone is used, with no phone the email is
                // used, and with both the user picks one from a menu. If both are empty, the first
                // branch is taken with the phone value.
                if (TextUtils.isEmpty(ModuleMgr.getUserMgr().getUserInfo().getEmail())) {
                    showOneCheckDialog(ModuleMgr.getUserMgr().getUserInfo().getPhone());
                } else if (TextUtils.isEmpty(ModuleMgr.getUserMgr().getUserInfo().getPhone())) {
                    showOneCheckDialog(ModuleMgr.getUserMgr().getUserInfo().getEmail());
                } else {
                    showTwoCheckDialog();
                }
            }
        });
    }


    /**
     * 提交密码验证
     */
    private void checkPassword(String password) {
        LoadingDialog.showLoadingInAppContext();
        ModuleMgr.getUserMgr().checkDirPwd(password, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // The dialog is dismissed before either branch runs, so it closes on success and
                // on failure alike.
                LoadingDialog.dismiss();
                if (responseHttp.isOk()) {
                    UIShowFile.showEncryptActivity(ActivityEncryptInput.this);
                    ActivityEncryptInput.this.finish();
                } else {
                    ToastUtil.show(responseHttp.getException().getMsg());
                }
            }
        });
    }

    /**
     * 通过手机号或者邮箱修改密码
     */
    private void showTwoCheckDialog() {
        MenuChooserDialog dialog = new MenuChooserDialog(ActivityEncryptInput.this);
        dialog.setTitle(getResources().getString(R.string.more_safeArea_inputPassword_forgetPassword_alertTitle));
        dialog.addItem(getResources().getString(R.string.more_safeArea_inputPassword_forgetPassword_alertButton_phone));
        dialog.addItem(getResources().getString(R.string.more_safeArea_inputPassword_forgetPassword_alertButton_email));
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                // The selected item is identified by comparing its name with the same string
                // resources used to add it. A name that matches neither does nothing.
                if (menuInfo.name.equals(getResources()
                        .getString(R.string.more_safeArea_inputPassword_forgetPassword_alertButton_phone))) {
                    showOneCheckDialog(ModuleMgr.getUserMgr().getUserInfo().getPhone());
                } else if (menuInfo.name.equals(getResources()
                        .getString(R.string.more_safeArea_inputPassword_forgetPassword_alertButton_email))) {
                    showOneCheckDialog(ModuleMgr.getUserMgr().getUserInfo().getEmail());
                }
            }
        });
        dialog.showMenu();
    }

    /**
     * 展示修改
     */
    private void showOneCheckDialog(String info) {
        final String forgetText = info;
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
        commonAlertDialog.setTitle(String.format(getResources()
                .getString(R.string.more_safeArea_inputPassword_forgetPassword_sendIdentifyingCodeAlertTitle), info))
                .addButtonNoListener(getResources().getString(R.string.all_cancel))
                .addButton(getResources().getString(R.string.all_doit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setForgetClick(forgetText);
                    }
                })
                .show4();
    }

    /**
     * 修改密码点击
     */
    private void setForgetClick(String info) {
        LoadingDialog.showLoadingInAppContext();
        final String forgetText = info;
        ModuleMgr.getLoginMgr().sendFindDirPwdCode(info, "", new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // The typed password is cleared and the change screen opened with the address only
                // after the code request succeeds. On failure the error message is shown and the
                // user stays here.
                if (responseHttp.isOk()) {
                    LoadingDialog.dismiss();
                    editText.setText("");
                    UIShowMore.showEncryptChangeActivity(ActivityEncryptInput.this, forgetText);
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.show(responseHttp.getException().getMsg());
                }
            }
        });
    }


}
