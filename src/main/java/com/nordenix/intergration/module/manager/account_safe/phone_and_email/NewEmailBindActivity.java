/*
 * Confirms a new email binding with a code sent to that address. The email and password arrive as
 * intent extras, and a 60-second countdown starts as soon as the screen opens; the resend label
 * stays disabled until the countdown ends. Tapping the resend label asks the login manager for a
 * fresh code, and the countdown restarts once the success message has been shown. Tapping complete
 * first verifies the typed code and, only if that passes, asks the user manager to replace the
 * binding with the same email, password and code. On success the cached user info gets the new
 * email, an mgr_userInfo_change message goes out, and the screens are finished.
 */
package com.nordenix.intergration.module.manager.account_safe.phone_and_email;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

public class NewEmailBindActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the code the user types; its text alone decides whether bt_complete is enabled.
     */
    private EditText et_vertification;
    private Button bt_complete;
    private TextView tv_time;
    private TextView tv_recive;
    private String email;
    private String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_bind_newemail);
        initView();
        initData();
        initToolBar(getResources().getString(R.string.setting_bind_title_email));
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so pending ticks stop updating the views of a destroyed screen.
        timer.cancel();
        super.onDestroy();
    }

    private void initView() {
        tv_recive = (TextView)findViewById(R.id.tv_recive);
        et_vertification = (EditText)findViewById(R.id.et_vertification);
        bt_complete = (Button)findViewById(R.id.bt_complete);
        tv_time = (TextView)findViewById(R.id.tv_time);
        bt_complete.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        et_vertification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even one space, enables complete, and clearing the field
                // disables it again.
                if (!TextUtils.isEmpty(s.toString())){
                    bt_complete.setEnabled(true);
                }else{
                    bt_complete.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The label starts disabled and the countdown starts at once, so another code cannot be
        // requested until onFinish enables the label 60 seconds later.
        tv_time.setEnabled(false);
        timer.start();
    }

    private void initData() {
        // The email is both where the code goes and what gets bound later, so it is read once here
        // and reused by both click branches.
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        tv_recive.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_topText), email));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_time:
                // The loading dialog stays up until the callback replaces it with a success or
                // error message.
                LoadingDialog.showLoading(this);
                // An empty string fills the position where the phone screen passes its zone.
                ModuleMgr.getLoginMgr().sendBindCode(email, "", new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()){
                            LoadingDialog.showWithMessageThenCallback(NewEmailBindActivity.this, getResources().getString(R.string.setting_sendLogFile_sending_prompt_success), new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    // This runs only when the success message's callback fires,
                                    // not when the response arrives; then the label changes
                                    // colour, is disabled and the countdown restarts.
                                    tv_time.setTextColor(Color.parseColor("#cfcfcf"));
                                    tv_time.setEnabled(false);
                                    timer.start();
                                }
                            });
                        }else{
                            // On failure the label stays enabled, so the user can try again at
                            // once.
                            LoadingDialog.showWithMessage(NewEmailBindActivity.this, responseHttp.getException().getMsg());
                        }
                    }
                });
                break;
            case R.id.bt_complete:
                // Read once and captured as final, so replaceBind later sends exactly the code
                // that was verified, even if the field changes meanwhile.
                final String code = et_vertification.getText().toString();
                LoadingDialog.showLoading(this);
                ModuleMgr.getLoginMgr().verifyBindCode(email, code, "", new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()){//注册邮箱验证码检测成功后,注册邮箱真正进行绑定操作
                            // The password from the intent goes along with the verified code, and
                            // the empty last argument again fills the zone position.
                            ModuleMgr.getUserMgr().replaceBind(email, password, code, "", new IRequestHttpCallBack() {
                                @Override
                                public void callBack(ResponseHttp responseHttp) {
                                    if (responseHttp.isOk()){
                                        LoadingDialog.showWithMessage(NewEmailBindActivity.this, getResources().getString(R.string.changePassword_identifyingCode_identifySuccessfully));
                                        // The cache is updated before the broadcast, so listeners
                                        // that reread it, such as PhoneBindedActivity, see the new
                                        // email.
                                        ModuleMgr.getUserMgr().getUserInfo().setEmail(email);
                                        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_userInfo_change.toString(), (Msg) null);
                                        // Unlike the phone screen, this finishes at once while the
                                        // success message is still showing, rather than waiting
                                        // for its callback.
                                        NewEmailBindActivity.this.finishBefore();
                                        NewEmailBindActivity.this.finish();
                                    }else{
                                        LoadingDialog.showWithMessage(NewEmailBindActivity.this, responseHttp.getException().getMsg());
                                    }
                                }
                            });
                        }else{
                            LoadingDialog.showWithMessage(NewEmailBindActivity.this, responseHttp.getException().getMsg());
                        }
                    }
                });
                break;
        }

    }

    /**
     * Counts down 60 seconds with one tick per second. Each tick writes the whole seconds left
     * into the label; for example, 59999 ms left gives 59999/1000 = 59.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_time.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_bottomText_email), String.valueOf(millisUntilFinished/1000)));
        }

        @Override
        public void onFinish() {
            // When time runs out, the label changes colour, becomes enabled and gets this activity
            // as its click listener, so the next tap reaches the tv_time case in onClick.
            tv_time.setText(getResources().getString(R.string.changePassword_identifyingCode_bottomText_resend));
            tv_time.setTextColor(Color.parseColor("#658fe1"));
            tv_time.setEnabled(true);
            tv_time.setOnClickListener(NewEmailBindActivity.this);
        }
    };
}
