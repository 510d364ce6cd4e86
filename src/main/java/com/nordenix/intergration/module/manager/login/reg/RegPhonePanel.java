/*
 * Phone registration panel, parallel to the email one. The send button is enabled only while the
 * field holds a valid phone number, and a confirmation dialog comes before the code request. On
 * success it records the phone type and number in the login manager's shared RegisterInfo and then
 * opens the verification screen. Codes 2010 and 2018 get their own dialogs, and any other failure
 * shows the server message. The email link asks the hosting listener to switch panels, and the
 * agreement link opens the agreement page.
 */
package com.nordenix.intergration.module.manager.login.reg;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.RegisterInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

public class RegPhonePanel extends PanelView implements View.OnClickListener{

    private EditText et_register;
    private TextView tv_agreement,tv_email;//用户协议和用邮箱注册
    private Button bt_send;
    private OnRegisterPhoneEvent onRegisterPhoneEvent;
    /**
     * Bound to et_register in initView. Each evaluation sets the send button's enabled state from
     * InputValidator.isPhoneNumber on the current text.
     */
    private LoginUtil loginUtil = new LoginUtil(context) {
        @Override
        public void checkInputFormatCorrect() {
            if(InputValidator.isPhoneNumber(et_register.getText().toString())){
                bt_send.setEnabled(true);
            }else{
                bt_send.setEnabled(false);
            }
        }
    };

    public RegPhonePanel(Context context) {
        super(context);
        setContentView(R.layout.mgr_login_register_phone_panel);
        initView();
    }

    private void initView(){
        bt_send = (Button)findViewById(R.id.bt_send);
        et_register = (EditText)findViewById(R.id.et_register);
        tv_email = (TextView)findViewById(R.id.tv_email);
        tv_agreement = (TextView)findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        loginUtil.setCheckEditText(et_register);
        tv_email.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_send:

                // Captured as a final local, so the dialog button and the network callback both
                // use the number shown in the confirmation text.
                final String phone = et_register.getText().toString();
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                commonAlertDialog.setTitle("确认手机号码");
                commonAlertDialog.setContent("我们将发送验证码短信到这个号码："+phone);
                commonAlertDialog.addButtonNoListener("取消");
                commonAlertDialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Loading is shown before the request. Each callback branch either
                        // dismisses it or replaces it with a message.
                        LoadingDialog.showLoading(context);
                        ModuleMgr.getLoginMgr().sendRegCode(phone, null, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp responseHttp) {
                                if(responseHttp.isOk()){
                                    RegisterInfo regData = ModuleMgr.getLoginMgr().getRegisterInfo();
                                    // RegType.phone.type is the value RegVCodeActivity compares
                                    // against to choose the SMS wording of its countdown.
                                    regData.setRegType(RegType.phone.type);
                                    regData.setAccount(phone);
                                    LoadingDialog.dismiss();
                                    UIShowManager.showVertificationActivity(context);
                                }else{
                                    if(responseHttp.getException().getCode() == 2010){//超发送次数限制
                                        loginUtil.sendLimitsDialog(context);
                                        LoadingDialog.dismiss();
                                    }else if(responseHttp.getException().getCode() == 2018){
                                        loginUtil.phoneExistDialog(context,et_register.getText().toString());
                                        LoadingDialog.dismiss();
                                    }else {
                                        LoadingDialog.showWithMessage(context,responseHttp.getException().getMsg());
                                    }
                                }
                            }
                        });
                    }
                });
                // show4 displays the dialog built above. Nothing is sent until its confirm button
                // is tapped.
                commonAlertDialog.show4();
                break;
            case R.id.tv_email:
                // Throws if setOnRegisterPhoneEvent was never called. RegActivity sets it right
                // after building the panel.
                onRegisterPhoneEvent.onPhoneEvent();
                break;
            case R.id.tv_agreement:
                UIShowManager.showUserAgree(context);
                break;
        }
    }

    /**
     * Implemented by the host. onPhoneEvent requests the switch to email registration.
     */
    public interface OnRegisterPhoneEvent{
        void onPhoneFinish();
        /**
         * 手机注册进入邮箱注册
         */
        void onPhoneEvent();
    }

    public void setOnRegisterPhoneEvent(OnRegisterPhoneEvent onRegisterPhoneEvent) {
        this.onRegisterPhoneEvent = onRegisterPhoneEvent;
    }
}
