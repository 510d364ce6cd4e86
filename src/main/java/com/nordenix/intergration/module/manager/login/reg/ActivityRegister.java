/*
 * Registration screen that collects an account (a phone number or an email), a verification code,
 * a password and an optional nickname, and submits them through the login manager. The isPhone
 * flag decides several things: the account hint, whether the country-code row is shown, which
 * check checkAccount applies, and the register type that is sent. Every text change re-reads all
 * four inputs into the string fields through checkInputValue, which also enables or disables the
 * register button. requestRegister later reads code, password and nick from those cached fields. A
 * successful code request starts a 60-second countdown that keeps the send link disabled, and
 * onDestroy cancels that countdown.
 */
package com.nordenix.intergration.module.manager.login.reg;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.manager.RegisterInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.cluster.choose.SortModel;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends BaseActivity {

    /**
     * True means phone-number registration with a country code; false means email. onCreate sets
     * it from AppConfig.isMainEdition(), and changeLoginStyle toggles it.
     */
    private boolean isPhone = true;
    /**
     * account, code, password and nick are snapshots of the inputs. checkInputValue refreshes all
     * four on every text change, and checkAccount refreshes account again before a send or a
     * register.
     */
    private String account;
    private String code;
    private String password;
    private String nick;
    private EditText editAccount;
    private EditText editCode;
    private EditText editWord;
    private EditText editNick;
    private Button button;
    private TextView textSend;

    private LinearLayout countryCodeLayout;
    private TextView changeCountryCodeTV;
    private TextView changeRegisterTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_register);
        // This must run before setLoginStyle, because setLoginStyle uses views that are only found
        // in initBasicView and initClickView. The first watcher call also needs the button to
        // exist.
        initRegister();
        // The main edition opens in phone mode and any other edition opens in email mode. The user
        // can still switch modes from the change-register label.
        if(AppConfig.isMainEdition()){
            isPhone = true;
        }else{
            isPhone = false;
        }
        setLoginStyle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with RESULT_OK is treated as a reply from the country picker, which must
        // carry a SortModel under "model".
        if (resultCode == RESULT_OK) {
            SortModel sortModel = (SortModel) data.getSerializableExtra("model");
            // The label text is sent unchanged as the country code, both in sendRegCode and as the
            // RegisterInfo extra. Its form is the name, two tabs, "+", then the number.
            changeCountryCodeTV.setText(sortModel.name + "\t\t+" + sortModel.number);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so that onTick and onFinish no longer update textSend once the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The mode switch comes either from the change-register label or from the dialog in
     * checkAccount that offers email mode.
     */
    private void changeLoginStyle() {
        isPhone = !isPhone;
        setLoginStyle();
    }

    private void setLoginStyle() {
        if (isPhone) {
            editAccount.setHint(getResources().getString(R.string.all_phoneNumber_fullName));
            countryCodeLayout.setVisibility(View.VISIBLE);
        } else {
            editAccount.setHint(getResources().getString(R.string.setting_label_email));
            countryCodeLayout.setVisibility(View.GONE);
        }
        // Only the code and the password are cleared; the account and the nickname stay. Clearing
        // them runs checkInputValue through the watchers, so the register button ends up disabled.
        editCode.setText("");
        editWord.setText("");
        // The label always offers the mode that is not active.
        String changString = isPhone ? getResources().getString(R.string.register_changeEmail) : getResources().getString(R.string.register_changePhone);
        changeRegisterTV.setText(changString);
    }

    /**
     * Created once in initReSendTimer and reused for every code request; calling start again runs
     * a fresh 60-second countdown.
     */
    private CountDownTimer timer;

    private void initRegister() {
        initBasicView();
        initClickView();
        initReSendTimer();
    }

    /**
     *  初始化基本UI元素
     */
    private void initBasicView() {
        initToolBar(getResources().getString(R.string.all_register));
        editAccount = (EditText) findViewById(R.id.v3_register_account);
        editCode = (EditText) findViewById(R.id.v3_register_code);
        editWord = (EditText) findViewById(R.id.v3_register_word);
        editNick = (EditText) findViewById(R.id.v3_register_nick);

        countryCodeLayout = (LinearLayout) findViewById(R.id.ll_choose_country);
        changeCountryCodeTV = (TextView) findViewById(R.id.choose_country_code);
        changeRegisterTV = (TextView) findViewById(R.id.tv_change_register);
        changeRegisterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLoginStyle();
            }
        });

        changeCountryCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showCountry(ActivityRegister.this);
            }
        });

        // Each watcher calls checkInputValue on every edit, so the cached strings and the button
        // state always follow the latest text.
        editAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInputValue();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInputValue();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInputValue();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The nickname does not affect whether the button is enabled, but it is re-read here so
        // requestRegister sees its current value.
        editNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                checkInputValue();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initClickView() {
        textSend = (TextView) findViewById(R.id.v3_register_send);
        textSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextClick();
            }
        });

        button = (Button) findViewById(R.id.v3_register_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRegister();
            }
        });
        // The button starts disabled. Only checkInputValue enables it, once the account, code and
        // password are all non-empty.
        button.setEnabled(false);
    }

    /**
     *  校验邮箱和手机的格式
     */
    private boolean checkAccount(){
        // Returns false to make the caller stop. In phone mode, an entry that looks like an email
        // opens a dialog offering to switch to email mode; any other entry is only checked for
        // being non-empty. In email mode the full format check is applied.
        account = editAccount.getText().toString();
        if(isPhone){
            if(InputValidator.isEmail(account)){
                new CommonAlertDialog(this, getResources().getString(R.string.register_error_changeEmailModeAlert_title))
                        .addButtonNoListener(getResources().getString(R.string.all_cancel))
                        .addButton(getResources().getString(R.string.all_doit), new View.OnClickListener(){
                            public void onClick(View v){
                                changeLoginStyle();
                            }
                        }).show4();
                return false;
            }else{
                if(!InputValidator.checkAccountNotEmpty(this,account)){
                    return false;
                }
            }
        }else{
            if(!InputValidator.checkAccountFormat(this,account)){
                return false;
            }
        }
        return true;
    }

    private void sendTextClick() {
        if(!checkAccount()){
            return;
        }
        // The account and the whole country label text are sent. Code 2018 means the account is
        // already registered and opens a dialog leading to login. Any other failure shows the
        // server's message.
        ModuleMgr.getLoginMgr().sendRegCode(account, changeCountryCodeTV.getText().toString(), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (http.isOk()) {
                    // Grey plus disabled marks the link as waiting; the timer's onFinish restores
                    // it to blue and enabled.
                    textSend.setTextColor(0xffbfbfbf);
                    textSend.setEnabled(false);
                    timer.start();
                } else {
                    if (http.getException().getCode() == 2018) {
                        ActivityRegister.this.showHasRegisterDialog();
                    } else {
                        new CommonAlertDialog(ActivityRegister.this, http.getException().getMsg())
                                .addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat))
                                .show4();
                    }
                }
            }
        });
    }

    /**
     * Offers to open the login screen; accepting also closes this screen.
     */
    private void showHasRegisterDialog() {
        new CommonAlertDialog(this, getResources().getString(R.string.register_alreadyRegistered_title))
                .addButtonNoListener(getResources().getString(R.string.all_cancel))
                .addButton(getResources().getString(R.string.register_alreadyRegistered_confirmButton), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowManager.showLogin(ActivityRegister.this);
                        ActivityRegister.this.finish();
                    }
                })
                .show4();
    }

    private void checkInputValue() {
        account = editAccount.getText().toString();
        code = editCode.getText().toString();
        password = editWord.getText().toString();
        nick = editNick.getText().toString();
        // The nickname is optional. For example, account "a", code "1" and an empty password leave
        // the button disabled.
        if (account.length() > 0 && code.length() > 0 && password.length() > 0) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    /**
     *  请求注册 请求邮箱或手机注册
     */
    private void requestRegister() {
        if(!checkAccount()){
            return;
        }
        // Runs the validator's checks on the account, password and code for the current mode; a
        // false result stops the request.
        if(!InputValidator.checkRegisterInput(this,account,isPhone,password,code)){
            return;
        }

        // Shown before the request and dismissed first thing in the callback, whether the request
        // succeeds or fails.
        LoadingDialog.showLoadingInAppContext();

        RegisterInfo registerInfo = new RegisterInfo();
        // The country code is attached only in phone mode; email registrations carry no extra.
        if (isPhone)
            registerInfo.setExtra(changeCountryCodeTV.getText().toString());
        registerInfo.setAccount(account);
        registerInfo.setCode(code);
        registerInfo.setPassword(password);
        // nick is non-null at this point, because the button can only be enabled after
        // checkInputValue has run. An empty nickname falls back to the account.
        registerInfo.setNickname(nick.isEmpty() ? account : nick);
        // Phone mode sends type 1 and email mode sends type 2, as defined in RegType.
        registerInfo.setRegType(isPhone ? RegType.phone.type: RegType.email.type);
        ModuleMgr.getLoginMgr().register(registerInfo, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                LoadingDialog.dismiss();
                if (http.isOk()) {
                    //注册成功
                    LoadingDialog.showWithMessageThenCallback(ActivityRegister.this, getResources().getString(R.string.register_success), new DelayUtil.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            // After the success message, this screen closes and the storage
                            // activation flow opens.
                            ActivityRegister.this.finish();
                            UIShowManager.showActivateStorageBoot(ActivityRegister.this);
                        }
                    });
                } else {
                    new CommonAlertDialog(ActivityRegister.this, getRegisterMsg(http.getResult()))
                            .addButtonNoListener(getResources().getString(R.string.all_makesure))
                            .show4();
                }
            }
        });
    }

    /**
     * Parses the failure body as JSON and returns its "msg" field. If parsing throws, the error is
     * logged and the generic unknown-error text is returned. A valid JSON body with no "msg" gives
     * an empty string, because optString returns an empty string for a missing key.
     */
    private String getRegisterMsg(String errorMsg) {
        String msg = getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_result_unknownError);
        try {
            JSONObject errorJson = new JSONObject(errorMsg);
            msg = errorJson.optString("msg");
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
        return msg;
    }

    private void initReSendTimer() {
        // Runs 60 seconds in 1-second ticks. Each tick shows the whole seconds left; for example,
        // 59500 ms gives "59" formatted into all_timingShown.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textSend.setText(String.format(getResources().getString(R.string.all_timingShown), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Restores the resend link's colour, its resend text and its enabled state, so the
                // user can request another code.
                textSend.setTextColor(0xff007ee5);
                textSend.setText(getResources().getString(R.string.changePassword_identifyingCode_bottomText_resend));
                textSend.setEnabled(true);
            }
        };
    }
}
