/*
 * Confirms a new phone binding with a code sent to that number. Phone, zone and password come from
 * intent extras, and a 60-second countdown starts when the screen opens. Instead of disabling the
 * resend label, the screen removes the label's click listener while the countdown runs and sets
 * this activity back as the listener when it ends. Resending asks the login manager for a new code
 * for the phone and zone. Completing verifies the typed code and, only on success, asks the user
 * manager to replace the binding. After the replacement succeeds and its message has been shown,
 * the cached phone is updated, mgr_userInfo_change is broadcast and the screens are finished.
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

public class NewPhoneBindActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_vertification;
    private Button bt_complete;
    private TextView tv_time;
    private TextView tv_recive;
    private String phone;
    private String password;
    /**
     * Read from the intent and passed unchanged, together with the phone, to sendBindCode,
     * verifyBindCode and replaceBind.
     */
    private String zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_bind_newphone);
        initView();
        initData();
        initToolBar(getResources().getString(R.string.setting_bind_title_phone));
    }

    private void initView() {
        tv_recive = (TextView)findViewById(R.id.tv_recive);
        tv_time = (TextView)findViewById(R.id.tv_time);
        et_vertification = (EditText)findViewById(R.id.et_vertification);
        bt_complete = (Button)findViewById(R.id.bt_complete);
        bt_complete.setOnClickListener(this);
        // This listener is cleared again at the end of initView, so the label cannot be clicked
        // until the first countdown ends.
        tv_time.setOnClickListener(this);

        et_vertification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables complete, and any character enables it.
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
        // The countdown starts immediately, and dropping the listener stops taps on the label from
        // requesting another code until onFinish restores it.
        timer.start();
        tv_time.setOnClickListener(null);
    }

    @Override
    public void onDestroy() {
        // Stopping the countdown keeps onFinish from later reattaching this destroyed activity as
        // a listener or touching its views.
        timer.cancel();
        super.onDestroy();
    }

    private void initData() {
        password = getIntent().getStringExtra("password");
        phone = getIntent().getStringExtra("phone");
        zone = getIntent().getStringExtra("zone");
        // The top text is formatted with the phone number only, not the zone.
        tv_recive.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_topText), phone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_time:
                // The dialog stays up until the callback replaces it with a message.
                LoadingDialog.showLoading(this);
                ModuleMgr.getLoginMgr().sendBindCode(phone, zone, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()){
                            LoadingDialog.showWithMessageThenCallback(NewPhoneBindActivity.this, getResources().getString(R.string.changePassword_identifyingCode_identifySuccessfully), new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    // These run only when the message's callback fires: the colour
                                    // changes, the countdown restarts and the listener is removed,
                                    // the same as the first start in initView.
                                    tv_time.setTextColor(Color.parseColor("#cfcfcf"));
                                    timer.start();//倒计时
                                    tv_time.setOnClickListener(null);
                                }
                            });
                        }else{
                            // On failure the listener stays attached, so the user can retry.
                            LoadingDialog.showWithMessage(NewPhoneBindActivity.this, responseHttp.getException().getMsg());
                        }
                    }
                });
                break;
            case R.id.bt_complete:
                // Captured once, so replaceBind sends the same code that verifyBindCode checked.
                final String code = et_vertification.getText().toString();
                LoadingDialog.showLoading(this);
                ModuleMgr.getLoginMgr().verifyBindCode(phone, code, zone, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()){//手机号验证码检测完毕后,真正进行手机号绑定发请求
                            // Runs only after the code check succeeds; the password and zone come
                            // from the intent.
                            ModuleMgr.getUserMgr().replaceBind(phone, password, code, zone, new IRequestHttpCallBack() {
                                @Override
                                public void callBack(ResponseHttp responseHttp) {
                                    if (responseHttp.isOk()){
                                        // The cache update, broadcast and finishing all wait for
                                        // the success message's callback, so the screen stays open
                                        // while the message shows.
                                        LoadingDialog.showWithMessageThenCallback(NewPhoneBindActivity.this, getResources().getString(R.string.operated_successfully), new DelayUtil.SuccessCallback() {
                                            @Override
                                            public void onSuccess() {
                                                ModuleMgr.getUserMgr().getUserInfo().setPhone(phone);
                                                // Sent after setPhone, so observers such as
                                                // PhoneBindedActivity reread the new number.
                                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_userInfo_change.toString(), (Msg) null);
                                                NewPhoneBindActivity.this.finishBefore();
                                                NewPhoneBindActivity.this.finish();
                                            }
                                        });
                                    }else{
                                        LoadingDialog.showWithMessage(NewPhoneBindActivity.this, responseHttp.getException().getMsg());
                                    }
                                }
                            });

                        }else{
                            LoadingDialog.showWithMessage(NewPhoneBindActivity.this, responseHttp.getException().getMsg());
                        }
                    }
                });
                break;
        }

    }

    /**
     * Sixty seconds at one tick per second. Each tick writes millisUntilFinished/1000 into the
     * label; for example, 42500 ms gives 42. This screen never disables the label, so whether it
     * can be clicked depends only on its listener.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_time.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_bottomText_phone), String.valueOf(millisUntilFinished/1000)));
        }

        @Override
        public void onFinish() {
            tv_time.setText(getResources().getString(R.string.changePassword_identifyingCode_bottomText_resend));
            tv_time.setTextColor(Color.parseColor("#658fe1"));
            // Reattaching the activity as listener is what lets a resend tap reach the tv_time
            // case in onClick again.
            tv_time.setOnClickListener(NewPhoneBindActivity.this);
        }
    };
}
