/*
 * Shows the clusters bound to one device, which comes from the launching intent, under a header
 * that names that device. initData must run before initView, because the header panel's
 * constructor reads the device name and requestData reads the device id. requestData asks the user
 * manager for that device's bound clusters and passes the returned list to the adapter, which
 * builds one reusable row per cluster. The first load, each pull-down refresh and each row button
 * press all run this same request.
 */
package com.nordenix.intergration.module.manager.account_safe.my_devices;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.DevBindCluster;
import com.nordenix.intergration.bean.manager.DevList;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.BaseListAdapter;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

/**
 * 登录管理
 */
@Deprecated
public class LoginDeviceActivity extends BaseActivity implements MsgMgr.IObserver {
    /**
     * Pull-to-refresh wrapper whose inner list carries the header panel and the cluster adapter.
     */
    private PtrRefreshView ptr_listview;
    private ClusterAdapter adapter;
    private LoginHeaderPanel loginManageHeaderPanel;
    private String devid;
    /**
     * Device whose clusters are listed, read from the intent in initData; the header and every
     * request depend on it being set.
     */
    private DevList.Devs devs;
    private TextView tv_manage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_login_manage);
        // Must come before initView, since building the header panel reads devs.getDev_name().
        initData();
        initView();
        initToolBar("登陆设备");
        addMenu("设备名", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return true;
            }
        });
        // The first load shows the list's loading state; the request callback calls
        // refreshComplete to end it on success and on failure alike.
        ptr_listview.showLoading();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ptr_listview = (PtrRefreshView) findViewById(R.id.ptr_listview);
        loginManageHeaderPanel = new LoginHeaderPanel(this);
        ptr_listview.getListView().addHeaderView(loginManageHeaderPanel.getContentView());
        // Starts with a null list; rows appear only once requestData passes the response's
        // clusters to setItems.
        adapter = new ClusterAdapter(this, null);
        ptr_listview.getListView().setAdapter(adapter);
        ptr_listview.getListView().setBackgroundResource(R.color.software_bg_color);
        ptr_listview.setOnRefreshListener(new PtrRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        // Only pull-down refresh is enabled, because one request returns the full cluster list and
        // there is no paging.
        ptr_listview.getListView().setPullLoadEnable(false);

        addMessageListener(ManagerEvent.mgr_login_devicelist_change.toString(), this);
    }

    private void requestData() {
        // Fetches the clusters bound to the current device id; each call replaces the adapter's
        // whole item list.
        ModuleMgr.getUserMgr().getDevBindCluster(devs.getDevid(), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp res) {
                if (res.isOk()) {
                    // Closes the loading dialog that a row's button may have opened before calling
                    // this method.
                    LoadingDialog.dismiss();
                    DevBindCluster bindClusters = (DevBindCluster) res.getBaseBean();
                    adapter.setItems(bindClusters.getClusters());
                } else {
                    // On failure the list keeps its previous items, and the loading dialog
                    // switches to the error message.
                    LoadingDialog.showWithMessage(LoginDeviceActivity.this, res.getException().getMsg());
                }
                // Runs after both branches so the pull-to-refresh indicator never stays spinning.
                ptr_listview.refreshComplete();
            }
        });
    }

    private void initData() {
        // The "data" extra must hold a serialized DevList.Devs; the other methods read it without
        // checking for null.
        devs = (DevList.Devs) getIntent().getSerializableExtra("data");
    }

    @Override
    public void onMessage(String msgName, Msg msg) {

    }

    //header
    private class LoginHeaderPanel extends PanelView {
        public TextView headerText;

        public LoginHeaderPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_account_login_manage_head_panel);

            headerText = (TextView) findViewById(R.id.tv_manage);
            // Wraps the device name in Chinese quotation marks inside the header sentence, e.g. a
            // device named Pad gives “Pad”可访问的设备.
            headerText.setText("“" + devs.getDev_name() + "”可访问的设备");
            initData();
        }
    }

    //adapter
    private class ClusterAdapter extends BaseListAdapter<DevBindCluster.Clusters> {

        public ClusterAdapter(Context context, List<DevBindCluster.Clusters> list) {
            super(context, list);
        }

        /**
         * Reuses a recycled row when one is passed in by reading its holder back from the view
         * tag, and builds and tags a new holder otherwise; either way the holder is rebound to the
         * item at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClusterViewHolder holder;
            if (convertView == null) {
                holder = new ClusterViewHolder(getContext2());
                convertView = holder.getContentView();
                convertView.setTag(holder);
            } else {
                holder = (ClusterViewHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }
    }

    //clusters
    private class ClusterViewHolder extends PanelView {
        private TextView titleView;
        private TextView contentView;
        private TextView relieveButton;
        private ImageView storageIcon;

        public ClusterViewHolder(Context context) {
            super(context);
            setContentView(R.layout.mgr_account_login_manage_item);
            titleView = (TextView) findViewById(R.id.tv_title);
            contentView = (TextView) findViewById(R.id.tv_content);
            relieveButton = (TextView) findViewById(R.id.tv_relieve);
            storageIcon = (ImageView) findViewById(R.id.img_storage);
        }

        /**
         * Holders are recycled, so every call resets the click listener, the note visibility and
         * the texts; otherwise a row would keep values from the cluster it showed before.
         */
        public void bind(final DevBindCluster.Clusters data) {
            DeviceImageLoader.setStorageImage(storageIcon, data.getModel());
            // A press shows the loading dialog and reloads the whole list; the clicked cluster is
            // not passed to the request, and a successful reload closes the dialog.
            relieveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingDialog.showLoading(LoginDeviceActivity.this);
                    requestData();
                }
            });
            // An empty or null note hides the second line with GONE so it takes no space; both
            // branches set the same title and button text.
            if (TextUtils.isEmpty(data.getNote())) {
                contentView.setVisibility(View.GONE);
                titleView.setText(data.getCluster_name());
                relieveButton.setText("解除授权");
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(data.getNote());
                titleView.setText(data.getCluster_name());
                relieveButton.setText("解除授权");
            }
        }
    }
}
