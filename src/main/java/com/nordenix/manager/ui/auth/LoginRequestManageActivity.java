/*
 * Runs a third-party login authorization screen. It reads the request from the launching intent,
 * asks the auth manager for the app's details and cluster list, and shows one checkable panel per
 * cluster. On confirm, it sends either a direct auth or a QR-code auth carrying the checked
 * cluster ids. Every server reply comes back through callBack, which decides by response id what
 * to do next. The calls run in this order: handleIntent, fetchAuthInfo, callBack for AuthInfo,
 * initViews, the confirm click, authorize or authorizeByQr, callBack for Auth or QRAuth, and
 * finally finishAuthFlow.
 */
package com.nordenix.manager.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.Auth;
import com.nordenix.intergration.bean.manager.AuthInfo;
import com.nordenix.library.log.MyLog;
import com.nordenix.manager.common.request.ActivityLauncher;
import com.nordenix.manager.common.request.AppRequest;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.bluetooth.AuthRequestMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the callback to every auth manager request, so replies to all
 * three request kinds arrive in callBack.
 */
public class LoginRequestManageActivity extends BaseActivity implements IRequestHttpCallBack {
    private static AuthRequestMgr am = null;
    private LinearLayout chPanel;
    private ImageView img;
    private TextView name;
    private Button confirmBtn;

    private Auth currentAuth;
    private AuthInfo.App currentApp;
    private AppRequest authHelper;

    /**
     * clusters and chPanels are parallel lists, so index i in one matches index i in the other.
     * createChPanels builds the panels in cluster order, and collectSelectedClusters depends on
     * that.
     */
    private ArrayList<AuthInfo.Cluster> clusters = new ArrayList<>();
    private ArrayList<AuthRequestChPanel> chPanels = new ArrayList<>();

    /**
     * If this is empty, fetchAuthInfo finishes the activity instead of sending a request.
     */
    String authId = "";

