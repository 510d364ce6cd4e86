/*
 * Shows the photo home screen: a two-column grid whose first row is a horizontal strip of
 * intelligent albums and whose later rows are the user's albums, with a backup prompt banner, an
 * upload progress banner and a button that opens photo upload. onCreateView builds the views and
 * creates, binds and initialises a PhotoAlbumLibraryPresenter. The presenter pushes album lists,
 * single album updates and backup progress back through the PhotoLibraryView callbacks. Album data
 * is held in PhotoAdapter and read by its view holders, and the header row owns a nested
 * AlbumListAdapter. Backup state from setPhotoBackupStatus is cached so that later progress counts
 * can redraw the upload banner.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.file.widget.UploadProgressView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.presenter.PhotoAlbumLibraryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Each PhotoLibraryView callback only forwards to the adapter or the upload banner, so the fields
 * they use are the ones set by the init methods in onCreateView.
 */
public class PhotoMainFragment extends BaseFragment implements PhotoAlbumLibraryPresenter.PhotoLibraryView {

    private RecyclerView photoRecyclerView;
    private PhotoAdapter photoViewAdapter;
    private PhotoAlbumLibraryPresenter photoAlbumLibraryPresenter;
    private FloatingActionButton actionButton;
    private LinearLayout photoBackupBack;
    private ImageView photoBackupCloseIV;
    private TextView photoBackupTV;
    private UploadProgressView uploadProgress;
    /**
     * Last state from setPhotoBackupStatus; it is null until that first call, and while it is null
     * judgeAutoBackupStates leaves the banner untouched.
     */
    private FileManager.UploadState photoUploadState;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.photo_main_fragment);
        initToolbar(getResourcesStrings(R.string.all_album), false);
        // The single menu action opens the backup settings screen; returning true marks the click
        // as handled.
        addMenu(getResourcesStrings(R.string.more_function_title_autoBackup), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                UIShowMore.showBackupSettingActivity(getContext());
                return true;
            }
        });
        // The presenter gets this fragment as its view and is bound to the fragment before init is
        // called on it.
        photoAlbumLibraryPresenter = new PhotoAlbumLibraryPresenter(getBaseActivity(), this);
        bindPresenter(photoAlbumLibraryPresenter);
        photoAlbumLibraryPresenter.init();
        // These look up the views and attach listeners; onResume and the view callbacks read the
        // fields they fill.
        initPhotoBackupAlert();
        initFragmentPhoto();
        initAddAction();
        initUploadProgress();
        return getContentView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAutoBackupOn is run on the io scheduler because it goes through the SDK. The
        // result is delivered on the main thread, because only that thread may touch the views.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // isAutoBackupOn can throw YHSdkException; it is passed on through onError, so
                    // the second Action1 below receives it instead of onNext.
                    subscriber.onNext(CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn());
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean backedUp) {
                // The prompt banner hides when auto backup is already on or when the user closed
                // it, which stores false under is_open_photo_backup_message for the current uid;
                // the default is true, so an account that never closed it sees the banner while
                // backup is off.
                if (backedUp || !PreferencesUtil.getBooleanValue(AppConfig.uid, "is_open_photo_backup_message", true)) {
                    photoBackupBack.setVisibility(View.GONE);
                } else {
                    photoBackupBack.setVisibility(View.VISIBLE);
                }
                // With auto backup off the progress banner is hidden; with it on, its visibility
                // is left to judgeAutoBackupStates.
                if (!backedUp) {
                    uploadProgress.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The state could not be read, so the banner and progress bar are left as they are.
            }
        });
    }


    private void initFragmentPhoto() {
        photoRecyclerView = (RecyclerView) findViewById(R.id.rv_photo_main);
        photoRecyclerView.setHasFixedSize(true);
        // With no item animator, the notifyItemChanged calls from updateAlbum redraw a single row
        // without a change animation.
        photoRecyclerView.setItemAnimator(null);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // Position 0 spans both columns so the header strip fills the width; each album takes one
        // column, e.g. positions 1 and 2 share the second grid row and 3 and 4 the third.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });
        manager.setOrientation(OrientationHelper.VERTICAL);
        photoRecyclerView.setLayoutManager(manager);

        photoViewAdapter = new PhotoAdapter();
        photoRecyclerView.setAdapter(photoViewAdapter);
    }

    private void initAddAction() {
        actionButton = (FloatingActionButton) findViewById(R.id.fragment_photo_floating_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload screen is opened with the FROM_NORMAL type and a null third argument.
                UIShowPhoto.showUploadPhotoActivity(getActivity(), ActivityUploadPhoto.Type.FROM_NORMAL, null);
            }
        });
    }

    private void initPhotoBackupAlert() {
        photoBackupBack = (LinearLayout) findViewById(R.id.ll_photo_backup);
        photoBackupTV = (TextView) findViewById(R.id.tv_photo_backup);
        photoBackupCloseIV = (ImageView) findViewById(R.id.iv_photo_backup_close);
        photoBackupTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showSelectBackupDirectory(getActivity());
            }
        });
        photoBackupCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the banner is stored per uid, so onResume keeps it hidden on later
                // visits for this account while backup stays off.
                PreferencesUtil.setBooleanValue(AppConfig.uid, "is_open_photo_backup_message", false);
                photoBackupBack.setVisibility(View.GONE);
            }
        });
    }
    private void initUploadProgress(){
        uploadProgress = (UploadProgressView) findViewById(R.id.v3_photo_upload_progress);
        uploadProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the progress banner opens the auto upload screen.
                UIShowMore.showAutoUploadActivity(getContext());
            }
        });
    }


    @Override
    public void setPhotoListViewData(AlbumListBean data) {
        photoViewAdapter.setAlbumListData(data);
    }

    @Override
    public void setIntelligentPhotoListViewData(AlbumListBean data) {
        photoViewAdapter.setIntelligentAlbumListData(data);
    }

    @Override
    public void setAlbumUpdate(AlbumBean album) {
        photoViewAdapter.updateAlbum(album);
    }

    @Override
    public void setPhotoAutoBackupBean(int remainCount, int successCount, PhotoBackupInfoBean photoBackupInfoBean) {
        // File details are passed to the banner only when given; the counts are applied either
        // way.
        if (photoBackupInfoBean != null) {
            uploadProgress.updateAutoBackupFile(photoBackupInfoBean);
        }
        Logger2.tag("photo_AutoFirstUploadProgressChange").log("get通知");
        judgeAutoBackupStates(remainCount, successCount);
    }
    /**
     * Redraws the progress banner from photoUploadState and the two counts; the title shows
     * remainCount + successCount, e.g. 7 remaining and 3 done gives 10. A state with no case here
     * leaves the banner as it is.
     */
    private void judgeAutoBackupStates(int remainCount, int successCount){
        if (photoUploadState != null) {
            Logger2.debug("getAutoRemainCount：" + remainCount);
            Logger2.debug("photoUploadState：" + photoUploadState.toString());
            switch (photoUploadState) {
                // Paused and no-Wi-Fi states hide the progress bar and show the second text line
                // with the reason, under the same total as the running state.
                case AutoUploadPause:
                    uploadProgress.setVisibility(View.VISIBLE);
                    uploadProgress.progress_upload.setVisibility(View.GONE);
                    uploadProgress.tv_content.setVisibility(View.VISIBLE);
                    uploadProgress.tv_title.setText(String.format(getResources().getString(R.string.photo_backup_topCustomView_backuping), String.valueOf(remainCount+successCount)));
                    uploadProgress.tv_content.setText(getResources().getString(R.string.photo_backup_topCustomView_suspended));
                    break;
                case UploadComplete:
                    // With successCount above zero the banner stays visible with that count in the
                    // title and the method returns before restore, so the view is not reset; with
                    // zero the view is restored and hidden.
                    if (successCount > 0){
                        uploadProgress.setVisibility(View.VISIBLE);
                        uploadProgress.tv_title.setText(String.format(getResources().getString(R.string.photo_backup_topCustomView_failed), String.valueOf(successCount)));
                        uploadProgress.tv_content.setText(getResources().getString(R.string.please_try_again));
                        return;
                    }
                    uploadProgress.restore();
                    uploadProgress.setVisibility(View.GONE);
                    break;
                // While running the progress bar is shown and the second text line is hidden.
                case AutoUploadRunning:
                    uploadProgress.setVisibility(View.VISIBLE);
                    uploadProgress.progress_upload.setVisibility(View.VISIBLE);
                    uploadProgress.tv_content.setVisibility(View.GONE);
                    uploadProgress.tv_title.setText(String.format(getResources().getString(R.string.photo_backup_topCustomView_backuping), String.valueOf(remainCount + successCount)));
                    break;
                case AutoUploadNoWifi:
                    uploadProgress.setVisibility(View.VISIBLE);
                    uploadProgress.progress_upload.setVisibility(View.GONE);
                    uploadProgress.tv_content.setVisibility(View.VISIBLE);
                    uploadProgress.tv_title.setText(String.format(getResources().getString(R.string.photo_backup_topCustomView_backuping), String.valueOf(remainCount+successCount)));
                    uploadProgress.tv_content.setText(getResources().getString(R.string.waiting_for_mobile_connection_to_wifi));
                    break;
            }
        }
    }

    @Override
    public void setPhotoBackupStatus(int remainCount, int successCount, FileManager.UploadState uploadState) {
        // The state is cached before redrawing so that later setPhotoAutoBackupBean calls, which
        // carry only counts, redraw against it.
        this.photoUploadState = uploadState;
        judgeAutoBackupStates(remainCount, successCount);

    }


    /**
     * Rows are the header at position 0, bound to intelligentListData, then one row per entry of
     * albumListData, so album index i sits at adapter position i + 1.
     */
    private class PhotoAdapter extends RecyclerView.Adapter {
        private AlbumListBean albumListData;
        private AlbumListBean intelligentListData;

        /**
         * View type ids returned by getItemViewType and checked in onCreateViewHolder.
         */
        private int TYPE_HEADER = 0;
        private int TYPE_ITEM = 1;

        /**
         * Each setter replaces its list and redraws every row; the two can arrive in either order,
         * because a missing album list leaves only the header and a missing intelligent list is
         * skipped by the header bind.
         */
        void setAlbumListData(AlbumListBean data) {
            this.albumListData = data;
            notifyDataSetChanged();
        }

        void setIntelligentAlbumListData(AlbumListBean data) {
            this.intelligentListData = data;
            notifyDataSetChanged();
        }

        void updateAlbum(AlbumBean albumBean) {
            // Linear scan by aid; only the first album with a matching aid is replaced, and an aid
            // that matches none changes nothing.
            for (int i = 0; i < albumListData.getAlbumBeanList().size(); i++) {
                if (albumListData.getAlbumBeanList().get(i).getAid() == albumBean.getAid()) {
                    albumListData.getAlbumBeanList().set(i, albumBean);
                    // Position 0 is the header row, albums start at position 1
                    notifyItemChanged(i + 1);
                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new HorizontalAlbumViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_photo_album_horizontal, parent, false));
            } else {
                return new MyAlbumViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_photo_my_album, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding goes by position rather than by holder type, matching getItemViewType, which
            // also treats only position 0 as the header.
            if (position == 0) {
                HorizontalAlbumViewHolder viewHolder = (HorizontalAlbumViewHolder) holder;
                if (viewHolder != null) {
                    viewHolder.bind(intelligentListData);
                }

            } else {
                MyAlbumViewHolder viewHolder = (MyAlbumViewHolder) holder;
                // The size check skips binding when the row has no album left, e.g. position 5
                // needs at least 5 albums to read index 4.
                if (viewHolder != null && albumListData != null && albumListData.getAlbumBeanList().size() > (position - 1)) {
                    viewHolder.bind(albumListData.getAlbumBeanList().get(position - 1));
                }
            }
        }


        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header with the intelligent albums
            if (albumListData != null) {
                return albumListData.getAlbumBeanList().size() + 1;
            }
            // Before the album list arrives the grid still holds the header row.
            return 1;
        }
    }

    /**
     * Row for one user album; the same layout also serves the all-photos entry and the
     * create-album entry, told apart by aid.
     */
    private class MyAlbumViewHolder extends RecyclerView.ViewHolder {
        private AlbumBean album;
        private ImageView coverImage;
        private TextView nameText;
        private TextView infoText;
        private ImageView babyMark;
        private ImageView wechatMark;
        private ImageView sharedMark;

        public MyAlbumViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (ImageView) itemView.findViewById(R.id.iv_album_cover);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_album_name);
            this.infoText = (TextView) itemView.findViewById(R.id.tv_album_info);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the album stored by the latest bind, so it follows the row
                    // as it is recycled; ALBUM_ALL_PHOTOS opens the all-photo view, ALBUM_CREATE
                    // opens album creation, and any other aid opens that album's photos.
                    if (album.getAid() == AlbumBean.ALBUM_ALL_PHOTOS) {
                        UIShowPhoto.showOpenAlbumNormalActivity(getContext(), ActivityOpenAlbumNormal.AlbumType.TYPE_ALL_PHOTO, album);
                    } else if (album.getAid() == AlbumBean.ALBUM_CREATE) {
                        UIShowPhoto.showCreateAlbumActivity(getContext(), ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_CREATE_NORMAL);
                    } else {
                        UIShowPhoto.showNormalAlbumPhotoActivity(getContext(), album, ActivityAlbumPhotoNormal.FromType.FROM_NORMAL, false);
                    }
                }
            });
            this.babyMark = (ImageView) itemView.findViewById(R.id.iv_album_mark_baby);
            this.wechatMark = (ImageView) itemView.findViewById(R.id.iv_album_mark_wechat);
            this.sharedMark = (ImageView) itemView.findViewById(R.id.iv_album_mark_shared);
        }

        public void bind(AlbumBean album) {
            this.album = album;
            // The create entry gets a fixed icon and title, and its info text and all three marks
            // are hidden.
            if (album.getAid() == AlbumBean.ALBUM_CREATE) {
                ImageLoader.loadResource(coverImage, R.mipmap.icon_photo_creat_album, -1, false, false);
                nameText.setText(getResourcesStrings(R.string.create_normalOrGrown_album));
                infoText.setVisibility(View.INVISIBLE);
                wechatMark.setVisibility(View.GONE);
                babyMark.setVisibility(View.GONE);
                sharedMark.setVisibility(View.GONE);

            } else {
                // infoText is made visible again because a recycled holder may last have shown the
                // create entry, which hides it.
                infoText.setVisibility(View.VISIBLE);
                nameText.setText(album.getName());
                infoText.setText(String.format(getResourcesStrings(R.string.file_shareToFriends_photo_count), String.valueOf(album.getPhoto_count())));
                PhotoImageLoader.loadAlbumCover(coverImage, album, R.mipmap.ph_photo_default_bg);

                // Each mark is set both ways so a recycled holder keeps no mark from its previous
                // album: wechatMark needs a non-empty user list, babyMark the GROW_UP type and
                // sharedMark isShare.
                if (album.getWechatUserListBean() != null && album.getWechatUserListBean().getWechatUsers() != null && album.getWechatUserListBean().getWechatUsers().size() > 0) {
                    wechatMark.setVisibility(View.VISIBLE);
                } else {
                    wechatMark.setVisibility(View.GONE);
                }
                if (album.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
                    babyMark.setVisibility(View.VISIBLE);
                } else {
                    babyMark.setVisibility(View.GONE);
                }
                if (album.isShare()) {
                    sharedMark.setVisibility(View.VISIBLE);
                } else {
                    sharedMark.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Header row holding a horizontal list of intelligent albums, backed by its own
     * AlbumListAdapter.
     */
    private class HorizontalAlbumViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private RecyclerView albumList;
        private AlbumListAdapter adapter;

        public HorizontalAlbumViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.tv_head_title);
            this.albumList = (RecyclerView) view.findViewById(R.id.rv_album_list);
            this.albumList.setFocusable(false);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(OrientationHelper.HORIZONTAL);
            this.albumList.setLayoutManager(manager);
            this.adapter = new AlbumListAdapter();
            this.albumList.setAdapter(adapter);
        }

        void bind(AlbumListBean listBean) {
            // A null list bean leaves the strip showing whatever it held before.
            if (listBean != null) {
                adapter.setAlbums(listBean.getAlbumBeanList());
            }
        }
    }

    /**
     * Adapter for the horizontal strip; it starts with an empty list, so the strip shows no items
     * until setAlbums is called.
     */
    private class AlbumListAdapter extends RecyclerView.Adapter {
        private List<AlbumBean> albums = new ArrayList<>();

        AlbumListAdapter() {
            this.albums = new ArrayList<>();
        }

        void setAlbums(List<AlbumBean> albumList) {
            // The list is kept as given and every item is redrawn; getItemCount reads its size.
            this.albums = albumList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_photo_album_normal, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            if (viewHolder != null) {
                // Every position below getItemCount has an album, so the get here stays in range.
                viewHolder.bind(albums.get(position));
            }

        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    /**
     * Tile for one intelligent album, showing either a single placeholder cover or a four-image
     * cover built from the album's local covers.
     */
    private class AlbumViewHolder extends RecyclerView.ViewHolder {
        private CardView normalCover;
        private ImageView coverImage;

        private CardView intelligentCover;
        private ImageView coverImage0;
        private ImageView coverImage1;
        private ImageView coverImage2;
        private ImageView coverImage3;

        private TextView nameText;
        private AlbumBean album;

        public AlbumViewHolder(View view) {
            super(view);
            this.normalCover = (CardView) view.findViewById(R.id.cv_album_cover_normal);
            this.coverImage = (ImageView) view.findViewById(R.id.iv_album_cover);

            this.intelligentCover = (CardView) view.findViewById(R.id.cv_album_intelligent_cover);
            this.coverImage0 = (ImageView) view.findViewById(R.id.iv_album_cover_0);
            this.coverImage1 = (ImageView) view.findViewById(R.id.iv_album_cover_1);
            this.coverImage2 = (ImageView) view.findViewById(R.id.iv_album_cover_2);
            this.coverImage3 = (ImageView) view.findViewById(R.id.iv_album_cover_3);

            this.nameText = (TextView) view.findViewById(R.id.tv_album_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the album set by the latest bind; each handled type opens
                    // its own screen, and a type with no branch here does nothing.
                    if (album != null) {
                        if (album.getType() == AppModuleCommonDefine.ALBUM_TYPE_TIME) {
                            UIShowPhoto.showTimeAlbumActivity(getContext());
                        } else if (album.getType() == AppModuleCommonDefine.ALBUM_TYPE_LOCATION) {
                            UIShowPhoto.showLocaleAlbumActivity(getContext());
                        } else if (album.getType() == AppModuleCommonDefine.ALBUM_TYPE_VIDEO) {
                            UIShowPhoto.showOpenAlbumNormalActivity(getContext(), ActivityOpenAlbumNormal.AlbumType.TYPE_VIDEO, album);
                        } else if (album.getType() == AppModuleCommonDefine.ALBUM_TYPE_SCREEN) {
                            UIShowPhoto.showOpenAlbumNormalActivity(getContext(), ActivityOpenAlbumNormal.AlbumType.TYPE_SCREEN, album);
                        } else if (album.getType() == AppModuleCommonDefine.ALBUM_TYPE_SELFIE) {
                            UIShowPhoto.showOpenAlbumNormalActivity(getContext(), ActivityOpenAlbumNormal.AlbumType.TYPE_SELFIE, album);
                        }
                    }
                }
            });
        }

        /**
         * The two cover cards are switched together so exactly one of them is visible.
         */
        private void setIntelligentCoverMode(boolean isIntelligentCover) {
            if (isIntelligentCover) {
                this.normalCover.setVisibility(View.GONE);
                this.intelligentCover.setVisibility(View.VISIBLE);
            } else {
                this.normalCover.setVisibility(View.VISIBLE);
                this.intelligentCover.setVisibility(View.GONE);
            }
        }

        void bind(AlbumBean albumBean) {
            this.album = albumBean;
            // bind writes a fixed name chosen by type into the album bean itself, replacing the
            // name it had, and sets the matching placeholder on coverImage; a type not listed
            // falls back to the all_album string and the normal placeholder.
            if (albumBean.getType() == AppModuleCommonDefine.ALBUM_TYPE_TIME) {
                this.album.setName(getResourcesStrings(R.string.photo_gallery_type_time));
                this.coverImage.setImageResource(R.mipmap.icon_album_time_no_data);
            } else if (albumBean.getType() == AppModuleCommonDefine.ALBUM_TYPE_LOCATION) {
                this.album.setName(getResourcesStrings(R.string.photo_gallery_type_locale));
                this.coverImage.setImageResource(R.mipmap.icon_album_location_no_data);
            } else if (albumBean.getType() == AppModuleCommonDefine.ALBUM_TYPE_VIDEO) {
                this.album.setName(getResourcesStrings(R.string.all_video));
                this.coverImage.setImageResource(R.mipmap.icon_album_video_no_data);
            } else if (albumBean.getType() == AppModuleCommonDefine.ALBUM_TYPE_SCREEN) {
                this.album.setName(getResourcesStrings(R.string.photo_screenshot));
                this.coverImage.setImageResource(R.mipmap.icon_album_screenshot_no_data);
            } else if (albumBean.getType() == AppModuleCommonDefine.ALBUM_TYPE_SELFIE) {
                this.album.setName(getResourcesStrings(R.string.photo_selfie));
                this.coverImage.setImageResource(R.mipmap.icon_album_selfie_no_data);
            } else {
                this.album.setName(getResourcesStrings(R.string.all_album));
                this.coverImage.setImageResource(R.mipmap.icon_album_normal_no_data);
            }
            nameText.setText(this.album.getName());

            // All four slots are reset first so a recycled tile shows no covers from its previous
            // album, e.g. an album with two local covers leaves slots 2 and 3 on the default
            // image.
            coverImage0.setImageResource(R.mipmap.ph_photo_default_bg);
            coverImage1.setImageResource(R.mipmap.ph_photo_default_bg);
            coverImage2.setImageResource(R.mipmap.ph_photo_default_bg);
            coverImage3.setImageResource(R.mipmap.ph_photo_default_bg);
            // At least one local cover switches to the four-image cover; with none the single
            // placeholder card is shown.
            if (albumBean.getLocalCovers().size() > 0) {
                setIntelligentCoverMode(true);
                // Only the first four covers are used, with i running from 0 to 3 at most, each
                // loaded into its own slot; a longer list is cut off and a shorter one fills the
                // leading slots.
                for (int i = 0; i < albumBean.getLocalCovers().size() && i <= 3; i++) {
                    String item = albumBean.getLocalCovers().get(i);
                    switch (i) {
                        case 0:
                            // Each thumbnail request passes null as the first argument, the cover
                            // string and true.
                            PhotoImageLoader.loadThumb200(coverImage0, new PhotoImageLoader.ReqPhotoParam(null, item, true));
                            break;
                        case 1:
                            PhotoImageLoader.loadThumb200(coverImage1, new PhotoImageLoader.ReqPhotoParam(null, item, true));
                            break;
                        case 2:
                            PhotoImageLoader.loadThumb200(coverImage2, new PhotoImageLoader.ReqPhotoParam(null, item, true));
                            break;
                        case 3:
                            PhotoImageLoader.loadThumb200(coverImage3, new PhotoImageLoader.ReqPhotoParam(null, item, true));
                            break;
                    }
                }
            } else {
                setIntelligentCoverMode(false);
            }
        }
    }

}
