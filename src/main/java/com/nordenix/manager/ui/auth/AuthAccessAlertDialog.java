/*
 * Runs one app-access authorization round inside its host activity. start parses the request extra
 * into an AppRequest and asks the auth manager for the app's info and candidate clusters; the
 * dialog is shown only once that reply lists at least one cluster. A picked cluster is authorized
 * for the app by tdbc id when the request has no class name, otherwise by app id and device id. A
 * successful reply shows a message, then submitAuth either closes the flow or launches the
 * requesting activity with the result.
 */
package com.nordenix.manager.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.Auth;
import com.nordenix.intergration.bean.manager.AuthInfo;
import com.nordenix.BaseListAdapter;
import com.nordenix.library.log.MyLog;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.manager.common.request.ActivityLauncher;
import com.nordenix.manager.common.request.AppRequest;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthAccessAlertDialog extends BaseDialogFragmentPanel implements View.OnClickListener, IRequestHttpCallBack, BaseDialogFragmentPanel.OnCreateView {
    /**
     * The parsed request. It is null until start runs and is read by every authorize and submit
     * step.
     */
    private AppRequest requestDispatcher;
    /**
     * Result of the app-and-device Auth call. It stays null when only the QR path ran, and then
     * submitAuth sends an empty JSON object.
     */
    private Auth auth;
    /**
     * Host context. finishDialog casts it to Activity and the info callback casts it to
     * FragmentActivity, so it must be both.
     */
    private Context context;
    private AuthInfo.App app;
    /**
     * Filled from the auth-info reply before showDialog, so initViews sees the full list.
     */
    private ArrayList<AuthInfo.Cluster> clusters = new ArrayList<>();
    private Intent intent;

    /**
     * The no-arg form leaves context and intent null; start needs both, from the two-argument
     * constructor.
     */
    public AuthAccessAlertDialog() {

    }

    public AuthAccessAlertDialog(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setContentView(R.layout.mgr_auth_access_clusters_dialog_panel, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewOk(View origin) {
        // Sizes the dialog with ratios 0.85 and 0.4, centers it, and keeps it open when the user
        // touches outside it.
        setDialogSizeRatio(0.85, 0.4);
        settWindowAnimations(R.style.AnimDownInDownOut);
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    /**
     * Called by the host activity right after construction. It parses the intent, then requests
     * auth info; the dialog itself is shown later, from callBack.
     */
    public void start() {
        requestDispatcher = new AppRequest();
        requestDispatcher.readIntent2(intent);
        requestAuthInfo();

    }


    private void requestAuthInfo() {
        String appId = requestDispatcher.getAppId();

        // Without an app id there is nothing to look up, so the host activity is closed and no
        // dialog appears.
        if (!TextUtils.isEmpty(appId)) {
            LoadingDialog.showLoading(context);
            // This dialog is the callback, so the reply arrives in callBack with the id
            // ManagerApi.AuthInfo.
            ModuleMgr.getAuthMgr().getAuthInfo(appId, this);
        } else {
            finishDialog();
        }
    }

    private void initViews() {
        ImageView btn_close = (ImageView) findViewById(R.id.close_btn);
        ListView listView = (ListView) findViewById(R.id.list_view);
        LinearLayout panelClusters = (LinearLayout) findViewById(R.id.panel_clusters);

        CustomFrameLayout frameLayout = (CustomFrameLayout) findViewById(R.id.customFrameLayout);
        // The frame holds the list and the cluster panel, and exactly one of them is brought
        // forward below.
        frameLayout.setList(new int[]{R.id.list_view, R.id.panel_clusters});

        // Exactly one cluster gets a confirm panel showing the app and that cluster. Two or more
        // clusters get a list, where tapping a row authorizes that cluster.
        if (clusters.size() == 1) {
            frameLayout.showForeground(R.id.panel_clusters);

            AuthInfo.Cluster cluster = clusters.get(0);
            final AuthAccessSingleClusterPanel clusterPanel = new AuthAccessSingleClusterPanel(cluster, app, context);
            clusterPanel.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the panel at click time and goes through authorize, the
                    // same route the list rows use.
                    authorize(clusterPanel.getClusterId());
            }
            });
            panelClusters.addView(clusterPanel.getContentView());
        } else {
            frameLayout.showForeground(R.id.list_view);
            listView.setAdapter(new ListAdapter(context, clusters));
        }

        btn_close.setOnClickListener(this);
    }

    @Override
    public void callBack(ResponseHttp responseHttp) {
        // Replies are told apart by request id: AuthInfo loads the candidates, while Auth and
        // QRAuth carry the authorization result.
        if (responseHttp.getId() == ManagerApi.AuthInfo) {//配置认证信息
            if (responseHttp.isOk()) {
                AuthInfo authInfo = (AuthInfo) responseHttp.getBaseBean();
                // Clusters are copied and the app is kept before showDialog, since initViews reads
                // both when the view is created.
                if (authInfo.getClusterData().size() != 0) {
                    List<AuthInfo.Cluster> clusterList = authInfo.getClusterData();
                    for (AuthInfo.Cluster cluster : clusterList) {
                        clusters.add(cluster);
                    }
                    app = authInfo.getAppData();
                    LoadingDialog.dismiss();
                    showDialog((FragmentActivity) context);
                } else {
                    // An empty cluster list shows a short message and then closes the host
                    // activity, without ever showing the dialog.
                    LoadingDialog.showMessageThenCallback("没有可用设备", new DelayUtil.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            finishDialog();
                        }
                    });

                }


            } else {
                // A failed info request likewise shows a message and closes the host activity once
                // the message is done.
                LoadingDialog.showMessageThenCallback("获取设备信息失败", new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        finishDialog();
                    }
                });
                Logger2.error("AuthInfo Error!");
                LoadingDialog.dismiss();
            }
        } else if (responseHttp.getId() == ManagerApi.Auth) {//请求认证
            if (responseHttp.isOk()) {
                // Kept for submitAuth, which forwards its appuid, auth and token. The success
                // message runs first, and submitAuth runs only after it.
                auth = (Auth) responseHttp.getBaseBean();
                LoadingDialog.showWithMessageThenCallback(context, context.getResources().getString(R.string.authorization_result_succeed), new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        submitAuth();
                    }
                });
            } else {
                Logger2.error("Auth Error!");
                LoadingDialog.dismiss();
                // A failure leaves the dialog open and shows the exception's message in an alert.
                showAlert(responseHttp.getException().getMsg());
            }
        } else if (responseHttp.getId() == ManagerApi.QRAuth) {
            if (responseHttp.isOk()) {
                // QR success reuses the same message and submitAuth, but auth is not set on this
                // path.
                LoadingDialog.showWithMessageThenCallback(context, context.getResources().getString(R.string.authorization_result_succeed), new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        submitAuth();
                    }
                });
            } else {
                MyLog.info("QRAuth Error!");
                LoadingDialog.dismiss();
                showAlert(responseHttp.getException().getMsg());
            }
        }
    }

    public void showAlert(String msg) {
        CommonAlertDialog alertDialog = new CommonAlertDialog(context, msg);
        alertDialog.addButtonNoListener(getResources().getString(R.string.all_makesure));
        alertDialog.show4();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finishDialog();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the dialog by any means also finishes the host activity.
        super.onDismiss(dialog);
        finishDialog();
    }

    /**
     * 提交认证结果
     */
    private void submitAuth() {
        Bundle data = new Bundle();
        // The result JSON holds appuid, auth, token and the request's transaction, or is an empty
        // object when no Auth reply was stored.
        JSONObject object = new JSONObject();
        try {
            if (auth != null) {
                object.put("appuid", auth.getAppuid());
                object.put("auth", auth.getAuth());
                object.put("token", auth.getToken());
                object.put("transaction", requestDispatcher.getTransaction());
            }

        } catch (JSONException e) {
            MyLog.info(e.toString());
        }
        data.putString("YAuthJSon", object.toString());

        //app启动直接关闭
        if (TextUtils.isEmpty(requestDispatcher.getClassName())) {
            // With no class name, the host activity closes and the mgr_close_qrCode_page event is
            // sent; the result bundle is not delivered.
            finishDialog();
            MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_close_qrCode_page.toString(), (Msg) null);

        } else {
            // With a class name, the result goes to packageName/className under YAuthJSon. If the
            // package name is empty, nothing is launched.
            if (!TextUtils.isEmpty(requestDispatcher.getPackageName())) {
                ActivityLauncher.start(requestDispatcher.getPackageName(), requestDispatcher.getClassName(), data, context);
            }
        }
    }

    /**
     * 向设备请求认证
     */
    public void authorizeCluster(String clusterId) {
        List<String> list = new ArrayList<String>();
        list.add(clusterId);
        // Both the app id and the device id are required; if either is empty, nothing is requested
        // and no loading indicator appears. The picked cluster is sent as a one-element list, with
        // 2 passed as given.
        if (!TextUtils.isEmpty(requestDispatcher.getAppId()) && !TextUtils.isEmpty(requestDispatcher.getDevId())) {
            LoadingDialog.showLoading(context);
            ModuleMgr.getAuthMgr().auth(requestDispatcher.getAppId(), requestDispatcher.getDevId(), 2, list, this);
        }
    }

    /**
     * A picked cluster is authorized for the app when the request came from a scanned QR code (no
     * class name), else for the cluster.
     */
    private void authorize(String clusterId) {
        if (TextUtils.isEmpty(requestDispatcher.getClassName())) {///二维码扫描，直接授权应用
            authorizeApp(clusterId);
        } else {
            authorizeCluster(clusterId);
        }
    }

    /**
     * 向app请求认证
     */
    public void authorizeApp(String clusterId) {
        List<String> list = new ArrayList<String>();
        list.add(clusterId);
        // The QR path needs only the tdbc id; when it is empty, nothing is requested.
        if (!TextUtils.isEmpty(requestDispatcher.getTdbcId())) {
            LoadingDialog.showLoading(context);
            ModuleMgr.getAuthMgr().qrAuth(requestDispatcher.getTdbcId(), list, this);
        }
    }

    public void finishDialog() {
        // Closes the host activity rather than just the dialog. A null context, or an activity
        // that is already finishing, is left alone.
        if (context != null) {
            if (!((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * 业务cluster列表的适配器
     */
    private class ListAdapter extends BaseListAdapter<AuthInfo.Cluster> implements View.OnClickListener {

        ListAdapter(Context context, List<AuthInfo.Cluster> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView. A panel is created only for a new view and stored as its
            // tag, and every call then rebinds it to the current cluster.
            View view = convertView;
            final AuthInfo.Cluster bean = getItem(position);
            AuthAccessClusterPanel panel;
            if (view == null) {
                panel = new AuthAccessClusterPanel(bean, getContext());
                view = panel.getContentView();
                view.setTag(panel);
            }
            panel = (AuthAccessClusterPanel) view.getTag();
            panel.bindCluster(bean);
            // The listener reads the panel back from the clicked view's tag, which is this content
            // view's tag set above.
            panel.getContentView().setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            AuthAccessClusterPanel panel = (AuthAccessClusterPanel) v.getTag();
            authorize(panel.getClusterId());
        }
    }


}
