/*
 * Lists the WeChat users an album is shared with and lets the album's creator revoke them.
 * onCreate reads the AlbumBean extra and builds a list with pull-to-refresh turned off. It then
 * shows the loading state and calls initData, which fetches the users through the cluster manager
 * and either fills the adapter or shows a retry view. Rows and the trailing footer are both
 * UserItemPanel instances, and bind switches a panel between a user row with an optional revoke
 * button and a footer that calls ShareWeChatUtil.shareWechatMini for the album.
 */
package com.nordenix.newversion.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.manager.GetWUserByAlbumBean;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.module.drawer.ShareWeChatUtil;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.PtrRefreshView;

import java.util.ArrayList;
import java.util.List;

public class WeChatUserActivity extends BaseActivity {
    private PtrRefreshView ptrRefreshView;
    private Adapter adapter;

    private AlbumBean albumBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_we_chat_user);
        // The album must arrive under the "AlbumBean" extra; initData reads its aid straight away
        // and every bound row reads its creator.
        albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        initToolBar(getResources().getString(R.string.share_members));
        initView();
        ptrRefreshView.showLoading();
        initData();
    }

    private void initView() {
        ptrRefreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);
        ptrRefreshView.setRefreshEnable(false);
        // The footer is a UserItemPanel bound in footer mode and added to the list outside the
        // adapter, so it stays after the user rows and is not counted by getCount; its share
        // action is set on an inner view inside bind, while the root listener does nothing.
        UserItemPanel footPanel = new UserItemPanel(this);
        footPanel.bind(null, true);
        footPanel.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        adapter = new Adapter();
        ptrRefreshView.getListView().addFooterView(footPanel.getContentView());
        ptrRefreshView.getListView().setAdapter(adapter);
    }

    private void initData() {
        // Requests the users of this album in AppConfig.clusterId. On success the adapter's whole
        // list is replaced and the list is shown. On failure the retry button calls initData again
        // with the same request. A successful revoke also calls it, to reload the rows.
        ModuleMgr.getClusterMgr().getWUserByAlbum(AppConfig.clusterId, albumBean.getAid(), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    GetWUserByAlbumBean bean = (GetWUserByAlbumBean) responseHttp.getBaseBean();
                    List<UserList.WeChatUser> list = bean.getList();
                    adapter.setList(list);
                    ptrRefreshView.showList();
                } else {
                    ptrRefreshView.showNetError(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }

            }
        });
    }

    public class Adapter extends BaseAdapter {
        private List<UserList.WeChatUser> list = new ArrayList<>();

        /**
         * Keeps the given list itself, not a copy, and redraws the rows; a null list would make
         * getCount throw.
         */
        public void setList(List<UserList.WeChatUser> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public UserList.WeChatUser getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserItemPanel view;
            // Recycled rows reuse the panel stored as the view's tag; bind resets both sections'
            // visibility on every call, so a reused row never keeps the previous row's layout.
            if (convertView == null) {
                view = new UserItemPanel(WeChatUserActivity.this);
                convertView = view.getContentView();
                convertView.setTag(view);
            } else {
                view = (UserItemPanel) convertView.getTag();
            }
            if (position < list.size()) {
                view.bind(getItem(position), false);
            } else {
                view.bind(null, true);
            }
            return convertView;
        }
    }

    private class UserItemPanel extends PanelView {
        private TextView nameView;
        private ImageView avatarView;
        private View deleteView;
        private View footerView;
        private View itemView;

        public UserItemPanel(Context context) {
            super(context);
            setContentView(R.layout.v3_wechat_user_list_item_panel);
            initViews();
        }


        private void initViews() {
            nameView = (TextView) findViewById(R.id.tv_name);
            avatarView = (ImageView) findViewById(R.id.iv_icon);
            deleteView = findViewById(R.id.iv_delete);
            footerView = findViewById(R.id.ll_footer);
            itemView = findViewById(R.id.ll_item);
        }

        /**
         * Switches the panel between row and footer layouts. In row mode user must be non-null,
         * and in footer mode user is ignored.
         */
        void bind(final UserList.WeChatUser user, boolean isFooter) {
            if (!isFooter) {
                itemView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
                ImageLoader.loadCached(avatarView, user.getAvatar(), R.mipmap.ph_photo_default_bg);
                nameView.setText(user.getNickname());
                // AppConfig.uid is the receiver of equals, so it must be non-null here; a null
                // album creator simply hides the revoke button.
                if (AppConfig.uid.equals(albumBean.getCreator())) {
                    deleteView.setVisibility(View.VISIBLE);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Revoking asks for confirmation first. Confirming calls delWUserAlbum
                            // with this user's uid and the album's aid, then reloads the whole
                            // list on success or shows the error message in a toast on failure.
                            new CommonAlertDialog(WeChatUserActivity.this, WeChatUserActivity.this.getResources().getString(R.string.all_confirm), "解除授权后，该用户将无法查看此相册。")
                                    .addButtonNoListener(WeChatUserActivity.this.getResources().getString(R.string.all_cancel))
                                    .addButton(WeChatUserActivity.this.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ModuleMgr.getClusterMgr().delWUserAlbum(AppConfig.clusterId, user.getUid(), albumBean.getAid(), new IRequestHttpCallBack() {
                                                @Override
                                                public void callBack(ResponseHttp responseHttp) {
                                                    if (responseHttp.isOk()) {
                                                        initData();
                                                    } else {
                                                        ToastUtil.show("解除授权失败，" + responseHttp.getException().getMsg());
                                                    }
                                                }
                                            });
                                        }
                                    }).show4();
                        }
                    });
                } else {
                    deleteView.setVisibility(View.GONE);
                }
            } else {
                itemView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
                // The share action is attached to the inner ll_footer_click view and always shares
                // this activity's album, whichever panel instance is bound as footer.
                findViewById(R.id.ll_footer_click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareWeChatUtil(getBaseActivity()).shareWechatMini(albumBean);
                    }
                });
            }
        }
    }

}
