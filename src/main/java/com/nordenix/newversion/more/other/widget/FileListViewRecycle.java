/*
 * A RelativeLayout that inflates a layout holding a RecyclerView and shows the files of a
 * RecycleListBean as rows, followed by an optional footer row. Selection lives in selectFileSet
 * and isSelecting on the outer view; the inner adapter reads them to draw check icons and changes
 * them on clicks. setFileListData hands the bean's list to the adapter and registers a change
 * listener, so later changes reported by the bean rebind the rows. The footer moves between
 * LOADING, DISMISS and SHOW_INFO through the pagination and loading methods, and binding it while
 * LOADING calls the scroll-end listener's onLoadMore. Selection changes are reported through
 * OnSelectChangeListener.
 */
package com.nordenix.newversion.more.other.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.FileInfoLoader;
import com.nordenix.newversion.more.other.bean.RecycleListBean;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileListViewRecycle extends RelativeLayout implements IFileRecycleList {
    /**
     * Shown in the footer when the loading type is DISMISS; while it is null or empty, the footer
     * row is hidden instead.
     */
    private String footerDesc = "";
    private RecycleListBean recycleListBean;
    private RecycleAdapter recycleViewAdapter;

    protected IFileRecycleList.OnFileItemClickListener fileItemClickListener;
    protected IFileRecycleList.OnSelectChangeListener selectChangeListener;
    private IFileRecycleList.OnScrollEndListener scrollEndListener;
    /**
     * Shared with the adapter and its click handlers; membership follows FileBean's equals and
     * hashCode, so equal beans count as one selection.
     */
    protected HashSet<FileBean> selectFileSet;
    private boolean isSelecting;
    /**
     * When false, getItemViewType forces the footer to DISMISS on every lookup, so a next page is
     * never requested.
     */
    private boolean supportPage;

    public FileListViewRecycle(Context context) {
        super(context);
        initFileRecycleList();
    }

    public FileListViewRecycle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileRecycleList();
    }

    public FileListViewRecycle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileRecycleList();
    }

    /**
     * The inflate must come first because initBasicView looks up the RecyclerView among the
     * inflated children, and initBasicValue must run before it so the adapter exists when
     * setAdapter is called.
     */
    private void initFileRecycleList() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_recycle, this);
        initBasicValue();
        initBasicView();
    }

    private void initBasicValue() {
        recycleViewAdapter = new RecycleAdapter();
        selectFileSet = new HashSet<>();
        isSelecting = false;
        supportPage = true;
    }

    private void initBasicView() {
        RecyclerView listView = (RecyclerView) findViewById(R.id.v3_file_recycle_list_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(recycleViewAdapter);
    }

    public void setFooterDesc(String footerDesc) {
        this.footerDesc = footerDesc;
    }

    @Override
    public void setFileListData(RecycleListBean recycleListBean) {
        if (recycleListBean == null) {
            return;
        }
        // The type is set before notifying so the footer binds in the right state; hasNext true
        // gives LOADING, and binding the footer then asks the scroll-end listener for the next
        // page.
        recycleViewAdapter.setLoadingType(recycleListBean.hasNext() ? LoadingType.LOADING : LoadingType.DISMISS);
        // The adapter keeps the list reference returned here, and every later notify rereads that
        // same reference.
        recycleViewAdapter.setFileBeans(recycleListBean.getFileBeanList());
        recycleViewAdapter.notifyDataSetChanged();
        // Each call registers a new listener on the bean it is given, so every change that bean
        // reports redraws the whole list.
        recycleListBean.setOnFileListChangeListener(new RecycleListBean.OnFileListChangeListener() {
            @Override
            public void onFileListChange() {
                recycleViewAdapter.notifyDataSetChanged();
            }
        });
        this.recycleListBean = recycleListBean;
    }

    @Override
    public List<FileBean> getFileBeanList() {
        // Requires a prior setFileListData call with a non-null bean, since recycleListBean starts
        // unset.
        return recycleListBean.getFileBeanList();
    }

    @Override
    public List<FileBean> getSelectedFileList() {
        // Returns a new list on each call, in HashSet iteration order rather than list order.
        return new ArrayList<>(selectFileSet);
    }

    @Override
    public void setSelectMode(boolean enable) {
        // Calls that do not change the mode return here, so listeners are not told twice.
        if (isSelecting == enable) {
            return;
        }
        // Select mode cannot start before data is set or while the list is empty; leaving it is
        // blocked only when no data has been set.
        if (recycleListBean == null || (enable && recycleListBean.getFileBeanList().size() == 0)) {
            return;
        }
        isSelecting = enable;
        // Leaving clears the selection through invertAllFile, which already reports count 0; the
        // listener block below then reports the status and count 0 again.
        if (!enable) {
            invertAllFile();
        }
        recycleViewAdapter.notifyDataSetChanged();
        // On entering, the count reported is 0 even when a row click caused the change; that click
        // handler then adds its bean and reports 1.
        if (selectChangeListener != null) {
            selectChangeListener.onSelectStatusChange(enable);
            selectChangeListener.onSelectCountChange(0);
        }

    }

    @Override
    public boolean isSelectMode() {
        return isSelecting;
    }

    @Override
    public void selectAllFile() {
        selectFileSet.clear();
        for (FileBean fileBean : recycleListBean.getFileBeanList()) {
            selectFileSet.add(fileBean);
        }
        recycleViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectCountChange(selectFileSet.size());
        }
    }

    @Override
    public void invertAllFile() {
        // Clears every selection rather than flipping each one, then redraws and reports a count
        // of 0.
        selectFileSet.clear();
        recycleViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectCountChange(selectFileSet.size());
        }
    }

    @Override
    public void setSupportPagination(boolean support) {
        this.supportPage = support;
        if (recycleViewAdapter != null) {
            // LOADING needs pagination on and either no data yet or a next page. Example: support
            // true and no bean set gives LOADING; support false always gives DISMISS. Nothing is
            // notified here, so the new type shows on the next footer bind.
            recycleViewAdapter.setLoadingType(support && (recycleListBean == null || recycleListBean.hasNext()) ? LoadingType.LOADING : LoadingType.DISMISS);
        }
    }

    @Override
    public void startLoading() {
        if (recycleViewAdapter != null) {
            recycleViewAdapter.showLoading();
        }
    }

    @Override
    public void stopLoading() {
        if (recycleViewAdapter != null) {
            recycleViewAdapter.hideLoading();
        }
    }

    @Override
    public void loadingErrorInfo(String errorInfo, OnClickListener errorListener) {
        if (recycleViewAdapter != null) {
            recycleViewAdapter.showInfo(errorInfo, errorListener);
        }
    }

    @Override
    public void setOnSelectChangeListener(IFileRecycleList.OnSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    @Override
    public void setOnFileItemClickListener(IFileRecycleList.OnFileItemClickListener listener) {
        this.fileItemClickListener = listener;
    }

    @Override
    public void setOnScrollEndListener(IFileRecycleList.OnScrollEndListener listener) {
        this.scrollEndListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while selecting leaves select mode and consumes the key; otherwise the event goes
        // to the parent class.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSelecting) {
            setSelectMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rows 0 to n-1 are file items with view type 0, and the optional row n is the footer with
     * view type 1.
     */
    private class RecycleAdapter extends RecyclerView.Adapter {
        private List<FileBean> fileBeans;
        private LoadingType loadingType = LoadingType.DISMISS;
        private View.OnClickListener footerClickListener;
        private String infoText;

        RecycleAdapter() {
        }

        void setFileBeans(List<FileBean> fileBeans) {
            this.fileBeans = fileBeans;
        }

        void setLoadingType(LoadingType type) {
            this.loadingType = type;
        }

        void showLoading() {
            this.loadingType = LoadingType.LOADING;
            // The footer's position always equals the file count, so only that row is refreshed. A
            // list must already be set, because fileBeans.size() is read here.
            notifyItemChanged(fileBeans.size());
        }

        void hideLoading() {
            this.loadingType = LoadingType.DISMISS;
            notifyItemChanged(fileBeans.size());
        }

        void showInfo(String text, OnClickListener listener) {
            this.loadingType = LoadingType.SHOW_INFO;
            this.footerClickListener = listener;
            this.infoText = text;
            notifyItemChanged(fileBeans.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {

                // View type 1 comes from getItemViewType for the row after the last file.
                case 1:
                    holder = new FooterHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_foot, parent, false));
                    break;
                default:
                    holder = new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_normal_list, parent, false));
                    break;
            }
            return holder;
        }

        private class FooterHolder extends RecyclerView.ViewHolder {
            private CustomFrameLayout frameLayout;
            private TextView infoView;

            FooterHolder(View itemView) {
                super(itemView);
                frameLayout = (CustomFrameLayout) itemView.findViewById(R.id.v3_file_list_foot_custom);
                // The two ids registered here are the ones later passed to showForeground to pick
                // which footer child is shown.
                frameLayout.setList(new int[]{R.id.v3_file_list_foot_progress, R.id.v3_file_list_foot_info});
                infoView = (TextView) itemView.findViewById(R.id.v3_file_list_foot_info);
            }

            void showText(String text) {
                frameLayout.showForeground(R.id.v3_file_list_foot_info);
                infoView.setText(text);
            }

            void showClickableInfo(String text, OnClickListener listener) {
                frameLayout.showForeground(R.id.v3_file_list_foot_info);
                infoView.setText(text);
                itemView.setOnClickListener(listener);
            }

            void showProgress() {
                frameLayout.showForeground(R.id.v3_file_list_foot_progress);
                // Each bind in LOADING requests the next page with the current bean, so any rebind
                // of the footer, such as after notifyDataSetChanged, requests it again.
                scrollEndListener.onLoadMore(recycleListBean);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Uses getItemViewType rather than the holder's type, and that lookup may also reset
            // loadingType before the footer binds.
            switch (getItemViewType(position)) {
                case 0:
                    bindItem((ItemHolder) holder, fileBeans.get(position));
                    break;
                case 1:
                    bindFooter((FooterHolder) holder);
                    break;
            }
        }

        private void bindFooter(FooterHolder footerHolder) {
            switch (loadingType) {
                case DISMISS:
                    // With an empty description the footer row is set to GONE, although it still
                    // counts in getItemCount.
                    if (TextUtils.isEmpty(footerDesc)) {
                        footerHolder.itemView.setVisibility(GONE);
                    } else {
                        footerHolder.itemView.setVisibility(VISIBLE);
                        footerHolder.showText(footerDesc);
                    }
                    break;
                case LOADING:
                    footerHolder.itemView.setVisibility(VISIBLE);
                    footerHolder.showProgress();
                    break;
                case SHOW_INFO:
                    footerHolder.itemView.setVisibility(VISIBLE);
                    footerHolder.showClickableInfo(infoText, footerClickListener);
            }
        }

        private class ItemHolder extends RecyclerView.ViewHolder {
            private ImageView checkIcon;
            private ImageView fileImage;
            private View mediaImageCard;
            private ImageView mediaImage;
            private ImageView videoIcon;
            private TextView titleView;
            private TextView infoView;
            private View customView;
            private View clickView;

            ItemHolder(View itemView) {
                super(itemView);
                fileImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_file_image);
                mediaImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_media_image);
                mediaImageCard = itemView.findViewById(R.id.file_view_normal_item_media_image_card);
                checkIcon = (ImageView) itemView.findViewById(R.id.file_view_normal_item_check);
                videoIcon = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video);
                titleView = (TextView) itemView.findViewById(R.id.file_view_normal_item_title);
                infoView = (TextView) itemView.findViewById(R.id.file_view_normal_item_info);
                customView = itemView.findViewById(R.id.file_view_normal_item_custom);
                clickView = itemView.findViewById(R.id.file_view_normal_item_click);
            }

            void bind(FileBean fileBean) {
                bindContent(fileBean);
                bindSelection(fileBean);
            }

            private void bindSelection(FileBean fileBean) {
                refreshCheckIcon(fileBean);
            }

            void refreshCheckIcon(FileBean fileBean) {
                // Recomputed from the shared set on each bind, so reused holders never keep a
                // stale check state.
                checkIcon.setImageResource(selectFileSet.contains(fileBean)
                        ? R.mipmap.icon_file_list_check_true
                        : R.mipmap.icon_file_list_item_check_false);
            }

            private void bindContent(final FileBean fileBean) {
                FileInfoLoader.loadImageInfo(fileBean, fileImage, mediaImage, mediaImageCard, videoIcon);
                FileInfoLoader.loadRecycleItemInfo(infoView, fileBean);
                videoIcon.setVisibility(fileBean.isVideo() ? VISIBLE : GONE);
                titleView.setText(fileBean.getName());
                // Tapping this inner view toggles the bean while selecting; otherwise it starts
                // select mode with this bean as the first selection.
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isSelectMode()) {
                            if (selectFileSet.contains(fileBean)) {
                                selectFileSet.remove(fileBean);
                            } else {
                                selectFileSet.add(fileBean);
                            }
                            refreshCheckIcon(fileBean);
                            if (selectChangeListener != null) {
                                selectChangeListener.onSelectCountChange(selectFileSet.size());
                            }
                        } else {
                            // Entering select mode reports a count of 0, so the add below is
                            // followed by a second report of 1.
                            setSelectMode(true);
                            selectFileSet.add(fileBean);
                            refreshCheckIcon(fileBean);
                            if (selectChangeListener != null) {
                                selectChangeListener.onSelectCountChange(selectFileSet.size());
                            }
                        }
                        // Removing the last selected bean ends select mode. Example: one file
                        // selected, tap it, size becomes 0, and setSelectMode(false) clears the
                        // selection and reports the change.
                        if (selectFileSet.size() == 0) {
                            setSelectMode(false);
                        }
                    }
                });
                // Hidden on every bind, because holders are reused across rows.
                itemView.findViewById(R.id.file_view_normal_item_progress).setVisibility(GONE);
                itemView.findViewById(R.id.file_view_normal_item_rotate).setVisibility(GONE);
            }
        }

        private void bindItem(final ItemHolder itemHolder, final FileBean fileBean) {
            itemHolder.bind(fileBean);
            // The whole-row click behaves differently from clickView. Outside select mode it opens
            // the file through fileItemClickListener instead of starting selection, and it does
            // not end select mode when the set becomes empty.
            itemHolder.itemView.setOnClickListener(createItemClickListener(itemHolder, fileBean));

        }

        private OnClickListener createItemClickListener(final ItemHolder itemHolder, final FileBean fileBean) {
            return new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelectMode()) {
                        if (selectFileSet.contains(fileBean)) {
                            selectFileSet.remove(fileBean);
                        } else {
                            selectFileSet.add(fileBean);
                        }
                        itemHolder.refreshCheckIcon(fileBean);

                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectCountChange(selectFileSet.size());
                        }
                    } else {
                        fileItemClickListener.onFileItemClick(fileBean);
                    }
                }
            };
        }

        // Local recycle lists have no footer row; otherwise one extra row for the footer.
        @Override
        public int getItemCount() {
            // A null list gives 0 rows, and an empty list gives 1 row (only the footer), since the
            // local check reads the first bean. Example: 3 local files give 3 rows; 3 other files
            // give 4.
            return fileBeans != null ? ((!fileBeans.isEmpty() && fileBeans.get(0).isRecycleLocalFile()) ? fileBeans.size() : fileBeans.size() + 1) : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Besides choosing the type, this lookup sets loadingType to DISMISS when pagination
            // is off, so the footer shows only the description or is hidden.
            if (position == fileBeans.size()) {
                if (!supportPage) {
                    loadingType = LoadingType.DISMISS;
                }
                return 1;
            } else {
                return 0;
            }
        }
    }

}
