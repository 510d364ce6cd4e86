/*
 * Removes either the phone or the email binding from the account after the user re-enters the
 * password; the intent type, "phone_type" or "email_type", picks which one. Before any request,
 * both an email and a phone must be bound so that one contact remains; otherwise a failure dialog
 * is shown. Next the password is checked with checkPwd, and only if that succeeds does the
 * matching remove call run with the same password. A successful removal opens a success dialog
 * whose button clears the local field, announces the user info change and closes the screen; a
 * failed removal opens the failure dialog.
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

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.UserInfo;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

public class RemoveBindActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_eye;
    private Button bt_releve;
    private EditText et_password;
    /**
     * True while the password is masked; the first tap on the eye reveals it.
     */
    private boolean isHidden = true;
    private LinearLayout ll_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_bind_remove);
        initView();
        initToolBar(getResources().getString(R.string.device_unbind));
    }

    private void initView(){
        et_password=(EditText)this.findViewById(R.id.et_password);
        bt_releve=(Button)this.findViewById(R.id.bt_releve);
        iv_eye=(ImageView)this.findViewById(R.id.iv_eye);
        ll_img=(LinearLayout)this.findViewById(R.id.ll_img);
        iv_eye.setImageResource(R.mipmap.mgr_login_eye_icon);
        ll_img.setOnClickListener(this);
        iv_eye.setOnClickListener(this);

        bt_releve.setOnClickListener(this);
        // The unbind button is enabled only while the password field holds text.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断edittext里输入的字符是否为空
                if (!TextUtils.isEmpty(s.toString())) {
                    // 不为空，则button可点击
                    bt_releve.setEnabled(true);
                } else {
                    // 为空，则button不可点击
                    bt_releve.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //判断是否可以解绑
    private boolean canRemoveBind(){
        //判断是否绑定了邮箱和手机
        UserInfo userInfo = ModuleMgr.getUserMgr().getUserInfo();
        // Returns false when either the email or the phone is empty. For example, a user with only
        // a phone bound cannot remove it, since no contact would be left.
        if (TextUtils.isEmpty(userInfo.getEmail())||TextUtils.isEmpty(userInfo.getPhone())){
            //不可以解绑
            return false;
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_releve:
                    // Read once here and captured by the nested callbacks, so later edits to the
                    // field do not change what is sent.
                    final String password=et_password.getText().toString();
                    //判断绑定的手机号和邮箱是否大于0，如果有一个为空则不能解绑
                    if (!canRemoveBind()) {
                        //如果邮箱是空的
                        if (TextUtils.isEmpty(ModuleMgr.getUserMgr().getUserInfo().getEmail())) {
                            bindFailedPhoneDialog();
                        } else {
                            bindFailedEmailDialog();
                        }
                        return;
                    }
                    // Shown before the type switch; the nested callbacks either dismiss it or
                    // replace it with the server message.
                    LoadingDialog.showLoading(RemoveBindActivity.this);
                    //点击确定解绑之后就可以解绑定了
                    String type = getIntent().getType();
                    // Only these two type values start a request.
                    switch (type){
                        case "phone_type":
                            //手机
                            ModuleMgr.getUserMgr().checkPwd(password, new IRequestHttpCallBack() {

                                @Override
                                public void callBack(ResponseHttp httpResponse) {
                                    // The remove call is chained inside the password check, so it
                                    // runs only after checkPwd succeeds and receives the same
                                    // password.
                                    if (httpResponse.isOk()) {
                                        ModuleMgr.getUserMgr().removePhoneBind(password, new IRequestHttpCallBack() {

                                            @Override
                                            public void callBack(ResponseHttp httpResponse) {
                                                // Dismissed before either result dialog opens.
                                                LoadingDialog.dismiss();
                                                if (httpResponse.isOk()) {
                                                    bindSuccessPhoneDialog();
                                                } else {
                                                    // 移除失败 提示
                                                    bindFailedPhoneDialog();
                                                }
                                            }
                                        });
                                    } else {
                                        LoadingDialog.showWithMessage(RemoveBindActivity.this,httpResponse.getException().getMsg());
                                    }
                                }
                            });
                            break;
                        case "email_type":
                            //邮箱
                            ModuleMgr.getUserMgr().checkPwd(password, new IRequestHttpCallBack() {

                                @Override
                                public void callBack(ResponseHttp httpResponse) {
                                    if (httpResponse.isOk()) {
                                        // Same chain as the phone case, but it removes the email
                                        // binding.
                                        ModuleMgr.getUserMgr().removeEmailBind(password, new IRequestHttpCallBack() {

                                            @Override
                                            public void callBack(ResponseHttp httpResponse) {
                                                LoadingDialog.dismiss();
                                                if (httpResponse.isOk()) {
                                                    bindSuccessEmailDialog();
                                                } else {
                                                    // 移除失败 提示
                                                    bindFailedEmailDialog();
                                                }
                                            }
                                        });
                                    }else {
                                        // A failed password check shows the server message in
                                        // place of the loading indicator, and no removal is
                                        // attempted.
                                        LoadingDialog.showWithMessage(RemoveBindActivity.this,httpResponse.getException().getMsg());
                                    }
                                }
                            });
                            break;
                    }
                break;
            case R.id.ll_img:
            case R.id.iv_eye:
                // Same toggle as in the password fields elsewhere: icon and transformation change
                // together, then the cursor goes back to the end.
                if (isHidden){
                    iv_eye.setImageResource(R.mipmap.mgr_app_common_eye_look);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    iv_eye.setImageResource(R.mipmap.mgr_login_eye_icon);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isHidden=!isHidden;
                et_password.postInvalidate();
                Editable eb = et_password.getText();
                if (eb instanceof Spannable) {
                    Selection.setSelection((Spannable) eb, eb.length());
                }
                break;
        }
    }

    public void bindSuccessPhoneDialog(){
        // The message is formatted with the email, which is the contact still bound after the
        // phone is removed.
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(RemoveBindActivity.this, String.format(getResources().getString(R.string.setting_bindind_removeBinding_success_phone), ModuleMgr.getUserMgr().getUserInfo().getEmail()));
        commonAlertDialog.addButton(getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cached phone is cleared only when the user acknowledges. The
                // mgr_userInfo_change message is sent with no payload, then finishBefore and
                // finish run.
                ModuleMgr.getUserMgr().getUserInfo().setPhone("");
                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_userInfo_change.toString(),(Msg) null);
                finishBefore();
                finish();
            }
        });
        commonAlertDialog.show4();
    }
    public void bindSuccessEmailDialog(){
        // The message is formatted with the phone, which is the contact still bound after the
        // email is removed.
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(RemoveBindActivity.this, String.format(getResources().getString(R.string.setting_bindind_removeBinding_success_email), ModuleMgr.getUserMgr().getUserInfo().getPhone()));
        commonAlertDialog.addButton(getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the cached email, then sends the same change message and closes the same
                // way as the phone case.
                ModuleMgr.getUserMgr().getUserInfo().setEmail("");
                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_userInfo_change.toString(),(Msg) null);
                finishBefore();
                finish();
            }
        });
        commonAlertDialog.show4();
    }
    public void bindFailedPhoneDialog(){
        // Used both when the precheck finds no email bound and when the phone removal request
        // fails; its single button only closes the dialog.
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(RemoveBindActivity.this, getResources().getString(R.string.setting_bindind_removeBinding_failed_phone));
        commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_makesure));
        commonAlertDialog.show4();
    }
    public void bindFailedEmailDialog(){
        // Used both when the precheck finds no phone bound and when the email removal request
        // fails.
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(RemoveBindActivity.this, getResources().getString(R.string.setting_bindind_removeBinding_failed_email));
        commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_makesure));
        commonAlertDialog.show4();
    }
}
