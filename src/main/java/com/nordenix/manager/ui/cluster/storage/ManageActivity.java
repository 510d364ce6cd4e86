/*
 * Lists the storage devices of one cluster in a pull-to-refresh list, with a header that gives the
 * device count and total capacity. The cluster id comes from the "cluster_id" intent extra and
 * goes into every load, into the add-device flow and into the detail screen. Every onResume and
 * every pull calls loadStorageList, and its callback fills the header and the adapter or shows the
 * empty view. A mgr_storage_list_change message only refills the rows from the list StorageCache
 * already holds. readIntent must run before any load, because the callbacks and menu action read
 * clusterId.
 */
package com.nordenix.manager.ui.cluster.storage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.BaseListAdapter;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.library.format.Formater;
import com.nordenix.manager.account.cache.StorageCache;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

public class ManageActivity extends BaseActivity implements MsgMgr.IObserver {
    PtrRefreshView refreshView;
    ManageHeaderPanel headerPanel;
    ManageAdapter adapter;

    String clusterId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_manage_activity);
        initToolBar("设备");
        // Runs before initViews and before the first onResume load, so clusterId is already set
        // when loadStorageList or the add action reads it.
        readIntent();
        this.initViews();
        // initViews ends with showListView, so this switches to the loading state until the first
        // load callback picks the list or the empty view.
        refreshView.showLoading();
        addMessageListener(ManagerEvent.mgr_storage_list_change.toString(),this);
        // The toolbar add action starts the Bluetooth extend flow for this cluster, and the
        // listener returns false.
        addMenu(R.mipmap.ic_add_white_48dp, "添加", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowManager.startClusterBluetoothExtend(ManageActivity.this,clusterId);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means devices added or changed in screens started from here
        // appear when the user comes back.
        loadStorageList();
    }

    private void initViews() {
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_listview);
        headerPanel=new ManageHeaderPanel(this);
        refreshView.getListView().addHeaderView(headerPanel.getContentView());
        // The adapter starts with a null list and gets items only through setList, from a load or
        // from a change message.
        adapter = new ManageAdapter(this,null);
        refreshView.getListView().setAdapter(adapter);
        refreshView.getListView().setBackgroundResource(R.color.software_bg_color);
        refreshView.setOnRefreshListener(new PtrRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStorageList();
            }
        });
        // Only pull-down refresh is used, because one request returns the whole list and there is
        // nothing more to load.
        refreshView.getListView().setPullLoadEnable(false);
        refreshView.showList();
    }

    /**
     * Asynchronous load of the cluster's storage list. If it succeeds with no items, only the
     * empty view is shown and the header and adapter keep their old contents. If it succeeds with
     * items, the header gets the summary and the adapter gets the items. If it fails, the
     * exception message is shown in a dialog and the current view stays as it is. stopRefresh runs
     * in every case, so a pull gesture always stops spinning.
     */
    final void loadStorageList() {
        StorageCache.loadStorageList(clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    StorageList list = (StorageList) response.getBaseBean();
                    if (list.getList().size() <= 0) {
                        refreshView.showNoDataView("", "当前没有任何存储设备");
                    } else {
                        headerPanel.bind(list.getStorageInfo());
                        adapter.setItems(list.getList());
                        refreshView.showList();
                    }
                } else {
                    LoadingDialog.showWithMessage(ManageActivity.this, response.getException().getMsg());
                }
                refreshView.refreshComplete();
            }
        });
    }

    private void readIntent() {
        this.clusterId = getIntent().getStringExtra("cluster_id");
    }

    /**
     * Reacts only to mgr_storage_list_change and reads the list StorageCache already holds,
     * without a network request. It updates the rows but not the header, and it does nothing while
     * no list is held.
     */
    @Override
    public void onMessage(String alias, Msg msg) {
        if(ManagerEvent.mgr_storage_list_change.toString().equals(alias)){
            StorageList list= StorageCache.getStorageList();
            if(list!=null){
                adapter.setItems(list.getList());
            }
        }
    }

    /**
     * A zero count shows a fixed text. Any other count shows the count and the total formatted by
     * Formater.
     */
    class ManageHeaderPanel extends PanelView{
        private TextView statusText;
        public ManageHeaderPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_cluster_manage_head_panel);
            statusText= (TextView) findViewById(R.id.tv_storage_status);
        }

        public void bind(StorageList.StorageInfo storageInfo){
            if(storageInfo.getNum()==0){
                statusText.setText("没有存储设备");
            }else {
                statusText.setText("共" + storageInfo.getNum() + "台设备、总容量"+ Formater.formatBytes(storageInfo.getTotal()));
            }
        }
    }

    /**
     * Recycles rows. A ManageItemPanel is created only when convertView is null and is kept in the
     * view's tag, and a reused view gets its panel back through getTag and is rebound. For that
     * reason bind must set every field of the row each time.
     */
    class ManageAdapter extends BaseListAdapter {

        public ManageAdapter(Context context, List<StorageList.Storage> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ManageItemPanel panel;
            if (convertView == null) {
                panel = new ManageItemPanel(this.getContext2());
                convertView = panel.getContentView();
                convertView.setTag(panel);
            } else {
                panel = (ManageItemPanel) convertView.getTag();
            }
            panel.bind((StorageList.Storage) getItem(position));
            return convertView;
        }
    }

    class ManageItemPanel extends PanelView{
        private ImageView iconView;
        private TextView nameText;
        private TextView capacityText;
        private TextView networkText;
        private LinearLayout container;
        public ManageItemPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_cluster_manage_item);
            capacityText= (TextView) findViewById(R.id.tv_capacity);
            networkText= (TextView) findViewById(R.id.tv_network);
            nameText= (TextView) findViewById(R.id.tv_name);
            container= (LinearLayout) findViewById(R.id.ll_network);
            iconView= (ImageView) findViewById(R.id.img_storage);
        }

        /**
         * The click listener is replaced on each bind, so a recycled row opens the storage it
         * shows now. The network line picks one of three texts: offline when isConnectNormal is
         * false, the cable text when Ethernet is connected, and otherwise the WiFi label followed
         * by getSsid().
         */
        public void bind(final StorageList.Storage storage){
            DeviceImageLoader.setStorageImage(iconView, storage.getModel());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the network area (ll_network) is clickable. It opens the storage detail
                    // with this cluster id and the bound storage.
                    UIShowManager.startStorageDetail(context, clusterId,storage);
                }
            });
            nameText.setText(storage.getName());
            capacityText.setText("容量："+Formater.formatBytes(storage.getCapacity()));
            if(storage.isConnectNormal()){
                if(storage.isEthernetConnected()){
                    networkText.setText("网线联网");
                }else {
                    networkText.setText("WIFI网络："+storage.getSsid());
                }
            }else {
                networkText.setText("未联网");
            }
        }
    }
}
