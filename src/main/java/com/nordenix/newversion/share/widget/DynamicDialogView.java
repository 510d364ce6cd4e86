/*
 * Shows a share feed as a pull-to-refresh list and serves as the view that DynamicOperation
 * reports back to. Each refresh calls requestDynamic, and DynamicOperation replies through
 * setDynamicData, showEmpty, showList or refreshComplete. Building the view inflates the layout
 * and wires the adapter, refresh header and list, then schedules an auto refresh that makes the
 * first request. DynamicAdapter turns each item of the list bean's data list into a section,
 * photo, file or video row. Photo rows nest a horizontal strip of at most four thumbnails. File
 * rows open a bottom-sheet menu whose delete runs on an IO thread and then removes the entry from
 * the same list bean whose change listener switches between the empty view and the list.
 */
package com.nordenix.newversion.share.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.share.DirPathBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.bean.share.ShareDynamicListBean;
import com.nordenix.intergration.bean.share.ShareDynamicSectionBean;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.intergration.module.photo.UIShowPhoto;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.share.presenter.DynamicOperation;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.ptr.PtrClassicFrameLayout;
import com.nordenix.ui.ptr.PtrDefaultHandler;
import com.nordenix.ui.ptr.PtrFrameLayout;
import com.nordenix.ui.ptr.PtrHandler;
import com.nordenix.ui.ptr.header.MaterialHeader;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.format.Formater;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DynamicDialogView extends LinearLayout implements DynamicOperation.IDynamicView {

    private View funView;
    private CustomFrameLayout customFrameLayout;
    private PtrClassicFrameLayout ptrFrameLayout;
    private DynamicAdapter dynamicAdapter;
    private DynamicOperation dynamicOperation;

    public DynamicDialogView(Context context) {
        super(context);
        initDialogView();
    }

    public DynamicDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDialogView();
    }

    public DynamicDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDialogView();
    }

    /**
     * Order matters: the adapter must exist before initDynamicList attaches it, and ptrFrameLayout
     * must be found in initDynamicPtr before showLoading posts to it. All three constructors run
     * this.
     */
    private void initDialogView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_layout_dynamic_dialog, this);
        initBasicValue();
        initBasicView();
        initDynamicPtr();
        initDynamicList();
        showLoading();

    }

    /**
     * DynamicOperation gets this view as the target for its results; the adapter is created here
     * so the list and the click listener setter can use it later.
     */
    private void initBasicValue() {
        dynamicAdapter = new DynamicAdapter(getContext());
        dynamicOperation = new DynamicOperation(this);
    }

    private void initBasicView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_dynamic_custom);
        // These two child ids are the ones showEmpty and showList later pass to showForeground.
        customFrameLayout.setList(
                new int[]{
                        R.id.v3_dynamic_empty,
                        R.id.v3_dynamic_list});
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText(getResources().getString(R.string.DynamicDialogView_no_data));

        funView = findViewById(R.id.v3_dynamic_fun);
        funView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the icon click to the listener from setOnFunViewClickListener;
                // DynamicDialogBuilder sets one that dismisses its dialog.
                onFunViewClickListener.onFunViewClick();
            }
        });
    }

    private void initDynamicPtr() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.v3_dynamic_ptr);
        MaterialHeader materialHeader = new MaterialHeader(getContext());
        // The spinner colours come from a resource array. The header spans the width with 15 dp of
        // padding above and 10 dp below, and it is linked back to the frame it animates in.
        int[] colors = getResources().getIntArray(R.array.google_colors);
        materialHeader.setColorSchemeColors(colors);
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        materialHeader.setLayoutParams(layoutParams);
        materialHeader.setPadding(0, UIUtil.dp2px(15f), 0, UIUtil.dp2px(10f));
        materialHeader.setPtrFrameLayout(ptrFrameLayout);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the child customFrameLayout currently shows in front, not the content
                // argument, so a pull starts a refresh only while the shown empty view or list
                // allows it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, customFrameLayout.getCurForgroundView(), header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull or autoRefresh asks for fresh data; the spinner stops when a reply
                // reaches refreshComplete, showEmpty or showList.
                dynamicOperation.requestDynamic();
            }
        });

        // Keeps the content still while the header pulls down and keeps the header visible during
        // a refresh, for at least 500 ms, then closes it over 200 ms.
        ptrFrameLayout.setPinContent(true);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        ptrFrameLayout.setLoadingMinTime(500);
        ptrFrameLayout.setDurationToCloseHeader(200);
        ptrFrameLayout.setHeaderView(materialHeader);
        ptrFrameLayout.addPtrUIHandler(materialHeader);
    }

    private void initDynamicList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.v3_dynamic_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(dynamicAdapter);
        // With no animator, the full notifyDataSetChanged calls below redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void refreshComplete() {
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void setDynamicData(final ShareDynamicListBean listBean) {
        // The listener lets later changes to the bean, such as a file row removing its entry after
        // a delete, switch between the empty view and the list without a new request.
        listBean.setOnChangeListener(new ShareDynamicListBean.OnChangeListener() {
            @Override
            public void onChange() {
                if (listBean.getDataList().isEmpty()) {
                    showEmpty();
                } else {
                    showList();
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        });
        dynamicAdapter.setListBean(listBean);
        // An empty data list shows the empty view, otherwise the list; both paths also end the
        // refresh animation.
        if (listBean.getDataList().size() == 0) {
            showEmpty();
        } else {
            dynamicAdapter.notifyDataSetChanged();
            showList();
        }
    }

    @Override
    public void showLoading() {
        // Each call schedules an auto refresh 200 ms later. autoRefresh() runs onRefreshBegin,
        // so this also issues the first request after construction.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 200);

    }

    @Override
    public void showEmpty() {
        // showEmpty and showList both end the refresh animation, so a reply needs no separate
        // refreshComplete call.
        customFrameLayout.showForeground(R.id.v3_dynamic_empty);
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_dynamic_list);
        ptrFrameLayout.refreshComplete();
    }

    public void setTopIconLocation(int x, int y) {
        // Moves the icon's content by padding the view, using pixel values the builder computes
        // from the anchor.
        funView.setPadding(x, y, 0, 0);
    }

    /**
     * DynamicDialogBuilder implements this to dismiss its dialog; the adapter passes it on to file
     * rows as well.
     */
    interface OnFunViewClickListener {
        void onFunViewClick();
    }

    private OnFunViewClickListener onFunViewClickListener;

    public void setOnFunViewClickListener(OnFunViewClickListener onFunViewClickListener) {
        this.onFunViewClickListener = onFunViewClickListener;
        // initDialogView has already run by the time this is called, so the adapter always exists
        // here and gets the same listener.
        if (dynamicAdapter != null) {
            dynamicAdapter.setOnFunViewClickListener(this.onFunViewClickListener);
        }
    }

    /**
     * Binds a mixed list of section and share beans, using the item class and the bean's type enum
     * to pick the row layout. items stays null until setListBean, and listBean is kept so file
     * rows can remove deleted entries.
     */
    private static class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Object> items;
        private ShareDynamicListBean listBean;
        private Context context;

        DynamicAdapter(Context context) {
            this.context = context;
        }

        private OnFunViewClickListener clickListener;

        void setOnFunViewClickListener(OnFunViewClickListener onFunViewClickListener) {
            this.clickListener = onFunViewClickListener;
        }

        /**
         * One pool is shared by every photo row's inner RecyclerView, so thumbnail cells that
         * leave one row can be reused in another.
         */
        private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items must be a ShareDynamicSectionBean, or a ShareDynamicBean of type PHOTO, FILE
            // or MOVIE. Anything else maps to -1 and gets an empty placeholder row.
            switch (viewType) {
                case TYPE_SECTION:
                    return new SectionHolder(parent, R.layout.v2_share_section_item_layout);
                case TYPE_PHOTO:
                    return new PhotoHolder(parent, R.layout.v2_share_photo_item_layout, viewPool);
                case TYPE_FILE:
                    return new FileHolder(parent, R.layout.v2_share_file_item_layout, context);
                case TYPE_VIDEO:
                    return new VideoHolder(parent, R.layout.v2_share_video_item_layout);
                default:
                    return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                    };
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // These instanceof checks match the type chosen in getItemViewType, so each cast gets
            // the bean class that type implies; the placeholder holder matches none and binds
            // nothing.
            if (holder instanceof SectionHolder) {
                ((SectionHolder) holder).bind((ShareDynamicSectionBean) items.get(position));
            } else if (holder instanceof PhotoHolder) {
                ((PhotoHolder) holder).bind((ShareDynamicBean) items.get(position));
            } else if (holder instanceof FileHolder) {
                ((FileHolder) holder).bind(listBean, (ShareDynamicBean) items.get(position), this.clickListener);
            } else if (holder instanceof VideoHolder) {
                ((VideoHolder) holder).bind((ShareDynamicBean) items.get(position));
            }

        }

        @Override
        public int getItemCount() {
            // Before setListBean runs, the list shows no rows.
            return items == null ? 0 : items.size();
        }

        public static final int TYPE_SECTION = 0;
        public static final int TYPE_PHOTO = 1;
        public static final int TYPE_FILE = 2;
        public static final int TYPE_VIDEO = 3;

        @Override
        public int getItemViewType(int position) {
            // Sections are checked first. The null test on the type enum is needed because a
            // switch on a null enum throws NullPointerException; a null or unlisted type falls
            // through to -1.
            if (items.get(position) instanceof ShareDynamicSectionBean) {
                return TYPE_SECTION;
            } else if (items.get(position) instanceof ShareDynamicBean) {
                ShareDynamicBean bean = (ShareDynamicBean) items.get(position);
                if (bean.getTypeEnum() != null) switch (bean.getTypeEnum()) {
                    case PHOTO:
                        return TYPE_PHOTO;
                    case FILE:
                        return TYPE_FILE;
                    case MOVIE:
                        return TYPE_VIDEO;
                }
            }
            return -1;
        }

        public void setListBean(ShareDynamicListBean listBean) {
            this.listBean = listBean;
            // Rows come from the bean's data list, so getItemCount and binding read whatever that
            // list holds when the adapter refreshes.
            this.items = listBean.getDataList();
            notifyDataSetChanged();
        }

        /**
         * Shows a section header's description text.
         */
        private static class SectionHolder extends BaseRecyclerViewHolder {

            private TextView descView;

            SectionHolder(ViewGroup parent, int resId) {
                super(parent,resId);
                descView = (TextView) itemView.findViewById(R.id.v2_share_section_info);
            }

            public void bind(ShareDynamicSectionBean shareDynamicSectionBean) {
                descView.setText(shareDynamicSectionBean.getDesc());
            }
        }

        /**
         * Shows a shared album: title, a path line, and a horizontal strip of thumbnails from its
         * own PhotoAdapter.
         */
        private static class PhotoHolder extends BaseRecyclerViewHolder {

            private TextView titleView, infoView;
            private RecyclerView photoList;
            private PhotoAdapter adapter;

            PhotoHolder(ViewGroup parent, int resId, RecyclerView.RecycledViewPool pool) {
                super(parent,resId);
                titleView = (TextView) itemView.findViewById(R.id.v2_share_photo_item_title);
                infoView = (TextView) itemView.findViewById(R.id.v2_share_photo_item_info);
                photoList = (RecyclerView) itemView.findViewById(R.id.v2_share_photo_item_recycler);
                // The shared pool is set before the adapter and layout manager are installed in
                // setupRecycler.
                photoList.setRecycledViewPool(pool);
                setupRecycler();
            }

            private void setupRecycler() {
                // Fixed size, a high-quality drawing cache, an 8 px gap after each cell, no item
                // animation and a horizontal linear layout.
                photoList.setHasFixedSize(true);
                photoList.setDrawingCacheEnabled(true);
                photoList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                photoList.addItemDecoration(new PhotoDecoration());
                adapter = new PhotoAdapter();
                photoList.setAdapter(adapter);
                photoList.setItemAnimator(null);
                LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                photoList.setLayoutManager(manager);
            }

            public void bind(final ShareDynamicBean shareDynamicBean) {
                titleView.setText(shareDynamicBean.getPhotos().getTitle());

                // Reads like "nickname > albums label > album name"; the label comes from the
                // application context rather than the row's context.
                infoView.setText(shareDynamicBean.getUser().getNickname() + " > " + ChainedApp.getAppContext().getResources().getString(R.string.all_album) + " > " + shareDynamicBean.getPhotos().getName());
                // Rebinding a recycled row swaps the strip's bean and redraws all its cells.
                adapter.setBean(shareDynamicBean);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowPhoto.showPhotoShareInfoActivity(itemView.getContext(), shareDynamicBean);
                    }
                });
            }

            /**
             * Inner (non-static) so it can use the enclosing holder's itemView for inflating and
             * for starting the share info screen.
             */
            private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

                private ShareDynamicBean bean;
                private final int photoLimit = 4;

                void setBean(ShareDynamicBean bean) {
                    this.bean = bean;
                    notifyDataSetChanged();
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new PhotoItemHolder(LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_share_photo_recycler_item, parent, false));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    PhotoItemHolder itemHolder = (PhotoItemHolder) holder;
                    // Tapping a thumbnail opens the same share info screen as tapping the row.
                    itemHolder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowPhoto.showPhotoShareInfoActivity(itemView.getContext(), bean);
                        }
                    });
                    List<String> fids = bean.getPhotos().getFids();
                    // getNum is treated as the album's total, so the extra count is the total
                    // minus photoLimit; a total of 10 puts "+6" on the fourth cell.
                    int numberOfRemaining = bean.getPhotos().getNum();
                    // The last shown cell carries the count of photos beyond the shown ones
                    if (position == 3) {
                        itemHolder.bindPhoto(fids.get(position), true, numberOfRemaining - photoLimit);
                    } else {
                        itemHolder.bindPhoto(fids.get(position), false, 0);
                    }
                }

                @Override
                public int getItemCount() {
                    // Shows the smaller of the id count and photoLimit: 6 ids give 4 cells, 2 ids
                    // give 2, so position 3 is bound only when at least 4 ids exist.
                    return bean.getPhotos().getFids().size() < photoLimit ? bean.getPhotos().getFids().size() : photoLimit;
                }

                private class PhotoItemHolder extends RecyclerView.ViewHolder {

                    private ImageView imageView;
                    private View coverView;
                    private TextView coverText;

                    PhotoItemHolder(View itemView) {
                        super(itemView);
                        imageView = (ImageView) itemView.findViewById(R.id.v2_share_photo_recycler_image);
                        coverView = itemView.findViewById(R.id.v2_share_photo_recycler_cover);
                        coverText = (TextView) itemView.findViewById(R.id.v2_share_photo_recycler_cover_text);
                    }

                    /**
                     * Loads a 200 px thumbnail over the default placeholder. The overlay shows
                     * only when showCover is set and the count is nonzero; otherwise it is hidden,
                     * which also clears it on a recycled cell.
                     */
                    void bindPhoto(String photoId, boolean showCover, int numberOfRemaining) {
                        ImageLoader.loadThumbnail(imageView, photoId, ThumbnailType.THUMBNAIL_200, R.mipmap.ph_photo_default_bg, false, false, null);
                        if (numberOfRemaining != 0) {
                            coverView.setVisibility(showCover ? View.VISIBLE : View.GONE);
                            coverText.setText("+" + numberOfRemaining);
                        } else {
                            coverView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            class PhotoDecoration extends RecyclerView.ItemDecoration {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds 8 raw pixels to the right of every cell, not 8 dp.
                    outRect.set(0, 0, 8, 0);
                }
            }
        }

        /**
         * Shows one shared file or folder with a menu icon; the list bean from the latest bind is
         * kept so a finished delete can remove this entry.
         */
        private static class FileHolder extends BaseRecyclerViewHolder {

            private TextView titleView, infoView;
            private ImageView thumbnail;
            private Context context;
            private View iconView;
            private ShareDynamicListBean listBean;

            FileHolder(ViewGroup parent, int resId, Context context) {
                super(parent,resId);
                this.context = context;
                thumbnail = (ImageView) itemView.findViewById(R.id.v2_share_file_item_image);
                titleView = (TextView) itemView.findViewById(R.id.v2_share_file_item_title);
                infoView = (TextView) itemView.findViewById(R.id.v2_share_file_item_info);
                iconView = itemView.findViewById(R.id.v2_share_file_item_icon);
            }

            public void bind(ShareDynamicListBean shareDynamicListBean, final ShareDynamicBean dynamicBean, final OnFunViewClickListener clickListener) {
                // The converted FileBean is used for navigation and for the photo, video or
                // preview screens.
                final FileBean bean = dynamicBean.getFiles().getPath().convertToFileBean();
                // Folders get the folder icon and open in the share directory screen; files get an
                // extension-based thumbnail and open according to their kind.
                if (dynamicBean.getFiles().getPath().isDir()) {
                    thumbnail.setImageResource(R.mipmap.v3_ic_dir);
                    iconView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMenu(dynamicBean, clickListener);
                        }
                    });
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowFile.showDirDisplayActivity(context, FileDirPresenter.IFileDirView.DirectoryType.SHARE, bean);
                        }
                    });
                } else {
                    FileImageLoader.loadThumb200ByExtend(thumbnail, dynamicBean.getFiles().getPath().getReqFileImageParam(), -1, true, false);
                    iconView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMenu(dynamicBean, clickListener);
                        }
                    });
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.isPhoto()) {
                                // The photo viewer takes a list, so the single file is wrapped in
                                // a one-item list and also passed as the current item.
                                List<FileBean> fileBeans = new ArrayList<>();
                                fileBeans.add(bean);
                                UIShowFile.showFilePhotoDisplayActivity(context, null, fileBeans, bean);
                            } else if (bean.isVideo()) {
                                // The video player needs an Activity, so this cast assumes the
                                // adapter was built with an Activity context.
                                UIShowFile.showVideoPlay((Activity) context, bean);
                            } else {
                                UIShowFile.showFilePreviewActivity(context, bean);
                            }
                        }
                    });
                }
                titleView.setText(dynamicBean.getFiles().getPath().getName());

                // Each folder in dir_path adds " > name": [A, B] gives " > A > B", so the line
                // reads "nickname > files label > A > B", and an empty dir_path leaves "nickname >
                // files label".
                String dirTrail = "";
                for (DirPathBean dirPathBean : dynamicBean.getFiles().getDir_path()) {
                    dirTrail += (" > " + dirPathBean.getName());
                }
                infoView.setText(dynamicBean.getUser().getNickname() + " > " + context.getResources().getString(R.string.all_file) + dirTrail);

                this.listBean = shareDynamicListBean;
            }

            /**
             * Builds a bottom sheet whose header shows the name, icon and, for files only, size
             * and creation time. Files also get a send item ahead of open-location and delete.
             */
            private void showMenu(final ShareDynamicBean shareDynamicBean, final OnFunViewClickListener clickListener) {
                BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder((Activity) itemView.getContext());
                View header = LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_file_menu_topview, null, false);
                ((TextView) header.findViewById(R.id.tv_title)).setText(shareDynamicBean.getFiles().getPath().getName());
                // Size and creation time are joined by a full-width comma.
                String infoTxt = Formater.formatBytes(shareDynamicBean.getFiles().getPath().getSize()) + "，";
                infoTxt += TimeUtil.formatDate(shareDynamicBean.getFiles().getPath().getCtime());
                TextView infoView = ((TextView) header.findViewById(R.id.tv_info));
                infoView.setText(infoTxt);
                infoView.setVisibility(shareDynamicBean.getFiles().getPath().isDir() ? View.GONE : View.VISIBLE);
                ImageView iconView = (ImageView) header.findViewById(R.id.iv_icon);
                if (!shareDynamicBean.getFiles().getPath().isDir()) {
                    FileImageLoader.loadThumb200ByExtend(iconView, shareDynamicBean.getFiles().getPath().getReqFileImageParam(), -1, true, false);
                    builder.addItem(context.getResources().getString(R.string.file_operationMenu_sendFile), R.mipmap.v3_ic_send);
                } else {
                    iconView.setImageResource(R.mipmap.v3_ic_dir);
                }
                builder.addTitleView(header);
                builder.addItem(context.getResources().getString(R.string.photo_operationMenuAlert_openFileLocation), R.mipmap.v3_ic_load_file_location);
                builder.addItem(context.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete);
                builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String tag) {
                        // The tapped item is identified by comparing its tag with the same string
                        // resources used as the item labels.
                        if (tag.equals(context.getResources().getString(R.string.file_operationMenu_sendFile))) {
                            List<FileBean> fileBeans = new ArrayList<>();
                            fileBeans.add(shareDynamicBean.getFiles().getPath().convertToFileBean());
                            SystemShareUtilExtend.shareFileBean(itemView.getContext(), fileBeans);
                        } else if (tag.equals(context.getResources().getString(R.string.photo_operationMenuAlert_openFileLocation))) {
                            UIShowFile.jumpToAppointedDir(shareDynamicBean.getFiles().getPath().convertToFileBean(), true);
                        } else if (tag.equals(context.getResources().getString(R.string.all_delete))) {
                            // The confirmation text takes a count, which is "1" because the menu
                            // acts on a single file.
                            new CommonAlertDialog(itemView.getContext(), String.format(context.getResources().getString(R.string.file_multiSelect_deleteRecycleFiles_alert_confirm), "1"))
                                    .addButtonNoListener(context.getResources().getString(R.string.all_cancel))
                                    .addButton(context.getResources().getString(R.string.all_confirm), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteFile(shareDynamicBean);

                                        }
                                    }).show4();
                        }
                    }
                }).create().show();

            }

            /**
             * Shows a progress dialog that an outside tap cannot close, runs the delete on the IO
             * scheduler and handles the result on the main thread. Success shows a toast and
             * removes the entry from the list bean; a YHSdkException shows the failure message
             * instead.
             */
            private void deleteFile(final ShareDynamicBean shareDynamicBean) {
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        List<FileBean> list = new ArrayList<>();
                        list.add(shareDynamicBean.getFiles().getPath().convertToFileBean());
                        try {
                            // The subscriber gets its value only when this callback's complete()
                            // runs; the start, progress and result callbacks do nothing.
                            CoreRegistry.getCurrent().getFileManager().deleteFiles(list, new IAppModuleProgressCallback() {
                                @Override
                                public void start() {

                                }

                                @Override
                                public void notifyProgress(int progress, String fileName, long succeedNum, long total) {

                                }

                                @Override
                                public void notifyResult(Object[] result) {
                                }

                                @Override
                                public void complete() {
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                }
                            });
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        ToastUtil.show(context.getResources().getString(R.string.all_deleteCompleted));
                        dialog.dismiss();
                        if (listBean != null) {
                            // Removes the entry from the list bean passed in at bind time, the one
                            // setDynamicData registered its change listener on.
                            listBean.removeShareDynamic(shareDynamicBean);
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        ToastUtil.show(context.getResources().getString(R.string.delete_failed) + "：" + throwable.getMessage());
                    }
                });
            }

        }

        /**
         * Shows a shared movie: its name, "nickname > movies label", and a cover image.
         */
        private static class VideoHolder extends BaseRecyclerViewHolder {

            private TextView titleView, infoView;
            private ImageView coverView;

            VideoHolder(ViewGroup parent, int resId) {
                super(parent,resId);
                titleView = (TextView) itemView.findViewById(R.id.v2_share_video_item_title);
                infoView = (TextView) itemView.findViewById(R.id.v2_share_video_item_info);
                coverView = (ImageView) itemView.findViewById(R.id.v2_share_video_item_image);
            }

            public void bind(ShareDynamicBean shareDynamicBean) {
                titleView.setText(shareDynamicBean.getFilms().getName());
                infoView.setText(shareDynamicBean.getUser().getNickname() + " > " + ChainedApp.getAppContext().getResources().getString(R.string.all_movie));
                // A non-empty cover id is loaded as a 200 px thumbnail; otherwise the image is
                // loaded from cover_url.
                if (!TextUtils.isEmpty(shareDynamicBean.getFilms().getCover())) {
                    ImageLoader.loadThumbnail(coverView, shareDynamicBean.getFilms().getCover(), ThumbnailType.THUMBNAIL_200, R.mipmap.ph_photo_default_bg, true, false, null);
                } else {
                    ImageLoader.load(coverView, shareDynamicBean.getFilms().getCover_url());
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

}
