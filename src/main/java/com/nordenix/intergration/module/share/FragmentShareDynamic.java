/*
 * Shows a pull-to-refresh list of shared-activity entries (section headers, file, photo-album and
 * movie shares) and lets the user open, send or delete them. The fragment builds its views first,
 * then creates a ShareDynamicPresenter and hands it to the adapter, and finally calls init on it.
 * From then on the presenter drives the screen through the view callbacks:
 * startRefresh/stopRefresh for the pull header, setData to supply the list, and showEmpty/showList
 * to pick which child of the CustomFrameLayout is in front. The adapter turns each list entry into
 * one of four row holders by its runtime class and type enum.
 */
package com.nordenix.intergration.module.share;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.share.DirPathBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.bean.share.ShareDynamicListBean;
import com.nordenix.intergration.bean.share.ShareDynamicSectionBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.intergration.module.file.UIShowFile;
import com.nordenix.intergration.module.file.presenter.FileCustomPresenter;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.intergration.module.photo.UIShowPhoto;
import com.nordenix.intergration.module.share.presenter.ShareDynamicPresenter;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.ptr.PtrClassicFrameLayout;
import com.nordenix.ui.ptr.PtrDefaultHandler;
import com.nordenix.ui.ptr.PtrFrameLayout;
import com.nordenix.ui.ptr.PtrHandler;
import com.nordenix.ui.ptr.header.MaterialHeader;
import com.nordenix.library.format.Formater;
import com.nordenix.library.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentShareDynamic extends BaseFragment implements ShareDynamicPresenter.ShareDynamicView {

    /**
     * Pull-to-refresh container; its header is configured in initDefaultHeader, and a pull calls
     * the presenter's reqData.
     */
    private PtrClassicFrameLayout ptrFrameLayout;
    private ShareDynamicPresenter shareDynamicPresenter;
    private ShareDynamicAdapter shareDynamicAdapter;
    /**
     * Switches which one of the list, the plain empty view or the super-admin empty view is in
     * front.
     */
    private CustomFrameLayout customFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView must run before the presenter is built, because the adapter it creates is the
        // one that receives the presenter on the next lines.
        setContentView(R.layout.v2_fragment_share_recent_file);
        initView();
        this.shareDynamicPresenter = new ShareDynamicPresenter(getBaseActivity(), this);
        shareDynamicAdapter.setPresenter(shareDynamicPresenter);
        bindPresenter(this.shareDynamicPresenter);
        // init is called only after bindPresenter and setPresenter, so any callback it triggers
        // already finds the adapter and views in place.
        this.shareDynamicPresenter.init();

        return getContentView();
    }

    private void initView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v2_share_recent_custom);
        // Registers the three children this layout may bring to the front; showEmpty and showList
        // pass only these ids.
        customFrameLayout.setList(new int[]{R.id.rv_share_dynamic, R.id.v2_share_recent_file_empty, R.id.v2_share_recent_file_empty_super_admin});
        this.ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frameLayout);
        // Horizontal drags are not treated as pulls, so sideways gestures (such as the nested
        // photo strips) are not taken over by the refresh header.
        this.ptrFrameLayout.disableWhenHorizontalMove(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_share_dynamic);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        shareDynamicAdapter = new ShareDynamicAdapter(getActivity());
        recyclerView.setAdapter(shareDynamicAdapter);
        initDefaultHeader();
        // Runs before any data exists, so the screen starts on an empty view; showEmpty does
        // nothing while no cluster is set.
        showEmpty();
    }

    private void initDefaultHeader() {
        MaterialHeader ptrDefaultHeader = new MaterialHeader(getContext());
        // The spinner cycles through the colours in the google_colors array resource.
        ptrDefaultHeader.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        ptrDefaultHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ptrDefaultHeader.setPadding(0, UIUtil.dp2px(15.0F), 0, UIUtil.dp2px(10.0F));
        ptrDefaultHeader.setPtrFrameLayout(ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pull-down is tested against whichever child is currently in front, not the
                // content view the library passes in, so an empty view can also start a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, customFrameLayout.getCurForgroundView(), header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Each pull asks the presenter for fresh data; the presenter is expected to end it
                // with stopRefresh.
                shareDynamicPresenter.reqData();
            }
        });

        // Pinned content stays still while the header slides over it; keeping the header during
        // refresh, a 500 ms minimum loading time and a 200 ms close duration set how the spinner
        // behaves.
        this.ptrFrameLayout.setPinContent(true);
        this.ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        this.ptrFrameLayout.setLoadingMinTime(500);
        this.ptrFrameLayout.setDurationToCloseHeader(200);
        this.ptrFrameLayout.setHeaderView(ptrDefaultHeader);
        this.ptrFrameLayout.addPtrUIHandler(ptrDefaultHeader);
    }

    @Override
    public void startRefresh() {
        // The 200 ms delay gives the layout time to finish before autoRefresh animates the header
        // and fires onRefreshBegin, which calls reqData.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 200);
    }

    @Override
    public void stopRefresh() {
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void setData(final ShareDynamicListBean listBean) {
        // The listener repeats the empty-or-list choice whenever the list bean reports a change,
        // so later edits (such as a deletion) can switch the screen back to the empty view.
        listBean.setOnChangeListener(new ShareDynamicListBean.OnChangeListener() {
            @Override
            public void onChange() {
                if (listBean.getDataList().isEmpty()) {
                    showEmpty();
                } else {
                    showList();
                    shareDynamicAdapter.notifyDataSetChanged();
                }

            }
        });
        // The adapter keeps a reference to this same list, so changes the list bean makes are seen
        // by the adapter once notifyDataSetChanged runs in the listener.
        shareDynamicAdapter.setDataList(listBean.getDataList());
        if (listBean.getDataList().size() == 0) {
            showEmpty();
        } else {
            showList();
            shareDynamicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        // With no current cluster there is no admin status to decide from, so the view in front is
        // left unchanged.
        if (AppConfig.currentCluster == null) {
            return;
        }
        // Super admins get an empty view with an invite button leading to user management; other
        // users get the plain empty view.
        if (AppConfig.currentCluster.isSuperAdmin()) {
            customFrameLayout.showForeground(R.id.v2_share_recent_file_empty_super_admin);
            findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowMore.showUserManageActivity(getContext());
                }
            });
        } else {
            customFrameLayout.showForeground(R.id.v2_share_recent_file_empty);
        }
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.rv_share_dynamic);
    }


    /**
     * Flat adapter for the main list. Entries are plain Objects; their class (and for share beans,
     * their type enum) picks one of four view types, and onBindViewHolder then casts by holder
     * class.
     */
    private static class ShareDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type codes returned by getItemViewType and compared in onCreateViewHolder; any
         * other code, such as -1, yields an empty placeholder row.
         */
        private static int TYPE_SECTION = 0;
        private static int TYPE_PHOTO = 1;
        private static int TYPE_FILE = 2;
        private static int TYPE_VIDEO = 3;

        private List<Object> dataList;
        /**
         * One pool shared by every photo row's nested RecyclerView, so thumbnail views scrolled
         * out of one album strip can be reused by another.
         */
        private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        private ShareDynamicPresenter presenter;
        private Activity activity;

        ShareDynamicAdapter(Activity activity) {
            this.activity = activity;
        }

        void setPresenter(ShareDynamicPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The presenter is given only to file rows, since only their menu can delete an entry.
            BaseRecyclerViewHolder viewHolder = null;
            if (viewType == TYPE_SECTION) {
                viewHolder = new SectionItemHolder(parent, R.layout.v2_share_section_item_layout);
            } else if (viewType == TYPE_PHOTO) {
                viewHolder = new PhotoItemHolder(parent, R.layout.v2_share_photo_item_layout, recycledViewPool);
            } else if (viewType == TYPE_FILE) {
                FileItemHolder fileItemHolder = new FileItemHolder(parent, R.layout.v2_share_file_item_layout);
                fileItemHolder.setPresenter(presenter);
                viewHolder = fileItemHolder;
            } else if (viewType == TYPE_VIDEO) {
                viewHolder = new VideoItemHolder(parent, R.layout.v2_share_video_item_layout, activity);
            }

            // Unknown view types (the -1 from getItemViewType) get a bare empty View so the list
            // does not fail on unrecognised entries.
            if (viewHolder == null) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Dispatch is by holder class, which matches the entry class chosen in
            // getItemViewType; a placeholder holder matches no branch and binds nothing.
            if (holder instanceof SectionItemHolder) {
                ShareDynamicSectionBean sectionBean = (ShareDynamicSectionBean) dataList.get(position);
                ((SectionItemHolder) holder).bind(sectionBean);
            } else if (holder instanceof PhotoItemHolder) {
                ShareDynamicBean bean = (ShareDynamicBean) dataList.get(position);
                ((PhotoItemHolder) holder).bind(bean);
            } else if (holder instanceof FileItemHolder) {
                ShareDynamicBean bean = (ShareDynamicBean) dataList.get(position);
                ((FileItemHolder) holder).bind(bean);
            } else if (holder instanceof VideoItemHolder) {
                ShareDynamicBean bean = (ShareDynamicBean) dataList.get(position);
                ((VideoItemHolder) holder).bind(bean);
            }
        }

        @Override
        public int getItemCount() {
            // Before setData runs the list is null and the adapter reports zero rows, so
            // getItemViewType and onBindViewHolder are not reached.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (dataList.get(position) instanceof ShareDynamicSectionBean) {
                return TYPE_SECTION;
            } else if (dataList.get(position) instanceof ShareDynamicBean) {
                ShareDynamicBean bean = (ShareDynamicBean) dataList.get(position);
                // Share beans map FILE to file rows, PHOTO to photo rows and MOVIE to video rows.
                if (bean.getTypeEnum() != null) switch (bean.getTypeEnum()) {
                    case FILE:
                        return TYPE_FILE;
                    case PHOTO:
                        return TYPE_PHOTO;
                    case MOVIE:
                        return TYPE_VIDEO;
                }
            }
            // Any other bean type, or a null type enum, falls through to -1, for which
            // onCreateViewHolder creates an empty placeholder row.
            return -1;
        }

        /**
         * Stores the caller's list by reference rather than copying it, and refreshes all rows.
         */
        public void setDataList(List<Object> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        /**
         * Row for a shared file or folder. Folders and files differ in icon and in what a tap
         * opens, but both open the same action menu from the trailing icon.
         */
        private static class FileItemHolder extends BaseRecyclerViewHolder {
            private ShareDynamicPresenter presenter;
            private ImageView image;
            private TextView title;
            private TextView info;
            private View icon;

            FileItemHolder(ViewGroup parent, int layoutId) {
                super(parent, layoutId);
                this.image = (ImageView) itemView.findViewById(R.id.v2_share_file_item_image);
                this.title = (TextView) itemView.findViewById(R.id.v2_share_file_item_title);
                this.info = (TextView) itemView.findViewById(R.id.v2_share_file_item_info);
                this.icon = itemView.findViewById(R.id.v2_share_file_item_icon);
            }

            void setPresenter(ShareDynamicPresenter presenter) {
                this.presenter = presenter;
            }

            public void bind(final ShareDynamicBean bean) {

                // Folders get a fixed folder icon and open a breadcrumb browser rooted at that
                // folder; files get a thumbnail and open a viewer.
                if (bean.getFiles().getPath().isDir()) {
                    image.setImageResource(R.mipmap.ic_file);
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFileMenu(bean);
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowFile.showFileCrumbsActivity(itemView.getContext(), bean.getFiles().getPath().convertToFileBean(), FileCustomPresenter.Type.FROM_TARGET_DIR);
                        }
                    });
                } else {
                    // Loads a 200-size thumbnail chosen from the file's request parameters,
                    // including its extension.
                    FileImageLoader.loadThumb200ByExtend(image, bean.getFiles().getPath().getReqFileImageParam(),-1,true,false);

                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFileMenu(bean);
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer is chosen by the file name's extension class: images open
                            // the photo viewer with a one-item list, videos start playback,
                            // anything else opens a generic preview.
                            FileBean fileBean = bean.getFiles().getPath().convertToFileBean();
                            FileClassification extendType = FileClassification.getFileExtend(fileBean.getName());
                            if (extendType == FileClassification.IMAGE) {
                                List<FileBean> fileBeans = new ArrayList<>();
                                fileBeans.add(fileBean);
                                com.nordenix.newversion.file.UIShowFile.showFilePhotoDisplayActivity(itemView.getContext(), null, fileBeans, fileBean);
                            } else if (extendType == FileClassification.VIDEO) {
                                // The cast assumes the row's context is an Activity.
                                UIShowFile.showVideoPlay((Activity) itemView.getContext(), fileBean);
                            } else {
                                UIShowFile.showFilePreview(itemView.getContext(), fileBean);
                            }
                        }
                    });
                }
                title.setText(bean.getFiles().getPath().getName());
                // Builds the location line from the folder chain, for example nickname "Ann" with
                // dir_path [Docs, 2020] gives "Ann > 文件 > Docs > 2020"; an empty dir_path gives
                // just "Ann > 文件".
                String dirStr = "";
                for (DirPathBean dirPathBeans : bean.getFiles().getDir_path()) {
                    dirStr += " > " + dirPathBeans.getName();
                }
                info.setText(bean.getUser().getNickname() + " > 文件" + dirStr);
            }

            /**
             * Bottom sheet of actions for one file entry, with a header showing name, size plus
             * creation time, and icon.
             */
            private void showFileMenu(final ShareDynamicBean bean) {
                BottomSheetListDialogBuilder dialogBuilder = new BottomSheetListDialogBuilder((Activity) itemView.getContext());
                View topView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_file_menu_topview, null, false);
                ((TextView) topView.findViewById(R.id.tv_title)).setText(bean.getFiles().getPath().getName());
                // Size and creation time are joined by a full-width comma; the whole line is
                // hidden for folders.
                String tvInfo = Formater.formatBytes(bean.getFiles().getPath().getSize()) + "，";
                tvInfo = tvInfo + TimeUtil.formatDate(bean.getFiles().getPath().getCtime());
                TextView infoTv = (TextView) topView.findViewById(R.id.tv_info);
                infoTv.setText(tvInfo);
                infoTv.setVisibility(bean.getFiles().getPath().isDir() ? View.GONE : View.VISIBLE);
                ImageView imageView = (ImageView) topView.findViewById(R.id.iv_icon);
                // Only files get a thumbnail and the send action, which is added before the shared
                // items and so appears first.
                if (!bean.getFiles().getPath().isDir()) {
                    FileImageLoader.loadThumb200ByExtend(imageView,bean.getFiles().getPath().getReqFileImageParam(),-1,true,false);
                    dialogBuilder.addItem("发送文件", R.mipmap.v2_ic_send);
                } else {
                    imageView.setImageResource(R.mipmap.ic_file);
                }
                dialogBuilder.addTitleView(topView);
                dialogBuilder.addItem("打开文件夹位置", R.mipmap.ic_dark_open_dir);
                dialogBuilder.addItem("删除", R.mipmap.v2_ic_delete_pic);

                dialogBuilder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String tag) {
                        // Cases match the exact label strings passed to addItem above, so a label
                        // change must be made in both places.
                        switch (tag) {
                            case "打开文件夹位置":
                                // Jumps to the folder that holds this entry, using a FileBean
                                // converted from the share's path.
                                com.nordenix.newversion.file.UIShowFile.jumpToAppointedDir(bean.getFiles().getPath().convertToFileBean(), true);
                                break;
                            case "删除":
                                // Deletion asks for confirmation first; only the confirm button
                                // calls the presenter, which removes the share entry.
                                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(itemView.getContext(), "确定要删除1项？");
                                commonAlertDialog.addButtonNoListener("取消").addButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presenter.deleteDynamic(bean);
                                    }
                                }).show4();
                                break;
                            case "发送文件":
                                // The system share sheet takes a list, so the single file is
                                // wrapped in a one-item list.
                                List<FileBean> sendFileBeanList = new ArrayList<FileBean>();
                                sendFileBeanList.add(bean.getFiles().getPath().convertToFileBean());
                                SystemShareUtilExtend.shareFileBean(itemView.getContext(), sendFileBeanList);

                                break;
                        }
                    }
                }).create().show();
            }
        }

        /**
         * Row for a shared movie, showing its name, a cover image and a tap to the movie detail
         * screen.
         */
        private static class VideoItemHolder extends BaseRecyclerViewHolder {
            private ImageView image;
            private TextView title;
            private TextView info;
            private Activity activity;

            VideoItemHolder(ViewGroup parent, int layoutId, Activity activity) {
                super(parent, layoutId);
                this.activity = activity;
                this.title = (TextView) itemView.findViewById(R.id.v2_share_video_item_title);
                this.info = (TextView) itemView.findViewById(R.id.v2_share_video_item_info);
                this.image = (ImageView) itemView.findViewById(R.id.v2_share_video_item_image);
            }

            public void bind(final ShareDynamicBean bean) {
                title.setText(bean.getFilms().getName());
                info.setText(bean.getUser().getNickname() + " > 电影");


                // A non-empty cover id is loaded as a 200-size thumbnail with a placeholder;
                // otherwise the image is loaded straight from cover_url.
                if (!TextUtils.isEmpty(bean.getFilms().getCover())) {
                    ImageLoader.loadThumbnail(image, bean.getFilms().getCover(), ThumbnailType.THUMBNAIL_200,
                            R.mipmap.ph_photo_default_bg, true, false, null);
                } else {
                    ImageLoader.load(image, bean.getFilms().getCover_url());
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the activity passed in at creation rather than the row's context to
                        // open the detail screen by film id.
                        UIShowMovie.showMovieDetail(activity,bean.getFilms().getFilm_id());
                    }
                });
            }
        }

        /**
         * Row for a shared photo album: title, owner/album line and a horizontal strip of up to
         * four thumbnails, all opening the same share-info screen.
         */
        private static class PhotoItemHolder extends BaseRecyclerViewHolder {
            private TextView title;
            private TextView info;
            private RecyclerView recycler;
            private PhotoGridAdapter adapter;

            PhotoItemHolder(ViewGroup parent, int layoutId, RecyclerView.RecycledViewPool recycledViewPool) {
                super(parent, layoutId);
                this.title = (TextView) itemView.findViewById(R.id.v2_share_photo_item_title);
                this.info = (TextView) itemView.findViewById(R.id.v2_share_photo_item_info);
                this.recycler = (RecyclerView) itemView.findViewById(R.id.v2_share_photo_item_recycler);

                // Uses the adapter-wide shared pool so nested strips reuse each other's thumbnail
                // views.
                this.recycler.setRecycledViewPool(recycledViewPool);
                setupRecycler();

            }

            /**
             * Fixed size and no item animator keep the strip from relaying out or animating when a
             * recycled row gets a new album.
             */
            private void setupRecycler() {
                recycler.setHasFixedSize(true);
                recycler.setDrawingCacheEnabled(true);
                recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                recycler.addItemDecoration(new PhotoItemDecoration());
                this.adapter = new PhotoGridAdapter();
                recycler.setAdapter(adapter);
                recycler.setItemAnimator(null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recycler.setLayoutManager(layoutManager);
            }

            public void bind(final ShareDynamicBean bean) {
                title.setText(bean.getPhotos().getTitle());
                info.setText(bean.getUser().getNickname() + " > 相册 > " + bean.getPhotos().getName());

                // Rebinding swaps the album in the row's single grid adapter instead of creating a
                // new adapter.
                adapter.setBean(bean);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowPhoto.showPhotoShareInfoActivity(itemView.getContext(), bean);
                    }
                });
            }

            /**
             * Adds an 8-pixel gap (raw pixels, not dp) to the right of each thumbnail.
             */
            class PhotoItemDecoration extends RecyclerView.ItemDecoration{
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0,0,8,0);
                }
            }

            /**
             * Inner (non-static) adapter so it can reach the row's itemView for its context. It
             * shows at most maxCount thumbnails and puts a "+N" overlay on the last one for the
             * photos left out.
             */
            private class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
                private ShareDynamicBean bean;
                private final int maxCount = 4;

                void setBean(ShareDynamicBean bean) {
                    this.bean = bean;
                    notifyDataSetChanged();
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new PhotoGridHolder(LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_share_photo_recycler_item, parent, false));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

                    PhotoGridHolder photoGridHolder = (PhotoGridHolder) holder;

                    // Tapping any thumbnail opens the share-info screen for the whole album, the
                    // same as tapping the row.
                    photoGridHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowPhoto.showPhotoShareInfoActivity(itemView.getContext(), bean);
                        }
                    });
                    List<String> fids = bean.getPhotos().getFids();
                    // The album's stated photo count, which can exceed the number of fids shown.
                    int count = bean.getPhotos().getNum();
                    // the last visible thumbnail carries the count of photos not shown
                    if (position == 3) {
                        // Index 3 is the fourth and last possible tile; it carries count minus 4,
                        // e.g. an album of 10 photos shows "+6" over the fourth thumbnail.
                        photoGridHolder.bind(fids.get(position), true, count - maxCount);
                    } else {
                        photoGridHolder.bind(fids.get(position), false, 0);
                    }
                }

                @Override
                public int getItemCount() {

                    // Shows min(fids size, 4), so an album with 2 fids shows 2 tiles and one with
                    // 9 shows 4.
                    return bean.getPhotos().getFids().size() < maxCount ? bean.getPhotos().getFids().size() : maxCount;
                }


                private class PhotoGridHolder extends RecyclerView.ViewHolder {
                    private ImageView image;
                    private View cover;
                    private TextView coverText;

                    PhotoGridHolder(View itemView) {
                        super(itemView);
                        this.image = (ImageView) itemView.findViewById(R.id.v2_share_photo_recycler_image);
                        this.cover = itemView.findViewById(R.id.v2_share_photo_recycler_cover);
                        this.coverText = (TextView) itemView.findViewById(R.id.v2_share_photo_recycler_cover_text);

                    }

                    /**
                     * Loads the photo's 200-size thumbnail by id, then sets the overflow overlay.
                     */
                    void bind(String photoId, boolean showCover, int lastCount) {
                        ImageLoader.loadThumbnail(image, photoId, ThumbnailType.THUMBNAIL_200,
                                R.mipmap.ph_photo_default_bg, false, false, null);

                        // The overlay shows only when showCover is set and the leftover count is
                        // non-zero; a 4-photo album gives 0 and so no "+0" badge.
                        if (lastCount != 0) {
                            cover.setVisibility(showCover ? View.VISIBLE : View.GONE);
                            coverText.setText("+" + lastCount);
                        } else {
                            cover.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }

        /**
         * Header row that separates groups of entries and shows the section bean's description
         * text.
         */
        private static class SectionItemHolder extends BaseRecyclerViewHolder {
            private TextView info;

            SectionItemHolder(ViewGroup parent, int layoutId) {
                super(parent, layoutId);
                this.info = (TextView) itemView.findViewById(R.id.v2_share_section_info);

            }

            public void bind(ShareDynamicSectionBean bean) {
                info.setText(bean.getDesc());
            }
        }
    }
}
