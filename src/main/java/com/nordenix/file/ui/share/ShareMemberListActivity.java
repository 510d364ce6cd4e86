/*
 * Fetches the members of the current share area (the users of AppConfig.clusterId) when the screen is created and
 * keeps only those whose active state is 1. It then shows their count and lists their nicknames,
 * and tapping a row opens that member's detail screen. A failed request shows an error whose retry
 * button requests again. Pull-to-refresh and load-more are both disabled, so loadMembers is the
 * only path that fills the list.
 */
package com.nordenix.file.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.BaseListAdapter;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.PtrRefreshView;

import java.util.Iterator;
import java.util.List;

public class ShareMemberListActivity extends BaseActivity {
    
    PtrRefreshView refreshView;
    
    UserAdapter memberAdapter;
    
    TextView memberCountView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_share_member_list_activity);
        initToolBar("共享区成员");
        // Must run before loadMembers, because the response callback uses refreshView and
        // memberAdapter.
        initListView();
        memberCountView = (TextView) findViewById(R.id.tv_member_number);
        loadMembers();
    }
    
    /**
     * Called from onCreate and from the retry button. On success it hands the filtered users to
     * the adapter and ends the list's loading and refresh states.
     */
    public void loadMembers() {
        ModuleMgr.getClusterMgr().getClusterUserList(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    UserList userList = (UserList) response.getBaseBean();
                    List<UserList.User> users = userList.getPageInfo().getDatas();
                    // Keep only members whose active state is 1
                    Iterator<UserList.User> it = users.iterator();
                    while (it.hasNext()){
                        if (it.next().getActiveState() != 1) {
                            // Removing through the iterator filters the list in place without a
                            // ConcurrentModificationException. For example, states 1, 0, 1 leave
                            // two users.
                            it.remove();
                        }
                    }
                    // Counted after filtering so the number matches the rows shown; with the
                    // example above it reports 2.
                    memberCountView.setText("共有" + users.size() + "个成员");
                    memberAdapter.setItems(users);
                    memberAdapter.notifyDataSetChanged();
                    refreshView.refreshComplete();
                } else {
                    // Each failure shows the error again and re-registers the retry listener, so
                    // retries can repeat indefinitely.
                    refreshView.showRequestError("数据加载失败", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshView.showLoading();
                            loadMembers();
                        }
                    });
                }
            }
        });
    }
    
    private void initListView() {
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_listview);
        // Starts with no list; rows appear only after the first successful response calls setList.
        memberAdapter = new UserAdapter(this, null);
        // Refresh is turned off because the member list is loaded only on entry or by retry.
        refreshView.setRefreshEnable(false);
        refreshView.getListView().setAdapter(memberAdapter);
        refreshView.getListView().setPullLoadEnable(false);
        refreshView.showList();
        refreshView.refreshComplete();
    }
    
    class ItemPanel extends PanelView {
        
        private TextView nameView;
        
        public ItemPanel(Context context) {
            super(context);
            setContentView(R.layout.fl_share_member_list_item);
            nameView = (TextView) findViewById(R.id.tv_name);
        }
        
        /**
         * Runs on every getView, recycled rows included. The click listener is therefore replaced
         * each time with one capturing the row's current user.
         */
        public void bind(final UserList.User user) {
            nameView.setText(user.getNickname());
            getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ShareMemberListActivity.this, ShareMemberDetailActivity.class).putExtra("user", user));
                }
            });
        }
    }
    
    class UserAdapter extends BaseListAdapter<UserList.User> {
        
        public UserAdapter(Context context, List<UserList.User> list) {
            super(context, list);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemPanel itemPanel;
            // Each row view owns one ItemPanel kept in its tag, so a recycled view just rebinds
            // its existing panel.
            if (convertView == null) {
                itemPanel = new ItemPanel(getContext2());
                convertView = itemPanel.getContentView();
                convertView.setTag(itemPanel);
            } else {
                itemPanel = (ItemPanel) convertView.getTag();
            }
            itemPanel.bind(getItem(position));
            return convertView;
        }
    }
}
