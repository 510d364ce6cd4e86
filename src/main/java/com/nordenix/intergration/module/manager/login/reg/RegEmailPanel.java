/*
 * Email registration panel. Its send button is enabled only while the field holds a well-formed
 * email. Tapping it opens a confirmation dialog, and confirming requests a registration code for
 * the address. On success it records the registration type and account in the login manager's
 * shared RegisterInfo and opens the verification screen, while known error codes get their own
 * dialogs. The agreement link opens the agreement page, and the phone link asks the hosting
 * listener to switch panels.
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

public class RegEmailPanel extends PanelView implements View.OnClickListener{

    private EditText et_address;
    private TextView tv_agreement,tv_phone_register;
    private Button bt_send;
    private OnRegisterEmailEvent onRegisterEmailEvent;
    /**
     * Set when send is tapped, so the request and the stored account use the address shown in the
     * confirmation, even if the field is edited while the dialog is open.
     */
    private String email;
    /**
     * This check is bound to the address field in initView through setCheckEditText. It turns the
     * send button on only when InputValidator accepts the current text as an email, and turns it
     * off otherwise.
     */
    private LoginUtil loginUtil = new LoginUtil(context) {
        @Override
        public void checkInputFormatCorrect() {
            if(InputValidator.isEmail(et_address.getText().toString())){
                bt_send.setEnabled(true);
            }else{
                bt_send.setEnabled(false);
            }
        }
    };

    public RegEmailPanel(Context context) {
        super(context);
        setContentView(R.layout.mgr_login_register_email_panel);
        initView();
    }

    private void initView(){
        et_address = (EditText)findViewById(R.id.et_address);
        tv_agreement = (TextView)findViewById(R.id.tv_agreement);
        tv_phone_register = (TextView)findViewById(R.id.tv_phone_register);
        bt_send = (Button)findViewById(R.id.bt_send);
        loginUtil.setCheckEditText(et_address);
        tv_agreement.setOnClickListener(this);
        tv_phone_register.setOnClickListener(this);
        bt_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_send:
                email = et_address.getText().toString();
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                commonAlertDialog.setTitle("确认邮箱地址");
                commonAlertDialog.setContent("我们将发送验证码到这个邮箱地址："+email);
                commonAlertDialog.addButtonNoListener("取消");
                commonAlertDialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog stays up until the callback either dismisses it or
                        // replaces it with the error message.
                        LoadingDialog.showLoading(context);
                        ModuleMgr.getLoginMgr().sendRegCode(email, null, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp responseHttp) {
                                if(responseHttp.isOk()){
                                    // The account and type written here are what the verification
                                    // screen later reads to resend and check the code.
                                    RegisterInfo regData = ModuleMgr.getLoginMgr().getRegisterInfo();
                                    regData.setRegType(RegType.email.type);
                                    regData.setAccount(email);
                                    LoadingDialog.dismiss();
                                    UIShowManager.showVertificationActivity(context);
                                }else{
                                    if(responseHttp.getException().getCode() == 2018){//email 已存在
                                        LoadingDialog.dismiss();
                                        loginUtil.emailExistDialog(context,et_address.getText().toString());
                                    }else if(responseHttp.getException().getCode() == 2010){//超发送次数限制
                                        loginUtil.sendLimitsDialog(context);
                                        LoadingDialog.dismiss();
                                    }else{
                                        // Any other failure code replaces the loading dialog with
                                        // the server's message.
                                        LoadingDialog.showWithMessage(context,responseHttp.getException().getMsg());
                                    }
                                }
                            }
                        });
                    }
                });
                // show4 displays the dialog built above. Nothing is requested until its confirm
                // button is tapped.
                commonAlertDialog.show4();
                break;
            case R.id.tv_agreement:
                UIShowManager.showUserAgree(context);
                break;
            case R.id.tv_phone_register:
                // Relies on setOnRegisterEmailEvent having been called. The hosting activity calls
                // it right after creating the panel.
                onRegisterEmailEvent.OnEmailEvent();
                break;
        }
    }

    /**
     * Implemented by the host. OnEmailEvent asks it to show phone registration instead.
     */
    public interface OnRegisterEmailEvent{
        void onEmailFinish();
        /**
         * 从邮箱注册进入手机注册
         */
        void OnEmailEvent();
    }

    public void setOnRegisterEmailEvent(OnRegisterEmailEvent onRegisterEmailEvent) {
        this.onRegisterEmailEvent = onRegisterEmailEvent;
    }
}
