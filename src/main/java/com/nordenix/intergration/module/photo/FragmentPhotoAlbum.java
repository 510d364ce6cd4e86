/*
 * Shows the user's photo albums as a list, with a fixed header holding the location and video
 * album entries and a block offering to create a child or normal album. Setup runs in a fixed
 * order: the views are found first, the header starts in its empty state, and only then is a
 * PhotoAlbumListPresenter created, bound and started. The presenter calls back through the view
 * methods to switch the header between empty, loading and list states and to set the two cover
 * images. Taps go to UIShowPhoto screens, and album rows are drawn by a nested adapter that reuses
 * row views.
 */
package com.nordenix.intergration.module.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.module.photo.presenter.PhotoAlbumListPresenter;

import java.util.List;

/**
 * Implements the presenter's view contract, so every method in the view section below may be
 * called by PhotoAlbumListPresenter once init() has run.
 */
public class FragmentPhotoAlbum extends BaseFragment implements PhotoAlbumListPresenter.PhotoAlbumListView{

    private LinearLayout albumListEmpty;
    private LinearLayout albumListLoading;
    private AlbumAdapter albumAdapter;
    private LayoutInflater inflater;
    private ImageView locationCover;
    private ImageView videoCover;
    private ImageView locationIcon;
    private ImageView videoIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_photo_album);
        this.inflater = inflater;
        initPhotoAlbumFragment();
        return getContentView();
    }

    /**
     * The order matters: initAlbumListView assigns the header fields that showEmpty and the two
     * cover methods use, and the empty state is set before the presenter starts so something
     * sensible shows until data arrives.
     */
    private void initPhotoAlbumFragment() {
        initAlbumListView();
        showEmpty();
        showLocationAlbumEmpty();
        showVideoAlbumEmpty();
        PhotoAlbumListPresenter albumListPresenter = new PhotoAlbumListPresenter((BaseActivity) getActivity(), this);
        bindPresenter(albumListPresenter);
        albumListPresenter.init();
    }

    /**
     * Builds the header and adapter once per created view, and keeps the four cover and icon views
     * in fields so the presenter callbacks can update them later.
     */
    private void initAlbumListView() {
        ListView albumListView = (ListView) findViewById(R.id.v2_album_list_view);
        // header
        LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.v2_album_fragment_list_header, albumListView, false);
        albumListEmpty = (LinearLayout) headerView.findViewById(R.id.v2_album_list_empty_header);
        albumListLoading = (LinearLayout) headerView.findViewById(R.id.v2_album_list_loading);
        headerView.findViewById(R.id.v2_album_location_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showLocationListActivity(getActivity());
            }
        });
        headerView.findViewById(R.id.v2_album_video_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showVideoAlbumPhotoActivity(getActivity());
            }
        });
        locationCover = (ImageView) headerView.findViewById(R.id.v2_album_location_image);
        locationIcon = (ImageView) headerView.findViewById(R.id.v2_album_location_icon);
        videoCover = (ImageView) headerView.findViewById(R.id.v2_album_video_image);
        videoIcon = (ImageView) headerView.findViewById(R.id.v2_album_video_icon);
            // empty header
        initEmptyHeaderView();
        // header -> list
        albumListView.addHeaderView(headerView);
        // set adapter
        albumAdapter = new AlbumAdapter(getContext());
        albumListView.setAdapter(albumAdapter);

        // event listener
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes list position 0, so album rows start at 1 and position - 1 is
                // the adapter index; tapping the first album gives position 1 and item 0, while
                // tapping the header itself does nothing here.
                if (position > 0) {
                    AlbumBean albumBean = (AlbumBean) albumAdapter.getItem(position - 1);
                    // Growth albums open the child album screen and every other album type opens
                    // the normal album screen, both flagged as coming from the normal list.
                    switch (albumBean.getAlbumType()) {
                        case GROW_UP:
                            UIShowPhoto.showChildAlbumPhotoActivity(getActivity(), albumBean,
                                    ActivityAlbumPhotoChild.FromType.FROM_NORMAL);
                            break;
                        default:
                            UIShowPhoto.showNormalAlbumPhotoActivity(getActivity(), albumBean,
                                    ActivityAlbumPhotoNormal.FromType.FROM_NORMAL);
                    }
                }
            }
        });
    }

    /**
     * Both buttons open the same create screen and differ only in the album kind they request.
     */
    private void initEmptyHeaderView() {
        albumListEmpty.findViewById(R.id.v2_create_child_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showCreateAlbumActivity(getActivity(), ActivityCreateAlbum.CreateType.CHILD_ALBUM,
                        ActivityCreateAlbum.FromType.FROM_CREATE_NORMAL);
            }
        });
        albumListEmpty.findViewById(R.id.v2_create_normal_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showCreateAlbumActivity(getActivity(), ActivityCreateAlbum.CreateType.NORMAL_ALBUM,
                        ActivityCreateAlbum.FromType.FROM_CREATE_NORMAL);
            }
        });
    }




    // ---------view implement
    @Override
    public void showEmpty() {
        // Only the empty and loading header blocks are toggled; the location and video entries
        // above them stay visible in every state.
        albumListEmpty.setVisibility(View.VISIBLE);
        albumListLoading.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        albumListEmpty.setVisibility(View.GONE);
        albumListLoading.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        albumListEmpty.setVisibility(View.GONE);
        albumListLoading.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter keeps a reference to the bean's list rather than a copy, so later changes to the
     * bean show up on the next redraw.
     */
    @Override
    public void setAlbumList(final AlbumListBean albumListBean) {
        albumAdapter.setAlbums(albumListBean.getAlbumBeanList());
        // setAlbums has already notified the adapter, so the extra notify on the non-empty path
        // only triggers another redraw.
        if (albumListBean.isEmpty()) {
            showEmpty();
        } else {
            showList();
            albumAdapter.notifyDataSetChanged();
        }
        // Registers a listener on the given bean that reruns the same empty-or-list choice
        // whenever it reports a change; a later call with another bean registers a new listener on
        // that bean.
        albumListBean.setOnChangeListener(new AlbumListBean.OnChangeListener() {
            @Override
            public void onChange() {
                if (albumListBean.isEmpty()) {
                    showEmpty();
                } else {
                    showList();
                    albumAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setLocationAlbumCover(PhotoBean cover) {
        // With no cover photo the entry falls back to its bundled placeholder and hides the small
        // overlay icon; with a cover it loads that photo's thumbnail and shows the icon.
        if (cover == null) {
            ImageLoader.loadResource(locationCover, R.mipmap.album_location_icon, -1, false, false);
            locationIcon.setVisibility(View.GONE);
        } else {
            PhotoImageLoader.loadThumbOri(locationCover, cover.getReqPhotoParam());
            locationIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVideoAlbumCover(PhotoBean cover) {
        if (cover == null) {
            ImageLoader.loadResource(videoCover, R.mipmap.album_video_icon, -1, false, false);
            videoIcon.setVisibility(View.GONE);
        } else {
            PhotoImageLoader.loadThumbOri(videoCover, cover.getReqPhotoParam());
            videoIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same visible result as passing null to setLocationAlbumCover, but it sets the placeholder
     * directly rather than going through ImageLoader.
     */
    @Override
    public void showLocationAlbumEmpty() {
        locationIcon.setVisibility(View.GONE);
        locationCover.setImageResource(R.mipmap.album_location_icon);
    }

    @Override
    public void showVideoAlbumEmpty() {
        videoIcon.setVisibility(View.GONE);
        videoCover.setImageResource(R.mipmap.album_video_icon);
    }

    // -------inner list adapter
    private static class AlbumAdapter extends BaseAdapter {

        /**
         * Holds one album list and builds row views from the given context.
         */
        AlbumAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports zero rows until setAlbums is given a list, so the ListView can be attached
            // before any data exists.
            return albumList == null ? 0 : albumList.size();
        }

        @Override
        public Object getItem(int position) {
            return albumList == null ? null : albumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just adapter indexes, so they do not stay tied to an album when the list
            // order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;
            // Standard view reuse: a new row is inflated and tagged with its holder only when the
            // ListView has no recycled row to offer; otherwise the tagged holder is reused and
            // rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.v2_photo_album_item, parent, false);
                holder = new AlbumViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            holder.bind(albumList.get(position));
            return convertView;
        }

        void setAlbums(List<AlbumBean> albums) {
            albumList = albums;
            notifyDataSetChanged();
        }

        private List<AlbumBean> albumList;
        private Context context;

        private class AlbumViewHolder {
            private ImageView titleIcon;
            private ImageView coverImage;
            private TextView titleText;
            private TextView infoNumText;
            private TextView infoTimeText;
            private TextView shareText;

            AlbumViewHolder(View view) {
                infoNumText = (TextView) view.findViewById(R.id.v2_album_info_num);
                titleText = (TextView) view.findViewById(R.id.v2_album_title_name);
                infoTimeText = (TextView) view.findViewById(R.id.v2_album_info_time);
                shareText = (TextView) view.findViewById(R.id.v2_album_info_is_share);
                titleIcon = (ImageView) view.findViewById(R.id.v2_album_title_icon);
                coverImage = (ImageView) view.findViewById(R.id.v2_album_list_item_cover_image);
            }

            /**
             * Because rows are recycled, each branch sets visibility explicitly; if it did not, a
             * row last used for a shared growth album would keep its share label and icon when
             * showing a different album.
             */
            void bind(AlbumBean albumBean) {
                PhotoImageLoader.loadAlbumCover(coverImage, albumBean, R.mipmap.ph_photo_default_bg);
                titleText.setText(albumBean.getName());
                // The count text is the photo count followed by a fixed suffix, for example 12
                // becomes "12张照片".
                infoNumText.setText(albumBean.getPhoto_count() + "张照片");
                // An album with zero photos has no time range to show, so that line is hidden.
                if (albumBean.getPhoto_count() == 0) {
                    infoTimeText.setVisibility(View.GONE);
                } else {
                    infoTimeText.setVisibility(View.VISIBLE);
                    infoTimeText.setText(albumBean.getTime_range());
                }
                shareText.setVisibility(albumBean.isShare() ? View.VISIBLE : View.GONE);
                switch (albumBean.getAlbumType()) {
                    case GROW_UP:
                        titleIcon.setVisibility(View.VISIBLE);
                        titleIcon.setImageResource(R.mipmap.ic_child_care_white_48dp);
                        break;
                    default:
                        titleIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
