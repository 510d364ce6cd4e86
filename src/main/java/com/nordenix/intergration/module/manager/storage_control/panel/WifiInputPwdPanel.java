/*
 * Dialog panel for entering the password of one selected Wi-Fi network. It shows the network name
 * and signal icon, checks the password length as the user types, and enables the confirm button
 * only for lengths the check allows. Confirm and "change" taps are passed to the
 * OnButtonClickListener supplied by the caller; requestInputFocus opens the soft keyboard shortly
 * after the panel is shown.
 */
package com.nordenix.intergration.module.manager.storage_control.panel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.nordenix.manager.common.WifiSignalIcon;
import com.nordenix.util.DelayUtil;

/**
 * WIFI输入密码poaup
 */
public class WifiInputPwdPanel extends PanelView {
    /**
     * The network chosen by the caller; only its SSID and signal level are read, once, in
     * initView.
     */
    private WifiList.WifiData wifiData;
    private TextView tv_wifi_name;
    private ImageView iv_intensity;
    private EditText et_password;
    private Button bt_sure;
    private TextView tv_change;
    private OnButtonClickListener onButtonClick;


    /**
     * Length rule for the password: the confirm button is off only for 1 to 7 characters. For
     * example, 5 characters disable it, while an empty field or 8 or more characters enable it.
     */
    private LoginUtil loginUtil = new LoginUtil(context) {
        @Override
        public void checkInputFormatCorrect() {
            if (et_password.getText().length() != 0 && et_password.getText().length() < 8) {
                bt_sure.setEnabled(false);
            } else {
                bt_sure.setEnabled(true);
            }
        }
    };

    public WifiInputPwdPanel(Context context, WifiList.WifiData wifi_ssid, OnButtonClickListener onButtonClick) {
        super(context);
        this.onButtonClick = onButtonClick;
        this.wifiData = wifi_ssid;
        setContentView(R.layout.mgr_wifi_enter_panel);
        initView();
    }

    private void initView() {
        tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
        iv_intensity = (ImageView) findViewById(R.id.iv_intensity);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        // Starts enabled because the field is empty, which the length rule also accepts.
        bt_sure.setEnabled(true);
        tv_change = (TextView) findViewById(R.id.tv_change);

        tv_wifi_name.setText(wifiData.getSsid());
        WifiSignalIcon.setWifiSignalIcon(iv_intensity, wifiData.getLevel());
        // Hands the password field to LoginUtil, which runs checkInputFormatCorrect above on it.
        loginUtil.setCheckEditText(et_password);

        ImageView iv_eye = (ImageView) findViewById(R.id.iv_eye);
        View ll_img = findViewById(R.id.ll_img);
        // The eye icon, its container and the password field are passed to LoginUtil together so
        // it can switch the field between hidden and visible text.
        loginUtil.registerSwitchEysBut(ll_img, iv_eye, et_password);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = et_password.getText().toString();
                // Passes the raw field text, which may be empty, since the length rule lets an
                // empty password through.
                onButtonClick.onConfirmClick(et_password.getText().toString());
            }
        });
        //切换集群
        tv_change.setText(String.format(getContext().getResources().getString(R.string.more_deviceManage_changeCluster), ""));
        // Unlike the confirm button, this handler checks the listener for null before calling it.
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClick != null) {
                    onButtonClick.onChangeClick();
                }
            }
        });
    }

    /**
     * 优先让输入框获取焦点
     */
    public void requestInputFocus() {
        // Waits 100 ms before taking focus and showing the keyboard; showSoftInput with flag 0
        // asks for the keyboard without forcing it.
        DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
            @Override
            public void onSuccess() {
                et_password.requestFocus();
                ((InputMethodManager) et_password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_password, 0);
            }
        }, 100);
    }

    /**
     * 展示切换集群
     */
    public void showChange(boolean isShowChange) {
        // GONE rather than INVISIBLE, so the hidden link takes no space in the layout.
        tv_change.setVisibility(isShowChange ? View.VISIBLE : View.GONE);
    }

    public interface OnButtonClickListener {
        void onConfirmClick(String password);

        void onChangeClick();
    }
}