    /**
     * collectSelectedClusters rebuilds this list before each auth request, and the request then
     * receives it.
     */
    List<String> selectedId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_auth_login_activity);
        initToolBar("第三方授权登录");
        handleIntent(getIntent());
    }

    /**
     * A fresh AppRequest is made on every call, so a new intent arriving through onNewIntent fully
     * replaces the earlier request and triggers a new fetch.
     */
    public void handleIntent(Intent intent) {
        authHelper = new AppRequest();
        authHelper.readIntent2(intent);
        authId = authHelper.getAppId();
        fetchAuthInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The loading dialog shown here is dismissed in the AuthInfo branch of callBack, on success
     * and on failure.
     */
    private void fetchAuthInfo() {
        if (!TextUtils.isEmpty(authId)) {
            LoadingDialog.showLoading(this);
            ModuleMgr.getAuthMgr().getAuthInfo(authId, this);
        } else {
            finish();
        }

    }

    /**
     * Call this only after the AuthInfo reply has filled clusters and currentApp, because
     * bindAppInfo reads currentApp and would fail on null.
     */
    private void initViews() {
        findViewById(R.id.layoutAppClusters).setVisibility(View.VISIBLE);
        img = (ImageView) findViewById(R.id.appImg);
        name = (TextView) findViewById(R.id.appName);
        chPanel = (LinearLayout) findViewById(R.id.chPanel);
        confirmBtn = (Button) findViewById(R.id.bt_confirm);
        createChPanels();
        bindAppInfo();
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty target class name selects the QR path. finishAuthFlow makes the same
                // test to decide how to finish.
                if(TextUtils.isEmpty(authHelper.getClassName())){
                    authorizeByQr();
                }else{
                    authorize();
                }
            }
        });
    }

    /**
     * Walks the lists by index and keeps the ids of checked panels in cluster order. For example,
     * with three clusters where panels 0 and 2 are checked, selectedId becomes the ids of clusters
     * 0 and 2.
     */
    public void collectSelectedClusters() {
        selectedId.clear();
        for (int i = 0; i < clusters.size(); i++) {
            AuthInfo.Cluster c = clusters.get(i);
            AuthRequestChPanel p = chPanels.get(i);
            if (p.isChecked()) {
                selectedId.add(c.getCluster_id());
            }
        }
    }

    public void authorize() {
        collectSelectedClusters();
        // The request goes out only when both the app id and the device id are present. Otherwise
        // the click does nothing and shows no dialog.
        if (!TextUtils.isEmpty(authHelper.getAppId()) && !TextUtils.isEmpty(authHelper.getDevId())) {
            LoadingDialog.showLoading(this);
            ModuleMgr.getAuthMgr().auth(authHelper.getAppId(), authHelper.getDevId(), 1, selectedId, this);
        }

    }

    /**
     * 二维码授权
     */
    public void authorizeByQr() {
        collectSelectedClusters();
        // With an empty tdbc id, no request is sent and nothing is shown.
        if (!TextUtils.isEmpty(authHelper.getTdbcId())) {
            LoadingDialog.showLoading(this);
            ModuleMgr.getAuthMgr().qrAuth(authHelper.getTdbcId(), selectedId, this);
        }
    }

    private void bindAppInfo() {
        // The icon and the name are each set only when non-empty. Otherwise the layout's own
        // content stays.
        if (!TextUtils.isEmpty(currentApp.getIcon())) {
            ModuleMgr.getInstance();
            AuthRequestMgr.loadImage(img, currentApp.getIcon());
        }
        if (!TextUtils.isEmpty(currentApp.getName())) {
            name.setText(currentApp.getName());
        }
    }

    /**
     * Clearing the panel list and the container views first means a rerun after a new intent does
     * not duplicate panels.
     */
    private void createChPanels() {
        chPanels.clear();
        this.chPanel.removeAllViews();
        int i = 0;
        for (AuthInfo.Cluster c : clusters) {
            AuthRequestChPanel chPanel = new AuthRequestChPanel(c, this);
            chPanel.position = i;
            chPanels.add(chPanel);
            this.chPanel.addView(chPanel.getContentView());
            i++;
        }
    }

    public void showSendFailedDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, "发送请求失败，请重新发送！");
        dialog.addButtonNoListener(getResources().getString(R.string.all_makesure));
        dialog.show4();
    }

    /**
     * The JSON gets its four fields only when currentAuth is set; otherwise the bundle carries an
     * empty object. If a JSONException occurs, it is logged and any fields already added are kept.
     */
    private void finishAuthFlow() {
        Bundle result = new Bundle();
        JSONObject json = new JSONObject();
        try {
            if (currentAuth != null) {
                json.put("appuid", currentAuth.getAppuid());
                json.put("auth", currentAuth.getAuth());
                json.put("token", currentAuth.getToken());
                json.put("transaction", authHelper.getTransaction());
            }

        } catch (JSONException e) {
            MyLog.info(e.toString());
        }
        result.putString("YAuthJSon", json.toString());
        // On the QR path, a close event with no Msg is broadcast and the activity finishes.
        // Otherwise the target class in the caller's package is launched. If the package name is
        // empty, it returns early and the activity stays open.
        if(TextUtils.isEmpty(authHelper.getClassName())){
            MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_close_qrCode_page.toString(), null);
            finish();
        }else{
            if(TextUtils.isEmpty(authHelper.getPackageName())){
                return;
            }
            ActivityLauncher.start(authHelper.getPackageName(), authHelper.getClassName(), result, this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void callBack(final ResponseHttp response) {
        if (response.getId() == ManagerApi.AuthInfo) {
            if (response.isOk()) {
                AuthInfo auth = (AuthInfo) response.getBaseBean();
                // An empty cluster list shows an alert whose button finishes the activity, so the
                // views are never initialized.
                if (auth.getClusterData().size() == 0) {
                    LoadingDialog.dismiss();
                    CommonAlertDialog dialog = new CommonAlertDialog(this, getResources().getString(R.string.unfound_clusters));
                    dialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginRequestManageActivity.this.finish();
                        }
                    });
                    dialog.show4();
                } else {
                    // The clusters are copied before initViews, because createChPanels builds its
                    // panels from this list.
                    clusters.clear();
                    for (AuthInfo.Cluster cluster : auth.getClusterData()) {
                        clusters.add(cluster);
                    }
                    currentApp = auth.getAppData();
                    initViews();
                    LoadingDialog.dismiss();
                }
            } else {
                MyLog.info("AuthInfo Error!");
                // On failure, the server's exception message is shown and confirming the alert
                // closes the activity.
                CommonAlertDialog dialog = new CommonAlertDialog(this, response.getException().getMsg());
                dialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginRequestManageActivity.this.finish();
                    }
                });
                dialog.show4();
                LoadingDialog.dismiss();
            }
        } else if (response.getId() == ManagerApi.Auth) {
            if (response.isOk()) {
                LoadingDialog.showWithMessageThenCallback(LoginRequestManageActivity.this, getResources().getString(R.string.authorization_result_succeed), new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        // currentAuth is assigned inside the callback, right before finishAuthFlow
                        // reads it, so the reply is in place when the result JSON is built.
                        currentAuth = (Auth) response.getBaseBean();
                        finishAuthFlow();
                    }
                });

            } else {
                MyLog.info("Auth Error!");
                // The selections stay as they are, so after the failure dialog the user can press
                // confirm again to resend.
                LoadingDialog.dismiss();
                showSendFailedDialog();
            }
        } else if (response.getId() == ManagerApi.QRAuth) {
            // The QR auth reply is handled the same way as the direct auth reply.
            if (response.isOk()) {
                LoadingDialog.showWithMessageThenCallback(LoginRequestManageActivity.this, getResources().getString(R.string.authorization_result_succeed), new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        currentAuth = (Auth) response.getBaseBean();
                        finishAuthFlow();
                    }
                });
            } else {
                MyLog.info("QRAuth Error!");
                LoadingDialog.dismiss();
                showSendFailedDialog();
            }
        }
    }
}
