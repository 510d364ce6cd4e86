/*
 * Shows how many WeChat members an album is shared with, plus a grid of round avatars for at most
 * the first seven of them. setWechatFriendCustomData stores the AlbumBean and hands it to the
 * inner adapter, which redraws the grid, while the count text is taken from the full member list.
 * The adapter reads the bean's user list on each count and bind, so that list must not be null.
 * The arrow image forwards taps to the listener from setArrowListener.
 */
package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.bean.photo.AlbumBean;

public class PhotoAlbumWechatFriendCustom extends LinearLayout {

    private TextView wechatCount;
    private RecyclerView wechatRecyclerView;
    private ImageView arrowImageView;
    private WechatViewAdapter wechatViewAdapter;
    private AlbumBean albumBean;

    public PhotoAlbumWechatFriendCustom(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_wechat_friend, this);
        initCustom();
    }

    public PhotoAlbumWechatFriendCustom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_wechat_friend, this);
        initCustom();
    }

    public PhotoAlbumWechatFriendCustom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_wechat_friend, this);
        initCustom();
    }

    private void initCustom() {
        wechatRecyclerView = (RecyclerView) findViewById(R.id.rv_wechat_list);
        wechatRecyclerView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws the avatars without change
        // animations.
        wechatRecyclerView.setItemAnimator(null);
        // Seven columns match the cap in getItemCount, so the avatars fit in one row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 7);
        wechatRecyclerView.setLayoutManager(manager);
        wechatViewAdapter = new WechatViewAdapter();
        wechatRecyclerView.setAdapter(wechatViewAdapter);

        wechatCount = (TextView) findViewById(R.id.tv_wechat_count);
        arrowImageView = (ImageView) findViewById(R.id.iv_wechat_head_arrow);
    }


    public void setArrowListener(OnClickListener listener){
        arrowImageView.setOnClickListener(listener);
    }

    public void setWechatFriendCustomData(AlbumBean data) {
        this.albumBean = data;
        wechatViewAdapter.setAlbumBean(albumBean);
        // The text uses the size of the whole list, so with 10 members it reports 10 while the
        // grid shows only 7.
        wechatCount.setText(String.format(ChainedApp.getAppContext().getResources().getString(R.string.all_have_shared_wechat_members), String.valueOf(albumBean.getWechatUserListBean().getWechatUsers().size())));
    }


    private class WechatViewAdapter extends RecyclerView.Adapter {
        /**
         * Starts from an empty AlbumBean so the adapter can be attached before any data arrives;
         * its count then depends on what AlbumBean's constructor puts in the user list.
         */
        private AlbumBean albumBean = new AlbumBean();

        WechatViewAdapter() {
        }

        void setAlbumBean(AlbumBean albumBean) {
            this.albumBean = albumBean;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WechatHeadHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_photo_wechat_head_portrait, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WechatHeadHolder wechatHolder = (WechatHeadHolder) holder;
            // Binds the user at the same index, which stays in range because getItemCount never
            // exceeds the list size.
            if (wechatHolder != null) {
                wechatHolder.loadAvatar(albumBean.getWechatUserListBean().getWechatUsers().get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Caps the grid at seven cells: 3 members give 3 cells, 12 members give 7.
            return albumBean.getWechatUserListBean().getWechatUsers().size() <= 7 ? albumBean.getWechatUserListBean().getWechatUsers().size() : 7;
        }
    }

    private class WechatHeadHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;

        public WechatHeadHolder(View view) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.iv_wechat_head);
        }

        void loadAvatar(UserList.WeChatUser weChatUser) {
            // Loads the user's avatar URL through Glide into the head view, cropped to a circle.
            Glide.with(getContext()).load(weChatUser.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headImage);
        }
    }


}
