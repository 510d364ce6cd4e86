/*
 * Screen where the user answers a pending join or bind request for a cluster. It reads a Data
 * record from the "data" extra, shows the requesting device and the target storage, and on accept
 * or refuse sends the reply for that record through the user manager. Accepting waits for the
 * reply and closes after a result message; refusing sends the reply with no callback and closes at
 * once.
 */
package com.nordenix.manager.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

import java.io.Serializable;

public class AuthDealActivity extends BaseActivity implements View.OnClickListener {

    private Data data;

    private TextView deviceNameView;
    private TextView deviceModelView;
    private TextView storageNameView;
    private TextView descView;
    private ImageView deviceModelIcon;
    private ImageView storageModelIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_auth_deal_activity);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        // The extra must hold a Data, because bindData reads its fields directly.
        data = (Data) getIntent().getSerializableExtra("data");
        initToolBar(getResources().getString(R.string.login_request_authorization), R.mipmap.ic_close_white_48dp);

        initViews();
        bindData();
    }


    private void initViews() {
        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        deviceModelView = (TextView) findViewById(R.id.tv_device_model);
        storageNameView = (TextView) findViewById(R.id.tv_storage_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        deviceModelIcon = (ImageView) findViewById(R.id.iv_device_model);
        storageModelIcon = (ImageView) findViewById(R.id.iv_storage_model);
        findViewById(R.id.bt_accept).setOnClickListener(this);
        findViewById(R.id.bt_refuse).setOnClickListener(this);
    }


    private void bindData() {
        // The cluster model picks the storage image and the device type picks the device image;
        // the description embeds the cluster name.
        DeviceImageLoader.setStorageImage(storageModelIcon, data.cluster_model);
        DeviceImageLoader.setDeviceImage(deviceModelIcon, data.type);
        deviceModelView.setText(data.dev_model);
        deviceNameView.setText(data.dev_name);
        storageNameView.setText(data.cluster_name);
        descView.setText(String.format(getResources().getString(R.string.login_request_authorization_forWhat), data.cluster_name));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_accept:
                LoadingDialog.showLoading(this);
                // A reqType of "join" is answered with joinReplay and "bind" with bindReply. Both
                // accept for join_record_id and report to callback.
                if (data.reqType.equals("join")) {

                    ModuleMgr.getUserMgr().joinReplay(data.join_record_id,  true,callback);
                } else if (data.reqType.equals("bind")) {
                    ModuleMgr.getUserMgr().bindReply(data.join_record_id,true,callback);
                }
                break;
            case R.id.bt_refuse:

                // On refuse, any reqType other than "join" is answered as a bind, and the activity
                // closes without waiting for a reply.
                if (data.reqType.equals("join")) {
                    ModuleMgr.getUserMgr().joinReplay(data.join_record_id, false, null);
                } else {
                    ModuleMgr.getUserMgr().bindReply(data.join_record_id, false,null);
                }
                finish();
                break;
        }
    }

    /**
     * Both outcomes show a message and then close the screen. Only the text differs: authorized on
     * success, request failed otherwise.
     */
    IRequestHttpCallBack callback = new IRequestHttpCallBack() {
        @Override
        public void callBack(ResponseHttp responseHttp) {
            if(responseHttp.isOk()){
                LoadingDialog.showWithMessageThenCallback(AuthDealActivity.this, getResources().getString(R.string.setting_accountSecurity_loginDevice_loginDevice_authorized), new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        finish();
                    }
                });
            }else {
                LoadingDialog.showWithMessageThenCallback(AuthDealActivity.this, getResources().getString(R.string.all_request_fail), new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        finish();
                    }
                });
            }
        }
    };


    /**
     * Payload passed in by UIShowManager.startAuthDeal, made Serializable so it can travel as an
     * Intent extra. join_record_id identifies the request being answered, and reqType is compared
     * with "join" and "bind".
     */
    public static class Data implements Serializable {
        public String cluster_model;
        public String cluster_name;
        public int join_record_id;
        public String reqType;
        public String dev_name;
        public String dev_model;
        /**
         * Device type, passed to DeviceImageLoader.setDeviceImage.
         */
        public String type;
    }
}
