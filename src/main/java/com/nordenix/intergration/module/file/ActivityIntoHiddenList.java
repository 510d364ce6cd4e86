/*
 * Gates entry to a hidden directory behind a password and offers a reset path when it is
 * forgotten. The password can be submitted from the keyboard's GO action or from a button. Both
 * paths require at least 6 characters before checkPassword asks the user manager to verify it. On
 * success a FileMsgSender notice is sent and the activity finishes. The reset path picks the
 * user's phone or email, confirms it in a dialog, requests a code through the login manager, and
 * then opens the change screen with that target.
 */
package com.nordenix.intergration.module.file;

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
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.MenuChooserDialog;

public class ActivityIntoHiddenList extends BaseActivity {
    private EditText mainEditText;
    private ImageView hiddenIcon;
    /**
     * This is true while the password is masked. It starts true in initInputView and flips on each
     * tap of the visibility control.
     */
    private boolean isHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_into_hidden_list);
        initIntoHiddenList();
    }

    private void initIntoHiddenList() {
        initToolBar("进入隐藏空间");
        initInputView();
        initClickView();
    }

    private void initInputView() {
        mainEditText = (EditText) findViewById(R.id.v2_into_hidden_edit);
        hiddenIcon = (ImageView) findViewById(R.id.v2_into_hidden_icon);
        isHidden = true;
        findViewById(R.id.v2_into_hidden_pass_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHidden = !isHidden;
                refreshInputStatus();
            }
        });
        mainEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO action is handled. A valid password returns false after starting the
                // check, while a short password or any other action returns true.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String password = mainEditText.getText().toString();
                    // For example, "12345" has length 5, so it only shows a toast. "123456" passes
                    // and is sent to checkPassword.
                    if (password.length() < 6) {
                        ToastUtil.show("密码长度至少为6位");
                    } else {
                        checkPassword(password);
                        return false;
                    }
                }
                return true;
            }
        });

        refreshInputStatus();
    }

    private void refreshInputStatus() {
        // The icon and the transformation are both derived from isHidden, so each toggle keeps the
        // two in step.
        hiddenIcon.setImageResource(isHidden ? R.mipmap.mgr_login_eye_icon : R.mipmap.mgr_app_common_eye_look);
        mainEditText.setTransformationMethod(isHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // This puts the cursor back at the end of the text after the transformation changes.
        mainEditText.setSelection(mainEditText.getText().length());
    }

    private void initClickView() {
        findViewById(R.id.v2_into_hidden_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mainEditText.getText().toString();
                // This is the same 6-character rule as the keyboard GO path.
                if (password.length() < 6) {
                    ToastUtil.show("密码长度至少为6位");
                } else {
                    checkPassword(password);
                }
            }
        });
        findViewById(R.id.v2_into_hidden_trouble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no email on file, the phone is used. With an email but no phone, the email
                // is used. Only when both are present does the user choose.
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

    private void checkPassword(String password) {
        // The loading dialog is dismissed in the callback on both the success and failure
        // branches.
        LoadingDialog.showLoadingInAppContext();
        ModuleMgr.getUserMgr().checkDirPwd(password, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                LoadingDialog.dismiss();
                if (response.isOk()) {
                    // On success the visit notice is sent before the activity finishes, so the
                    // screen closes only after a verified password.
                    FileMsgSender.visitEncryptDir();
                    ToastUtil.show("进入隐藏空间");
                    finish();
                } else {
                    // On failure the activity stays open and shows the error message from the
                    // response.
                    ToastUtil.show(response.getException().getMsg());
                }
            }
        });
    }

    private void showTwoCheckDialog() {
        MenuChooserDialog menuChooserDialog = new MenuChooserDialog(this);
        menuChooserDialog.setTitle("忘记密码");
        menuChooserDialog.addItem("通过短信找回");
        menuChooserDialog.addItem("通过邮箱找回");
        menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                // Items are matched by their display text, so these cases must match the addItem
                // labels above.
                switch (menuInfo.name) {
                    case "通过短信找回":
                        showOneCheckDialog(ModuleMgr.getUserMgr().getUserInfo().getPhone());
                        break;
                    case "通过邮箱找回":
                        showOneCheckDialog(ModuleMgr.getUserMgr().getUserInfo().getEmail());
                        break;
                }
            }
        });
        menuChooserDialog.showMenu();
    }

    private void showOneCheckDialog(final String target) {
        new CommonAlertDialog()
                .setContent("将发送验证码至：" + target)
                .addButtonNoListener("取消")
                .addButton("好", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code request starts only after the user confirms the target shown in
                        // the dialog.
                        setForgetClick(target);
                    }
                })
                .show4();
    }

    private void setForgetClick(final String sendSms) {
        LoadingDialog.showLoadingInAppContext();
        // The chosen phone or email is sent as the target for the reset code.
        ModuleMgr.getLoginMgr().sendFindDirPwdCode(sendSms, "", new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    LoadingDialog.dismiss();
                    // The typed password is cleared before the change screen opens, and the same
                    // target is passed on to that screen.
                    mainEditText.setText("");
                    UIShowMore.showEncryptChangeActivity(ActivityIntoHiddenList.this, sendSms);
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.show(response.getException().getMsg());
                }
            }
        });
    }
}
