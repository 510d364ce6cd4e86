/*
 * Lists the storage clusters bound to one login device, under a header that names the device; the
 * device arrives as the "data" Serializable extra. loadBindClusters fetches the clusters for that
 * device's id and hands them to the adapter. It runs on first open, on pull-to-refresh and when an
 * item's release button is tapped. A toolbar item opens the device-name editor with the same
 * device object. A mgr_cluster_userInfo_change message carrying a new name updates that object,
 * the header text and the list.
 */
package com.nordenix.manager.ui.account.accountSafe.myDevices;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.BaseListAdapter;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.DevBindCluster;
import com.nordenix.intergration.bean.manager.DevList;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

/**
 * 登陆设备
 */
public class LoginDeviceActivity extends BaseActivity implements MsgMgr.IObserver{

    PtrRefreshView refreshView;
    LoginMangeAdapter adapter;
    /**
     * Device passed in by the caller; every request and the header text depend on it.
     */
    DevList.Devs devs;
    private String devId;
    private TextView manageTextView;
    private LoginManageHeaderPanel headerPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_login_manage);
        // Must run before initViews, because the header panel built there reads the device name
        // from devs.
        loadIntentData();
        initViews();
        initToolBar("登陆设备");
        addMenu("设备名", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowManager.startInputDeviceName(LoginDeviceActivity.this, devs);
                return true;
            }
        });
        // Shows the loading state while the first request is in flight; a successful response
        // switches back to the list.
        refreshView.showLoading();
        loadBindClusters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addMessageListener(ManagerEvent.mgr_cluster_userInfo_change.toString(), LoginDeviceActivity.this);
    }

    private void initViews() {
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_listview);
        headerPanel = new LoginManageHeaderPanel(this);
        refreshView.getListView().addHeaderView(headerPanel.getContentView());
        // Starts with no list; the first successful loadBindClusters fills the adapter.
        adapter = new LoginMangeAdapter(this, null);
        refreshView.getListView().setAdapter(adapter);
        refreshView.getListView().setBackgroundResource(R.color.software_bg_color);
        refreshView.setOnRefreshListener(new PtrRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBindClusters();
            }
        });
        // Load-more is turned off, since each response replaces the whole list and only
        // pull-to-refresh reloads it.
        refreshView.getListView().setPullLoadEnable(false);
        refreshView.showList();
        // onMessage acts only on mgr_cluster_userInfo_change, so this event reaches it but changes
        // nothing there.
        addMessageListener(ManagerEvent.mgr_login_devicelist_change.toString(), this);
    }

    /**
     * 读取绑定的集群
     */
    final void loadBindClusters() {
        ModuleMgr.getUserMgr().getDevBindCluster(devs.getDevid(), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (http.isOk()) {
                    LoadingDialog.dismiss();
                    DevBindCluster baseBean = (DevBindCluster) http.getBaseBean();
                    // Replaces the adapter's contents with the clusters from the response.
                    adapter.setItems(baseBean.getClusters());
                    refreshView.showList();
                } else {
                    // On failure the current list stays as it was and the error message is shown.
                    LoadingDialog.showWithMessage(LoginDeviceActivity.this, http.getException().getMsg());
                }
                // Runs on both outcomes, so the pull-to-refresh indicator always stops.
                refreshView.refreshComplete();
            }
        });
    }

    private void loadIntentData() {
        devs = (DevList.Devs) getIntent().getSerializableExtra("data");
    }

    @Override
    public void onMessage(String name, Msg msg) {
        if (ManagerEvent.mgr_cluster_userInfo_change.toString().equals(name)) {
            // The message data is a Bundle with "devid" and "name". The new name is written into
            // devs, so a later tap on the toolbar item passes the updated name along.
            Bundle bundle = (Bundle) msg.getPayload();
            devId = bundle.getString("devid");
            Log.d("_test", "onMessage: " + devId);
            String name1 = bundle.getString("name");
            devs.setDev_name(name1);
            // tv_manage is the header panel's title view, found through the activity because the
            // header sits inside the list view. The text uses the same format the header sets when
            // it is built.
            manageTextView = (TextView) findViewById(R.id.tv_manage);
            manageTextView.setText("“" + name1 + "”可访问的存储");
            adapter.notifyDataSetChanged();

        }


    }

    class LoginMangeAdapter extends BaseListAdapter<DevBindCluster.Clusters> {

        public LoginMangeAdapter(Context context, List<DevBindCluster.Clusters> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ManageLoginItemPanel itemPanel;
            // Rows are recycled: each new panel is stored in its row's tag and reused when the
            // list hands that row back.
            if (convertView == null) {
                itemPanel = new ManageLoginItemPanel(getContext2());
                convertView = itemPanel.getContentView();
                convertView.setTag(itemPanel);
            } else {
                itemPanel = (ManageLoginItemPanel) convertView.getTag();
            }
            itemPanel.bindData(this.getItem(position));
            return convertView;
        }
    }


    class ManageLoginItemPanel extends PanelView {
        private TextView titleView;
        private TextView contentView;
        private TextView relieveView;
        private ImageView storageIcon;

        public ManageLoginItemPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_account_login_manage_item);
            titleView = (TextView) findViewById(R.id.tv_title);
            contentView = (TextView) findViewById(R.id.tv_content);
            relieveView = (TextView) findViewById(R.id.tv_relieve);
            storageIcon = (ImageView) findViewById(R.id.img_storage);
        }

        /**
         * Here devs is one cluster row, not the activity's device field of the same name.
         */
        public void bindData(final DevBindCluster.Clusters devs) {

            DeviceImageLoader.setStorageImage(storageIcon, devs.getModel());

            relieveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The release action shows the loading dialog and reloads the bound clusters.
                    LoadingDialog.showLoading(LoginDeviceActivity.this);
                    loadBindClusters();
                }
            });


            // A cluster without a note hides the second text line; otherwise the note is shown
            // under the cluster name.
            if (TextUtils.isEmpty(devs.getNote())) {
                contentView.setVisibility(View.GONE);
                titleView.setText(devs.getCluster_name());
                relieveView.setText("解除授权");
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(devs.getNote());
               titleView.setText(devs.getCluster_name());
                relieveView.setText("解除授权");

            }
        }
    }

    private class LoginManageHeaderPanel extends PanelView {
        public TextView titleView;

        public LoginManageHeaderPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_account_login_manage_head_panel);

            titleView = (TextView) findViewById(R.id.tv_manage);
                // devs must already be set when this runs, which is why onCreate calls
                // loadIntentData before initViews.
                titleView.setText("“" + devs.getDev_name() + "”可访问的存储");
            loadIntentData();
        }

    }
}
