/*
 * Verification-code step of registration. It reads the account and type from the login manager's
 * shared RegisterInfo, shows the account, and runs a 60-second countdown whose wording depends on
 * the type. When the countdown ends, the timer label becomes a resend link. Confirming verifies
 * the entered code against the account, stores the code in RegisterInfo on success and opens the
 * password screen. The back key is intercepted to show an exit dialog, and the timer is cancelled
 * on destroy.
 */
package com.nordenix.intergration.module.manager.login.reg;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.RegisterInfo;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

public class RegVCodeActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_recive,tv_time;
    private EditText et_vertification;
    private Button bt_sure;
    /**
     * Assigned in initView before the timer starts, so onTick can read its type without a null
     * check.
     */
    private RegisterInfo regData;
    private LoginUtil loginUtil = new LoginUtil(this) {
        @Override
        public void checkInputFormatCorrect() {
            // Six or more characters enable confirm, and shorter input keeps it off, whatever the
            // characters are.
            if(et_vertification.getText().toString().length() >= 6){
                bt_sure.setEnabled(true);
            }else{
                bt_sure.setEnabled(false);
            }
        }
    };
    /**
     * Runs for 60 000 ms in 1 000 ms ticks. The label shows whole seconds by integer division, so
     * 42 700 ms left reads as 42.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000){

        @Override
        public void onTick(long millisUntilFinished) {
            // Phone and email types get their own wording, and any other type falls back to a
            // generic code message.
            if(RegType.phone.type == regData.getRegType()){
                tv_time.setText("短信接收大约需要"+(millisUntilFinished/1000)+"秒");
            }else if(RegType.email.type == regData.getRegType()){
                tv_time.setText("邮箱接收大约需要"+(millisUntilFinished/1000)+"秒");
            }else{
                tv_time.setText("验证码接收大约需要"+(millisUntilFinished/1000)+"秒");
            }

        }

        @Override
        public void onFinish() {
            tv_time.setText("重新获取验证码");
            tv_time.setTextColor(Color.parseColor("#658fe1"));
            // The resend listener is attached only here, so tapping the label during the countdown
            // does nothing.
            tv_time.setOnClickListener(RegVCodeActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_login_enter_vertification);
        initView();
        initToolBar("输入验证码");
        setWillBeFinished(getClass());
    }
    private void initView(){
        tv_recive = (TextView)findViewById(R.id.tv_recive);
        et_vertification = (EditText)findViewById(R.id.et_vertification);
        bt_sure = (Button)findViewById(R.id.bt_sure);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_recive.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        loginUtil.setCheckEditText(et_vertification);
        regData = ModuleMgr.getLoginMgr().getRegisterInfo();
        // Concatenating with "" means a null account is shown as the text "null" instead of
        // failing.
        tv_recive.setText(regData.getAccount() + "");
        timer.start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_time:
                LoadingDialog.showLoading(this);
                // Resends the code to the stored account. On success, after the message, the label
                // is made unclickable and greyed and the countdown restarts.
                ModuleMgr.getLoginMgr().sendRegCode(regData.getAccount(), null, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if(responseHttp.isOk()){
                            LoadingDialog.showWithMessageThenCallback(RegVCodeActivity.this, "发送成功", new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    tv_time.setOnClickListener(null);
                                    tv_time.setTextColor(Color.parseColor("#cfcfcf"));
                                    timer.start();
                                }
                            });
                        }else{
                            // On failure the listener stays attached, so the label remains a
                            // resend link for another attempt.
                            LoadingDialog.showWithMessage(RegVCodeActivity.this, responseHttp.getException().getMsg());
                        }
                    }
                });
                break;
            case R.id.bt_sure:
                LoadingDialog.showLoadingThenCallback(this, new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        final String code = et_vertification.getText().toString();
                        // The code is read once the first loading callback fires, and then a fresh
                        // loading display covers the verify request.
                        LoadingDialog.showLoading(RegVCodeActivity.this);
                        ModuleMgr.getLoginMgr().verifyCode(regData.getAccount(), null, code, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp responseHttp) {
                                if(responseHttp.isOk()){
                                    // Stored so that RegSetPwdActivity submits it with the
                                    // password in the register request.
                                    ModuleMgr.getLoginMgr().getRegisterInfo().setCode(code);
                                    LoadingDialog.dismiss();
                                    UIShowManager.showSetPassword(RegVCodeActivity.this);
                                }else{
                                    if(responseHttp.getException().getCode() == 2009) {//验证码错误
                                        LoadingDialog.dismiss();
                                        loginUtil.codeErrorDialog();
                                    }else{
                                        // Any other failure code replaces the loading display with
                                        // the server message.
                                        LoadingDialog.showWithMessage(RegVCodeActivity.this,responseHttp.getException().getMsg());
                                    }
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back shows the exit dialog instead of leaving, and returning true marks the key as
            // consumed. Other keys go to the default handling.
            loginUtil.exitDialog();
            handle = true;
        }else{
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so onTick and onFinish don't update views after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }
}
