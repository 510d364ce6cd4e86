/*
 * Lists the account's storage clusters and lets the user pick actions for each one or add a new
 * one. The list always comes from ClusterCache, over the list ClusterManager holds. refreshList copies it into
 * the adapter at start-up and whenever one of three manager events arrives. Pull-to-refresh only
 * starts fetchClusterList, and its callBack merely stops the spinner, so new rows appear only
 * through those events. Each row is a ClusterListItemPanel that is reused across positions and
 * rebound on every getView. bind therefore resets visibility, colours and click listeners each
 * time.
 */
package com.nordenix.manager.ui.cluster.main;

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
import com.nordenix.BaseListAdapter;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.manager.bean.ClusterInfo;
import com.nordenix.manager.account.cache.ClusterCache;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

public class ClusterMgrActivity extends BaseActivity implements MsgMgr.IObserver, IRequestHttpCallBack,
        PtrRefreshView.OnRefreshListener {
    private PtrRefreshView refreshView;
    private StorageManageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_fragment);
        initToolBar("存储管理");
        initViews();
        // All three subscribed events are handled identically in onMessage, so adding another
        // event only needs a new observer line and a matching branch.
        addMessageListener(ManagerEvent.mgr_cluster_change.toString(), this);
        addMessageListener(ManagerEvent.mgr_cluster_list_change.toString(), this);
        addMessageListener(ManagerEvent.mgr_curr_use_cluster_change.toString(), this);
        refreshList();
    }

    public void initViews() {
        refreshView = (PtrRefreshView) this.findViewById(R.id.ptr_listview);
        // The adapter starts with the list held at creation time; later changes reach it only
        // through setList in refreshList.
        adapter = new StorageManageAdapter(this, ClusterCache.getClusterList());
        refreshView.getListView().setAdapter(adapter);
        // Only pull-down refresh is used; load-more at the list end is turned off.
        refreshView.getListView().setPullLoadEnable(false);
        refreshView.getListView().setClipToPadding(false);
        refreshView.showList();
        refreshView.setOnRefreshListener(this);
    }


    @Override
    public void onMessage(String msgName, Msg msg) {
        // Every recognised event re-reads the held list instead of using data from msg, so the
        // message payload is ignored.
        if (msgName.equals(ManagerEvent.mgr_cluster_list_change.toString())) {// 集群列表改变，刷新
            refreshList();
        } else if (msgName.equals(ManagerEvent.mgr_cluster_change.toString())) {// 集群改变，刷新
            refreshList();
        } else if (msgName.equals(ManagerEvent.mgr_curr_use_cluster_change.toString())) {
            refreshList();
        }
    }

    @Override
    public void onRefresh() {
        // Starts a network reload of the cluster list with this activity as the callback.
        ModuleMgr.getClusterMgr().fetchClusterList(this);
    }

    private void refreshList() {
        List<ClusterInfo> list = ClusterCache.getClusterList();
        // An empty list shows the no-data view; the adapter always receives the current list.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
            refreshView.showNoDataView("", "你还没有存储");
        } else {
            refreshView.showList();
        }
    }

    @Override
    public void callBack(ResponseHttp response) {
        // Runs for success and failure alike and never touches the adapter.
        refreshView.refreshComplete();
    }

    /**
     * Rows are drawn by ClusterListItemPanel; the row position decides only whether the add button
     * is visible.
     */
    private class StorageManageAdapter extends BaseListAdapter<ClusterInfo> {

        public StorageManageAdapter(Context context, List<ClusterInfo> listData) {
            super(context, listData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClusterListItemPanel panel;
            // A new panel is stored as the view's tag so recycled rows get their panel back
            // without looking up views again.
            if (convertView == null) {
                panel = new ClusterListItemPanel(getContext2());
                convertView = panel.getContentView();
                convertView.setTag(panel);
            } else {
                panel = (ClusterListItemPanel) convertView.getTag();
            }

            // Only the final row gets true, so the add-storage button appears once, under the last
            // cluster.
            boolean isLastPosition = position == getCount() - 1;
            panel.bind(getItem(position), isLastPosition);
            return convertView;
        }
    }

    /**
     * Holds the views of one list row and, because rows are recycled, gets all its per-cluster
     * state from bind.
     */
    class ClusterListItemPanel extends PanelView {
        private ImageView clusterIcon, selectedIcon;
        private TextView nameText, noteText;
        private LinearLayout addButton, contentLayout;

        public ClusterListItemPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_cluster_list_item_panel);
            initViews();
        }

        private void initViews() {
            contentLayout = (LinearLayout) findViewById(R.id.cv_display);
            noteText = (TextView) findViewById(R.id.tv_note);
            nameText = (TextView) findViewById(R.id.tv_name);

            selectedIcon = (ImageView) findViewById(R.id.iv_selected);
            clusterIcon = (ImageView) findViewById(R.id.iv_cluster);
            addButton = (LinearLayout) findViewById(R.id.ll_add_but);
            // Hidden by default; bind shows it only for the last row.
            addButton.setVisibility(View.GONE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MenuChooserDialog dialog = new MenuChooserDialog(context);
                    dialog.setTitle("添加存储");
                    dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                        @Override
                        public void onItemSelected(MenuChooserDialog.MenuInfo info) {
                            // Choices are matched by their visible title, so these strings must
                            // stay identical to the addItem texts below.
                            if (info.name.equals("激活新存储")) {
                                UIShowManager.showActivateStorage(ClusterMgrActivity.this);
                            } else if (info.name.equals("扫码加入存储")) {
                                UIShowManager.showScanJoin(ClusterMgrActivity.this);
                            }
                        }
                    });
                    dialog.addItem("激活新存储");
                    dialog.addItem("扫码加入存储");
                    dialog.showMenu();
                }
            });
        }

        /**
         * Fills the row for one cluster. The listener is replaced on each call, so a recycled row
         * never acts on the cluster it showed before.
         */
        public void bind(final ClusterInfo info, boolean showAddButton) {
            DeviceImageLoader.setStorageImage(clusterIcon, info.getModel());
            contentLayout.setVisibility(View.VISIBLE);
            nameText.setText(info.getCluster_name());
            noteText.setText(info.getNote());
            // A row is marked current when its cluster id equals AppConfig.clusterId, and
            // that flag also hides the switch option.
            final boolean isCurrenet = info.getCluster_id().equals(AppConfig.clusterId);
            selectedIcon.setVisibility(isCurrenet ? View.VISIBLE : View.GONE);

            // Unbound clusters are drawn in grey, but their row still opens the menu if
            // checkClusterAvailable allows it.
            if (info.isBind()) {
                nameText.setTextColor(ClusterMgrActivity.this.getResources().getColor(R.color.mgr_main_txt_color));
                noteText.setTextColor(ClusterMgrActivity.this.getResources().getColor(R.color.mgr_main_txt_color));
            } else {// 没有绑定
                nameText.setTextColor(ClusterMgrActivity.this.getResources().getColor(R.color.color_a4a4a4));
                noteText.setTextColor(ClusterMgrActivity.this.getResources().getColor(R.color.color_a4a4a4));
            }

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When checkClusterAvailable returns false, no menu is built and the tap does
                    // nothing more here.
                    if (UIShowManager.checkClusterAvailable(getContext(), info)) {
                        MenuChooserDialog dialog = new MenuChooserDialog(context);
                        dialog.setTitle("操作");
                        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                            @Override
                            public void onItemSelected(MenuChooserDialog.MenuInfo menu) {
                                if (menu.name.equals("切换到当前存储")) {
                                    ModuleMgr.getClusterMgr().setCurrentCluster(ModuleMgr.getClusterMgr().findClusterById(info.getCluster_id()));
                                } else if (menu.name.equals("用户管理")) {
                                    UIShowManager.showUserManage(getContext(), info.getCluster_id());
                                } else if (menu.name.equals("设备管理")) {
                                    UIShowManager.showDeviceManage(getContext(), info.getCluster_id());
                                } else if (menu.name.equals("查看存储详情")) {
                                    UIShowManager.showClusterDetail(getContext(), info.getCluster_id());
                                }
                            }
                        });
                        // The menu always ends with the details item. For example, a non-current
                        // admin cluster gets switch, user management, device management and
                        // details, while a current non-admin cluster gets details only.
                        if (!isCurrenet) {
                            dialog.addItem("切换到当前存储");
                        }
                        if (info.isAdmin()) {
                            dialog.addItem("用户管理");
                            dialog.addItem("设备管理");
                        }
                        dialog.addItem("查看存储详情");
                        dialog.showMenu();
                    }
                }
            });
            // Both branches are needed because a recycled last row may later be bound at another
            // position.
            if (showAddButton) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }
        }
    }
}
