/*
 * Lists the user's devices (clusters) held by the cluster manager, with pull-to-refresh. The list
 * is redrawn by showClusterList, which runs once on creation and again on each of the three
 * manager events this screen subscribes to. The refresh callback only stops the refresh animation.
 * Each row is a ClusterItemPanel cached in the row view's tag. Tapping a bound device that is not
 * the current one offers to switch to it and reopen the main screen. The last row also shows an
 * add button that leads to device activation.
 */
package com.nordenix.intergration.module.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.BaseListAdapter;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

/**
 * 我的集群
 */
public class ClusterListActivity extends BaseActivity implements MsgMgr.IObserver, IRequestHttpCallBack,
        PtrRefreshView.OnRefreshListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before showClusterList, because showClusterList uses the refresh view
        // and the adapter that initView creates. The listeners are registered before the first
        // draw.
        setContentView(R.layout.mgr_cluster_fragment);
        initToolBar("我的设备");
        initView();
        addMessageListener(ManagerEvent.mgr_cluster_change.toString(), this);
        addMessageListener(ManagerEvent.mgr_cluster_list_change.toString(), this);
        addMessageListener(ManagerEvent.mgr_curr_use_cluster_change.toString(), this);
        showClusterList();
    }


    private PtrRefreshView ptrRefreshListView;
    private ClusterListAdapter adapter;

    public void initView() {
        ptrRefreshListView = (PtrRefreshView) findViewById(R.id.ptr_listview);
        // Starts with the manager's current list; showClusterList later replaces the items on each
        // redraw.
        adapter = new ClusterListAdapter(this, ModuleMgr.getClusterMgr().getClusters());
        ptrRefreshListView.getListView().setAdapter(adapter);
        // Only pull-down refresh is used; pull-up loading of more rows is turned off.
        ptrRefreshListView.getListView().setPullLoadEnable(false);
        ptrRefreshListView.getListView().setClipToPadding(false);
        ptrRefreshListView.showList();
        ptrRefreshListView.setOnRefreshListener(this);
    }

    @Override
    public void onMessage(String name, Msg msg) {
        if (name.equals(ManagerEvent.mgr_cluster_list_change.toString())) {
            showClusterList();
        } else if (name.equals(ManagerEvent.mgr_cluster_change.toString())) {
            showClusterList();
        } else if (name.equals(ManagerEvent.mgr_curr_use_cluster_change.toString())) {
            showClusterList();
        }
    }

    @Override
    public void onRefresh() {
        ModuleMgr.getClusterMgr().fetchClusterList(this);
    }

    /**
     * When the list is empty, the no-data view is shown and the adapter keeps its previous items,
     * hidden behind that view.
     */
    private void showClusterList() {
        List<ClusterInfo> clusterList = ModuleMgr.getClusterMgr().getClusters();
        if (clusterList.size() == 0) {
            ptrRefreshListView.showNoDataView("", "你还没有设备");
        } else {
            adapter.setItems(clusterList);
            adapter.notifyDataSetChanged();
            ptrRefreshListView.showList();
        }
    }

    @Override
    public void callBack(ResponseHttp responseHttp) {
        // Runs whether or not the fetch succeeded. It only ends the refresh animation and shows no
        // error.
        ptrRefreshListView.refreshComplete();
    }


    private class ClusterItemPanel extends PanelView {

        private LinearLayout displayLayout;
        private ImageView clusterIcon;
        private ImageView selectedIcon;
        private TextView nameText;
        private TextView noteText;
        private LinearLayout addButtonLayout;

        ClusterItemPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_cluster_list_item_panel);
            initViews();
        }

        /**
         * The add button starts hidden; bindCluster shows it only on the last row.
         */
        private void initViews() {
            displayLayout = (LinearLayout) findViewById(R.id.cv_display);
            noteText = (TextView) findViewById(R.id.tv_note);
            nameText = (TextView) findViewById(R.id.tv_name);
            selectedIcon = (ImageView) findViewById(R.id.iv_selected);
            clusterIcon = (ImageView) findViewById(R.id.iv_cluster);
            addButtonLayout = (LinearLayout) findViewById(R.id.ll_add_but);
            addButtonLayout.setVisibility(View.GONE);
            addButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuChooserDialog chooserDialog = new MenuChooserDialog(context);
                    chooserDialog.setTitle("添加设备");
                    chooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                        @Override
                        public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                            // The choice is matched by the item's display text, so this string
                            // must equal the one passed to addItem below.
                            if (menuInfo.name.equals("激活新设备")) {
                                UIShowManager.showActivateStorageBoot(ClusterListActivity.this);
                            }
                        }
                    });
                    chooserDialog.addItem("激活新设备");
                    chooserDialog.showMenu();
                }
            });
        }

        /**
         * Rows are recycled, so every property set here (visibility, text colour, click listener,
         * add button) is set on both branches; otherwise a reused row would keep the previous
         * device's state.
         */
        void bindCluster(final ClusterInfo clusterInfo, boolean isLast) {
            DeviceImageLoader.setStorageImage(clusterIcon, clusterInfo.getModel().name);
            displayLayout.setVisibility(View.VISIBLE);
            nameText.setText(clusterInfo.getCluster_name());
            noteText.setText(clusterInfo.getNote());
            // The selected mark reflects AppConfig.clusterId at bind time; a switch
            // triggers a message that rebinds the rows.
            final boolean isCurrent = clusterInfo.getCluster_id().equals(AppConfig.clusterId);
            selectedIcon.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            // Devices that are not bound are drawn in grey, and bound ones in the main text
            // colour.
            if (clusterInfo.isBind()) {
                nameText.setTextColor(ClusterListActivity.this.getResources().getColor(R.color.mgr_main_txt_color));
                noteText.setTextColor(ClusterListActivity.this.getResources().getColor(R.color.mgr_main_txt_color));

            } else {
                nameText.setTextColor(ClusterListActivity.this.getResources().getColor(R.color.color_a4a4a4));
                noteText.setTextColor(ClusterListActivity.this.getResources().getColor(R.color.color_a4a4a4));
            }
            displayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap does nothing when checkClusterIsBind returns false, or when this row
                    // is already the current device.
                    if (!UIShowManager.checkClusterIsBind(ClusterItemPanel.this.getContext(), clusterInfo)) {
                        return;
                    }
                    if (isCurrent) {
                        return;
                    }
                    MenuChooserDialog chooserDialog = new MenuChooserDialog(ClusterItemPanel.this.context);
                    chooserDialog.setTitle("操作");
                    chooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                        @Override
                        public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                            // The menu has a single item, so any selection means switching. The
                            // switch is made before the main screen is reopened in a new task.
                            ModuleMgr.getClusterMgr().setCurrentCluster(clusterInfo);
                            UIShowManager.showMainActivityNewTask(ClusterListActivity.this);
                        }
                    });
                    chooserDialog.addItem("切换到当前设备");
                    chooserDialog.showMenu();
                }
            });
            // For example, with 3 devices only position 2 shows the add button. With no devices
            // the no-data view is shown instead, so no add button appears.
            if (isLast) {
                addButtonLayout.setVisibility(View.VISIBLE);
            } else {
                addButtonLayout.setVisibility(View.GONE);
            }

        }
    }

    private class ClusterListAdapter extends BaseListAdapter<ClusterInfo> {


        ClusterListAdapter(Context context, List<ClusterInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ClusterItemPanel panel;
            if (view == null) {
                panel = new ClusterItemPanel(getContext2());
                view = panel.getContentView();
                view.setTag(panel);
            } else {
                panel = (ClusterItemPanel) view.getTag();
            }

            boolean isLast = i == this.getCount() - 1;
            panel.bindCluster(getItem(i), isLast);
            return view;
        }
    }
}
