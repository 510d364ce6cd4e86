/*
 * Lists the members of one cluster in two sections, administrators first and then ordinary users,
 * each under a text header row. It also lets an administrator add members or open a member's
 * details. onCreate reads the serialized ClusterInfo and builds the list with refresh and
 * load-more turned off. The "add member" header row is added only when the current user is an
 * admin or super admin. Every onResume reloads the member list, so changes made in the add or
 * detail screens show up on return. A successful load stores the list in users, which the add
 * screen also receives. The adapter then regroups that list into header strings and user rows, and
 * a failed load shows an error view whose retry repeats the request.
 */
package com.nordenix.intergration.module.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.PtrRefreshView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UserManageActivity extends BaseActivity implements MsgMgr.IObserver {

    private PtrRefreshView ptr_listview;
    private UserAdapter adapter;
    private ClusterInfo clusterInfo;
    /**
     * Holds the list from the last successful load. It is null until the first response arrives,
     * and it is passed as-is to the add-member screen.
     */
    private List<UserList.User> users;

    private void getIntentData() {
        // initView and requestList both dereference clusterInfo, so the intent must carry it.
        clusterInfo = (ClusterInfo) getIntent().getSerializableExtra("clusterInfo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_user_manage_activity);
        initToolBar("设备成员管理");
        // Must run before initView, which reads clusterInfo for the admin check and the add
        // button.
        getIntentData();
        initView();
        // Overrides the showList call inside initView, so the spinner stays until the first
        // onResume request answers.
        ptr_listview.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here instead of in onCreate refreshes the list every time the user comes back
        // from another screen.
        requestList();
    }

    private void initView() {
        ptr_listview = (PtrRefreshView) findViewById(R.id.ptr_listview);
        HeaderPanel panel = new HeaderPanel(this);
        panel.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showClusterUserAdd(UserManageActivity.this, clusterInfo.getCluster_id(), users);
            }
        });
        adapter = new UserAdapter(null);
        ptr_listview.getListView().setAdapter(adapter);
        // The list is filled only by requestList, so pull-to-refresh and load-more are both
        // disabled.
        ptr_listview.setRefreshEnable(false);
        ptr_listview.getListView().setPullLoadEnable(false);
        ptr_listview.showList();
        // ListView wraps the adapter when a header is added, so the adapter's own positions are
        // unaffected by this extra row.
        if (clusterInfo.isAdmin() || clusterInfo.isSuperAdmin()) {
            ptr_listview.getListView().addHeaderView(panel.getContentView());
        }
    }

    public void requestList() {
        ModuleMgr.getClusterMgr().getClusterUserList(clusterInfo.getCluster_id(), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    UserList list = (UserList) responseHttp.getBaseBean();
                    // Replaces users with the newly returned page data, and expects getPageInfo()
                    // to be non-null.
                    users = list.getPageInfo().getDatas();
                    adapter.setUsers(users);
                    adapter.notifyDataSetChanged();
                    ptr_listview.refreshComplete();
                    ptr_listview.showList();
                } else {
                    // The retry handler shows the spinner again and repeats the same request.
                    ptr_listview.showRequestError("数据加载失败", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ptr_listview.showLoading();
                            requestList();
                        }
                    });
                }
            }
        });
    }

    private class UserAdapter extends BaseAdapter {

        /**
         * View type ids must lie between 0 and getViewTypeCount() - 1, which here means 0 and 1.
         */
        private int headerType = 0;
        private int userType = 1;
        private List<Integer> viewTypes = new ArrayList<>();
        /**
         * Mixes String header titles and UserList.User entries; getItemViewType and getView tell
         * them apart by type.
         */
        private List<Object> rows = new ArrayList<>();

        UserAdapter(List<UserList.User> users) {
            setUsers(users);
        }

        @Override
        public int getItemViewType(int position) {
            // Any non-User row, meaning a header String, is treated as the header type.
            return getItem(position) instanceof UserList.User ? userType : headerType;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setUsers(List<UserList.User> users) {
            // A null list leaves the current rows untouched, so the constructor call with null
            // starts the adapter empty.
            if (users == null) {
                return;
            }
            viewTypes.clear();
            rows.clear();
            // Splits members while keeping their order. For example, [A admin, B, C super admin]
            // becomes rows "管理员", A, C, "用户", B.
            List<UserList.User> managerList = new ArrayList<>();
            List<UserList.User> userList = new ArrayList<>();
            for (UserList.User user : users) {
                if (user.isAdmin() || user.isSuperAdmin()) {
                    managerList.add(user);
                } else {
                    userList.add(user);
                }
            }

            // A section header is added only when that section has at least one member.
            if (managerList.size() != 0) {
                viewTypes.add(headerType);
                rows.add("管理员");
            }
            for (UserList.User user : managerList) {
                viewTypes.add(userType);
                rows.add(user);
            }

            if (userList.size() != 0) {
                viewTypes.add(headerType);
                rows.add("用户");
            }
            for (UserList.User user : userList) {
                viewTypes.add(userType);
                rows.add(user);
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView hands back only a convertView created for the same view type, so the tag
            // holds the matching panel class.
            if (getItemViewType(position) == userType) {
                UserItemPanel panel;
                if (convertView == null) {
                    panel = new UserItemPanel(UserManageActivity.this);
                    convertView = panel.getContentView();
                    convertView.setTag(panel);
                } else {
                    panel = (UserItemPanel) convertView.getTag();
                }
                panel.bind((UserList.User) getItem(position));
            } else {
                TitlePanel panel;
                if (convertView == null) {
                    panel = new TitlePanel(UserManageActivity.this);
                    convertView = panel.getContentView();
                    convertView.setTag(panel);
                } else {
                    panel = (TitlePanel) convertView.getTag();
                }
                panel.setTitle((String) getItem(position));
            }

            return convertView;
        }
    }

    @Override
    public void onMessage(String topic, Msg data) {
    }

    /**
     * Row view for one member, showing a self marker, the nickname and an activation status, and
     * opening the detail screen for admins.
     */
    private class UserItemPanel extends PanelView {

        private TextView selfView;
        private TextView nameView;
        private TextView statusView;
        private LinearLayout clickLayout;
        private ImageView arrowView;

        UserItemPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_cluster_user_manage_item_panel);
            selfView = (TextView) findViewById(R.id.tv_self);
            nameView = (TextView) findViewById(R.id.tv_name);
            statusView = (TextView) findViewById(R.id.tv_status);
            clickLayout = (LinearLayout) findViewById(R.id.ll);
            arrowView = (ImageView) findViewById(R.id.iv_right_go);
        }

        public void bind(final UserList.User user) {
            // The self marker is shown only on the row of the signed-in user.
            selfView.setVisibility(user.isSelf() ? View.VISIBLE : View.GONE);
            nameView.setText(user.getNickname());

            // State 0 shows "等待接入", 1 clears the text and 2 shows "已拒绝". Any other value leaves
            // whatever text this recycled panel showed before.
            if (user.getActiveState() == 0) {
                statusView.setText("等待接入");
            } else if (user.getActiveState() == 1) {
                statusView.setText("");
            }

            if (user.getActiveState() == 2) {
                statusView.setText("已拒绝");
            }

            // The admin check uses the cluster-wide role of the viewer, not the role of the member
            // in this row, so every row behaves the same.
            if (clusterInfo.isAdmin() || clusterInfo.isSuperAdmin()) {
                arrowView.setVisibility(View.VISIBLE);
                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Members who are pending (0) or rejected (2) cannot be opened, even by an
                        // admin.
                        if (user.getActiveState() == 0 || user.getActiveState() == 2) {
                            return;
                        }
                        UIShowMore.showUserInfoActivity(UserManageActivity.this, clusterInfo.getCluster_id(), user);
                    }
                });
            } else {
                arrowView.setVisibility(View.GONE);
                // Non-admin viewers get no click listener and a plain white background on the row.
                clickLayout.setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * Section header row that only displays the "管理员" or "用户" title.
     */
    private class TitlePanel extends PanelView {

        private TextView titleView;

        TitlePanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_cluster_user_manage_title_item_panel);
            titleView = (TextView) findViewById(R.id.tv_title);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

    private class HeaderPanel extends PanelView {

        /**
         * initView reads this field directly to attach the add-member click handler.
         */
        LinearLayout addLayout;

        HeaderPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_cluster_user_manage_header_panel);
            addLayout = (LinearLayout) findViewById(R.id.ll_add);
        }
    }
}
