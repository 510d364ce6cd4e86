/*
 * Abstract file browser view that shows a FileListBean in a RecyclerView, inside a pull-to-refresh
 * frame and a CustomFrameLayout that switches between content, empty and loading children. The
 * inner adapter lays out head rows, then body files, then one footer row; subclasses create and
 * bind the head and body holders for the current FileViewType (list or image grid). The footer
 * drives paging: binding it in the LOADING state fires OnScrollEndListener.onLoadMore once, until
 * resetLoadMore clears the flag. Selection is kept in selectFileSet and reported through
 * OnSelectChangeListener. getOperableFileCount and selectAllFile read fileListBean directly, so
 * they expect setFileListData to have run first.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.photo.widget.FastScrollerRecyclerView;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.ptr.PtrDefaultHandler;
import com.nordenix.ui.ptr.PtrFrameLayout;
import com.nordenix.ui.ptr.PtrHandler;
import com.nordenix.ui.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class AbsFileListView extends LinearLayout implements IFileListView {
    private FileViewAdapter fileViewAdapter;
    private RecyclerView recyclerView;

    private PtrFrameLayout refreshPtrLayout;
    private CustomFrameLayout customFrameLayout;

    /**
     * When false, getItemViewType forces the footer to DISMISS, so it shows folder and file counts
     * instead of a progress row.
     */
    private boolean supportPage;
    /**
     * Remembered so that setSelectMode can turn pull-to-refresh back on after leaving selection,
     * and only if it was enabled before.
     */
    private boolean downRefresh;

    protected boolean isShareRoot;
    private FileBean parentFileBean;
    protected FileListBean fileListBean;
    private FileViewType fileViewType;

    /**
     * Selected beans, shared with subclasses for binding; being a set, selecting the same bean
     * twice still counts once.
     */
    protected HashSet<FileBean> selectFileSet;
    private boolean isSelecting;

    protected OnFileItemClickListener fileItemClickListener;
    protected OnSelectChangeListener selectChangeListener;
    private OnScrollEndListener scrollEndListener;
    protected OnRefreshListener onRefreshListener;

    public AbsFileListView(Context context) {
        super(context);
        initFileListView();
    }

    public AbsFileListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileListView();
    }

    public AbsFileListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileListView();
    }

    /**
     * The layout must be inflated first, because both init steps look up their child views with
     * findViewById.
     */
    private void initFileListView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.v3_file_list_view, this);
        initBasicData();
        initRecyclerView();
    }

    private void initBasicData() {
        fileViewType = FileViewType.LIST_ITEM;
        selectFileSet = new HashSet<>();
        isSelecting = false;
        isShareRoot = false;
        supportPage = false;
        downRefresh = false;

        /**
         * 下拉刷新相关的view初始化
         */
        MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(lp);
        header.setPadding(0, UIUtil.dp2px(15f), 0, UIUtil.dp2px(10f));
        refreshPtrLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh stays off until setDownRefresh(true) installs a handler.
        refreshPtrLayout.setEnabled(false);
        refreshPtrLayout.setPinContent(true);
        refreshPtrLayout.setKeepHeaderWhenRefresh(true);
        // The spinner shows for at least 500 ms, and the header closes over 200 ms.
        refreshPtrLayout.setLoadingMinTime(500);
        refreshPtrLayout.setDurationToCloseHeader(200);
        header.setPtrFrameLayout(refreshPtrLayout);
        refreshPtrLayout.setHeaderView(header);
        refreshPtrLayout.addPtrUIHandler(header);

        customFrameLayout = (CustomFrameLayout) findViewById(R.id.abs_file_list_custom);
        // The three ids are the children that showForeground later switches between.
        customFrameLayout.setList(
                new int[]{R.id.abs_file_list_content, R.id.abs_file_list_empty, R.id.abs_file_list_loading}
        );
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.abs_file_list_view);
        // Pool limits by view type: body rows may hold many recycled holders, head rows only a
        // few.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(ItemType.BODY, 100);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(ItemType.HEAD, 10);
        // With no item animator, the frequent notifyItemChanged calls on the footer rebind in
        // place without change animations.
        recyclerView.setItemAnimator(null);

        // Horizontal spacing of 15dp across 3 columns, the same span count as the image grid
        // below.
        myDecoration = new GridSpaceDecoration(UIUtil.dp2px(15f), 3);
        refreshRecyclerViewFromViewType();
    }

    private GridSpaceDecoration myDecoration;

    /**
     * Called on init and on every view type change. It builds a new layout manager and a new
     * adapter, reloaded from fileListBean, so every row is created again for the new mode. The
     * fresh adapter starts with loadingType DISMISS and loadMoreTriggered false.
     */
    private void refreshRecyclerViewFromViewType() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        if (fileViewType.equals(FileViewType.LIST_IMAGE)) {
            layoutManager = new GridLayoutManager(getContext(), 3);
            ((GridLayoutManager) layoutManager)
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // the footer spans the whole row
                            return position == fileViewAdapter.fileBeans.size() + fileViewAdapter.headFileBeans.size() ? 3 : 1;
                        }
                    });
            // Removing first keeps repeated switches to image mode from adding the decoration
            // twice.
            recyclerView.removeItemDecoration(myDecoration);
            recyclerView.addItemDecoration(myDecoration);
        }
        else {
            recyclerView.removeItemDecoration(myDecoration);
        }
        recyclerView.setLayoutManager(layoutManager);
        ((FastScrollerRecyclerView) findViewById(R.id.abs_file_list_scroll_bar)).setRecyclerView(recyclerView);
        fileViewAdapter = new FileViewAdapter();
        // With no data yet, the adapter gets empty lists and shows only the footer row.
        fileViewAdapter.headFileBeans = fileListBean == null ? new ArrayList<FileBean>() : fileListBean.getHeadFileList();
        fileViewAdapter.fileBeans = fileListBean == null ? new ArrayList<FileBean>() : fileListBean.getFileBeanList();
        recyclerView.setAdapter(fileViewAdapter);
    }

    /**
     * The position passed to the bind methods is the adapter position, which counts head rows
     * first; subclasses bind head and body rows through the same method for the current mode.
     */
    public abstract void onBindListViewHolder(RecyclerView.ViewHolder holder, FileBean fileBean, int position);

    public abstract RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent);

    public abstract void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean fileBean, int position);

    /**
     * Disabling only turns the layout off. The handler installed by an earlier enable stays
     * attached.
     */
    public void setDownRefresh(boolean can) {
        downRefresh = can;
        refreshPtrLayout.setEnabled(downRefresh);
        if (downRefresh) {
            refreshPtrLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts only when the visible foreground can no longer scroll up: the
                    // list itself when content shows, otherwise the empty or loading view.
                    if (customFrameLayout.getCurForgroundId() == R.id.abs_file_list_content) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
                    } else {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, customFrameLayout.getCurForgroundView(), header);
                    }
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    if (onRefreshListener != null) {
                        // The refresh header stays open until stopDownRefresh calls
                        // refreshComplete.
                        onRefreshListener.onDownRefreshData();
                    }
                }
            });
        }
    }

    @Override
    public void stopDownRefresh() {
        refreshPtrLayout.refreshComplete();
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.abs_file_list_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.abs_file_list_content);
    }

    /**
     * Nothing is redrawn here. The new loading type and the cleared trigger flag take effect the
     * next time the footer is bound.
     */
    @Override
    public void setLoadMoreEnable(boolean can) {
        supportPage = can;
        if (fileViewAdapter != null) {
            fileViewAdapter.setLoadingType(can ? LoadingType.LOADING : LoadingType.DISMISS);
            fileViewAdapter.resetLoadMore();
        }
    }

    /**
     * Rebinding the footer in LOADING may itself fire onLoadMore if it has not fired since the
     * last reset.
     */
    @Override
    public void startLoadMore() {
        if (fileViewAdapter != null) {
            fileViewAdapter.startLoading();
        }
    }

    /**
     * Only the trigger flag is cleared. If the footer is still LOADING, its next bind asks for the
     * next page.
     */
    @Override
    public void loadMoreComplete() {
        if (fileViewAdapter != null) {
            fileViewAdapter.resetLoadMore();
        }
    }

    /**
     * DISMISS makes the footer show the folder and file counts.
     */
    @Override
    public void stopLoadMore() {
        if (fileViewAdapter != null) {
            fileViewAdapter.stopLoading();
            fileViewAdapter.resetLoadMore();
        }
    }

    @Override
    public void loadingErrorInfo(String info, OnClickListener onClickListener) {
        fileViewAdapter.showErrorInfo(info, onClickListener);
    }

    @Override
    public void setFileListData(FileListBean fileListData) {
        // A null list is ignored and the current data stays shown.
        if (fileListData == null) return;
        fileListData.setFileListChangeListener(new FileListBean.OnFileListChangeListener() {
            @Override
            public void onFileItemDelete(FileBean fileBean) {
                // A deleted bean leaves the selection too, so the reported count matches the
                // remaining files.
                if (isSelectMode()) {
                    selectFileSet.remove(fileBean);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                }
                showFileListStatus(fileListBean.isEmpty());
            }

            @Override
            public void onFileItemChange(int position) {
                if (selectChangeListener != null && isSelectMode()) {
                    selectChangeListener.onSelectCountChange(selectFileSet.size());
                }
                // The position is passed unchanged to the adapter, whose positions count head rows
                // first.
                fileViewAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFileListChange() {
                if (selectChangeListener != null && isSelectMode()) {
                    selectChangeListener.onSelectCountChange(selectFileSet.size());
                }
                showFileListStatus(fileListBean.isEmpty());
            }
        });
        fileViewAdapter.fileBeans = fileListData.getFileBeanList();
        fileViewAdapter.headFileBeans = fileListData.getHeadFileList();
        // These fields are set without notifying; showFileListStatus below triggers the redraw
        // when the list is not empty.
        fileViewAdapter.loadingType = fileListData.hasNext() ? LoadingType.LOADING : LoadingType.DISMISS;
        isShareRoot = fileListData.isShareRoot();
        fileListBean = fileListData;
        showFileListStatus(fileListData.isEmpty());
    }

    /**
     * An empty list shows the empty view without notifying the adapter, so the rows refresh on the
     * next non-empty update.
     */
    private void showFileListStatus(boolean isEmpty) {
        customFrameLayout.showForeground(isEmpty ? R.id.abs_file_list_empty : R.id.abs_file_list_content);
        if (!isEmpty) {
            fileViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setFileViewType(FileViewType type) {
        fileViewType = type;
        refreshRecyclerViewFromViewType();
    }

    @Override
    public void setParentFileBean(FileBean fileBean) {
        this.parentFileBean = fileBean;
    }

    @Override
    public void setEmptyInfo(String info) {
        ((TextView) findViewById(R.id.v3_common_empty_info))
                .setText(info);
    }

    @Override
    public FileListBean getFileListBean() {
        return fileListBean;
    }

    @Override
    public FileBean getParentFileBean() {
        return parentFileBean;
    }

    @Override
    public int getOperableFileCount() {
        return fileListBean.getOperableFileCount();
    }

    @Override
    public List<FileBean> getSelectedFileList() {
        // A new list, so changes to the returned list do not alter the selection.
        return new ArrayList<>(selectFileSet);
    }

    @Override
    public void setSelectMode(boolean can) {
        // Nothing happens if the mode is unchanged, if no data is set, or if selection is
        // requested while there are no body files; head rows are not counted.
        if (isSelecting == can || fileListBean == null || (can && fileListBean.getFileBeanList().size() == 0)) {
            return;
        }
        isSelecting = can;
        // Pull-to-refresh is paused during selection and restored afterwards only if
        // setDownRefresh(true) was called earlier.
        if (downRefresh) {
            if (isSelecting) {
                refreshPtrLayout.setEnabled(false);
            } else {
                refreshPtrLayout.setEnabled(true);
            }
        }
        if (!isSelecting) {
            // Leaving select mode clears the selection. invertAllFile already notifies and reports
            // a count of 0, and the lines below notify again.
            invertAllFile();
        }
        fileViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectStatusChange(can);
            // The count is reported as 0 both on entering and on leaving, since a new selection
            // always starts empty.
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
        // Only body files are selected; head rows never enter the set.
        selectFileSet.addAll(fileListBean.getFileBeanList());

        fileViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectCountChange(selectFileSet.size());
        }
    }

    @Override
    public int scrollToFile(FileBean fileBean) {
        if (fileListBean == null) {
            return 0;
        }

        // Returns the found index, or 0 when nothing scrolls. The bound also excludes the last
        // file: with 5 files, index 4 gives 5 > 5, which is false, so 0 is returned. The index is
        // used as the adapter position as it is, without adding the head row count.
        int findPosition = fileListBean.findFilePosition(fileBean);
        if (findPosition >= 0 && getFileListBean().getFileBeanList().size() > findPosition + 1) {
            recyclerView.smoothScrollToPosition(findPosition);
            return findPosition;
        }
        return 0;
    }

    @Override
    public boolean isAtTop() {
        // No data, or an empty list, counts as being at the top.
        if (recyclerView == null || fileListBean == null || fileListBean.isEmpty())
            return true;
        // The cast holds in both modes, because GridLayoutManager extends LinearLayoutManager.
        return ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition() == 0;
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void invertAllFile() {
        selectFileSet.clear();
        fileViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectCountChange(selectFileSet.size());
        }
    }

    @Override
    public void setOnFileItemClickListener(OnFileItemClickListener itemClickListener) {
        this.fileItemClickListener = itemClickListener;
    }

    @Override
    public void setOnSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    @Override
    public void setOnScrollEndListener(OnScrollEndListener scrollEndListener) {
        this.scrollEndListener = scrollEndListener;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While selecting, any key leaves select mode and consumes the event.
        if (isSelecting) {
            setSelectMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Row layout: head rows at [0, h), body files at [h, h+f), and the footer at h+f, so there is
     * always at least one row.
     */
    private class FileViewAdapter extends RecyclerView.Adapter {
        /**
         * Makes onLoadMore fire once per LOADING footer until resetLoadMore clears it; otherwise
         * every rebind of the footer would request another page.
         */
        private boolean loadMoreTriggered = false;

        private LoadingType loadingType;

        private List<FileBean> fileBeans;
        private List<FileBean> headFileBeans;
        private String infoText;
        private OnClickListener infoClickListener;

        FileViewAdapter() {
            loadingType = LoadingType.DISMISS;
            fileBeans = new ArrayList<>();
            headFileBeans = new ArrayList<>();
        }

        void setLoadingType(LoadingType type) {
            loadingType = type;
        }

        void resetLoadMore() {
            loadMoreTriggered = false;
        }

        void startLoading() {
            loadingType = LoadingType.LOADING;
            // The footer's position is the head count plus the file count.
            notifyItemChanged(fileBeans.size() + headFileBeans.size());
        }

        void stopLoading() {
            loadingType = LoadingType.DISMISS;
            notifyItemChanged(fileBeans.size() + headFileBeans.size());
        }

        void showErrorInfo(String info, OnClickListener onClickListener) {
            loadingType = LoadingType.SHOW_INFO;
            infoClickListener = onClickListener;
            infoText = info;
            notifyItemChanged(fileBeans.size() + headFileBeans.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Only the footer has its own holder. Head and body rows both come from the subclass,
            // chosen by fileViewType when the holder is created.
            switch (viewType) {
                case ItemType.FOOT:
                    holder = new FootViewHolder(LayoutInflater.from(getContext())
                            .inflate(R.layout.v3_file_list_view_foot, parent, false));
                    break;
                default:
                    holder = createViewHolderByType(parent);
                    break;
            }
            return holder;
        }

        private RecyclerView.ViewHolder createViewHolderByType(ViewGroup parent) {
            RecyclerView.ViewHolder holder;
            switch (fileViewType) {
                case LIST_IMAGE:
                    holder = onCreateImageViewHolder(parent);
                    break;
                case LIST_ITEM:
                default:
                    holder = onCreateListViewHolder(parent);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case ItemType.HEAD:
                    // Head rows index headFileBeans directly. Body rows subtract the head count:
                    // with 2 heads, position 5 maps to fileBeans index 3.
                    bindItemViewHolder(holder, headFileBeans.get(position), position);
                    break;
                case ItemType.FOOT:
                    bindFootViewHolder((FootViewHolder) holder);
                    break;
                default:
                    bindItemViewHolder(holder, fileBeans.get(position - headFileBeans.size()), position);
                    break;
            }
        }

        private void bindFootViewHolder(FootViewHolder footHolder) {
            switch (loadingType) {
                case LOADING:
                    footHolder.showProgress();
                    // Paging starts when the footer is bound in LOADING, which happens as it
                    // scrolls into view or is rebound by notifyItemChanged.
                    if (scrollEndListener != null && !loadMoreTriggered) {
                        loadMoreTriggered = true;
                        scrollEndListener.onLoadMore(fileListBean);
                    }
                    break;
                case SHOW_INFO:
                    footHolder.showErrorInfo(infoText, infoClickListener);
                    break;
                case DISMISS:
                    // Without data there are no counts to show, so the holder keeps whatever it
                    // showed before.
                    if (fileListBean == null) {
                        break;
                    }
                    footHolder.showCount(fileListBean.getDirList().size(), fileListBean.getFileList().size());
                    break;
            }
        }

        private void bindItemViewHolder(RecyclerView.ViewHolder holder, FileBean fileBean, int position) {
            switch (fileViewType) {
                case LIST_IMAGE:
                    onBindImageViewHolder(holder, fileBean, position);
                    break;
                case LIST_ITEM:
                default:
                    onBindListViewHolder(holder, fileBean, position);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Besides returning the type, the footer branch forces loadingType to DISMISS when
            // paging is off. This overrides a LOADING set from hasNext in setFileListData.
            if (position < headFileBeans.size()) {
                return ItemType.HEAD;
            } else if (position == fileBeans.size() + headFileBeans.size()) {
                if (!supportPage) {
                    loadingType = LoadingType.DISMISS;
                }
                return ItemType.FOOT;
            } else {
                return ItemType.BODY;
            }
        }

        @Override
        public int getItemCount() {
            // The +1 is the footer row.
            return fileBeans.size() + headFileBeans.size() + 1;
        }


        private class FootViewHolder extends RecyclerView.ViewHolder {
            private TextView footInfoView;
            private CustomFrameLayout footFrameLayout;

            FootViewHolder(View itemView) {
                super(itemView);
                footFrameLayout = (CustomFrameLayout) itemView.findViewById(R.id.v3_file_list_foot_custom);
                footFrameLayout.setList(new int[]{R.id.v3_file_list_foot_progress, R.id.v3_file_list_foot_info});
                footInfoView = (TextView) itemView.findViewById(R.id.v3_file_list_foot_info);
            }

            /**
             * Picks one of three strings. No folders (including 0 and 0) uses the files-only text,
             * no files uses the folders-only text, and anything else shows both counts.
             */
            void showCount(int dirCount, int fileCount) {
                footFrameLayout.showForeground(R.id.v3_file_list_foot_info);
                if (dirCount == 0) {
                    footInfoView.setText(
                            String.format(getContext().getResources().getString(R.string.file_tableFooter_title_onlyFile),
                                    String.valueOf(fileCount))
                    );
                } else if (fileCount == 0) {
                    footInfoView.setText(
                            String.format(getContext().getResources().getString(R.string.file_tableFooter_title_onlyFolder),
                                    String.valueOf(dirCount))
                    );
                } else {
                    footInfoView.setText(
                            String.format(getContext().getResources().getString(R.string.file_tableFooter_title),
                                    String.valueOf(dirCount), String.valueOf(fileCount))
                    );
                }
            }

            void showErrorInfo(String info, OnClickListener onClickListener) {
                footFrameLayout.showForeground(R.id.v3_file_list_foot_info);
                footInfoView.setText(info);
                itemView.setOnClickListener(onClickListener);
            }

            void showProgress() {
                footFrameLayout.showForeground(R.id.v3_file_list_foot_progress);
            }
        }

    }


    /**
     * Gives each grid cell left and right insets from its column, and a top gap for every row
     * after the first.
     */
    private class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public GridSpaceDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Example with parent width 1080, spacing 45 and 3 spans: column_width = (1080 - 90) /
            // 3 = 330, and space = 360 - 330 = 30.
            int column_width = (int) ((parent.getWidth() - spacing * (spanCount - 1)) / (float) spanCount);
            int space = (parent.getWidth() / spanCount) - column_width;

            // This is the adapter position, so head rows and the footer also count when the column
            // is derived.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // The first row gets no top gap, and every later row gets the full spacing.
            if (position < spanCount) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }

            // Continuing the example: width = 4 * 30 / 3 = 40. The first column gets left 30 and
            // right 10, the last gets left 10 and right 30, and the middle one gets 20 on each
            // side, so each cell gives up 40 px in total.
            int width = ((spanCount + 1) * space) / spanCount;

            if (position % spanCount == 0) {
                outRect.left = space;
                outRect.right = width - outRect.left;
            } else if ((position + 1) % spanCount == 0) {
                outRect.right = space;
                outRect.left = width - outRect.right;

            } else {
                outRect.left = width / 2;
                outRect.right = outRect.left;
            }

            outRect.bottom = 0;
        }
    }


    /**
     * View type ids. FOOT has its own holder, while HEAD and BODY share subclass holders but keep
     * separate recycle pool limits.
     */
    private static class ItemType {
        static final int FOOT = -2;
        static final int HEAD = -1;
        static final int BODY = 0;
    }
}
