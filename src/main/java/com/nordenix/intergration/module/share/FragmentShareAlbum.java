/*
 * Shows shared albums as a two-column grid, switching the frame between filled, empty and loading
 * children. A presenter drives the screen through the SharePhotoView callbacks: it supplies an
 * AlbumListBean whose list the adapter shows directly, and that bean's change listener keeps the
 * empty or filled state current. Tapping an album opens the child-album screen for GROW_UP albums
 * and the normal album screen for all other types.
 */
package com.nordenix.intergration.module.share;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseFragment;
import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.module.photo.ActivityAlbumPhotoChild;
import com.nordenix.intergration.module.photo.ActivityAlbumPhotoNormal;
import com.nordenix.intergration.module.photo.UIShowPhoto;
import com.nordenix.intergration.module.share.presenter.ShareAlbumPresenter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentShareAlbum extends BaseFragment implements ShareAlbumPresenter.SharePhotoView {

    private CustomFrameLayout shareCustomLayout;
    private AlbumAdapter shareAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_share_photo);
        // The frame layout and adapter are built before presenter.init(), because the view
        // callbacks below use both.
        initPhotoShare();
        ShareAlbumPresenter presenter = new ShareAlbumPresenter(getBaseActivity(), this);
        bindPresenter(presenter);
        presenter.init();
        return getContentView();
    }

    private void initPhotoShare() {
        initShareCustomLayout();
        initRecyclerView();
    }

    private void initShareCustomLayout() {
        shareCustomLayout = (CustomFrameLayout) findViewById(R.id.v2_share_photo_custom);
        // Registers the three children that showForeground switches between; the callbacks below
        // pass one of these ids.
        shareCustomLayout.setList(new int[]{R.id.v2_share_photo_filled, R.id.v2_share_photo_empty, R.id.common_loading});
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.v2_share_photo_recycler);
        shareAdapter = new AlbumAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(shareAdapter);
    }

    @Override
    public void showEmpty() {
        shareCustomLayout.showForeground(R.id.v2_share_photo_empty);
    }

    @Override
    public void showList() {
        shareCustomLayout.showForeground(R.id.v2_share_photo_filled);
    }

    @Override
    public void showLoading() {
        shareCustomLayout.showForeground(R.id.common_loading);
    }

    @Override
    public void setAlbumBeanList(final AlbumListBean albumListBean) {
        // The adapter keeps a reference to this list rather than a copy, so later changes to the
        // bean show up once the adapter is notified in onChange.
        shareAdapter.setAlbums(albumListBean.getAlbumBeanList());
        if (albumListBean.isEmpty()) {
            showEmpty();
        } else {
            showList();
            shareAdapter.notifyDataSetChanged();
        }
        // Repeats the empty-or-list check on each later change, so a list that empties after
        // loading switches to the empty view.
        albumListBean.setOnChangeListener(new AlbumListBean.OnChangeListener() {
            @Override
            public void onChange() {
                if (albumListBean.isEmpty()) {
                    showEmpty();
                } else {
                    showList();
                    shareAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<AlbumBean> albums = new ArrayList<>();

        void setAlbums(List<AlbumBean> albums) {
            // Replaces the list reference and redraws the grid; getItemCount treats a null list as
            // zero items.
            this.albums = albums;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FragmentShareAlbum.AlbumViewHolder(parent, R.layout.v2_share_photo_item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AlbumBean album = albums.get(position);
            FragmentShareAlbum.AlbumViewHolder albumViewHolder = (FragmentShareAlbum.AlbumViewHolder) holder;
            // The listener is set again on every bind, so a recycled holder opens the album now at
            // this position, not the one it showed before.
            albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (album.getAlbumType()) {
                        case GROW_UP:
                            UIShowPhoto.showChildAlbumPhotoActivity(getActivity(), album, ActivityAlbumPhotoChild.FromType.FROM_SHARE);
                            break;
                        default:
                            UIShowPhoto.showNormalAlbumPhotoActivity(getActivity(), album, ActivityAlbumPhotoNormal.FromType.FROM_SHARE);
                            break;
                    }
                }
            });
            albumViewHolder.bindAlbum(album);
        }

        @Override
        public int getItemCount() {
            return albums == null ? 0 : albums.size();
        }
    }

    private class AlbumViewHolder extends BaseRecyclerViewHolder {
        private ImageView imageView;
        private ImageView iconView;
        private TextView titleView;
        private TextView infoView;

        AlbumViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            initViews();
        }

        void initViews() {
            imageView = (ImageView) itemView.findViewById(R.id.v2_share_album_item_image);
            iconView = (ImageView) itemView.findViewById(R.id.v2_share_album_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.v2_share_album_item_title);
            infoView = (TextView) itemView.findViewById(R.id.v2_share_album_item_info);
        }

        void bindAlbum(AlbumBean album) {
            PhotoImageLoader.loadAlbumCover(imageView, album, R.mipmap.ph_photo_default_bg);
            titleView.setText(album.getName());
            // A last-share time of 0 hides the info line; any other value is shown as a formatted
            // date. Both branches set visibility, because a recycled holder may still carry the
            // setting from its previous album.
            if (album.getShareData().getLastShareTm() == 0) {
                infoView.setVisibility(View.GONE);
            } else {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(TimeUtil.formatDate(album.getShareData().getLastShareTm()));
            }
            // The badge icon is shown only for GROW_UP albums and is hidden again on recycled
            // holders for every other type.
            iconView.setVisibility(album.getAlbumType().equals(AlbumBean.AlbumType.GROW_UP) ? View.VISIBLE : View.GONE);
        }
    }
}
