/*
 * Shows the details of one login device passed in the intent and lets the user release it after a
 * confirmation dialog. The device arrives as a serializable extra under the key "Device" and is
 * read before any view is filled. Releasing shows a loading dialog and calls the cluster manager.
 * On success the screen closes, unless the released device is this one; on failure the error
 * message is shown instead.
 */
package com.nordenix.newversion.more.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.DevList;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.TimeUtil;

public class ActivityDeviceInfo extends BaseActivity {

    /**
     * Device read from the intent; every view and the release request use it.
     */
    private DevList.Devs devs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_device_info);
        initDeviceInfo();
    }

    private void initDeviceInfo() {
        // Order matters: initBasicValue loads devs, which initInfoView reads immediately.
        initBasicValue();
        initInfoView();
        initClickView();
    }

    private void initBasicValue() {
        initToolBar(getResources().getString(R.string.device_information));
        devs = (DevList.Devs) getIntent().getSerializableExtra("Device");
    }


    /**
     * The title gets the localized self suffix when the device id matches AppConfig.devId, and the
     * last login time is passed through TimeUtil.formatTime.
     */
    private void initInfoView() {
        ((ImageView) findViewById(R.id.v3_device_info_image)).setImageResource(UIShowMore.getDevIcon(devs));
        ((TextView) findViewById(R.id.v3_device_info_title)).setText(devs.getDev_name() + (AppConfig.devId.equals(devs.getDevid()) ? getResources().getString(R.string.setting_accountSecurity_loginDevice_loginDevice_authorized_self) : ""));
        ((TextView) findViewById(R.id.v3_device_info_info)).setText(devs.getDev_model());
        ((TextView) findViewById(R.id.v3_device_info_time)).setText(TimeUtil.formatTime(devs.getLast_login_tm()));
    }

    private void initClickView() {
        findViewById(R.id.v3_device_info_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without action; only the confirm button sends the
                // release request.
                CommonAlertDialog alert = new CommonAlertDialog(ActivityDeviceInfo.this, getResources().getString(R.string.setting_accountSecurity_loginDevice_loginDevice_authorized_relieve_alert_confirm_title), getResources().getString(R.string.setting_accountSecurity_loginDevice_loginDevice_authorized_relieve_alert_confirm_message));
                alert.addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog stays up until the response arrives, then it is
                        // either dismissed or switched to an error message.
                        LoadingDialog.showLoading(ActivityDeviceInfo.this);
                        ModuleMgr.getClusterMgr().releaseDev(devs.getDevid(), new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp response) {
                                if (response.isOk()) {
                                    LoadingDialog.dismiss();
                                    // When the released device is this phone the activity is left
                                    // open; any other device closes the screen.
                                    if (!AppConfig.devId.equals(devs.getDevid())) {
                                        finish();
                                    }
                                } else {
                                    // On failure the loading dialog shows the exception's message.
                                    LoadingDialog.showWithMessage(ActivityDeviceInfo.this, response.getException().getMsg());
                                }
                            }
                        });
                    }
                }).show4();
            }
        });
    }
}
