/*
 * Shows download tasks in a RecyclerView with two sections: a header for unfinished tasks, their
 * rows, a header for finished tasks, then their rows. A pinned bar above the list mirrors
 * whichever section header is at the top. The outer view holds the shared state: the file list
 * copied from a FileInfoListBeanDownload, the counts, the boundary index completeItemIndex, the
 * selection set and the overall queue status. The inner adapter maps adapter positions onto that
 * list and folds or unfolds each section, while taps on headers, the bar and rows go to the
 * registered listeners. setOnListCountChangeListener must be called before setFileBeanList,
 * because the count listener is invoked without a null check.
 */
package com.nordenix.newversion.more.transfer.widget;

import android.content.Context;
import android.support.annotation.Nullable;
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
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanDownload;
import com.nordenix.newversion.more.transfer.presenter.TaskDownloadPresenter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.library.format.Formater;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecyclerViewDownload extends LinearLayout {

    private RecyclerView mainRecyclerView;
    /**
     * Inner adapter that reads and writes the outer count fields directly, so those fields and its
     * notifications must change together.
     */
    private DownloadListAdapter uploadingAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Pinned section bar drawn over the list. It reuses the section header's layout ids and is
     * moved vertically while scrolling so the next header can push it away.
     */
    private LinearLayout topEmptyLayout;
    /**
     * Spacer inside the pinned bar. It is hidden on every scroll and shown again only when a real
     * header sits near the top.
     */
    private View topEmptyEmptyView;
    private TextView emptyKeyInfo;
    private CustomFrameLayout emptyIconCustom;
    private OnListCountChangeListener onListCountChangeListener;
    private OnDownloadRecyclerViewClickListener recyclerViewClickListener;
    private OnDownloadFileClickListener downloadFileClickListener;
    /**
     * Rows are mapped onto this list by index, so the adapter expects unfinished tasks first and
     * finished ones after them.
     */
    private List<FileBean> fileBeanList;//所有文件引用列表

    /**
     * Subset of fileBeanList whose isDownloadStatus() is true, rebuilt by refreshSelectNumber. It
     * gates the bulk menu actions and entering select mode, and it feeds the pinned bar's icon
     * choice.
     */
    private List<FileBean> downloadList;
    /**
     * refreshSelectNumber removes entries that are no longer in downloading status, so the
     * selection never holds finished tasks.
     */
    private HashSet<FileBean> selectSet;//选择模式下选中的

    /**
     * Queue status set from outside. It chooses the section titles, the header icons and the
     * paused label of running rows.
     */
    private TaskDownloadPresenter.FileDownloadListView.DownloadListStatus presentStatus;
    /**
     * Adapter position of the finished-section header: the number of unfinished rows shown plus
     * one for the top header, or 1 when the upper section is folded or empty.
     */
    private int completeItemIndex;//已经完成到头部在哪个位置
    /**
     * Number of file rows the adapter shows; getItemCount adds the two headers to it.
     */
    private int funFileNumber;//当前显示的文件条目数
    private int completeFileNum;//完成总数
    private int fileNumber;//文件总数
    /**
     * First visible adapter position, updated on scroll. It selects the pinned bar's title and
     * icon.
     */
    private int presentPosition;//现在在哪个位置
    private boolean isSelect;

    public RecyclerViewDownload(Context context) {
        super(context);
        initDownloadingView();
    }

    public RecyclerViewDownload(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDownloadingView();
    }

    public RecyclerViewDownload(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDownloadingView();
    }

    private void initDownloadingView() {
        // Inflates the shared layout into this LinearLayout, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.v2_upload_recycler_view_layout, this);
        // The adapter and the lists must exist before initTopEmptyView, whose title and icon
        // refresh read both. The layout manager is attached last because only scrolling and
        // refreshTaskList use it.
        initDownloadingAdapter();
        initTopEmptyView();
        initRecyclerViewBasic();
        initRecyclerViewShow();
    }

    private void initDownloadingAdapter() {
        uploadingAdapter = new DownloadListAdapter(getContext());
        //初始化列表及计数
        fileBeanList = new ArrayList<>();
        downloadList = new ArrayList<>();
        selectSet = new HashSet<>();
        // Starting with DOWNLOAD_COMPLETE makes the upper title fall to its default case and show
        // a zero count until setPresentStatus is called.
        presentStatus = TaskDownloadPresenter.FileDownloadListView.DownloadListStatus.DOWNLOAD_COMPLETE;//init
        // With no files, position 0 is the top header and position 1 the finished header, which
        // matches getItemCount returning 0 + 2.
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
        // Registers the icons this frame switches between; showForeground later brings one of them
        // to the front.
        emptyIconCustom.setList(new int[]{
                R.id.v2_upload_func_pause, R.id.v2_upload_func_continue, R.id.v2_upload_func_retry, R.id.v2_upload_func_empty,
                R.id.v2_upload_func_clean, R.id.v2_upload_func_check
        });
        setFunctionItemClick(emptyIconCustom);
        emptyKeyInfo = (TextView) topEmptyLayout.findViewById(R.id.v2_upload_function_title);
        // The text is refreshed first because it rebuilds downloadList, which refreshEmptyStatus
        // reads to choose the icon.
        refreshEmptyText();
        refreshEmptyStatus();
    }

    /**
     * Wires the action icons of a header layout and is used for both the pinned bar and every
     * section header holder. The empty icon gets no handler, and the check icon opens the local
     * menu instead of calling the listener.
     */
    private void setFunctionItemClick(View root) {
        //绑定点击事件
        root.findViewById(R.id.v2_upload_func_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onPauseNormalDownloading();
                }
            }
        });
        root.findViewById(R.id.v2_upload_func_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onContinueNormalDownloading();
                }
            }
        });
        root.findViewById(R.id.v2_upload_func_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onRetryNormalDownloading();
                }
            }
        });
        root.findViewById(R.id.v2_upload_func_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onCleanCompleteTask();
                }
            }
        });
        root.findViewById(R.id.v2_upload_func_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDownloadFunMenu();
            }
        });
    }

    /**
     * Builds the menu from the current state: the first item toggles select mode, a resume or wait
     * item appears only while paused or downloading, and cancel-all is always offered. A chosen
     * item is recognised by comparing its label text, so each label must differ.
     */
    private void showDownloadFunMenu() {
        MenuChooserDialog menu = new MenuChooserDialog(getContext());
        menu.setTitle(getResources().getString(R.string.more_deviceManage_headerView_title_operation));
        menu.addItem(isSelect ? getResources().getString(R.string.RecyclerViewDownload_cancel_multi_select) : getResources().getString(R.string.all_multiSelect));
        if (presentStatus == TaskDownloadPresenter.FileDownloadListView.DownloadListStatus.DOWNLOAD_PAUSE) {
            menu.addItem(getResources().getString(R.string.RecyclerViewDownload_all_go_on));
        } else if (presentStatus == TaskDownloadPresenter.FileDownloadListView.DownloadListStatus.DOWNLOAD_ING) {
            menu.addItem(getResources().getString(R.string.RecyclerViewDownload_all_wait));
        }
        menu.addItem(getResources().getString(R.string.RecyclerViewDownload_all_cancel));
        menu.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo info) {
                if (info.name.equals(getResources().getString(R.string.all_multiSelect))) {
                    RecyclerViewDownload.this.setDownloadTaskSelectMode(true);
                } else if (info.name.equals(getResources().getString(R.string.RecyclerViewDownload_cancel_multi_select))) {
                    RecyclerViewDownload.this.setDownloadTaskSelectMode(false);
                } else if (info.name.equals(getResources().getString(R.string.RecyclerViewDownload_all_wait))) {
                    // Each bulk action is skipped when no task is in downloading status.
                    // Cancel-all hands over the live downloadList itself, not a copy.
                    if (recyclerViewClickListener != null) {//全部等待
                        if (downloadList == null || downloadList.size() == 0) {
                            return;
                        }
                        recyclerViewClickListener.onPauseNormalDownloading();//全部暂停就是全部等待
                    }
                } else if (info.name.equals(getResources().getString(R.string.RecyclerViewDownload_all_go_on))) {
                    if (recyclerViewClickListener != null) {//全部继续
                        if (downloadList == null || downloadList.size() == 0) {
                            return;
                        }
                        recyclerViewClickListener.onContinueNormalDownloading();//全部继续
                    }
                } else if (info.name.equals(getResources().getString(R.string.RecyclerViewDownload_all_cancel))) {
                    if (recyclerViewClickListener != null) {//删除
                        if (downloadList == null || downloadList.size() == 0) {
                            return;
                        }
                        recyclerViewClickListener.onDeleteSelectTaskList(downloadList);
                    }
                }
            }
        });
        menu.showMenu();
    }

    private void initRecyclerViewBasic() {
        mainRecyclerView = (RecyclerView) findViewById(R.id.v2_upload_activity_recycler);
        // View type 2 is the file row, so up to 50 spare file rows are kept for reuse.
        mainRecyclerView.setHasFixedSize(true);
        mainRecyclerView.getRecycledViewPool().setMaxRecycledViews(2, 50);
        mainRecyclerView.setDrawingCacheEnabled(true);
        mainRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mainRecyclerView.setAdapter(uploadingAdapter);
        // With no item animator, the frequent notifyItemChanged calls from progress updates redraw
        // rows in place without change animations.
        mainRecyclerView.setItemAnimator(null);
    }

    private void initRecyclerViewShow() {
        //初始化recycler使用的linearLayout
        linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 50 extra pixels beyond the visible area, so rows just off screen are
                // bound before they scroll in.
                return 50;
            }
        };
        mainRecyclerView.setLayoutManager(linearLayoutManager);
        // One-element array so the scroll callback and the click listener it installs can both
        // read and update the same value.
        final int[] firstPosition = {0};
        // The value is negative: a header whose top is less than 16dp above the list's top edge
        // still counts as near the top.
        final float threshold = -UIUtil.dp2px(16.0F);
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // presentPosition is set before the refresh calls so the bar shows the title and
                // icon of the section now at the top.
                firstPosition[0] = linearLayoutManager.findFirstVisibleItemPosition();
                final View itemView = linearLayoutManager.findViewByPosition(firstPosition[0]);
                presentPosition = firstPosition[0];
                refreshEmptyText();
                refreshEmptyStatus();
                topEmptyEmptyView.setVisibility(GONE);
                // The listener is replaced on each scroll. A tap folds or unfolds the section
                // under the bar, judged by whether the top row lies before the finished header,
                // and then retitles the bar from the new first visible row.
                topEmptyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (firstPosition[0] < completeItemIndex) {
                            uploadingAdapter.toggleDownloadingSection();
                        } else {
                            uploadingAdapter.toggleCompleteSection();
                        }
                        firstPosition[0] = linearLayoutManager.findFirstVisibleItemPosition();
                        ((TextView) topEmptyLayout.findViewById(R.id.v2_upload_function_title)).setText(uploadingAdapter.getSectionTitle(firstPosition[0]));
                    }
                });
                //滑动动画
                if (firstPosition[0] + 1 == completeItemIndex) {
                    // The row just above the finished header is at the top, so the bar follows
                    // that row's top (zero or negative) and is pushed up by the next header.
                    // Example: completeItemIndex 4 with first visible position 3.
                    topEmptyLayout.setY(itemView.getTop());
                } else {
                    topEmptyLayout.setY(0f);
                }
                //已完成分组头部位于顶部时跟随其位置
                if (firstPosition[0] == completeItemIndex && itemView.getTop() > threshold) {
                    topEmptyEmptyView.setVisibility(VISIBLE);
                    topEmptyLayout.setY(itemView.getTop());
                }
                if (firstPosition[0] == 0) {//处理第一个位置移动动画
                    // completeItemIndex is 1 when the upper section is folded or empty. The
                    // finished header then comes right after, and the earlier branch has already
                    // moved the bar, so only the spacer is shown.
                    if (firstPosition[0] + 1 != completeItemIndex) {
                        // The top header pulls the bar down with it while its top is within 16dp
                        // above the edge. Once it scrolls further, the bar snaps back to 0.
                        if (itemView.getTop() > threshold) {
                            topEmptyEmptyView.setVisibility(VISIBLE);
                            topEmptyLayout.setY(itemView.getTop());
                        } else {
                            topEmptyLayout.setY(0f);
                        }
                    } else {
                        topEmptyEmptyView.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Updates the pinned title. Through refreshSelectNumber it also recomputes downloadList and
     * prunes the selection.
     */
    private void refreshEmptyText() {
        emptyKeyInfo.setText(uploadingAdapter.getSectionTitle(presentPosition));
        refreshSelectNumber();
    }

    private void refreshSelectNumber() {
        // The old selection is copied before clearing so an entry is kept only if its task is
        // still in downloading status. For example, a selected task that has since finished is
        // dropped.
        List<FileBean> selectList = new ArrayList<>(selectSet);
        downloadList.clear();
        selectSet.clear();

        for (FileBean fileBean : fileBeanList) {
            if (fileBean.isDownloadStatus()) {
                downloadList.add(fileBean);
                if (selectList.contains(fileBean)) {
                    selectSet.add(fileBean);
                }
            }
        }
    }

    private void refreshEmptyStatus() {
        emptyIconCustom.showForeground(getFunctionCustom(presentPosition));
    }

    /**
     * In the upper section this returns retry when the queue failed and tasks are downloading,
     * otherwise check. In the finished section it returns clean when anything has finished,
     * otherwise empty.
     */
    private int getFunctionCustom(int position) {
        if (position < completeItemIndex) {
            if (downloadList.size() != 0) {
                if (presentStatus == TaskDownloadPresenter.FileDownloadListView.DownloadListStatus.DOWNLOAD_FAILED) {
                    return R.id.v2_upload_func_retry;
                } else {
                    return R.id.v2_upload_func_check;
                }
            } else {
                return R.id.v2_upload_func_check;
            }
        } else {
            if (completeFileNum > 0) {
                return R.id.v2_upload_func_clean;
            } else {
                return R.id.v2_upload_func_empty;
            }
        }
    }

    /**
     * Copies the incoming list and counts finished entries. The listener receives the unfinished
     * count: 5 tasks with 2 finished report 3.
     */
    private void setMainNumberData(List<FileBean> beanInfoList) {
        fileBeanList.clear();
        completeFileNum = 0;
        for (FileBean bean : beanInfoList) {
            fileBeanList.add(bean);
            if (bean.isDownloadComplete()) {
                completeFileNum++;
            }
        }
        fileNumber = beanInfoList.size();
        onListCountChangeListener.onCountChange(fileNumber - completeFileNum);
    }

    /**
     * The first load resets the layout through refreshItemCounts, while later changes use
     * updateSectionRange so a folded section stays folded. refreshEmptyText runs before
     * refreshSelectMode because the latter reads the downloadList it rebuilds.
     */
    public void setFileBeanList(final FileInfoListBeanDownload fileInfoList) {
        setMainNumberData(fileInfoList.getFileDownloadInfoBeanList());
        refreshEmptyText();
        refreshSelectMode();
        uploadingAdapter.refreshItemCounts();
        fileInfoList.setOnChangeListener(new FileInfoListBeanDownload.OnChangeListener() {
            @Override
            public void onChange() {
                setMainNumberData(fileInfoList.getFileDownloadInfoBeanList());
                refreshEmptyText();
                refreshSelectMode();
                uploadingAdapter.updateSectionRange();
            }

            @Override
            public void onUpdate(int position) {
                // Turns a list index into an adapter position: +1 for the top header, +2 once past
                // the finished header. Example: with completeItemIndex 4, index 2 becomes position
                // 3 and index 3 becomes position 5.
                if (position < completeItemIndex - 1) {
                    uploadingAdapter.notifyItemChanged(position + 1);
                } else {
                    uploadingAdapter.notifyItemChanged(position + 2);
                }
            }
        });
    }

    /**
     * Redraws every row because running rows show a paused label only while the queue status is
     * DOWNLOAD_PAUSE.
     */
    public void setPresentStatus(TaskDownloadPresenter.FileDownloadListView.DownloadListStatus presentStatus) {
        this.presentStatus = presentStatus;
        refreshEmptyStatus();
        refreshEmptyText();
        uploadingAdapter.notifyDataSetChanged();
    }

    /**
     * Lets the host sync select mode, and avoids calling onSelectMode again when the state already
     * matches.
     */
    public void refreshSelectModeFromOut(boolean isSelect) {
        if (this.isSelect != isSelect) {
            setDownloadTaskSelectMode(isSelect);
        }
    }

    /**
     * Acts only when tasks are downloading or select mode is already on, so select mode can always
     * be left but cannot be entered with nothing to select. The listener is told first; then the
     * selection is cleared and the visible rows are redrawn to show or hide check boxes.
     */
    public void setDownloadTaskSelectMode(boolean select) {
        if ((downloadList != null && downloadList.size() != 0) || isSelect) {
            if (recyclerViewClickListener != null) {
                recyclerViewClickListener.onSelectMode(select);
            }
            isSelect = select;
            selectSet.clear();
            refreshTaskList();
        }
    }

    /**
     * Adds every downloading task; finished tasks never enter the selection.
     */
    public void selectAllDownloadingTask() {
        if (selectSet != null) {
            selectSet.addAll(downloadList);
        }
        refreshTaskList();
    }

    /**
     * Empties the selection and redraws the visible rows.
     */
    public void invertAllDownloadingTask() {
        selectSet.clear();
        refreshTaskList();
    }

    /**
     * Returns a new list, so callers can change it without touching the selection.
     */
    public List<FileBean> getSelectList() {
        return new ArrayList<>(selectSet);
    }

    /**
     * Returns the live list that refreshSelectNumber clears and refills, so callers see later
     * changes.
     */
    public List<FileBean> getDownloadList() {
        return downloadList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back leaves select mode and is consumed; in every other case the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSelect) {
            setDownloadTaskSelectMode(false);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Runs after every data change and every row tap in select mode. It leaves select mode once
     * nothing is downloading, which also redraws; otherwise it just redraws.
     */
    private void refreshSelectMode() {
        if (isSelect && downloadList.size() == 0) {
            setDownloadTaskSelectMode(false);
        } else {
            refreshTaskList();
        }
    }

    //只刷新可视范围内的条目
    private void refreshTaskList() {
        // Reports the selection count, then redraws the visible rows plus two more on each side.
        // Example: first 5 and last 12 in a list of 20 files notifies positions 3 to 14, which is
        // 12 items.
        int start = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        if (recyclerViewClickListener != null) {
            recyclerViewClickListener.onSelectNumber(selectSet.size());
        }
        // Skipped when the last visible position is 0, that is when only the top header is laid
        // out.
        if (last != 0) {
            if (start > 2) {
                start -= 2;
            }
            // Near the end of the list there is no room for two more rows, so the range grows by
            // one only in select mode.
            if (last < fileBeanList.size() + 1) {
                last += 2;
            } else {
                last += isSelect ? 1 : 0;//最后一个绘制上每次多绘制1个
            }
            uploadingAdapter.notifyItemRangeChanged(start, last - start + 1, null);
        }
    }

    public void setOnRecyclerViewClickListener(OnDownloadRecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    public void setOnDownloadFileClickListener(OnDownloadFileClickListener listener) {
        downloadFileClickListener = listener;
    }

    public void setOnListCountChangeListener(OnListCountChangeListener listener) {
        onListCountChangeListener = listener;
    }

    /**
     * Actions the host performs on behalf of this view. onSelectNumber receives the selection size
     * on each refreshTaskList call.
     */
    public interface OnDownloadRecyclerViewClickListener {
        void onSelectMode(boolean isSelect);

        void onSelectNumber(int number);

        void onPauseNormalDownloading();

        void onContinueNormalDownloading();

        void onRetryNormalDownloading();

        void onDeleteSelectTaskList(List<FileBean> downloadList);

        void onCleanCompleteTask();
    }

    public interface OnDownloadFileClickListener {
        void onFileClick(FileBean fileBeanInfo);

        void onFileLongClick(FileBean fileBeanInfo);
    }

    public interface OnListCountChangeListener {
        void onCountChange(int count);
    }

    /**
     * Rows run as: position 0 the top header, then unfinished rows, then the finished header at
     * completeItemIndex, then finished rows. Folding a section removes its rows by lowering
     * funFileNumber.
     */
    private class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        /**
         * true hides the finished rows. It is read together with isDownloadingSectionFolded
         * whenever counts are recomputed.
         */
        private boolean isCompleteSectionFolded;//false:show sectionItem
        private boolean isDownloadingSectionFolded;

        DownloadListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            isCompleteSectionFolded = false;
            isDownloadingSectionFolded = false;
        }

        /**
         * Resets the counts as if both sections were unfolded but leaves the fold flags alone.
         * Example: 5 files with 2 finished give completeItemIndex 4 and 5 rows.
         */
        void refreshItemCounts() {
            completeItemIndex = fileNumber - completeFileNum + 1;
            funFileNumber = fileNumber;
            notifyDataSetChanged();
        }

        /**
         * Recomputes the counts from the current fold flags without changing them. With 5 files
         * and 2 finished, upper folded and lower open gives 2 rows and completeItemIndex 1. Upper
         * open and lower folded gives 3 rows and completeItemIndex 4.
         */
        void updateSectionRange() {
            if (isDownloadingSectionFolded) {
                if (isCompleteSectionFolded) {
                    funFileNumber = 0;
                } else {
                    funFileNumber = completeFileNum;
                }
                completeItemIndex = 1;
            } else {
                if (isCompleteSectionFolded) {
                    funFileNumber = fileNumber - completeFileNum;
                } else {
                    funFileNumber = fileNumber;
                }
                completeItemIndex = fileNumber - completeFileNum + 1;
            }
            notifyDataSetChanged();
        }

        /**
         * Positions before completeItemIndex get the upper title, chosen by presentStatus and
         * showing the unfinished count; DOWNLOAD_COMPLETE falls to the default and shows 0. All
         * later positions get the finished count.
         */
        String getSectionTitle(int position) {
            String title;
            if (position < completeItemIndex) {
                switch (presentStatus) {
                    case DOWNLOAD_ING:
                        title = String.format(getResources().getString(R.string.more_transmittalList_label_download_downloading), String.valueOf(fileNumber - completeFileNum));
                        break;
                    case DOWNLOAD_WAIT_WIFI:
                    case DOWNLOAD_PAUSE:
                        title = getResources().getString(R.string.paused) + "（" + (fileNumber - completeFileNum) + "）";
                        break;
                    case DOWNLOAD_FAILED:
                        title = getResources().getString(R.string.download_failed) + "（" + (fileNumber - completeFileNum) + "）";
                        break;
                    default:
                        title = String.format(getResources().getString(R.string.more_transmittalList_label_download_downloading), "0");
                        break;
                }
            } else {
                title = String.format(getResources().getString(R.string.completed_task), String.valueOf(completeFileNum));
            }
            return title;
        }

        @Override
        public int getItemCount() {
            return funFileNumber + 2;//+2=function titles
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is a section header and type 2 a file row. The finished header's position
            // moves with completeItemIndex.
            if (position == 0 || position == completeItemIndex) {
                return 1;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 1:
                    viewHolder = new FunctionHeaderHolder(inflater.inflate(R.layout.v2_uploading_list_function_section, parent, false));
                    break;
                case 2:
                    viewHolder = new FileItemHolder(inflater.inflate(R.layout.v2_uploading_list_item_section, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Rows become list indexes by subtracting the headers above them. With 5 files, 2
            // finished and nothing folded, positions 1 to 3 give indexes 0 to 2 and positions 5 to
            // 6 give 3 to 4. With the upper section folded, completeItemIndex is 1 and position 2
            // gives 3 + 2 - 2 = index 3.
            switch (position) {
                case 0://Header
                    bindFunctionHeader((FunctionHeaderHolder) holder, position);
                    break;
                default:
                    if (position == completeItemIndex) {//中间完成
                        bindCompleteHeader((FunctionHeaderHolder) holder, position);
                    } else {
                        FileItemHolder fileHolder = (FileItemHolder) holder;
                        if (position < completeItemIndex) {//减去顶部头部（+1）
                            bindFileItem(fileHolder, position - 1);
                        } else {
                            if (isDownloadingSectionFolded) {
                                bindFileItem(fileHolder, fileNumber - completeFileNum + position - 2);//折叠
                            } else {
                                bindFileItem(fileHolder, position - 2);//不折叠
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Tapping the top header folds or unfolds the upper section.
         */
        private void bindFunctionHeader(FunctionHeaderHolder holder, int position) {
            holder.setTitle(getSectionTitle(position));
            holder.refreshFunctionButtons();
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleDownloadingSection();
                }
            });
        }

        /**
         * Starts from unfolded counts, then sets the layout the toggle leads to, reading the flags
         * before flipping them. Folding the upper section moves the finished header to position 1;
         * unfolding keeps the index refreshItemCounts set. Example: 5 files with 2 finished and
         * the lower section open; folding leaves 2 rows and unfolding restores 5.
         */
        void toggleDownloadingSection() {
            refreshItemCounts();
            if (isDownloadingSectionFolded) {
                if (isCompleteSectionFolded) {
                    funFileNumber = fileNumber - completeFileNum;
                } else {
                    funFileNumber = fileNumber;
                }
            } else {
                if (isCompleteSectionFolded) {
                    funFileNumber = 0;
                } else {
                    funFileNumber = completeFileNum;
                }
                completeItemIndex = 1;
            }
            isDownloadingSectionFolded = !isDownloadingSectionFolded;
            notifyDataSetChanged();
        }

        private void bindCompleteHeader(FunctionHeaderHolder holder, int position) {
            holder.setTitle(getSectionTitle(position));
            holder.refreshEmptyButtons();
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleCompleteSection();
                }
            });
        }

        /**
         * Follows the same pattern for the finished section. completeItemIndex changes only when
         * the upper section is folded, where it stays 1. Example: 5 files with 2 finished and the
         * upper section open; folding leaves 3 rows.
         */
        void toggleCompleteSection() {
            refreshItemCounts();
            if (isDownloadingSectionFolded) {
                if (isCompleteSectionFolded) {
                    funFileNumber = completeFileNum;
                } else {
                    funFileNumber = 0;
                }
                completeItemIndex = 1;
            } else {
                if (isCompleteSectionFolded) {
                    funFileNumber = fileNumber;
                } else {
                    funFileNumber = fileNumber - completeFileNum;
                }
            }
            isCompleteSectionFolded = !isCompleteSectionFolded;
            notifyDataSetChanged();
        }

        /**
         * position is an index into fileBeanList, not an adapter position. Listeners are set again
         * on each bind because holders are reused for other files.
         */
        private void bindFileItem(FileItemHolder fileHolder, int position) {
            final FileBean file = fileBeanList.get(position);
            fileHolder.bindFile(file);
            // Outside select mode bindFile hides the check icon, so its image is not updated.
            if (isSelect) {
                fileHolder.setCheckedIcon(selectSet.contains(file));
            }
            fileHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelect) {
                        // Only downloading rows can be selected.
                        if (!file.isDownloadStatus()) {
                            return;
                        }
                        if (selectSet.contains(file)) {
                            selectSet.remove(file);
                        } else {
                            selectSet.add(file);
                        }
                        // Redraws the visible rows and reports the new count. It also leaves
                        // select mode if nothing is downloading.
                        refreshSelectMode();
                    } else {
                        if (downloadFileClickListener != null) {
                            downloadFileClickListener.onFileClick(file);
                        }
                    }
                }
            });
            fileHolder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!isSelect) {
                        if (downloadFileClickListener != null) {
                            downloadFileClickListener.onFileLongClick(file);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Holder for both section headers. Each one wires its own copy of the action icons through
         * setFunctionItemClick.
         */
        private class FunctionHeaderHolder extends RecyclerView.ViewHolder {
            private CustomFrameLayout functionLayout;
            private TextView titleText;

            FunctionHeaderHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.v2_upload_function_title);
                functionLayout = (CustomFrameLayout) itemView.findViewById(R.id.v2_upload_func_custom);
                // This icon set differs from the pinned bar's in order only.
                functionLayout.setList(new int[]{
                        R.id.v2_upload_func_pause, R.id.v2_upload_func_retry,
                        R.id.v2_upload_func_continue, R.id.v2_upload_func_empty,
                        R.id.v2_upload_func_check, R.id.v2_upload_func_clean
                });
                setFunctionItemClick(itemView);
            }

            void setTitle(String title) {
                titleText.setText(title);
            }

            /**
             * Shows retry only when the queue has failed; every other listed status shows the
             * check icon.
             */
            void refreshFunctionButtons() {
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

            /**
             * The finished header shows clean when anything has finished, otherwise the empty
             * icon.
             */
            void refreshEmptyButtons() {
                if (completeFileNum == 0) {
                    functionLayout.showForeground(R.id.v2_upload_func_empty);
                } else {
                    functionLayout.showForeground(R.id.v2_upload_func_clean);
                }
            }
        }

        private class FileItemHolder extends RecyclerView.ViewHolder {
            private ImageView contentIcon;
            private ImageView checkIcon;
            private TextView titleText;
            private TextView infoText;
            private ProgressBarDeterminate progressBar;

            FileItemHolder(View itemView) {
                super(itemView);
                checkIcon = (ImageView) itemView.findViewById(R.id.v2_task_check_icon);
                contentIcon = (ImageView) itemView.findViewById(R.id.v2_upload_content_icon);
                titleText = (TextView) itemView.findViewById(R.id.v2_upload_content_title);
                infoText = (TextView) itemView.findViewById(R.id.v2_upload_content_info);
                progressBar = (ProgressBarDeterminate) itemView.findViewById(R.id.v2_upload_content_progress);
            }

            void setCheckedIcon(boolean isChecked) {
                checkIcon.setImageResource(isChecked ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
            }

            /**
             * The progress bar is hidden on each bind because holders are reused. The status
             * checks below run in order, so if several held, the last one's text would stay. Rows
             * matching isDownloadNoWifiWaiting or isDownloadQueueing get text only, with no
             * progress bar.
             */
            void bindFile(final FileBean bean) {
                titleText.setText(bean.getName());
                progressBar.setVisibility(GONE);
                FileImageLoader.loadThumb200ByExtend(contentIcon, bean.getReqFileImageParam(), R.mipmap.ph_photo_default_bg, true, false);
                checkIcon.setVisibility(isSelect && bean.isDownloadStatus() ? VISIBLE : GONE);
                //根据下载状态修改UI
                if (bean.isDownloading()) {
                    // A running row reads as paused whenever the queue status is DOWNLOAD_PAUSE;
                    // otherwise it shows its progress followed by the total size.
                    if (presentStatus == TaskDownloadPresenter.FileDownloadListView.DownloadListStatus.DOWNLOAD_PAUSE) {
                        infoText.setText(getResources().getString(R.string.paused));
                    } else {
                        infoText.setText(Formater.formatProgressSize(bean.getSize(), bean.getDownload_progress()) +
                                String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_size), Formater.formatBytes(bean.getSize())));
                    }
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(bean.getDownload_progress());
                }
                if (bean.isDownloadPause()) {
                    infoText.setText(getResources().getString(R.string.paused));
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(bean.getDownload_progress());
                }
                if (bean.isDownloadNoWifiWaiting()) {
                    infoText.setText(R.string.waiting_phoneConnectWifi);
                }
                if (bean.isDownloadQueueing()) {
                    infoText.setText(getResources().getString(R.string.wait_inLine));
                }
                if (bean.isDownloadComplete()) {
                    infoText.setText(String.format(getResources().getString(R.string.photo_downLoadListTableViewCell_download_state_succeed), bean.getParent_name()));
                }
                if (bean.isDownloadFailed()) {
                    infoText.setText(getResources().getString(R.string.download_failed) + "：" + bean.getError_msg());
                }
            }
        }
    }
}
