/*
 * Final registration step. It collects a password and stores it in the login manager's shared
 * RegisterInfo, next to the type, account and code gathered on earlier screens, then submits that
 * whole object to register. On success it shows a message, closes this screen and opens the
 * storage activation screen. On failure it shows the server message.
 */
package com.nordenix.intergration.module.manager.login.reg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

public class RegSetPwdActivity extends BaseActivity implements View.OnClickListener{
    private Button bt_send;
    private EditText et_password;
    private ImageView iv_eye;
    private View ll_img;
    /**
     * This gate checks length only: 6 or more characters enable the button and 5 keep it off. The
     * full rule is applied later by InputValidator.isValidPassword in register.
     */
    private LoginUtil loginUtil = new LoginUtil(this) {
        @Override
        public void checkInputFormatCorrect() {
            if(et_password.getText().toString().length() >= 6){
                bt_send.setEnabled(true);
            }else{
                bt_send.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_login_set_enter_login);
        initView();
        initToolBar("设置登录密码");
        setWillBeFinished(getClass());
    }

    private void initView(){
        bt_send = (Button)findViewById(R.id.bt_send);
        et_password = (EditText)findViewById(R.id.et_password);
        iv_eye = (ImageView)findViewById(R.id.iv_eye);
        ll_img = findViewById(R.id.ll_img);
        ll_img.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        loginUtil.setCheckEditText(et_password);
        // Ties ll_img and iv_eye to the password field. ll_img also gets this activity's click
        // listener, but onClick only reacts to bt_send.
        loginUtil.registerSwitchEysBut(ll_img,iv_eye,et_password);
    }
    private void register(){
        String password = et_password.getText().toString();
        // A password that passes the length gate but fails validation gets an error dialog, and
        // nothing is sent.
        if(!InputValidator.isValidPassword(password)){
            loginUtil.showPwdErrorDialog();
        }else{
            ModuleMgr.getLoginMgr().getRegisterInfo().setPassword(password);
            // The register request runs inside this callback, after the loading display has been
            // shown.
            LoadingDialog.showLoadingThenCallback(this, new DelayUtil.SuccessCallback() {
                @Override
                public void onSuccess() {
                    ModuleMgr.getLoginMgr().register(ModuleMgr.getLoginMgr().getRegisterInfo(), new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            if (responseHttp.isOk()) {
                                LoadingDialog.showWithMessageThenCallback(RegSetPwdActivity.this, "注册成功", new DelayUtil.SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // This screen is finished first, and its context is then
                                        // still used to open the storage activation screen.
                                        RegSetPwdActivity.this.finish();
                                        UIShowManager.showActivateStorageBoot(RegSetPwdActivity.this);
                                    }
                                });
                            }else{
                                // After a failure the entered password stays in RegisterInfo and
                                // the form stays open for another attempt.
                                LoadingDialog.showWithMessage(RegSetPwdActivity.this, responseHttp.getException().getMsg());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_send:
                register();
                break;

        }
    }
}
