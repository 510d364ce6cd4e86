/*
 * Edits the Samba password for a cluster. The field is prefilled from the "Password" extra, a
 * clear button shows only while the field has text, and the "complete" toolbar action sends the
 * new password to the server. The screen closes only on success, and the loading dialog is
 * dismissed after every response.
 */
package com.nordenix.intergration.module.drawer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

public class ActivitySambaPassSetting extends BaseActivity {
    private String clusterId;
    private String password;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_samba_pass_setting);
        clusterId = getIntent().getStringExtra("ClusterId");
        // Must not be null: initPassEditView calls equals and length on it directly.
        password = getIntent().getStringExtra("Password");
        initPassSetting();
    }

    private void initPassSetting() {
        initSettingToolbar();
        initPassEditView();
    }

    private void initSettingToolbar() {
        initToolBar(getResources().getString(R.string.set_password));
        addMenu(getResources().getString(R.string.all_complete), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The value sent is whatever the field holds when the action is tapped, not the
                // original extra.
                password = editText.getText().toString();
                // An empty password is rejected with a toast and no request is made.
                if (password.equals("")) {
                    ToastUtil.show(getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                    return false;
                } else {
                    LoadingDialog.showLoadingInAppContext();
                    ModuleMgr.getClusterMgr().setSambaPwd(clusterId, password, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp response) {
                            if (response.isOk()) {
                                ToastUtil.show(getResources().getString(R.string.modified_successfully));
                                // Closing returns to ActivityProtocolSamba, whose onResume reloads
                                // the info.
                                finish();
                            } else {
                                ToastUtil.show(getResources().getString(R.string.all_operationFailed));
                            }
                            LoadingDialog.dismiss();
                        }
                    });
                }
                return false;
            }
        });
    }

    private void initPassEditView() {
        final ImageView cleanView = (ImageView) findViewById(R.id.v2_samba_pass_clean);
        cleanView.setVisibility(password.equals("") ? View.GONE : View.VISIBLE);
        editText = (EditText) findViewById(R.id.v2_samba_setting_edit);
        // The visible-password variation shows the characters as plain text rather than masking
        // them.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        editText.setText(password);
        // Puts the cursor after the prefilled text.
        editText.setSelection(password.length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear button in step with the field: hidden when empty, shown
                // otherwise.
                cleanView.setVisibility(editText.getText().toString().equals("") ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which then hides this button.
                editText.setText("");
            }
        });
    }

}
