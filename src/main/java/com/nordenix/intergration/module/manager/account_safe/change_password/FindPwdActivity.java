/*
 * First step of password recovery: the user picks phone or email mode, types the account and, in
 * phone mode, a country code, then confirms sending a verification code. Intent extras preset the
 * account, mode and zone, and setLoginStyle redraws the field, hint, country row and mode toggle
 * for the current isPhone value. A click checks that the typed text fits the chosen mode, shows a
 * confirm dialog and sends the code request. On success it opens the email or the phone code
 * screen; the country label's text is sent as the zone and is also passed to the phone screen.
 */
package com.nordenix.intergration.module.manager.account_safe.change_password;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nordenix.util.CountryUtil;

public class FindPwdActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private Button bt_sure;
    private EditText et_content;
    /**
     * Defaults to phone mode; onCreate may change it from the "isPhone" extra or from which
     * account extra is present.
     */
    private boolean isPhone = true;
    private String account, zone_name;
    private String phone;
    private String email;
    private TextView changeFindPwdTV;
    private TextView changeCountryCodeTV;
    private LinearLayout countryCodeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen so the final step of the flow can close it.
        setWillBeFinished(this.getClass());
        setContentView(R.layout.mgr_account_find_pwd);
        phone = getIntent().getStringExtra("phone");
        email = getIntent().getStringExtra("email");
        zone_name = getIntent().getStringExtra("zone");
        // The lookup runs only when no zone extra was given; otherwise the given zone text is
        // shown as is.
        if(TextUtils.isEmpty(zone_name)) {
            zone_name = CountryUtil.getCountryByPhoneCode(zone_name);
        }
        initView();
        initToolBar(getResources().getString(R.string.changePassword_title));
        changeCountryCodeTV.setText(zone_name);
        isPhone = getIntent().getBooleanExtra("isPhone", true);
        // An account is chosen only when at most one of phone and email is present. With only an
        // email the mode becomes email; with both present, account stays null and the mode is
        // taken from the "isPhone" extra.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(email)) {
            if (!TextUtils.isEmpty(phone)) {
                account = phone;
                isPhone = true;
            }
            if (!TextUtils.isEmpty(email)) {
                account = email;
                isPhone = false;
            }
        }
        setLoginStyle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A picker that returns RESULT_OK puts a SortModel under "model"; the label then
            // becomes name, two tabs and "+number", for example "X\t\t+44", and that whole string
            // is later sent as the zone.
            SortModel sortModel = (SortModel) data.getSerializableExtra("model");
            changeCountryCodeTV.setText(sortModel.name + "\t\t+" + sortModel.number);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        changeFindPwdTV = (TextView) findViewById(R.id.tv_change_find_pwd);
        changeFindPwdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLoginStyle();
            }
        });
        et_content.addTextChangedListener(this);
        bt_sure.setOnClickListener(this);
        // Fills the field and enables the button only when an account is already known when the
        // views are bound.
        if (account != null) {
            et_content.setText(account);
            et_content.setSelection(account == null ? 0 : account.length());
            bt_sure.setEnabled(true);
        }
        countryCodeLayout = (LinearLayout) findViewById(R.id.ll_choose_country);
        changeCountryCodeTV = (TextView) findViewById(R.id.choose_country_code);
        changeCountryCodeTV.setText(zone_name);
        // Tapping the country label opens the country picker whose result arrives in
        // onActivityResult.
        changeCountryCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showCountry(FindPwdActivity.this);
            }
        });
    }

    private void setLoginStyle() {
        // The country row is shown only in phone mode, since an email needs no dialling code.
        if (this.isPhone) {
            this.countryCodeLayout.setVisibility(View.VISIBLE);
        } else {
            this.countryCodeLayout.setVisibility(View.GONE);
        }
        // Setting the text fires onTextChanged, so the button's enabled state follows the new
        // content; a null account clears the field.
        this.et_content.setText(account);
        if (isPhone) {
            et_content.setHint(getResources().getString(R.string.all_phoneNumber_fullName));
        } else {
            et_content.setHint(getResources().getString(R.string.setting_label_email));
        }
        // The toggle label names the other mode, the one a tap will switch to.
        String changeFindPwdText = this.isPhone ? getResources().getString(R.string.retrieve_byEmail) : getResources().getString(R.string.retrieve_byPhone);
        this.changeFindPwdTV.setText(changeFindPwdText);

    }

    private void changeLoginStyle() {
        // Flipping the mode redraws everything through setLoginStyle, which also puts the stored
        // account back into the field.
        isPhone = !isPhone;
        setLoginStyle();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is enabled for any non-empty text; format checks wait until it is clicked.
        if (!TextUtils.isEmpty(s.toString())) {
            bt_sure.setEnabled(true);
        } else {
            bt_sure.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private boolean isAccount(String account) {
        return InputValidator.isPhoneNumber(account) || InputValidator.isEmail(account);
    }


    @Override
    public void onClick(View v) {
        // The stored account is refreshed from the field on each click, so the dialog and request
        // use exactly what was typed.
        account = et_content.getText().toString();
        if ((isPhone && InputValidator.isEmail(this.account)) || (!isPhone && !InputValidator.isEmail(this.account))) {
            new CommonAlertDialog(this, getResources().getString(R.string.account_format_is_wrong)).addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat)).show4();
            return;
        }
        showSureDialog();
    }


    public void showSureDialog() {
        // The dialog repeats the account so the user can confirm where the code will be sent
        // before any request is made.
        CommonAlertDialog dialog = new CommonAlertDialog(this, getResources().getString(R.string.all_sendIdentifyingCode), String.format(getResources().getString(R.string.register_confirmAccount_message), account));
        dialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
        dialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(FindPwdActivity.this);
                // The country label's current text is sent as the zone in both modes.
                ModuleMgr.getLoginMgr().sendFindPwdCode(account, changeCountryCodeTV.getText().toString(), new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp response) {
                        if (response.isOk()) {
                            // The loading dialog is closed before the next screen opens, so it is
                            // not left showing over it.
                            LoadingDialog.dismiss();
                            if (!isPhone) {
                                com.nordenix.manager.ui.UIShowManager.startFindPasswordByEmail(FindPwdActivity.this, account);
                            } else {
                                // Only the phone route passes the zone on; the code screen uses it
                                // when the user asks for a resend.
                                com.nordenix.manager.ui.UIShowManager.startFindPasswordByPhone(FindPwdActivity.this, account, changeCountryCodeTV.getText().toString());
                            }
                        } else {
                            LoadingDialog.showWithMessage(FindPwdActivity.this, response.getException().getMsg());
                        }
                    }
                });
            }
        });
        dialog.show4();
    }
}
