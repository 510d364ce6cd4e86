/*
 * Shows the clusters held by the cluster manager in a pull-to-refresh list that has two modes. In
 * normal mode each row is a ClusterItemView: tapping a bound cluster that is not the current one
 * makes it current and reopens the main screen. In manage mode each row is a ManageItemView
 * offering delete or exit, and pull-to-refresh is off. Every redraw goes through showClusterList,
 * which reads the manager's list again and hands it to the adapter together with the mode. The
 * redraw happens on a mode switch and on any of the three cluster events this activity subscribes
 * to in onCreate.
 */
package com.nordenix.newversion.more.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BaseListAdapter;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.DeviceModelUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

public class ActivityClusterList extends BaseActivity implements MsgMgr.IObserver, IRequestHttpCallBack, PtrRefreshView.OnRefreshListener {
    private PtrRefreshView ptrRefreshListView;
    private View headerView;
    private View footerView;
    private ClusterListAdapter adapter;
    /**
     * Mode of the last draw, written by showClusterList(boolean) and read by the no-argument
     * overload, so event-driven redraws keep whichever mode the toolbar last selected.
     */
    private boolean isManageMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_cluster_list);
        initToolBar(getResources().getString(R.string.more_myDevice_title));
        // Must run before showClusterList, because it creates ptrRefreshListView and the adapter
        // that showClusterList uses.
        initClusterList();
        addMessageListener(ManagerEvent.mgr_cluster_change.toString(), this);
        addMessageListener(ManagerEvent.mgr_cluster_list_change.toString(), this);
        addMessageListener(ManagerEvent.mgr_curr_use_cluster_change.toString(), this);
        // First real draw; isManageMode is still false here, so the screen opens in normal mode.
        showClusterList();
    }

    /**
     * Redraws in the current mode; used by every message handler.
     */
    private void showClusterList() {
        showClusterList(isManageMode);
    }

    private void showClusterList(boolean isManager) {
        isManageMode = isManager;
        List<ClusterInfo> clusterList = ModuleMgr.getClusterMgr().getClusters();
        // An empty list replaces the rows with the no-data view and leaves the adapter's previous
        // items untouched; the next non-empty draw calls showList to bring the rows back.
        if (clusterList.size() == 0) {
            ptrRefreshListView.showNoDataView("", getResources().getString(R.string.more_doubleBackup_tip_noData));
        } else {
            ptrRefreshListView.showList();
            // The adapter's override stores the row kind before passing the items on, so getView
            // builds rows of the right class on this refresh.
            adapter.setItemsAndRefresh(clusterList, isManager);
            adapter.notifyDataSetChanged();
        }
    }

    private void initClusterList() {
        // The toolbar starts with the Manage entry; the two switch methods clear and rebuild the
        // menu so that only one of Manage or Cancel is shown at a time.
        addMenu(getResources().getString(R.string.device_manage_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switchToClusterListManage();
                return false;
            }
        });
        initView();
        initData();
    }

    private void switchToClusterListManage() {
        // Without clearing, Cancel would be added next to the existing Manage entry.
        clearMenu();
        addMenu(getResources().getString(R.string.all_cancel), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switchToClusterList();
                return false;
            }
        });
        // Every message calls the no-argument showClusterList, which redraws in the current mode,
        // so an event arriving here keeps the rows in manage mode while the menu shows Cancel.
        ptrRefreshListView.setRefreshEnable(false);
        showClusterList(true);
    }

    private void switchToClusterList() {
        clearMenu();
        addMenu(getResources().getString(R.string.device_manage_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switchToClusterListManage();
                return false;
            }
        });
        // Leaving manage mode restores the Manage entry, turns pull-to-refresh back on and redraws
        // with normal rows.
        ptrRefreshListView.setRefreshEnable(true);
        showClusterList(false);
    }

    private void initData() {

    }

    private void initView() {
        ptrRefreshListView = (PtrRefreshView) findViewById(R.id.ptr_listview);

        // Fixed header and footer panels surround the cluster rows; the adapter's positions count
        // only clusters.
        headerView = View.inflate(this, R.layout.v3_cluster_list_hander_item_panel, null);
        footerView = View.inflate(this, R.layout.v3_cluster_list_footer_item_panel, null);
        ptrRefreshListView.getListView().addHeaderView(headerView);
        ptrRefreshListView.getListView().addFooterView(footerView);

        // The adapter starts with the manager's current list, and showClusterList later replaces
        // it on every redraw.
        adapter = new ClusterListAdapter(this, ModuleMgr.getClusterMgr().getClusters());
        ptrRefreshListView.getListView().setAdapter(adapter);
        ptrRefreshListView.getListView().setPullLoadEnable(false);
        ptrRefreshListView.getListView().setClipToPadding(false);
        // The rows are shown unconditionally here; showClusterList decides on the no-data view
        // immediately afterwards.
        ptrRefreshListView.showList();
        ptrRefreshListView.setOnRefreshListener(this);
    }


    @Override
    public void onMessage(String msgName, Msg msg) {
        // All three cluster events lead to the same redraw in the current mode; a message with any
        // other name does nothing.
        if (msgName.equals(ManagerEvent.mgr_cluster_list_change.toString())) {
            showClusterList();
        } else if (msgName.equals(ManagerEvent.mgr_cluster_change.toString())) {
            showClusterList();
        } else if (msgName.equals(ManagerEvent.mgr_curr_use_cluster_change.toString())) {
            showClusterList();
        }
    }

    @Override
    public void callBack(ResponseHttp response) {
        // Only ends the refresh animation, whatever the response. The rows are not redrawn here,
        // so fetched data appears only when one of the subscribed events arrives.
        ptrRefreshListView.refreshComplete();
    }

    @Override
    public void onRefresh() {
        // Passes this activity as the callback, so callBack above ends the pull gesture.
        ModuleMgr.getClusterMgr().fetchClusterList(this);
    }

    /**
     * Normal-mode row showing name, note, a mark on the current cluster and, for some models, a
     * points line; the last row also shows an extra footer panel.
     */
    private class ClusterItemView extends PanelView {
        private LinearLayout container;
        private TextView titleView;
        private LinearLayout footerLayout;
        private TextView infoView;
        private ImageView selectedIcon;
        private TextView noteView;


        public ClusterItemView(Context context) {
            super(context);
            setContentView(R.layout.v3_cluster_list_item_panel);
            bindViews();
        }

        private void bindViews() {
            container = (LinearLayout) findViewById(R.id.v3_cluster_list_item_ll);
            noteView = (TextView) findViewById(R.id.tv_note);
            titleView = (TextView) findViewById(R.id.v3_cluster_list_item_tv_title);
            selectedIcon = (ImageView) findViewById(R.id.iv_selected);

            footerLayout = (LinearLayout) findViewById(R.id.v3_cluster_list_footer_item_ll);
            // Hidden by default; bind shows it only on the last row.
            footerLayout.setVisibility(View.GONE);
            infoView = (TextView) findViewById(R.id.v3_normal_item_tv_info);

            // Set once per view rather than per bind, because the action does not depend on which
            // cluster the row shows.
            footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIShowManager.showActivateStorageBoot(ActivityClusterList.this);
                }
            });
        }

        void bind(final ClusterInfo info, boolean isLast) {
            container.setVisibility(View.VISIBLE);
            titleView.setText(info.getCluster_name());
            noteView.setText(info.getNote());
            // A row is current when its cluster id equals AppConfig.clusterId; the flag drives
            // both the check mark and whether a tap does anything.
            final boolean isCurrentCluster = info.getCluster_id().equals(AppConfig.clusterId);
            // INVISIBLE rather than GONE keeps the row layout the same width whether or not the
            // mark is shown.
            selectedIcon.setVisibility(isCurrentCluster ? View.VISIBLE : View.INVISIBLE);
            if (info.isBind()) {
                titleView.setTextColor(ActivityClusterList.this.getResources().getColor(R.color.mgr_main_txt_color));
                noteView.setTextColor(ActivityClusterList.this.getResources().getColor(R.color.mgr_main_txt_color));
            } else {
                titleView.setTextColor(ActivityClusterList.this.getResources().getColor(R.color.color_a4a4a4));
                noteView.setTextColor(ActivityClusterList.this.getResources().getColor(R.color.color_a4a4a4));
            }
            // The points line shows only when all three hold: the user is super admin on this
            // cluster, the value is not set to hidden, and the model is a primary or secondary
            // integral model. The text is the value from getCbc, a space, then the localized
            // points name.
            if (info.isSuperAdmin() && !info.isHideCBC() && (DeviceModelUtil.isPrimaryIntegralModel(info.getModel()) || DeviceModelUtil.isSecondaryIntegralModel(info.getModel()))) {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(info.getCbc() + " " + ActivityClusterList.this.getResources().getString(R.string.all_integral_name));
            } else {
                infoView.setVisibility(View.INVISIBLE);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkClusterIsBind is evaluated first on every tap, including the current
                    // row; only when it returns true and the row is not current does the cluster
                    // switch and the main screen restart as a new task.
                    if (UIShowManager.checkClusterIsBind(ClusterItemView.this.getContext(), info) && !isCurrentCluster) {
                        ModuleMgr.getClusterMgr().setCurrentCluster(info);
                        UIShowManager.showMainActivityNewTask(ActivityClusterList.this);
                    }
                }
            });

            // Set in both branches because recycled views keep their previous visibility.
            if (isLast) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }
        }
    }

    private class ClusterListAdapter extends BaseListAdapter<ClusterInfo> {

        /**
         * Row kinds: normalMode selects ClusterItemView and manageMode selects ManageItemView;
         * mode changes only through setItemsAndRefresh.
         */
        private int normalMode = 0;
        private int manageMode = 1;
        private int mode = normalMode;

        ClusterListAdapter(Context context, List<ClusterInfo> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mode == normalMode) {
                ClusterItemView itemView;
                if (null == convertView) {
                    itemView = new ClusterItemView(getContext2());
                    convertView = itemView.getContentView();
                    convertView.setTag(itemView);
                } else {
                    // After a mode switch a recycled view may carry the other row class in its
                    // tag, so a mismatched tag is discarded and a fresh view is built.
                    if (convertView.getTag() instanceof ClusterItemView) {
                        itemView = (ClusterItemView) convertView.getTag();
                    } else {
                        itemView = new ClusterItemView(getContext2());
                        convertView = itemView.getContentView();
                        convertView.setTag(itemView);
                    }
                }
                // If getCount() returns 3, positions 0 and 1 get false and only position 2 gets
                // true, so only that row shows the extra footer panel.
                boolean isLast = (position == getCount() - 1);
                itemView.bind(getItem(position), isLast);

            } else {
                ManageItemView itemView;
                if (null == convertView) {
                    itemView = new ManageItemView(getContext2());
                    convertView = itemView.getContentView();
                    convertView.setTag(itemView);
                } else {
                    if (convertView.getTag() instanceof ManageItemView) {
                        itemView = (ManageItemView) convertView.getTag();
                    } else {
                        itemView = new ManageItemView(getContext2());
                        convertView = itemView.getContentView();
                        convertView.setTag(itemView);
                    }
                }
                boolean isLast = (position == getCount() - 1);
                itemView.bind(getItem(position), isLast);
            }

            return convertView;
        }

        @Override
        public void setItemsAndRefresh(List<ClusterInfo> items, boolean isManager) {
            // true maps to manageMode and false to normalMode, and the mode is set before the
            // items so the following notify draws the matching row kind.
            mode = isManager ? manageMode : normalMode;
            super.setItems(items);
        }

    }

    /**
     * Manage-mode row with name, note and a single action label whose meaning depends on the
     * user's role in the cluster.
     */
    private class ManageItemView extends PanelView {

        private TextView titleView;
        private TextView noteView;
        private TextView infoView;
        private LinearLayout container;
        private RelativeLayout edgeLine;


        public ManageItemView(Context context) {
            super(context);
            setContentView(R.layout.v3_cluster_list_manage_item_panel);
            bindViews();
        }

        private void bindViews() {
            container = (LinearLayout) findViewById(R.id.v3_cluster_manage_list_item_ll);
            edgeLine = (RelativeLayout) findViewById(R.id.common_edge_line);
            noteView = (TextView) findViewById(R.id.tv_note);
            titleView = (TextView) findViewById(R.id.v3_cluster_manage_list_item_tv_title);
            infoView = (TextView) findViewById(R.id.v3_cluster_manage_list_item_tv_info);
        }

        void bind(final ClusterInfo info, boolean isLast) {
            container.setVisibility(View.VISIBLE);
            // The divider is hidden on the last row and shown on every other row.
            edgeLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
            titleView.setText(info.getCluster_name());
            noteView.setText(info.getNote());
            if (info.isBind()) {
                titleView.setTextColor(ActivityClusterList.this.getResources().getColor(R.color.mgr_main_txt_color));
                noteView.setTextColor(ActivityClusterList.this.getResources().getColor(R.color.mgr_main_txt_color));
            } else {
                titleView.setTextColor(ActivityClusterList.this.getResources().getColor(R.color.color_a4a4a4));
                noteView.setTextColor(ActivityClusterList.this.getResources().getColor(R.color.color_a4a4a4));
            }
            // Super admins get the delete action and everyone else the exit action. The listener
            // is replaced on each bind so that a recycled row always acts on the cluster it
            // currently shows.
            if (info.isSuperAdmin()) {
                infoView.setText(ActivityClusterList.this.getResources().getString(R.string.all_delete));
                //删除集群
                infoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showDeleteBoxDialog((Activity) ManageItemView.this.getContext(), info);
                    }
                });
            } else {
                infoView.setText(ActivityClusterList.this.getResources().getString(R.string.all_exit));
                //退出集群
                infoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showExitBoxDialog((Activity) ManageItemView.this.getContext(), info);
                    }
                });
            }
        }
    }

}
