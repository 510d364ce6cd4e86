/*
 * Lets the user enter a phone number and pick a country code, then requests a bind code for that
 * number. The country row opens a picker, and onActivityResult writes the chosen name and number
 * back into the same label that is later sent as the zone. When the request succeeds, the screen
 * opens the verification step with the phone, a phone_type marker and that label text. A failure
 * shows either a fixed account-exists message for error code 2018 or the message the response
 * carries.
 */
package com.nordenix.intergration.module.manager.account_safe.phone_and_email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.cluster.choose.SortModel;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_bind_phone;
    private Button bt_send;
    private TextView changeCountryCodeTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_bind_phone);
        initView();
        initToolBar(getResources().getString(R.string.setting_bind_title_phone));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelling the picker leaves the label as it was;
        // requestCode is not checked, and the extra must hold a SortModel under "model".
        if (resultCode == Activity.RESULT_OK) {
            final SortModel country = (SortModel) data.getSerializableExtra("model");
            // A country with number 44 shows as its name, two tabs and +44. This whole string, not
            // just the number, is what later goes to sendBindCode as the zone.
            changeCountryCodeTV.setText(country.name + "\t\t+" + country.number);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        et_bind_phone = (EditText) findViewById(R.id.et_bind_phone);
        bt_send = (Button) findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);
        et_bind_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled for any non-empty text and disabled when the field is cleared;
                // the format of the number is not checked here.
                if (!TextUtils.isEmpty(s.toString())) {
                    bt_send.setEnabled(true);
                } else {
                    bt_send.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        changeCountryCodeTV = (TextView) findViewById(R.id.choose_country_code);
        changeCountryCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the country picker, whose result comes back through onActivityResult.
                UIShowManager.showCountry(PhoneBindActivity.this);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send:
                LoadingDialog.showLoading(this);
                // Captured as final, so the callback opens the verification step with the number
                // that was actually sent.
                final String phone = et_bind_phone.getText().toString();
                // The second argument is the full label text, name and tabs included, not only the
                // dialling code.
                ModuleMgr.getLoginMgr().sendBindCode(phone, changeCountryCodeTV.getText().toString(), new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            // On success the dialog is dismissed without a message before the
                            // verification screen opens.
                            LoadingDialog.dismiss();
                            UIShowManager.showEnterVertification(PhoneBindActivity.this, phone, "phone_type", changeCountryCodeTV.getText().toString());
                            LoadingDialog.dismiss();
                        } else {
                            // Code 2018 gets a local account-exists string; every other error
                            // shows the message the response carries.
                            if (responseHttp.getException().getCode() == 2018) {
                                LoadingDialog.showWithMessage(PhoneBindActivity.this, getResources().getString(R.string.account_has_already_existed));
                            } else {
                                LoadingDialog.showWithMessage(PhoneBindActivity.this, responseHttp.getException().getMsg());
                            }
                        }
                    }
                });
                break;
        }

    }
}
