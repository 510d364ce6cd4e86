/*
 * Shows download tasks in a RecyclerView split into two sections, each with a header row:
 * unfinished tasks first, then completed ones. A floating bar above the list copies the header of
 * whichever section is at the top. setFileBeanList copies the beans and their counts into this
 * view's fields, and the inner adapter reads those fields directly to work out row positions,
 * titles and fold state; change and update callbacks from the same list bean later re-run that
 * path. Header buttons, the floating bar's buttons and a chooser menu pass pause, continue, retry,
 * clean and delete actions to the registered listener, while a select mode keeps chosen
 * downloading beans in a set. Rows map to beans by offset, so the first fileNumber -
 * completeFileNum beans of the list appear under the first header.
 */
package com.nordenix.intergration.module.photo.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.FileDownloadInfoListBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.intergration.module.photo.presenter.FileDownloadListPresenter.FileDownloadListView;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.library.format.Formater;
import com.nordenix.util.PathFormatter;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecyclerViewDownloading extends LinearLayout {
    /**
     * Spacer inside the floating bar; onScrolled hides it on every scroll and shows it again only
     * while a header row sits at or near the top.
     */
    private View topEmptyEmptyView;
    private LinearLayout topEmptyLayout;
    private TextView emptyKeyInfo;
    private CustomFrameLayout emptyIconCustom;

    private RecyclerView mainRecyclerView;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The adapter is an inner class, so it reads the counts, lists and presentStatus below
     * directly instead of keeping its own copies.
     */
    private DownloadingAdapter uploadingAdapter;

    /**
     * Full bean list copied from the last FileDownloadInfoListBean; adapter rows index into it by
     * offset.
     */
    private List<FileBean> fileBeanList;
    /**
     * Beans whose isDownloadStatus is true, rebuilt from fileBeanList by refreshSelectNumber; bulk
     * menu actions and entering select mode only proceed when it is non-empty.
     */
    private List<FileBean> downloadList;
    /**
     * Beans chosen in select mode; each rebuild prunes it to beans still in downloadList.
     */
    private HashSet<FileBean> selectSet;

    /**
     * Status of the whole list, set through setPresentStatus; it picks the first section's title
     * and button and decides whether downloading rows read as paused.
     */
    private FileDownloadListView.DownloadListStatus presentStatus;
    /**
     * Adapter position of the completed-section header; rows before it belong to the first
     * section. For 5 beans with 2 completed and nothing folded it is 5 - 2 + 1 = 4.
     */
    private int completeItemIndex;
    private int completeFileNum;
    private int fileNumber;
    /**
     * Number of bean rows the adapter currently shows; the item count is this plus the two header
     * rows.
     */
    private int funFileNumber;
    /**
     * First visible adapter position as of the last scroll, 0 until the list scrolls; it decides
     * which section the floating bar reflects.
     */
    private int presentPosition;
    private boolean isSelect;

    private OnUploadingRecyclerViewClickListener recyclerViewClickListener;

    /**
     * Callbacks raised by this widget; every call site checks for a null listener, so nothing is
     * raised before setOnRecyclerViewClickListener.
     */
    public interface OnUploadingRecyclerViewClickListener {
        void onPauseNormalDownloading();

        void onContinueNormalDownloading();

        void onRetryNormalDownloading();

        void onCleanCompleteTask();

        void onSelectMode(boolean isSelect);

        void onSelectNumber(int number);

        void onDeleteSelectTaskList(List<FileBean> deleteList);
    }

    public RecyclerViewDownloading(Context context) {
        super(context);
        initDownloadingView();
    }

    public RecyclerViewDownloading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDownloadingView();
    }

    public RecyclerViewDownloading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDownloadingView();
    }

    /**
     * Order matters: the adapter and lists must exist before initTopEmptyView, whose refresh calls
     * read them, and the RecyclerView must be found before initRecyclerViewShow gives it a layout
     * manager.
     */
    private void initDownloadingView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_upload_recycler_view_layout, this);
        initDownloadingAdapter();
        initTopEmptyView();
        initRecyclerViewBasic();
        initRecyclerViewShow();
    }

    private void initDownloadingAdapter() {
        uploadingAdapter = new DownloadingAdapter(getContext());
        fileBeanList = new ArrayList<>();
        downloadList = new ArrayList<>();
        selectSet = new HashSet<>();

        // Start with no beans, status DOWNLOAD_COMPLETE and the completed header at position 1, so
        // position 0 falls in the first section and getSectionTitle returns its zero-count default
        // title until data arrives.
        presentStatus = FileDownloadListView.DownloadListStatus.DOWNLOAD_COMPLETE;
        completeItemIndex = 1;
        funFileNumber = 0;
        completeFileNum = 0;
        fileNumber = 0;
        presentPosition = 0;
        isSelect = false;
    }

    private void initTopEmptyView() {
        topEmptyLayout = (LinearLayout) findViewById(R.id.v2_upload_top_func_bar);
        topEmptyEmptyView = topEmptyLayout.findViewById(R.id.v2_top_empty_view);
        emptyIconCustom = (CustomFrameLayout) topEmptyLayout.findViewById(R.id.v2_upload_func_custom);
        // Hands the bar its six button ids; refreshEmptyStatus later passes one of them to
        // showForeground.
        emptyIconCustom.setList(new int[]{
                R.id.v2_upload_func_pause,
                R.id.v2_upload_func_continue,
                R.id.v2_upload_func_retry,
                R.id.v2_upload_func_empty,
                R.id.v2_upload_func_clean,
                R.id.v2_upload_func_check
        });
        // The bar gets the same button handlers as every header row, since both go through
        // setFunctionItemClick.
        setFunctionItemClick(emptyIconCustom);

        emptyKeyInfo = (TextView) topEmptyLayout.findViewById(R.id.v2_upload_function_title);

        // Fill the bar once from the initial state so it has a title and button before the first
        // scroll or data set.
        refreshEmptyText();
        refreshEmptyStatus();
    }

    /**
     * Wires buttons found under view to the listener; v2_upload_func_empty gets no handler, and
     * the check button opens the local menu instead of calling out.
     */
    private void setFunctionItemClick(View view) {
        view.findViewById(R.id.v2_upload_func_pause).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onPauseNormalDownloading();
                }
            }
        });
        view.findViewById(R.id.v2_upload_func_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onContinueNormalDownloading();
                }

            }
        });
        view.findViewById(R.id.v2_upload_func_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onRetryNormalDownloading();
                }
            }
        });
        view.findViewById(R.id.v2_upload_func_clean).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onCleanCompleteTask();
                }
            }
        });
        view.findViewById(R.id.v2_upload_func_check).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadFunMenu();
            }
        });
    }

    /**
     * Builds the task menu from the current state: the first item toggles select mode, and the
     * second offers continue-all while presentStatus is DOWNLOAD_PAUSE and pause-all otherwise.
     * The labels double as the switch keys below, so editing a label means editing its case string
     * too.
     */
    private void showDownloadFunMenu() {
        MenuChooserDialog dialog = new MenuChooserDialog(getContext());
        dialog.setTitle("任务操作");
        dialog.addItem(isSelect ? "取消多选" : "多选");
        if (presentStatus == FileDownloadListView.DownloadListStatus.DOWNLOAD_PAUSE) {
            dialog.addItem("全部继续");
        } else {
            dialog.addItem("全部暂停");
        }
        dialog.addItem("全部取消");
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo selectItem) {
                switch (selectItem.name) {
                    case "多选":
                        setDownloadTaskSelectMode(true);
                        break;
                    case "取消多选":
                        setDownloadTaskSelectMode(false);
                        break;
                    case "全部暂停":
                        if (recyclerViewClickListener != null) {
                            // Bulk actions are dropped when no bean is downloading-status, so this
                            // menu never sends the listener an empty request.
                            if (downloadList != null && downloadList.size() != 0) {
                                recyclerViewClickListener.onPauseNormalDownloading();
                            }
                        }
                        break;
                    case "全部继续":
                        if (recyclerViewClickListener != null) {
                            if (downloadList != null && downloadList.size() != 0) {
                                recyclerViewClickListener.onContinueNormalDownloading();
                            }
                        }
                        break;
                    case "全部取消":
                        if (recyclerViewClickListener != null) {
                            if (downloadList != null && downloadList.size() != 0) {
                                // Passes the downloadList field itself, so the listener holds the
                                // same list object that refreshSelectNumber later clears and
                                // refills.
                                recyclerViewClickListener.onDeleteSelectTaskList(downloadList);
                            }
                        }
                        break;
                }
            }
        });
        dialog.showMenu();
    }

    private void initRecyclerViewBasic() {
        mainRecyclerView = (RecyclerView) findViewById(R.id.v2_upload_activity_recycler);
        mainRecyclerView.setHasFixedSize(true);
        // Up to 50 item rows are kept in the pool.
        mainRecyclerView.getRecycledViewPool().setMaxRecycledViews(DownloadingAdapter.ITEM_TYPE, 50);
        mainRecyclerView.setDrawingCacheEnabled(true);
        mainRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mainRecyclerView.setAdapter(uploadingAdapter);
        // With no item animator, the frequent notifyItemChanged and notifyDataSetChanged calls
        // from progress updates and folding redraw rows in place without change animations.
        mainRecyclerView.setItemAnimator(null);
    }

    private void initRecyclerViewShow() {
        linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 50 extra pixels beyond the visible area so rows just off screen are
                // ready before they scroll in.
                return 50;
            }
        };
        mainRecyclerView.setLayoutManager(linearLayoutManager);

        // One-element array so the anonymous scroll and click listeners can read and update the
        // same first-visible position.
        final int[] firstPosition = {0};
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll re-reads the first visible row and re-derives the floating bar's
                // title, button and vertical position from it.
                firstPosition[0] = linearLayoutManager.findFirstVisibleItemPosition();
                View firstView = linearLayoutManager.findViewByPosition(firstPosition[0]);
                presentPosition = firstPosition[0];

                refreshEmptyText();
                refreshEmptyStatus();

                // The spacer is hidden by default; the cases below show it again only when a
                // header row is at or near the top.
                topEmptyEmptyView.setVisibility(GONE);
                // The click handler is replaced on every scroll: tapping the bar folds or unfolds
                // whichever section the top row belongs to, then retitles the bar for the new
                // first visible row.
                topEmptyLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (firstPosition[0] < completeItemIndex) {
                            uploadingAdapter.toggleDownloadingSection();
                        } else {
                            uploadingAdapter.toggleCompleteSection();
                        }

                        firstPosition[0] = linearLayoutManager.findFirstVisibleItemPosition();
                        TextView textView = (TextView) topEmptyLayout.findViewById(R.id.v2_upload_function_title);
                        textView.setText(uploadingAdapter.getSectionTitle(firstPosition[0]));
                    }
                });

                // When the top row is the last row before the completed header, the bar follows
                // that row's top and slides up as the row leaves; e.g. completeItemIndex 4 with
                // row 3 at top -20 puts the bar at -20. Otherwise it is pinned at 0.
                if (firstPosition[0] + 1 == completeItemIndex) {
                    topEmptyLayout.setY(firstView.getTop());
                } else {
                    topEmptyLayout.setY(0);
                }

                // When the completed header itself is at the top and less than 32 pixels of it has
                // scrolled off, the bar sits on that header with its spacer shown.
                if (firstPosition[0] == completeItemIndex) {
                    if (firstView.getTop() > -32) {
                        topEmptyEmptyView.setVisibility(VISIBLE);
                        topEmptyLayout.setY(firstView.getTop());
                    }
                }

                // At the very top: if the first section shows no bean rows (completeItemIndex 1),
                // the spacer shows and the bar keeps the position set above on the first header;
                // otherwise the bar follows the first header until it is 32 pixels up, then pins
                // at 0.
                if (firstPosition[0] == 0) {
                    if (firstPosition[0] + 1 == completeItemIndex) {
                        topEmptyEmptyView.setVisibility(VISIBLE);
                    } else {
                        if (firstView.getTop() > -32) {
                            topEmptyEmptyView.setVisibility(VISIBLE);
                            topEmptyLayout.setY(firstView.getTop());
                        } else {
                            topEmptyLayout.setY(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the bar title for presentPosition and also rebuilds downloadList and the selection, so
     * callers that need a fresh downloadList run this first.
     */
    private void refreshEmptyText() {
        emptyKeyInfo.setText(uploadingAdapter.getSectionTitle(presentPosition));
        refreshSelectNumber();
    }

    /**
     * Keeps only selections whose bean is still downloading-status; e.g. a selected bean that
     * completes leaves selectSet on the next call. The old selection is copied first because
     * selectSet is cleared before the loop refills it.
     */
    private void refreshSelectNumber() {
        List<FileBean> selectList = new ArrayList<>(selectSet);
        downloadList.clear();
        selectSet.clear();

        for (FileBean bean : fileBeanList) {
            if (bean.isDownloadStatus()) {
                downloadList.add(bean);
                if (selectList.contains(bean)) {
                    selectSet.add(bean);
                }
            }
        }
    }

    private void refreshEmptyStatus() {
        emptyIconCustom.showForeground(getFunctionCustom(presentPosition));
    }

    /**
     * In the first section, retry is chosen only when the list status is DOWNLOAD_FAILED and some
     * bean is downloading-status, the check button otherwise; in the completed section, clean when
     * anything is complete and empty when nothing is.
     */
    private int getFunctionCustom(int position) {
        int id = R.id.v2_upload_func_check;
        if (position < completeItemIndex) {
            if (downloadList.size() != 0 && presentStatus == FileDownloadListView.DownloadListStatus.DOWNLOAD_FAILED) {
                id = R.id.v2_upload_func_retry;
            }
        } else {
            id = completeFileNum > 0 ? R.id.v2_upload_func_clean : R.id.v2_upload_func_empty;
        }
        return id;
    }

    /**
     * Switches only when the state differs, so the listener's onSelectMode is not raised again for
     * a state it already has.
     */
    public void refreshSelectModeFromOut(boolean isSelect) {
        if (this.isSelect != isSelect) {
            setDownloadTaskSelectMode(isSelect);
        }
    }

    /**
     * Entering select mode is refused while no bean is downloading-status, but leaving it always
     * goes through. Each switch tells the listener, drops the selection and rebinds visible rows
     * so check icons appear or vanish.
     */
    public void setDownloadTaskSelectMode(boolean isSelect) {
        if (downloadList == null || downloadList.size() == 0) {
            if (!this.isSelect) {
                return;
            }
        }

        if (recyclerViewClickListener != null) {
            recyclerViewClickListener.onSelectMode(isSelect);
        }

        this.isSelect = isSelect;
        selectSet.clear();
        refreshTaskList();
    }

    /**
     * Adds every downloading-status bean to the selection; select mode does not have to be on.
     */
    public void selectAllDownloadingTask() {
        if (selectSet != null) {
            selectSet.addAll(downloadList);
        }
        refreshTaskList();
    }

    /**
     * Empties the selection and rebinds, which reports a count of zero.
     */
    public void invertAllDownloadingTask() {
        selectSet.clear();
        refreshTaskList();
    }

    /**
     * Runs after list changes and row taps: once no downloading-status bean is left, select mode
     * ends; otherwise the visible rows are rebound.
     */
    private void refreshSelectMode() {
        if (isSelect) {
            if (downloadList.size() == 0) {
                setDownloadTaskSelectMode(false);
            } else {
                refreshTaskList();
            }
        } else {
            refreshTaskList();
        }
    }

    /**
     * Reports the selection size, then rebinds only the visible rows widened by two on each side;
     * e.g. visible rows 5 to 10 with 20 beans rebind rows 3 to 12, ten rows. Nothing is rebound
     * when the last visible position is 0.
     */
    private void refreshTaskList() {
        int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
        int lastIndex = linearLayoutManager.findLastVisibleItemPosition();

        if (recyclerViewClickListener != null) {
            recyclerViewClickListener.onSelectNumber(selectSet.size());
        }

        if (lastIndex != 0) {
            firstIndex = firstIndex > 2 ? firstIndex - 2 : firstIndex;
            lastIndex = lastIndex < fileBeanList.size() + 1 ? lastIndex + 2 : lastIndex;
            uploadingAdapter.notifyItemRangeChanged(firstIndex, lastIndex - firstIndex + 1, null);
        }
    }

    /**
     * Call order matters: setMainNumberData fills the counts, refreshEmptyText rebuilds the
     * downloadList that refreshSelectMode checks, and resetItemCounts lays out both sections fully
     * before the full redraw.
     */
    public void setFileBeanList(final FileDownloadInfoListBean listBean) {
        setMainNumberData(listBean.getFileDownloadInfoBeanList());
        refreshEmptyText();
        refreshSelectMode();
        uploadingAdapter.resetItemCounts();
        // Later changes repeat those steps, but applyFoldState derives positions from the current
        // fold flags instead of showing every row.
        listBean.setOnChangeListener(new FileDownloadInfoListBean.OnChangeListener() {
            @Override
            public void onChange() {
                setMainNumberData(listBean.getFileDownloadInfoBeanList());
                refreshEmptyText();
                refreshSelectMode();
                uploadingAdapter.applyFoldState();
            }

            @Override
            public void onUpdate(int index) {
                // Maps a bean index to its adapter row by skipping one header for first-section
                // beans and two for completed ones; with completeItemIndex 4, index 2 goes to row
                // 3 and index 3 to row 5.
                if (index < completeItemIndex - 1) {
                    uploadingAdapter.notifyItemChanged(index + 1);
                } else {
                    uploadingAdapter.notifyItemChanged(index + 2);
                }
            }
        });
    }

    public List<FileBean> getDownloadList() {
        return downloadList;
    }

    public List<FileBean> getSelectList() {
        return new ArrayList<>(selectSet);
    }

    /**
     * Copies the beans and recounts completed ones; fileNumber is the total, so fileNumber -
     * completeFileNum is the first section's size.
     */
    private void setMainNumberData(final List<FileBean> fileBeanListTmp) {
        fileBeanList.clear();
        completeFileNum = 0;
        for (FileBean bean : fileBeanListTmp) {
            fileBeanList.add(bean);
            if (bean.isDownloadComplete()) {
                completeFileNum++;
            }
        }
        fileNumber = fileBeanListTmp.size();
    }

    /**
     * Every row is rebound because row text depends on presentStatus; a downloading bean reads as
     * paused while the list is paused.
     */
    public void setPresentStatus(FileDownloadListView.DownloadListStatus status) {
        this.presentStatus = status;
        refreshEmptyStatus();
        refreshEmptyText();
        uploadingAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves select mode and consumes the key; otherwise it gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSelect) {
                setDownloadTaskSelectMode(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnRecyclerViewClickListener(OnUploadingRecyclerViewClickListener onRecyclerViewClickListener) {
        this.recyclerViewClickListener = onRecyclerViewClickListener;
    }

    /**
     * Rows are the first header at 0, then first-section beans, then the completed header at
     * completeItemIndex, then completed beans. isDownloadingExpanded true leaves out the first
     * section's bean rows and isCompleteExpanded true leaves out the completed ones; with both
     * false every bean is shown.
     */
    private class DownloadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int FUNCTION_TYPE = 1;
        private static final int ITEM_TYPE = 2;

        private boolean isDownloadingExpanded;
        private boolean isCompleteExpanded;
        private LayoutInflater inflater;


        public DownloadingAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            isCompleteExpanded = false;
            isDownloadingExpanded = false;
        }

        /**
         * Positions for both sections fully shown, e.g. 5 beans with 2 completed gives the header
         * at 4 and 5 bean rows, 7 rows in all. The fold flags are left as they are.
         */
        private void resetItemCounts() {
            completeItemIndex = fileNumber - completeFileNum + 1;
            funFileNumber = fileNumber;
            notifyDataSetChanged();
        }

        /**
         * Re-derives positions from the fold flags after data changes. With 5 beans and 2
         * completed: first section left out gives 2 bean rows and header 1, completed left out
         * gives 3 rows and header 4, both left out gives 0 rows.
         */
        private void applyFoldState() {
            if (isDownloadingExpanded) {
                if (isCompleteExpanded) {
                    funFileNumber = 0;
                } else {
                    funFileNumber = completeFileNum;
                }
                completeItemIndex = 1;
            } else {
                if (isCompleteExpanded) {
                    funFileNumber = fileNumber - completeFileNum;
                } else {
                    funFileNumber = fileNumber;
                }
                completeItemIndex = fileNumber - completeFileNum + 1;
            }

            notifyDataSetChanged();
        }

        /**
         * Rows before completeItemIndex get the first section's count under a label chosen by
         * presentStatus, with DOWNLOAD_WAIT_WIFI sharing the paused label and any other status
         * giving a zero-count label; later rows get the completed count.
         */
        private String getSectionTitle(int position) {
            String title = "";
            if (position < completeItemIndex) {
                switch (presentStatus) {
                    case DOWNLOAD_ING:
                        title = "正在下载（" + (fileNumber - completeFileNum) + "）";
                        break;
                    case DOWNLOAD_WAIT_WIFI:
                    case DOWNLOAD_PAUSE:
                        title = "已暂停（" + (fileNumber - completeFileNum) + "）";
                        break;
                    case DOWNLOAD_FAILED:
                        title = "下载失败（" + (fileNumber - completeFileNum) + "）";
                        break;
                    default:
                        title = "下载任务（0）";
                        break;
                }
            } else {
                title = "已完成（" + completeFileNum + "）";
            }
            return title;

        }

        @Override
        public int getItemCount() {
            // The two headers are always present, so an empty list still has 2 rows.
            return funFileNumber + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 || position == completeItemIndex) {
                return FUNCTION_TYPE;
            }
            return ITEM_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case FUNCTION_TYPE:
                    viewHolder = new FunctionViewHolder(inflater.inflate(R.layout.v2_uploading_list_function_section, parent, false));
                    break;
                case ITEM_TYPE:
                    viewHolder = new ItemViewHolder(inflater.inflate(R.layout.v2_uploading_list_item_section, parent, false));
                    break;
            }
            return viewHolder;
        }

        /**
         * Turns a row into a bean index: first-section rows subtract the leading header, completed
         * rows subtract both headers, and when the first section is left out completed rows are
         * offset by its size. E.g. 5 beans, 2 completed, first section left out: row 2 binds bean
         * 5 - 2 + 2 - 2 = 3.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (position) {
                case 0:
                    bindFunctionHeader((FunctionViewHolder) holder, position);
                    break;
                default:
                    if (position == completeItemIndex)
                        bindCompleteHeader((FunctionViewHolder) holder, position);
                    else {
                        ItemViewHolder itemHolder = (ItemViewHolder) holder;
                        if (position < completeItemIndex) {
                            bindFileItem(itemHolder, position - 1);
                            return;
                        }

                        if (isDownloadingExpanded) {
                            bindFileItem(itemHolder, fileNumber - completeFileNum + position - 2);
                        } else {
                            bindFileItem(itemHolder, position - 2);
                        }
                    }
                    break;
            }
        }

        /**
         * Row 0 gets the first section's title and status button; tapping the row folds or unfolds
         * that section.
         */
        private void bindFunctionHeader(FunctionViewHolder holder, int position) {
            holder.setTitle(getSectionTitle(position));
            holder.updateFunctionButtons();
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDownloadingSection();
                }
            });
        }

        /**
         * Works out the new layout from the flag before flipping it. Leaving the first section out
         * moves the completed header to 1 and keeps only completed rows, or none if those are out
         * too; bringing it back keeps the completeItemIndex set by resetItemCounts.
         */
        private void toggleDownloadingSection() {
            resetItemCounts();
            if (isDownloadingExpanded) {
                if (isCompleteExpanded) {
                    funFileNumber = fileNumber - completeFileNum;
                } else {
                    funFileNumber = fileNumber;
                }
            } else {
                if (isCompleteExpanded) {
                    funFileNumber = 0;
                } else {
                    funFileNumber = completeFileNum;
                }
                completeItemIndex = 1;
            }
            isDownloadingExpanded = !isDownloadingExpanded;
            notifyDataSetChanged();
        }

        /**
         * Called with position equal to completeItemIndex, so getSectionTitle returns the
         * completed title.
         */
        private void bindCompleteHeader(FunctionViewHolder holder, int position) {
            holder.setTitle(getSectionTitle(position));
            holder.updateCompleteButtons();
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCompleteSection();
                }
            });
        }

        /**
         * Same pattern for completed rows: their count is added to or removed from funFileNumber,
         * and completeItemIndex is forced to 1 whenever the first section is left out.
         */
        private void toggleCompleteSection() {
            resetItemCounts();
            if (isDownloadingExpanded) {
                if (isCompleteExpanded) {
                    funFileNumber = completeFileNum;
                } else {
                    funFileNumber = 0;
                }
                completeItemIndex = 1;
            } else {
                if (isCompleteExpanded) {
                    funFileNumber = fileNumber;
                } else {
                    funFileNumber = fileNumber - completeFileNum;
                }
            }
            isCompleteExpanded = !isCompleteExpanded;
            notifyDataSetChanged();
        }

        private void bindFileItem(ItemViewHolder holder, final int position) {
            final FileBean bean = fileBeanList.get(position);
            holder.bind(bean);
            // The check image is updated only in select mode; outside it bind hides the icon
            // anyway.
            if (isSelect) {
                holder.setCheckVisible(selectSet.contains(bean));
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row toggles its selection only in select mode and only for
                    // beans that are downloading.
                    if (!isSelect || !bean.isDownloadStatus()) {
                        return;
                    }
                    if (selectSet.contains(bean)) {
                        selectSet.remove(bean);
                    } else {
                        selectSet.add(bean);
                    }

                    // Uses refreshSelectMode rather than a single-row update, so the new count
                    // reaches the listener and select mode ends if no downloading bean remains.
                    refreshSelectMode();
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });

        }

        /**
         * Used for both headers; each instance wires its own buttons through setFunctionItemClick,
         * so header buttons raise the same listener calls as the floating bar.
         */
        private class FunctionViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private CustomFrameLayout functionLayout;

            public FunctionViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.v2_upload_function_title);
                functionLayout = (CustomFrameLayout) view.findViewById(R.id.v2_upload_func_custom);
                functionLayout.setList(new int[]{
                        R.id.v2_upload_func_pause,
                        R.id.v2_upload_func_retry,
                        R.id.v2_upload_func_continue,
                        R.id.v2_upload_func_empty,
                        R.id.v2_upload_func_check,
                        R.id.v2_upload_func_clean,
                });
                setFunctionItemClick(view);

            }

            public void setTitle(String title) {
                titleView.setText(title);
            }

            /**
             * Retry appears only for DOWNLOAD_FAILED and the other listed statuses show the check
             * button; a status not listed leaves the button unchanged.
             */
            public void updateFunctionButtons() {
                switch (presentStatus) {
                    case DOWNLOAD_ING:
                        functionLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    case DOWNLOAD_WAIT_WIFI:
                    case DOWNLOAD_PAUSE:
                        functionLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    case DOWNLOAD_FAILED:
                        functionLayout.showForeground(R.id.v2_upload_func_retry);
                        break;
                    case DOWNLOAD_COMPLETE:
                        functionLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                }
            }

            public void updateCompleteButtons() {
                if (completeFileNum == 0) {
                    functionLayout.showForeground(R.id.v2_upload_func_empty);
                } else {
                    functionLayout.showForeground(R.id.v2_upload_func_clean);
                }
            }

        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView checkIcon;
            private ImageView contentIcon;
            private TextView titleView;
            private TextView infoView;
            private ProgressBarDeterminate progressBar;

            public ItemViewHolder(View itemView) {
                super(itemView);
                checkIcon = (ImageView) itemView.findViewById(R.id.v2_task_check_icon);
                contentIcon = (ImageView) itemView.findViewById(R.id.v2_upload_content_icon);
                titleView = (TextView) itemView.findViewById(R.id.v2_upload_content_title);
                infoView = (TextView) itemView.findViewById(R.id.v2_upload_content_info);
                progressBar = (ProgressBarDeterminate) itemView.findViewById(R.id.v2_upload_content_progress);
            }

            /**
             * Picks the checked or unchecked image only; whether the icon is visible is decided in
             * bind.
             */
            public void setCheckVisible(boolean isChecked) {
                int id = isChecked ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box;
                checkIcon.setImageResource(id);
            }

            /**
             * Resets the progress bar and check icon on every bind because holders are reused,
             * then sets the info line by bean status. The checks run in order, so if several
             * match, the last one's text wins; only downloading or paused beans show progress.
             */
            public void bind(FileBean bean) {
                Logger2.log("~~!!  RecyclerViewDownloading  FileName  " + bean.getName() + "  FileStatus  " + bean.getDownload_status());
                titleView.setText(bean.getName());
                progressBar.setVisibility(GONE);
                FileImageLoader.loadThumb200ByExtend(contentIcon, bean.getReqFileImageParam(), R.mipmap.ph_photo_default_bg, true, false);
                checkIcon.setVisibility(isSelect && bean.isDownloadStatus() ? VISIBLE : GONE);

                if (bean.isDownloading()) {
                    // A downloading bean reads as paused while the whole list is paused; otherwise
                    // it shows formatted progress followed by the total size.
                    if (presentStatus == FileDownloadListView.DownloadListStatus.DOWNLOAD_PAUSE) {
                        infoView.setText("已暂停");
                    } else {
                        infoView.setText(Formater.formatProgress(bean.getSize(), bean.getDownload_progress()) + "（共" + Formater.formatBytes(bean.getSize()) + "）");
                    }
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(bean.getDownload_progress());
                }
                if (bean.isDownloadPause()) {
                    infoView.setText("已暂停");
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(bean.getDownload_progress());
                }
                if (bean.isDownloadNoWifiWaiting()) {
                    infoView.setText(R.string.v2_file_item_info_waiting_wifi);
                }
                if (bean.isDownloadQueueing()) {
                    infoView.setText("排队等待");
                }

                if (bean.isDownloadComplete()) {
                    infoView.setText("已下载至：" + PathFormatter.formatPath(bean.getLocalPath()));
                }

                if (bean.isDownloadFailed()) {
                    infoView.setText("下载失败：" + bean.getError_msg());
                }

            }

        }

    }

}
