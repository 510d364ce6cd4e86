/*
 * Collects an email address to bind to the account, checks its format locally with
 * InputValidator.isEmail and asks the login manager to send a bind code to it. On success it opens
 * the verification screen with the address and "email_type", the same literal EnterVertification
 * tests its intent type against. A server failure is reported through the loading dialog, and a
 * badly formed address only raises a toast without any request.
 */
package com.nordenix.intergration.module.manager.account_safe.phone_and_email;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

public class EmailBindActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_bind_email;
    private Button bt_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_bind_email);
        initView();
        initToolBar(getResources().getString(R.string.setting_bind_title_email));
    }

    private void initView() {
        et_bind_email = (EditText) findViewById(R.id.et_bind_email);
        bt_send = (Button) findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);

        // Enables the send button whenever the field holds at least one character; the format
        // check waits until the click.
        et_bind_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    bt_send.setEnabled(true);
                } else {
                    bt_send.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send:
                // Final so the callback can read it; the address captured at click time is both
                // the one sent and the one passed to the next screen.
                final String email = et_bind_email.getText().toString();
                if (InputValidator.isEmail(email)) {
                    LoadingDialog.showLoading(this);
                    // The second argument is an empty string here, as in EmailChangeActivity.
                    ModuleMgr.getLoginMgr().sendBindCode(email, "", new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            // On success the verification screen is opened before the loading
                            // dialog is dismissed; on failure the dialog is not dismissed but
                            // switched to the server's error message.
                            if (responseHttp.isOk()) {
                                UIShowManager.showEnterVertification(EmailBindActivity.this, email, "email_type", "");
                                LoadingDialog.dismiss();
                            } else {
                                LoadingDialog.showWithMessage(EmailBindActivity.this, responseHttp.getException().getMsg());
                            }
                        }
                    });
                } else {
                    // An invalid format never reaches the server and shows no loading dialog.
                    Toast.makeText(this, getResources().getString(R.string.manager_userManage_accountError), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
