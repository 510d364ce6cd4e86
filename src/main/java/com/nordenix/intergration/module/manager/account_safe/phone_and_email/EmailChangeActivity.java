/*
 * Lets the user move the account to a new email address after proving their password. The confirm
 * button is enabled only while both fields are non-empty. On tap the address format is checked
 * locally, the password is verified by the server with checkPwd, and a confirmation dialog naming
 * the new address appears; its confirm button requests a bind code for that address and then opens
 * the new-email bind screen with the address and password. The password and email fields carry
 * those values from the tap into the dialog's callbacks.
 */
package com.nordenix.intergration.module.manager.account_safe.phone_and_email;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

public class EmailChangeActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_password;
    private EditText et_email;
    private ImageView iv_eye;
    private Button bt_sure;

    /**
     * True while the password is masked; flipped on each eye or layout tap.
     */
    private boolean isHidden = true;
    private LinearLayout ll_img;
    /**
     * Snapshots of both inputs taken when the confirm button is tapped and read later by
     * showSureEmailDialog and its callbacks; edits made after the tap do not change them.
     */
    private String password;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_change_email);
        initView();
        initToolBar(getResources().getString(R.string.setting_bindind_changeNumber_title_email));
    }

    private void initView() {
        et_password = (EditText) findViewById(R.id.et_password);
        et_email = (EditText) findViewById(R.id.et_email);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);

        iv_eye.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        ll_img.setOnClickListener(this);
        et_password.addTextChangedListener(psdWatcher);
        et_email.addTextChangedListener(emailWatcher);
        iv_eye.setImageResource(R.mipmap.mgr_login_eye_icon);
    }

    /**
     * A field initializer, so it exists before initView registers it. Each watcher checks its own
     * new text plus the other field's current text, so the button reflects both fields whichever
     * one changed: e.g. email "a" with an empty password stays disabled until the password gets a
     * character.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(et_password.getText().toString())) {
                bt_sure.setEnabled(true);
            } else {
                bt_sure.setEnabled(false);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Mirror of emailWatcher with the roles of the two fields swapped.
     */
    private TextWatcher psdWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(et_email.getText().toString())) {
                bt_sure.setEnabled(true);
            } else {
                bt_sure.setEnabled(false);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_eye:
            case R.id.ll_img:
                // Masked becomes shown with the open-eye icon; shown becomes masked with the
                // closed-eye icon.
                if (isHidden) {
                    iv_eye.setImageResource(R.mipmap.mgr_app_common_eye_look);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    iv_eye.setImageResource(R.mipmap.mgr_login_eye_icon);
                    et_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                isHidden = !isHidden;
                et_password.postInvalidate();
                // After the transformation change the cursor is put back at the end of the text,
                // when the text is Spannable.
                CharSequence charSequence = et_password.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.bt_sure:
                password = et_password.getText().toString();
                email = et_email.getText().toString();
                // Only the email format is checked locally; the password is judged by the server.
                if (InputValidator.isEmail(email)) {
                    LoadingDialog.showLoading(EmailChangeActivity.this);
                    ModuleMgr.getUserMgr().checkPwd(password, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            // A correct password opens the dialog and dismisses the loading
                            // indicator; a wrong one replaces the indicator with the server's
                            // message.
                            if (responseHttp.isOk()) {
                                showSureEmailDialog();
                                LoadingDialog.dismiss();
                            } else {
                                LoadingDialog.showWithMessage(EmailChangeActivity.this, responseHttp.getException().getMsg());
                            }
                        }
                    });
                } else {
                    LoadingDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.FindPwdActivity_account_format_incorrect), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void showSureEmailDialog() {
        // The alert body formats the message resource with the stored email as its argument.
        CommonAlertDialog dialog = new CommonAlertDialog(EmailChangeActivity.this, getResources().getString(R.string.setting_bindind_changeNumber_alert_title_email),
                String.format(getResources().getString(R.string.setting_bindind_changeNumber_alert_email), email));
        // Cancel closes the dialog without sending any request.
        dialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
        dialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(EmailChangeActivity.this);
                // The bind code goes to the new address with an empty second argument, as in
                // EmailBindActivity.
                ModuleMgr.getLoginMgr().sendBindCode(email, "", new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            LoadingDialog.dismiss();
                            // The password captured at tap time is passed on with the address to
                            // the new-email bind screen.
                            UIShowManager.showNewEmailBind(EmailChangeActivity.this, email, password);
                        } else {
                            LoadingDialog.showWithMessage(EmailChangeActivity.this, responseHttp.getException().getMsg());
                        }
                    }
                });
            }
        });
        dialog.show4();
    }
}
