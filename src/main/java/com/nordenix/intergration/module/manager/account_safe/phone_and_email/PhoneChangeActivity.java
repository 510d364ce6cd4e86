/*
 * Lets a signed-in user start replacing the bound phone number by typing a new number and the
 * account password, and optionally picking a country on a separate screen. The confirm tap checks
 * the number format locally and verifies the password with checkPwd. On success it asks for
 * confirmation in a dialog, and confirming requests a bind code for the new number. If that
 * succeeds, the new-phone bind screen opens with the number, the password and the country label.
 * The number is kept in the phone field between the tap and the dialog, and the two text watchers
 * enable the confirm button only while both inputs hold text.
 */
package com.nordenix.intergration.module.manager.account_safe.phone_and_email;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.cluster.choose.SortModel;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

public class PhoneChangeActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_sure;
    private EditText et_password, et_phone;
    /**
     * True while the password is masked; the first tap on the eye shows plain text and sets it to
     * false.
     */
    private boolean isHidden = true;
    private TextView changeCountryCodeTV;
    private ImageView iv_eye;
    private LinearLayout ll_img;
    //新的手机号
    private String phone, zone_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_change_phone);
        // Falls back to the default country string when the "zone" extra is missing or empty.
        zone_name = getIntent().getStringExtra("zone");
        if (TextUtils.isEmpty(zone_name)) {
            zone_name = getResources().getString(R.string.all_china_code);
        }
        initView();
        initToolBar(getResources().getString(R.string.replace_phone_number));
    }

    //国家列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted. An OK result must carry a SortModel under "model", and the
        // label becomes its name, two tabs and "+" plus its number, e.g. number 44 ends the label
        // with "+44". On any other result the label keeps its text.
        if (resultCode == RESULT_OK) {
            SortModel model = (SortModel) data.getSerializableExtra("model");
            changeCountryCodeTV.setText(model.name + "\t\t+" + model.number);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        et_password = (EditText) this.findViewById(R.id.et_password);
        et_phone = (EditText) this.findViewById(R.id.et_phone);
        bt_sure = (Button) this.findViewById(R.id.bt_sure);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        ll_img.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        et_password.addTextChangedListener(psdWatcher);
        et_phone.addTextChangedListener(phoneWatcher);
        bt_sure.setOnClickListener(this);
        iv_eye.setImageResource(R.mipmap.mgr_login_eye_icon);
        //国家列表
        changeCountryCodeTV = this.findViewById(R.id.choose_country_code);
        // The label text itself is what later goes with the bind-code request and to the bind
        // screen, so whatever is shown here is what gets sent.
        changeCountryCodeTV.setText(zone_name);
        changeCountryCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到国家选择界面
                UIShowManager.showCountry(PhoneChangeActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_img:
            case R.id.iv_eye:
                // Icon and transformation are swapped together so both stay in step with isHidden.
                if (isHidden) {
                    iv_eye.setImageResource(R.mipmap.mgr_app_common_eye_look);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_eye.setImageResource(R.mipmap.mgr_login_eye_icon);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isHidden = !isHidden;
                et_password.postInvalidate();
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                Editable eb = et_password.getText();
                if (eb instanceof Spannable) {
                    Selection.setSelection((Spannable) eb, eb.length());
                }
                break;
            case R.id.bt_sure:
                // Stored in the field because showSurePhoneDialog and the bind-code callback read
                // it after this method has returned.
                phone = et_phone.getText().toString();
                final String password = et_password.getText().toString();
                // Only the number format is checked locally. The password is checked by checkPwd,
                // and a failure shows the server message in the loading dialog instead of opening
                // the confirmation.
                if (InputValidator.isPhoneNumber(phone)) {
                    LoadingDialog.showLoading(PhoneChangeActivity.this);
                    ModuleMgr.getUserMgr().checkPwd(password, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp httpResponse) {
                            if (httpResponse.isOk()) {
                                // 可以更换手机号码
                                showSurePhoneDialog();
                                LoadingDialog.dismiss();
                            } else {
                                LoadingDialog.showWithMessage(PhoneChangeActivity.this, httpResponse.getException().getMsg());
                            }
                        }
                    });
                } else {
                    // 手机号码不正确
                    LoadingDialog.dismiss();
                    // An invalid number never reaches the server; the user only sees the account
                    // alert toast.
                    Toast.makeText(this, getResources().getString(R.string.all_accountAlert), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //编辑手机号
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enabled only when this field and the password field both hold text. psdWatcher
            // applies the same rule from the other side, so whichever field changes last sets the
            // state.
            if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(et_password.getText().toString())) {
                bt_sure.setEnabled(false);
            } else {
                bt_sure.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    //输入密码
    private TextWatcher psdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mirror of phoneWatcher: s is the new password text, and the phone field is read
            // directly.
            if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(et_phone.getText().toString())) {
                bt_sure.setEnabled(false);
            } else {
                bt_sure.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //弹出是否确定更换手机号码的Dialog
    public void showSurePhoneDialog() {
        // The message is formatted with the new number, so phone must already have been set by the
        // confirm tap.
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this,
                getResources().getString(R.string.setting_bindind_changeNumber_alert_title_phone), String.format(getResources().getString(R.string.setting_bindind_changeNumber_alert_phone), phone));
        // Cancel only closes the dialog; no request is sent.
        commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
        // Confirm requests a bind code for the new number, sending the country label text exactly
        // as shown.
        commonAlertDialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //调用更换参数
                ModuleMgr.getLoginMgr().sendBindCode(phone, changeCountryCodeTV.getText().toString(), new IRequestHttpCallBack() {

                    @Override
                    public void callBack(ResponseHttp httpResponse) {
                        LoadingDialog.showLoading(PhoneChangeActivity.this);
                        // On success, the password still in the field goes with the number and
                        // label to the new-phone bind screen. On failure, the server message
                        // replaces the loading indicator.
                        if (httpResponse.isOk()) {
                            //可以去绑定,跳转到绑定新手机号界面
                            LoadingDialog.dismiss();
                            String passWord = et_password.getText().toString();
                            UIShowManager.showNewPhoneBind(PhoneChangeActivity.this, phone, passWord, changeCountryCodeTV.getText().toString());
                        } else {
                            // 密码错误或者手机号码不正确
                            LoadingDialog.showWithMessage(PhoneChangeActivity.this, httpResponse.getException().getMsg());
                        }
                    }
                });
            }
        });
        commonAlertDialog.show4();
    }
}
