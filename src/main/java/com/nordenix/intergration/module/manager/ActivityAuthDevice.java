/*
 * Shows a confirmation screen for authorizing another device from a request whose details arrive
 * as intent extras. onCreate reads the bean and request id, then builds the toolbar, the
 * device-type image and title, and the two buttons. Confirming sends the request id with a
 * one-entry cluster list to the auth manager behind a loading dialog. On success it offers a
 * dialog whose confirm button calls finishBefore; on failure it toasts the error message, and
 * cancel simply closes the screen.
 */
package com.nordenix.intergration.module.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.AuthInfoBean;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权设备登录的界面
 */
public class ActivityAuthDevice extends BaseActivity {

    /**
     * Read from the "authInfoBean" extra and must be present, because initStaticView reads its
     * type without a null check.
     */
    private AuthInfoBean authInfoBean;
    /**
     * Request id from the "reqId" extra, handed unchanged to qrAuth when the user confirms.
     */
    private String reqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_check_code);
        setWillBeFinished(this.getClass());
        authInfoBean = (AuthInfoBean) getIntent().getSerializableExtra("authInfoBean");
        reqId = getIntent().getStringExtra("reqId");
        // Extras are read first because initStaticView depends on authInfoBean as soon as the
        // views are set up.
        initCheckCodeView();
    }

    private void initCheckCodeView() {
        initCheckToolBar();
        initStaticView();
        initClickView();
    }

    private void initCheckToolBar() {
        initToolBar("授权登陆", R.mipmap.ic_close_white_48dp);
    }

    private void initStaticView() {
        ImageView imageView = (ImageView) findViewById(R.id.v2_check_code_image);
        TextView textView = (TextView) findViewById(R.id.v2_check_code_title);

        // Types 5 and 6 share the PC-named image and title, and type 10 uses the TV-named pair;
        // any other type matches no case and keeps the layout's own image and text.
        switch (authInfoBean.getType()) {
            case 5:
            case 6:
                imageView.setImageResource(R.mipmap.v2_ic_check_pc);
                textView.setText(R.string.manager_login_PC);
                break;
            case 10:
                imageView.setImageResource(R.mipmap.v2_ic_check_tv);
                textView.setText(R.string.manager_login_TV);
                break;

        }

    }

    private void initClickView() {
        findViewById(R.id.v2_check_code_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoadingInAppContext();
                // qrAuth takes a list of clusters, but only AppConfig.clusterId is added, so the
                // list always holds exactly one entry.
                List<String> clusters = new ArrayList<String>();
                clusters.add(AppConfig.clusterId);
                ModuleMgr.getAuthMgr().qrAuth(reqId, clusters, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp response) {
                        // Dismissing before either branch keeps the loading dialog from sitting
                        // over the result dialog or the toast.
                        LoadingDialog.dismiss();
                        if (response.isOk()) {
                            new CommonAlertDialog().setTitle(getResources().getString(R.string.authorization_result_succeed))
                                    .addButtonNoListener(getResources().getString(R.string.all_cancel))
                                    .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Only the confirm button calls finishBefore; the
                                            // cancel button has no listener, so this screen stays
                                            // open after it.
                                            finishBefore();
                                        }
                                    })
                                    .show4();
                        } else {
                            // Relies on getException being non-null whenever isOk is false.
                            ToastUtil.show("授权失败：" + response.getException().getMsg());
                        }
                    }
                });

            }
        });

        findViewById(R.id.v2_check_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends nothing to the server and only closes this screen.
                ActivityAuthDevice.this.finish();
            }
        });
    }


}
