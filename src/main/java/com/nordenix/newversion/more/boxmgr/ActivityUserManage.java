/*
 * Shows the members of the current cluster in a list: sorted members first, then an add-member
 * row, then a hint row and the WeChat-authorized users when there are any. initBasicValue reads
 * AppConfig.currentCluster and derives isAdmin. The row holders and the add row read isAdmin to
 * decide whether rows are clickable and whether the add button shows. loadUserList runs on every
 * onResume and whenever a user-info or user-list change message arrives. On success it passes the
 * data to UserListAdapter.setData, which sorts the members and refreshes the list; on failure it
 * shows a retry view that calls loadUserList again. Each kind of row is built by a PanelView
 * holder kept in the row view's tag.
 */
package com.nordenix.newversion.more.boxmgr;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.PtrRefreshView;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserManage extends BaseActivity {
    private PtrRefreshView ptrRefreshView;
    private UserListAdapter userAdapter;
    /**
     * Snapshot of AppConfig.currentCluster taken once in initBasicValue; its cluster id is used
     * for every request and every navigation from this screen.
     */
    private ClusterInfo clusterInfo;
    /**
     * True for admins and super admins. Every holder reads it at bind time, so it gates the arrow
     * icon, row clicks and the add button.
     */
    private boolean isAdmin;

    /**
     * The hint TextView inside the list footer, not the footer view itself; loadUserList shows it
     * only when WeChat users exist.
     */
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_user_manage);
        initUserManage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, refreshes the list each time the user
        // returns to this screen.
        loadUserList();
    }

    private void initUserManage() {
        // Order matters: initBasicValue sets clusterInfo, which initBasicView reads for the title.
        // initUserListView must create userAdapter and footerView before the loadUserList callback
        // started in onResume touches them.
        initBasicValue();
        initBasicView();
        initUserListView();
    }

    //初始化基本数据
    private void initBasicValue() {
        clusterInfo = AppConfig.currentCluster;
        isAdmin = clusterInfo.isSuperAdmin() || clusterInfo.isAdmin();
        // Both change messages trigger a full reload rather than a local edit of the adapter data.
        addMessageListener(ManagerEvent.mgr_cluster_userInfo_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                loadUserList();
            }
        });
        addMessageListener(ManagerEvent.mgr_cluster_userList_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                loadUserList();
            }
        });
    }

    //初始化基本视图
    private void initBasicView() {
        // The title differs for admins (manage members) and others (view members), using the same
        // role check as isAdmin.
        initToolBar(clusterInfo.isAdmin() || clusterInfo.isSuperAdmin() ? getResources().getString(R.string.more_function_title_manageDeviceMember) : getResources().getString(R.string.more_function_title_deviceMember));
        addMenu(getResources().getString(R.string.more_deviceMember_topRightButton), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The top-right menu opens a web page at the permission-guide address from the
                // config manager's cluster info, titled with the menu label.
                DialogHelper.startCommonWeb(ActivityUserManage.this,
                        ActivityUserManage.this.getResources().getString(R.string.more_deviceMember_topRightButton),
                        ModuleMgr.getConfigMgr().clusterInfo.getPermissionGuide());
                return true;
            }
        });
    }

    private void initUserListView() {
        ptrRefreshView = (PtrRefreshView) findViewById(R.id.v3_user_list_view);
        userAdapter = new UserListAdapter();
        // Header and footer are added before setAdapter; ListView places them around the adapter
        // rows, so adapter positions still start at 0 after the header.
        ptrRefreshView.getListView().addFooterView(generateFootView());
        ptrRefreshView.getListView().addHeaderView(generateHeadView());
        ptrRefreshView.getListView().setAdapter(userAdapter);
        // Pull-to-load and pull-to-refresh are both off, so reloading happens only through
        // onResume, change messages or the retry button.
        ptrRefreshView.getListView().setPullLoadEnable(false);
        ptrRefreshView.setRefreshEnable(false);
        ptrRefreshView.showList();
    }

    private View generateHeadView() {
        return View.inflate(this, R.layout.v3_user_list_head_view, null);
    }

    private View generateFootView() {
        // The footer reuses the header layout with its bottom line hidden and 80dp of bottom
        // padding. Its hint states the configured maximum number of WeChat users.
        View footView = View.inflate(this, R.layout.v3_user_list_head_view, null);
        footView.findViewById(R.id.wechat_share_common_bottom_line).setVisibility(View.GONE);
        footerView = footView.findViewById(R.id.tv_hint);
        footView.setPadding(0, 0, 0, UIUtil.dp2px(80));
        ((TextView) footerView).setText(String.format(getResources().getString(R.string.more_deviceMember_wechatMember_bottomDescription_exactNumber),
                String.valueOf(ModuleMgr.getConfigMgr().userConfig.getMax_wechat_user_num())));
        return footView;
    }

    private void loadUserList() {
        ModuleMgr.getClusterMgr().getClusterUserList(clusterInfo.getCluster_id(), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    // Members come from the page info's data list, and WeChat users come from a
                    // separate list in the same bean.
                    UserList userList = (UserList) response.getBaseBean();
                    userAdapter.setData(userList.getPageInfo().getDatas(), userList.getWeChatUserList());
                    if (!userAdapter.wechatUsers.isEmpty()) {
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                    ptrRefreshView.showList();
                } else {
                    // On failure the adapter keeps its previous data, and the retry button calls
                    // loadUserList again.
                    ptrRefreshView.showNoDataView(getResources().getString(R.string.all_request_fail), "");
                    ptrRefreshView.showRequestError(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadUserList();
                        }
                    });
                }
            }
        });
    }

    /**
     * Row layout with n members: sorted members at 0..n-1 and the add row at n. Only when WeChat
     * users exist, the hint row sits at n+1 and WeChat users start at n+2. Example: 3 members and
     * 2 WeChat users give 7 rows, and rows 5 and 6 map to WeChat list indices 0 and 1.
     */
    private class UserListAdapter extends BaseAdapter {
        private List<UserList.User> userItems = new ArrayList<>();
        private List<UserList.WeChatUser> wechatUsers = new ArrayList<>();

        @Override
        public int getCount() {
            // With no WeChat users the count is the members plus the add row, so position n+1
            // never exists and type 2 is never requested.
            if (!wechatUsers.isEmpty())
                return userItems.size() + wechatUsers.size() + 2;
            return userItems.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // getView never calls getItem; rows read userItems and wechatUsers directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Types are 0 for a member or WeChat row, 1 for the add row and 2 for the hint row.
            // Every position past n+1 falls back to type 0, and getView resolves it as a WeChat
            // user.
            if (position == userItems.size()) {
                return 1;
            } else if (position == userItems.size() + 1) {
                return 2;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Three types let ListView recycle each kind of row separately, so the tag cast in
            // getView matches the holder created for that type.
            return 3;
        }

        /**
         * Rebuilds userItems in display order. The first super admin or unknown-state member comes
         * first, then active members with admins before ordinary ones, then pending members ahead
         * of refused ones. Example: input [member A, refused R, owner O, admin M, pending P] gives
         * [O, M, A, P, R]. Any further super admins or unknown-state members end up after the
         * inserted groups.
         */
        public void setData(List<UserList.User> data, List<UserList.WeChatUser> wdata) {
            List inactiveUsers = new ArrayList();
            List activeUsers = new ArrayList();
            userItems.clear();
            for (UserList.User user : data) {
                // 状态 0: 等待接受, 1: 已激活, 2: 已拒绝
                switch (user.getActiveState()) {
                    case 1:
                        if (user.isSuperAdmin()) {
                            userItems.add(user);
                        } else if (user.isAdmin()) {
                            // Each admin is put at the front of activeUsers, so admins precede
                            // ordinary members but appear in reverse of their input order.
                            activeUsers.add(0, user);
                        } else {
                            activeUsers.add(user);
                        }
                        break;
                    case 2:
                        inactiveUsers.add(user);
                        break;
                    case 0:
                        // Each pending member is put at the front, ahead of the refused ones,
                        // again in reverse input order.
                        inactiveUsers.add(0, user);
                        break;
                    // Any other state is kept in userItems in input order, alongside the super
                    // admins.
                    default:
                        userItems.add(user);
                }
            }
            // inactiveUsers is inserted at index 1 and then activeUsers is inserted at index 1 as well, which
            // places active users ahead of pending and refused ones, all after index 0. If
            // userItems is empty at this point, both are inserted at index 0 instead.
            int insertAt = Math.min(1, userItems.size());
            userItems.addAll(insertAt, inactiveUsers);
            userItems.addAll(insertAt, activeUsers);
            // The WeChat list is replaced by reference. getCount and the footer hint in
            // loadUserList both depend on whether it is empty.
            wechatUsers = wdata;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 1) {
                UserAddFooter footer;
                // Each branch creates its holder only when there is no recycled view; otherwise it
                // reuses the holder stored in the view's tag.
                if (convertView == null) {
                    footer = new UserAddFooter(ActivityUserManage.this);
                    convertView = footer.getContentView();
                    convertView.setTag(footer);
                } else {
                    footer = (UserAddFooter) convertView.getTag();
                }
                // Rebound on every getView, so the add button follows the current isAdmin.
                footer.bindAddButton();
            } else if (type == 2) {
                HintHeader head;
                if (convertView == null) {
                    head = new HintHeader(ActivityUserManage.this);
                    convertView = head.getContentView();
                    convertView.setTag(head);
                } else {
                    head = (HintHeader) convertView.getTag();
                }
                head.setHint(getResources().getString(R.string.wechat_authorized_users));
            } else {
                UserItemHolder itemView;
                if (convertView == null) {
                    itemView = new UserItemHolder(ActivityUserManage.this);
                    convertView = itemView.getContentView();
                    convertView.setTag(itemView);
                } else {
                    itemView = (UserItemHolder) convertView.getTag();
                }
                // Type-0 positions below n are members. The rest skip the add and hint rows, hence
                // the offset of n + 2.
                if (position < userItems.size()) {
                    itemView.bindUser(userItems.get(position));
                } else {
                    UserList.WeChatUser wUser = wechatUsers.get(position - userItems.size() - 2);
                    itemView.bindWeChatUser(wUser);
                }
            }
            return convertView;
        }
    }

    /**
     * Member or WeChat row. Both bind methods rewrite the name, role text, icon and click
     * listener, so a recycled row keeps nothing from its previous use.
     */
    private class UserItemHolder extends PanelView {
        private TextView nameText;
        private TextView powerText;
        private ImageView iconView;

        UserItemHolder(Context context) {
            super(context);
            setContentView(R.layout.v3_user_list_item);
            nameText = (TextView) findViewById(R.id.v3_user_item_name);
            powerText = (TextView) findViewById(R.id.v3_user_item_power);
            iconView = (ImageView) findViewById(R.id.v3_user_item_icon);
        }

        public void bindUser(final UserList.User user) {
            // The current user's own row gets the self suffix after the nickname.
            nameText.setText(user.isSelf() ? user.getNickname() + getResources().getString(R.string.more_deviceMember_memberDescription_self) : user.getNickname());
            bindPowerText(user);
            bindActions(user);
        }

        private void bindPowerText(UserList.User user) {
            // Active members show owner, manager or member by role, or a forbidden label when
            // disabled. Refused and pending members show their status, and any other state clears
            // the text.
            switch (user.getActiveState()) {
                case 1:
                    if (user.isEnable()) {
                        if (user.isSuperAdmin()) {
                            powerText.setText(getResources().getString(R.string.more_deviceMember_member_owner));
                        } else if (user.isAdmin()) {
                            powerText.setText(getResources().getString(R.string.more_deviceMember_member_manager));
                        } else {
                            powerText.setText(getResources().getString(R.string.more_deviceMember_member_member));
                        }
                    } else {
                        powerText.setText(getResources().getString(R.string.more_deviceMember_memberDescription_forbidden));
                    }
                    break;
                case 2:
                    powerText.setText(getResources().getString(R.string.more_deviceMember_memberDescription_refused));
                    break;
                case 0:
                    powerText.setText(getResources().getString(R.string.more_deviceMember_memberDescription_waitAccepting));
                    break;
                default:
                    powerText.setText("");
                    break;
            }
        }

        private void bindActions(final UserList.User user) {
            iconView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
            // Setting a null listener for non-admins clears any listener left on a recycled row.
            getContentView().setOnClickListener(!isAdmin ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pending or refused members open UIShowManager's info screen; active ones
                    // open UIShowMore's user info screen.
                    if (user.getActiveState() == 0 || user.getActiveState() == 2) {
                        UIShowManager.showInfoActivity(ActivityUserManage.this, clusterInfo.getCluster_id(), user);
                    } else {
                        UIShowMore.showUserInfoActivity(ActivityUserManage.this, clusterInfo.getCluster_id(), user);
                    }
                }
            });
        }

        public void bindWeChatUser(final UserList.WeChatUser weChatUser) {
            nameText.setText(weChatUser.getNickname());
            // The subtitle inserts the WeChat user's num into the share-album prompt.
            powerText.setText(String.format(getResources().getString(R.string.more_deviceMember_wechatMember_shareAlbumPrompt), String.valueOf(weChatUser.getNum())));
            iconView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
            getContentView().setOnClickListener(!isAdmin ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowMore.showUserInfoActivity(ActivityUserManage.this, weChatUser);
                }
            });
        }
    }

    /**
     * The add-member row. The button is hidden for non-admins; for admins it opens the add screen
     * with the cluster id and the adapter's member list as it is at click time.
     */
    private class UserAddFooter extends PanelView {
        private View addButton;

        public UserAddFooter(Context context) {
            super(context);
            setContentView(R.layout.v3_user_list_foot_view);
            addButton = findViewById(R.id.v3_user_list_foot_click);
        }

        public void bindAddButton() {
            if (isAdmin) {
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowManager.showClusterUserAdd(ActivityUserManage.this, clusterInfo.getCluster_id(), userAdapter.userItems);
                    }
                });
            } else {
                addButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The hint row placed before the WeChat users; it uses the tv_hint text of the header layout.
     */
    private class HintHeader extends PanelView {
        private TextView hintText;

        public HintHeader(Context context) {
            super(context);
            setContentView(R.layout.v3_user_list_head_view);
            hintText = (TextView) findViewById(R.id.tv_hint);
        }

        public void setHint(String hint) {
            hintText.setText(hint);
        }
    }
}
