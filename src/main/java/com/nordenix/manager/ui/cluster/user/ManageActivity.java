/*
 * Lists the users of one cluster, whose id comes from the "cluster_id" intent extra, and lets the
 * admin open a user or start adding one. onCreate builds the list with a header panel that holds
 * the add button. After that, onResume and every userInfo-change message call loadUsers, which
 * fetches the user list through ModuleMgr and hands it to UserAdapter. Each row is an
 * ItemPanel that shows the nickname and join state. A tap on a row opens either the not-yet-joined
 * screen or the joined-user screen, depending on that state.
 */
package com.nordenix.manager.ui.cluster.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.BaseListAdapter;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

public class ManageActivity extends BaseActivity implements MsgMgr.IObserver {

    private HeaderPanel headerPanel;
    PtrRefreshView refreshView;
    UserAdapter userAdapter;

    /**
     * Read once in onCreate, before any request or click can use it. It is null when the intent
     * carries no "cluster_id" extra.
     */
    String clusterId;

    private void loadClusterId() {
        this.clusterId = getIntent().getStringExtra("cluster_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_user_manage_activity);

        initToolBar("用户管理");

        loadClusterId();
        initViews();
        // initViews has already switched to the list, so this puts the loading state back on
        // screen while the first request from onResume is in flight.
        refreshView.showLoading();

        // Edits that other screens broadcast under this key, such as role, state or name changes,
        // cause a full reload of the list.
        addMessageListener(ManagerEvent.mgr_cluster_userInfo_change.toString(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings the list up to date after returning from the add-user
        // or user-detail screens, even when no change message was sent.
        loadUsers();
    }

    private void initViews() {
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_listview);
        headerPanel = new HeaderPanel(this);
        headerPanel.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.startClusterAddUser(ManageActivity.this, clusterId);
            }
        });

        refreshView.getListView().addHeaderView(headerPanel.getContentView());
        // The adapter starts with no list and only gets data when loadUsers succeeds.
        userAdapter = new UserAdapter(this, null);
        refreshView.getListView().setAdapter(userAdapter);

        // Pull-to-refresh and load-more are both switched off, so no paging request is ever made.
        // The list changes only through onResume and the change message.
        refreshView.setRefreshEnable(false);
        refreshView.getListView().setPullLoadEnable(false);

        refreshView.showList();

    }

    /**
     * Each successful call replaces the adapter's whole list with the datas of the returned page
     * instead of appending, so overlapping reloads from a resume and a message still leave a
     * single copy of each user. On failure it shows a no-data text and a retry button. The retry
     * button shows the loading state and calls loadUsers again, as often as the user taps it.
     */
    public void loadUsers() {
        ModuleMgr.getClusterMgr().getClusterUserList(clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    UserList userList = (UserList) responseHttp.getBaseBean();
                    List<UserList.User> userLists = userList.getPageInfo().getDatas();
                    userAdapter.setItems(userLists);
                    userAdapter.notifyDataSetChanged();
                    refreshView.refreshComplete();
                    refreshView.showList();
                } else {
                    refreshView.showNoDataView("数据加载失败", "");
                    refreshView.showRequestError("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshView.showLoading();
                            loadUsers();
                        }
                    });
                }
            }
        });
    }

    private class HeaderPanel extends PanelView {
        public LinearLayout addLayout;

        public HeaderPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_cluster_user_manage_header_panel);
            addLayout = (LinearLayout) findViewById(R.id.ll_add);
        }
    }

    class UserAdapter extends BaseListAdapter<UserList.User> {

        public UserAdapter(Context context, List<UserList.User> list) {
            super(context, list);
        }

        /**
         * A new ItemPanel is created only when convertView is null, and it is stored as the view's
         * tag. Recycled views fetch their panel from the tag and are simply rebound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemPanel panel;
            if (convertView == null) {
                panel = new ItemPanel(getContext2());
                convertView = panel.getContentView();
                convertView.setTag(panel);
            } else {
                panel = (ItemPanel) convertView.getTag();
            }
            panel.bindUser(getItem(position));
            return convertView;
        }
    }

    class ItemPanel extends PanelView {
        private TextView nameText;
        private TextView statusText;
        private LinearLayout itemLayout;

        public ItemPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_cluster_user_manage_item_panel);
            nameText = (TextView) findViewById(R.id.tv_name);
            statusText = (TextView) findViewById(R.id.tv_status);
            itemLayout = (LinearLayout) findViewById(R.id.ll);
        }

        /**
         * The click listener is set again on every bind, so a recycled panel always opens the user
         * it currently shows, not the user it was first created for.
         */
        public void bindUser(final UserList.User user) {
            nameText.setText(user.getNickname());
            if (user.getActiveState() == 0) {
                statusText.setText("等待接入");
            } else if (user.getActiveState() == 1) {
                statusText.setText("");
            }

            if (user.getActiveState() == 2) {
                statusText.setText("已拒绝");
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Users still waiting (0) or who rejected (2) have not joined yet
                    if (user.getActiveState() == 0 || user.getActiveState() == 2) {
                        UIShowManager.startUnAccessUserInfo(ManageActivity.this, clusterId, user);
                    } else {
                        UIShowManager.startAccessUserInfo(ManageActivity.this, clusterId, user);
                    }
                }
            });

        }
    }

    @Override
    public void onMessage(String key, Msg msg) {
        if (ManagerEvent.mgr_cluster_userInfo_change.toString().equals(key)) {
            loadUsers();
        }
    }
}
