/*
 * Shows the shared-content screen: one list mixing shared files, a single row of movie covers, and
 * shared albums. The presenter is created and bound first, then pushes data through the
 * setFileData, setAlbumData and setMovieData callbacks. Each callback hands a bean's list to
 * ShareAdapter and registers a change listener that re-reads the list and switches between list
 * and empty views. ShareAdapter orders its rows as files, then at most one movie row, then albums,
 * and derives each row's type and index from the sizes of those three lists. A
 * share_dynamic_change message makes the presenter reload the dynamic count, which arrives back
 * through refreshDynamicIcon.
 */
package com.nordenix.newversion.share;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.api.ShareEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.module.drawer.ShareWeChatUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.file.widget.FileInfoLoader;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.photo.ActivityAlbumPhotoNormal;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.newversion.share.presenter.ShareFileAndAlbumPresenter;
import com.nordenix.newversion.share.widget.DynamicDialogBuilder;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentShare extends BaseFragment implements ShareFileAndAlbumPresenter.ShareFileAndAlbumView {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v3_fragment_share);
        initFragmentFile();
        return getContentView();
    }

    private CustomFrameLayout customFrameLayout;
    private RecyclerView v3_rv_share_file;
    private ShareFileAndAlbumPresenter shareFilePresenter;
    private ShareAdapter shareFileAdapter;

    /**
     * The order matters: the presenter and its listener are created first, and the frame layout
     * and adapter are built before presenter.init(), so any show or set callback the presenter
     * makes finds them ready. The screen then starts on the empty layer until data switches it.
     */
    private void initFragmentFile() {
        initBasicValue();
        initBasicView();
        initShareCustom();
        initShareBeanList();
        shareFilePresenter.init();
        showEmpty();
    }

    private void initBasicValue() {
        shareFilePresenter = new ShareFileAndAlbumPresenter(getBaseActivity(), this);
        bindPresenter(shareFilePresenter);
        // The listener only asks the presenter to reload the count; the toolbar icon changes
        // later, through refreshDynamicIcon.
        addMessageListener(ShareEvent.share_dynamic_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String eventName, Msg msg) {
                Logger2.log("DynamicChange -> FragmentShare get_message");
                if (shareFilePresenter != null) {
                    shareFilePresenter.loadDynamicCount();
                }
            }
        });
    }

    private void initBasicView() {
        // addMenu is called three times; refreshDynamicIcon and showDynamicDialog treat button_1
        // as the ring item, so the ring entry must stay first.
        initToolbar(getResources().getString(R.string.shareCircle), false);
        addMenu(R.mipmap.v3_ic_ring, getResources().getString(R.string.share_recently_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showDynamicDialog();
                return true;
            }
        });
        addMenu(R.mipmap.ic_search_white_48dp, getResources().getString(R.string.all_search), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowFile.showSearchNActivity(getBaseActivity(), "", FileSearchNPresenter.IFileSearchNView.FromType.FROM_SHARE);
                return true;
            }
        });
        addMenu(getResources().getString(R.string.all_CreateNewShareGroup), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowShare.showCreateShareDialog(getContext());
                return false;
            }
        });
        findViewById(R.id.fragment_share_empty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showUserManageActivity(getBaseActivity());
            }
        });
        // The empty-state button starts hidden and is shown only when a current cluster exists and
        // its isAdmin() is true. With no cluster it stays invisible.
        findViewById(R.id.fragment_share_empty_button).setVisibility(View.INVISIBLE);
        if (AppConfig.currentCluster != null) {
            if (AppConfig.currentCluster.isAdmin()) {
                findViewById(R.id.fragment_share_empty_button).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.fragment_share_empty_button).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showDynamicDialog() {
        // Opening the dialog clears the unread marker by switching the ring back to its plain
        // icon.
        refreshDynamicIcon(false);
        View button1 = getToolbar().findViewById(R.id.button_1);
        View button2 = getToolbar().findViewById(R.id.button_2);
        View button3 = getToolbar().findViewById(R.id.button_3);
        DynamicDialogBuilder dynamicDialogBuilder = new DynamicDialogBuilder(getActivity());
        // The dialog is placed just under the toolbar, overlapping it by 10dp. Horizontally it
        // starts at the left edge of the three menu buttons. For example, a 1080px toolbar with
        // three 144px buttons gives offsetX = 1080 - 432 = 648. Note that setLocation takes y
        // before x.
        int offsetY = getToolbar().getMeasuredHeight() - UIUtil.dp2px(10.0F);
        int offsetX = getToolbar().getMeasuredWidth() - button1.getMeasuredWidth() - button2.getMeasuredWidth() - button3.getMeasuredWidth();
        int width = button1.getMeasuredWidth();
        dynamicDialogBuilder
                .setLocation(offsetY, offsetX, width)
                .createDialog()
                .show();
    }

    private void initShareCustom() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_share_recent_custom);
        // These three ids are the layers showList, showEmpty and showLoading switch between, so
        // each must appear in this array.
        customFrameLayout.setList(new int[]{R.id.v3_rv_share_file, R.id.v3_fragment_share_empty, R.id.v3_fragment_share_loading});
    }

    private void initShareBeanList() {
        v3_rv_share_file = (RecyclerView) findViewById(R.id.v3_rv_share_file);
        v3_rv_share_file.setLayoutManager(new LinearLayoutManager(getContext()));
        // The layout manager is vertical. Cover rows scroll inside their own horizontal-free grid
        // inside the movie row.
        v3_rv_share_file.setHasFixedSize(true);
        shareFileAdapter = new ShareAdapter(getActivity());
        v3_rv_share_file.setAdapter(shareFileAdapter);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_rv_share_file);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_fragment_share_empty);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_fragment_share_loading);
    }

    @Override
    public void setFileData(final FileListBean fileListBean) {
        shareFileAdapter.setFiles(fileListBean.getFileBeanList());
        fileListBean.setOnFileChangeListener(new FileListBean.OnFileChangeListener() {
            @Override
            public void onChange() {
                shareFileAdapter.setFiles(fileListBean.getFileBeanList());
                checkEmpty();
            }

            @Override
            public void onDelete(FileBean fileBean) {
                shareFileAdapter.setFiles(fileListBean.getFileBeanList());
                checkEmpty();
            }
        });
        Log.i("setFileData", "fileListBean: " + fileListBean.getFileCount());
    }

    @Override
    public void setAlbumData(final AlbumListBean albumListBean) {
        shareFileAdapter.setAlbums(albumListBean.getAlbumBeanList());
        albumListBean.setOnChangeListener(new AlbumListBean.OnChangeListener() {
            @Override
            public void onChange() {
                shareFileAdapter.setAlbums(albumListBean.getAlbumBeanList());
                checkEmpty();
            }
        });
        Log.i("setFileData", "albumListBean: " + albumListBean.getAlbumBeanList().size());
    }

    @Override
    public void setMovieData(final MovieListBean movieListBean) {
        shareFileAdapter.setMovies(movieListBean.getMovieBeanList());
        movieListBean.setOnMovieChangeListener(new MovieListBean.OnMovieChangeListener() {
            @Override
            public void onChange() {
                shareFileAdapter.setMovies(movieListBean.getMovieBeanList());
                checkEmpty();
            }
        });
        Log.i("setFileData", "movieListBean: " + movieListBean.getMovieBeanList().size());
    }

    @Override
    public void refreshDynamicIcon(boolean has_dynamic) {
        Logger2.log("DynamicChange -> FragmentShare -> RefreshIcon  has_dynamic：" + has_dynamic);
        getToolbar().getMenu().findItem(R.id.button_1).setIcon(has_dynamic ? R.mipmap.v3_ic_ring_i : R.mipmap.v3_ic_ring);
    }

    /**
     * A null list counts as empty, because the setters store whatever the beans return. The list
     * layer is shown when any one of the three kinds has at least one item.
     */
    private void checkEmpty() {
        if ((shareFileAdapter.albums == null || shareFileAdapter.albums.isEmpty()) &&
                (shareFileAdapter.files == null || shareFileAdapter.files.isEmpty()) &&
                (shareFileAdapter.movies == null || shareFileAdapter.movies.isEmpty())) {
            showEmpty();
        } else {
            showList();
        }
    }

    /**
     * Row layout is: every file, then one movie row if there is at least one movie, then every
     * album. The three view type constants are compared against getItemViewType results in
     * onCreateViewHolder.
     */
    private class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int fileViewType = 0, albumViewType = 1, movieViewType = 2;
        private List<FileBean> files = new ArrayList<>();
        private List<AlbumBean> albums = new ArrayList<>();
        private List<MovieBean> movies = new ArrayList<>();
        private Activity activity;

        public ShareAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            if (viewType == fileViewType) {
                return new FileHolder(parent, R.layout.v3_share_file_item_layout);
            } else if (viewType == albumViewType) {
                return new AlbumHolder(parent, R.layout.v3_share_photo_item);
            } else if (viewType == movieViewType) {
                return new MovieRowHolder(parent, R.layout.v3_share_movie_item);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof FileHolder) {
                ((FileHolder) holder).bindFile(files.get(position));
            } else if (holder instanceof MovieRowHolder) {
                ((MovieRowHolder) holder).setMovieList(movies);
            } else if (holder instanceof AlbumHolder) {
                ((AlbumHolder) holder).bindAlbum(albums.get(position - files.size() - (movies.isEmpty() ? 0 : 1)));
            }
        }

        @Override
        public int getItemCount() {
            // With 3 files, 7 movies and 2 albums this gives 3 + 1 + 2 = 6, since all movies share
            // a single row.
            int count = files.size();
            count += movies.size() > 0 ? 1 : 0;
            count += albums.size();
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Checks run in row order. Any position past the files, and not the movie slot, is
            // treated as an album when albums exist.
            if (!files.isEmpty() && position < files.size()) {
                return fileViewType;
            }
            if (!movies.isEmpty() && position == files.size()) {
                return movieViewType;
            }
            if (!albums.isEmpty()) {
                return albumViewType;
            }
            return -1;
        }

        /**
         * Each setter replaces the reference and triggers a full rebind. Row types shift whenever
         * any of the three lists changes size.
         */
        public void setFiles(List<FileBean> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        public void setAlbums(List<AlbumBean> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }

        public void setMovies(List<MovieBean> movies) {
            this.movies = movies;
            notifyDataSetChanged();
        }


        /**
         * The holder keeps its own movies field, which shadows the adapter's. The nested
         * MovieChildAdapter reads this field, so covers show only what setMovieList last supplied.
         */
        private class MovieRowHolder extends BaseRecyclerViewHolder {
            private List<MovieBean> movies = new ArrayList<>();
            /**
             * Field initializers run after the superclass constructor, which is where itemView is
             * assigned, so findViewById here sees the inflated row.
             */
            private RecyclerView movieRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_movie);
            private MovieChildAdapter movieAdapter = new MovieChildAdapter();

            public MovieRowHolder(ViewGroup parent, int resourceId) {
                super(parent, resourceId);
                // 可以初始化子RecyclerView
                movieRecyclerView.setLayoutManager(new GridLayoutManager(FragmentShare.this.getContext(), 5));
                movieRecyclerView.setAdapter(movieAdapter);
                movieRecyclerView.addItemDecoration(new MovieSpacingDecoration());
            }

            public void setMovieList(List<MovieBean> movies) {
                // The reference is swapped before notifying, so the child adapter rebinds against
                // the new list. A tap anywhere on the row opens the full shared movie list.
                this.movies = movies;
                movieAdapter.notifyDataSetChanged();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showShareMovieList(FragmentShare.this.getContext());
                    }
                });
            }

            // 定义一个ItemDecoration来设置item之间的间距
            class MovieSpacingDecoration extends RecyclerView.ItemDecoration {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every cover, including the last, gets an 8dp right gap. No other side is
                    // padded.
                    outRect.set(0, 0, UIUtil.dp2px(8.0F), 0);
                }
            }

            private class MovieChildAdapter extends RecyclerView.Adapter {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MovieCoverHolder(parent, R.layout.v3_share_movie_item_child);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((MovieCoverHolder) holder).bindMovie(movies.get(position));

                }

                @Override
                public int getItemCount() {
                    // At most five covers are shown. For example, 8 movies give 5 covers and 3
                    // movies give 3.
                    return movies.size() < 5 ? movies.size() : 5;
                }

                private class MovieCoverHolder extends BaseRecyclerViewHolder {
                    private ImageView coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);

                    public MovieCoverHolder(ViewGroup parent, int resourceId) {
                        super(parent, resourceId);
                    }

                    public void bindMovie(MovieBean movieBean) {
                        // A default background is passed in case the cover URL cannot be shown.
                        // Tapping a single cover opens the same list as tapping the row.
                        ImageLoader.loadCached(coverImage, movieBean.getCover_url(), R.mipmap.ph_photo_default_bg);
                        coverImage.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UIShowMore.showShareMovieList(FragmentShare.this.getContext());
                                    }
                                }
                        );
                    }
                }
            }
        }

        private class AlbumHolder extends BaseRecyclerViewHolder {
            private ImageView albumCoverView = (ImageView) itemView.findViewById(R.id.v3_share_album_item_image),
                    shareIconView = (ImageView) itemView.findViewById(R.id.v3_share_album_item_share_icon);
            private TextView titleView = (TextView) itemView.findViewById(R.id.v3_share_album_item_title),
                    infoView = (TextView) itemView.findViewById(R.id.v3_share_album_item_info),
                    topTagView = (TextView) itemView.findViewById(R.id.v3_share_album_item_top),
                    ownerView = (TextView) itemView.findViewById(R.id.v3_share_album_item_owner);

            public AlbumHolder(ViewGroup parent, int resourceId) {
                super(parent, resourceId);
            }

            public void bindAlbum(final AlbumBean album) {
                // Comparison is by identity against the adapter's first album, so only that exact
                // object gets the top tag. Both branches set visibility because holders are reused
                // for other albums.
                if (albums.get(0) == album) {
                    topTagView.setVisibility(View.VISIBLE);
                } else {
                    topTagView.setVisibility(View.GONE);
                }
                PhotoImageLoader.loadAlbumCover(albumCoverView, album, R.mipmap.ph_photo_default_bg);
                titleView.setText(album.getName());
                infoView.setText(album.getTime_range());
                albumCoverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowPhoto.showNormalAlbumPhotoActivity(FragmentShare.this.getContext(), album, ActivityAlbumPhotoNormal.FromType.FROM_SHARE, false);
                    }
                });
                // The owner label is looked up from the cluster's users by the album creator. It
                // is cleared when no user matches, so a recycled row does not keep a previous
                // owner.
                UserList.User user = ModuleMgr.getClusterMgr().getUser(album.getCreator());
                if (user != null) {
                    ownerView.setText(String.format(FragmentShare.this.getResources().getString(R.string.share_mainTableView_file_owner), user.getNickname()));
                } else {
                    ownerView.setText("");
                }
                shareIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new helper is built on every tap and shares this album as a WeChat
                        // mini program.
                        ShareWeChatUtil shareWeChatUtil = new ShareWeChatUtil(FragmentShare.this.getBaseActivity());
                        shareWeChatUtil.shareWechatMini(album);
                    }
                });
            }

        }

        private class FileHolder extends BaseRecyclerViewHolder {
            private ImageView fileImageView = (ImageView) itemView.findViewById(R.id.v3_share_file_item_image);
            private TextView titleView = (TextView) itemView.findViewById(R.id.v3_share_file_item_title),
                    infoView = (TextView) itemView.findViewById(R.id.v3_share_file_item_info),
                    ownerView = (TextView) itemView.findViewById(R.id.v3_share_file_item_owner);

            private View iconView = itemView.findViewById(R.id.v3_share_file_item_icon),
                    mediaCardView = itemView.findViewById(R.id.file_view_normal_item_media_image_card);
            private ImageView videoIconView = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video),
                    fileTypeIconView = (ImageView) itemView.findViewById(R.id.file_view_normal_item_file_image);

            public FileHolder(ViewGroup parent, int resourceId) {
                super(parent, resourceId);
            }

            public void bindFile(final FileBean file) {
                // The video badge is reset on every bind. For non-directories, loadImageInfo is
                // given it and may set it again, so recycled rows do not keep a stale badge.
                videoIconView.setVisibility(View.GONE);
                // Directories show the folder icon and open the share directory screen. Other
                // entries hide the type icon in favour of the media card. Each branch sets both
                // visibilities because holders are reused between the two kinds.
                if (file.isDir()) {
                    fileTypeIconView.setImageResource(R.mipmap.v3_ic_share_folder);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowFile.showDirDisplayActivity(FragmentShare.this.getBaseActivity(), FileDirPresenter.IFileDirView.DirectoryType.SHARE, true, file);
                        }
                    });
                    mediaCardView.setVisibility(View.GONE);
                    fileTypeIconView.setVisibility(View.VISIBLE);

                } else {
                    fileTypeIconView.setVisibility(View.GONE);
                    mediaCardView.setVisibility(View.VISIBLE);
                    FileInfoLoader.loadImageInfo(file, fileTypeIconView, fileImageView, videoIconView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Photos open the photo viewer with a one-item list, so paging stays
                            // on this file. Videos go to the player and anything else to the
                            // generic preview.
                            if (file.isPhoto()) {
                                UIShowFile.showFilePhotoDisplayActivity(FragmentShare.this.getContext(), null, Collections.singletonList(file), file);
                            } else if (file.isVideo()) {
                                UIShowFile.showVideoPlay(FragmentShare.this.getActivity(), file);
                            } else {
                                UIShowFile.showFilePreviewActivity(FragmentShare.this.getContext(), file);
                            }
                        }
                    });
                }
                // The owner is resolved by the file's owner app uid. The text is cleared when
                // unknown, for the same recycling reason as in AlbumHolder.
                UserList.User user = ModuleMgr.getClusterMgr().getUser(file.getOwner_app_uid());
                if (user != null) {
                    ownerView.setText(String.format(FragmentShare.this.getResources().getString(R.string.share_mainTableView_file_owner), user.getNickname()));
                } else {
                    ownerView.setText("");
                }
                titleView.setText(file.getName());
                FileInfoLoader.loadListItemInfo(infoView, file);
                // The icon opens the share-directory bottom dialog for this entry, separately from
                // the row click that opens or previews it.
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowShare.showShareDirBottomDialog(FragmentShare.this.getBaseActivity(), file);
                    }
                });
            }

        }


    }


}
