/*
 * Lists pending invitations to join clusters and lets the user accept or refuse each one. The list
 * is fetched from UndoManager, and a CustomFrameLayout switches between loading, list and empty
 * views according to the result. Each entry's body is a JSON string parsed into cluster name,
 * active id and nickname for its row. Refusing reloads the list, while accepting refreshes the
 * cluster list. When a current-cluster-change message arrives with a current cluster set, the
 * screen calls showMainAndClear and finishes.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.UndoListBean;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.bluetooth.UndoManager;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInviteList extends BaseActivity {

    private CustomFrameLayout customFrameLayout;
    private TextView emptyText;
    private InviteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_invite_list);
        initInviteList();
    }

    private void initInviteList() {
        initBasicView();
        initInviteListView();

        loadInviteList();
    }

    private void initBasicView() {
        initToolBar(getResources().getString(R.string.manager_invitationList_title));
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_invite_custom);
        // showForeground brings one of these three views to the front: loading, list or empty.
        customFrameLayout.setList(new int[]{R.id.v3_invite_loading, R.id.v3_invite_list, R.id.v3_invite_empty});
        emptyText = (TextView) findViewById(R.id.v3_invite_empty);
        addMenu(getResources().getString(R.string.all_refresh), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                loadInviteList();
                return true;
            }
        });
        // The screen leaves only when this message arrives and AppConfig.currentCluster is
        // non-null. A change that leaves it null keeps the invite list open.
        addMessageListener(ManagerEvent.mgr_curr_use_cluster_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                if (AppConfig.currentCluster != null) {
                    UIShowManager.showMainAndClear(ActivityInviteList.this);
                    finish();
                }
            }
        });
    }

    private void initInviteListView() {
        RecyclerView inviteRV = (RecyclerView) findViewById(R.id.v3_invite_list);
        adapter = new InviteListAdapter(this);
        inviteRV.setLayoutManager(new LinearLayoutManager(this));
        inviteRV.setItemAnimator(null);
        inviteRV.setAdapter(adapter);
    }

    /**
     * Every load shows the loading view first. A successful result with entries fills the adapter
     * and shows the list, and one with none shows the no-data text. A failed request shows the
     * request-failed text. When the empty view is shown, the adapter keeps whatever entries it had
     * before.
     */
    private void loadInviteList() {
        showLoading();
        UndoManager.getInstance().getUndoList(new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    UndoListBean undoList = (UndoListBean) responseHttp.getBaseBean();
                    if (!undoList.getUndos().isEmpty()) {
                        adapter.setUndos(undoList.getUndos());
                        showList();
                    } else {
                        showEmpty(getResources().getString(R.string.invitationList_nodataView_title));
                    }
                } else {
                    showEmpty(getResources().getString(R.string.all_data_request_fail));
                }
            }
        });
    }

    private void showList() {
        customFrameLayout.showForeground(R.id.v3_invite_list);
    }

    private void showEmpty(String emptyText) {
        customFrameLayout.showForeground(R.id.v3_invite_empty);
        this.emptyText.setText(emptyText);
    }

    private void showLoading() {
        customFrameLayout.showForeground(R.id.v3_invite_loading);
    }

    private void refuseInvite(final String activeId) {
        LoadingDialog.showLoadingInAppContext();
        // The action code "2" refuses and "1" joins; both go through handleActive behind the same
        // loading dialog. After a successful refusal the whole list is fetched again from the
        // server.
        UndoManager.getInstance().handleActive(activeId, "2", new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                LoadingDialog.dismiss();
                if (responseHttp.isOk()) {
                    loadInviteList();
                } else {
                    ToastUtil.show(getResources().getString(R.string.all_request_fail));
                }
            }
        });
    }

    private void joinInvite(final String activeId) {
        LoadingDialog.showLoadingInAppContext();
        UndoManager.getInstance().handleActive(activeId, "1", new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                LoadingDialog.dismiss();
                if (responseHttp.isOk()) {
                    // On success only the cluster list is refreshed, with no callback, and the
                    // invite list is not reloaded. Leaving the screen then depends on the
                    // cluster-change message handled in initBasicView.
                    ModuleMgr.getClusterMgr().fetchClusterList((IRequestHttpCallBack) null);
                } else {
                    ToastUtil.show(getResources().getString(R.string.all_request_fail));
                }
            }
        });
    }

    private class InviteListAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<UndoListBean.Undo> undos;

        InviteListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list by reference and rebinds every row through notifyDataSetChanged.
         */
        void setUndos(List<UndoListBean.Undo> undos) {
            this.undos = undos;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.v3_invite_list_item, parent, false);
            return new InviteItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((InviteItemHolder) holder).bind(new InviteItem(undos.get(position).body));
        }

        @Override
        public int getItemCount() {
            // Before the first successful load undos is null, so the list reports zero rows.
            return undos == null ? 0 : undos.size();
        }

        private class InviteItemHolder extends RecyclerView.ViewHolder {

            private TextView infoText;
            private Button refuseButton;
            private Button joinButton;

            InviteItemHolder(View itemView) {
                super(itemView);
                infoText = (TextView) itemView.findViewById(R.id.v3_invite_item_info);
                refuseButton = (Button) itemView.findViewById(R.id.v3_invite_item_refuse);
                joinButton = (Button) itemView.findViewById(R.id.v3_invite_item_join);
            }

            void bind(final InviteItem item) {
                // The undo_exec_alert_title format receives the nickname as its first argument and
                // the cluster name as its second.
                infoText.setText(String.format(getResources().getString(R.string.undo_exec_alert_title), item.getNickname(), item.getClusterName()));
                refuseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refuseInvite(item.getActiveId());
                    }
                });
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        joinInvite(item.getActiveId());
                    }
                });
            }

        }

        private class InviteItem {
            private String clusterName;
            private String activeId;
            private String nickname;

            /**
             * optString returns an empty string for a missing key. If the body cannot be parsed,
             * all three fields stay null after the stack trace is printed.
             */
            InviteItem(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    clusterName = jsonObject.optString("cluster_name");
                    activeId = jsonObject.optString("active_id");
                    nickname = jsonObject.optString("nickname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String getClusterName() {
                return clusterName;
            }

            String getNickname() {
                return nickname;
            }

            String getActiveId() {
                return activeId;
            }
        }
    }
}
