/*
 * Shows a photo upload task list as a RecyclerView with one auto-backup header row and two
 * collapsible sections, one for files still uploading and one for completed files, plus a floating
 * bar that copies the section now at the top of the screen. Data arrives through setFileBeanList,
 * which copies the beans, recomputes the counts and row indexes, and registers a change listener
 * that repeats that work on each change. The outer view and the inner UploadingAdapter share all
 * state: the bean lists, the selection set, the counts, completeItemIndex and funFileNumber. Each
 * adapter position is derived from these fields, so they must be updated together. Button taps,
 * menu picks and selection changes are forwarded to OnUploadingRecyclerViewClickListener, and the
 * view itself never starts, pauses or deletes tasks. Selection mode adds a check icon to each
 * upload-state row, and the back key leaves that mode.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanUpload;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.module.photo.presenter.PhotoUploadListPresenter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.library.format.Formater;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecyclerViewUploading extends FrameLayout {


    public RecyclerViewUploading(Context context) {
        super(context);
        initUploadingView();
    }

    public RecyclerViewUploading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUploadingView();
    }

    public RecyclerViewUploading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUploadingView();
    }

    private LinearLayoutManager linearLayoutManager;

    /**
     * Private copy of every bean from the last data set, with upload-state entries expected before
     * completed ones, because adapter rows map to indexes in this list by a plain offset.
     */
    private List<FileBean> fileBeanList;
    /**
     * Rebuilt by refreshSelectNumber from fileBeanList, and holds only beans whose
     * isUploadComplete is true.
     */
    private List<FileBean> completeList;
    /**
     * Beans the user has ticked. refreshSelectNumber prunes it to upload-state beans, so ticks on
     * completed beans last only until the next refresh.
     */
    private HashSet<FileBean> selectSet;
    /**
     * Rebuilt by refreshSelectNumber from beans whose isUploadStatus is true. The same instance is
     * handed out by getUploadingList and onDeleteSelectTaskList, so holders of it see it cleared
     * and refilled.
     */
    private List<FileBean> uploadList;

    private boolean isSelect;
    /**
     * Number of file rows currently in the adapter. The adapter reports this plus 3 rows (header
     * and the two section rows), and it shrinks when a section is collapsed.
     */
    private int funFileNumber;
    /**
     * Total bean count from the last data set. fileNumber - completeFileNum is the upload count
     * used in titles and row offsets.
     */
    private int fileNumber;

    /**
     * Status of the normal upload queue. It drives section titles, button choice, the menu wording
     * and the paused text on uploading rows.
     */
    private PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus presentStatus;

    private LinearLayout topEmptyLayout;
    private View topEmptyEmptyView;
    private TextView topEmptyInfo;
    private CustomFrameLayout emptyIconCustom;

    private RecyclerView mainRecyclerView;

    /**
     * Adapter position of the completed-section row. Rows 2 up to this index minus one are upload
     * rows. It drops to 2 when the upload rows are hidden, and it stays at least 2 at all times.
     */
    private int completeItemIndex;
    private int completeFileNum;
    /**
     * First visible adapter position seen by the scroll listener. It picks the floating bar's
     * title and button.
     */
    private int presentIndex;

    private UploadingAdapter uploadingAdapter;


    /**
     * Order matters: the adapter must exist before initRecyclerViewBasic attaches it. The top bar
     * lookup needs the inflated layout and reads the adapter for its title. The layout manager
     * comes last, as refreshTaskList and the scroll listener depend on it.
     */
    private void initUploadingView() {
        initUploadingAdapter();
        initRecyclerViewBasic();
        initTopEmptyView();
        initRecyclerViewShow();
    }

    private void initUploadingAdapter() {
        // The lists, counts and indexes set below are read by getSectionTitle and getItemCount, so
        // they must be set before any layout pass.
        uploadingAdapter = new UploadingAdapter(getContext(), (FrameLayout) findViewById(R.id.v2_upload_activity_layout));

        fileBeanList = new ArrayList<>();
        completeList = new ArrayList<>();
        uploadList = new ArrayList<>();

        presentStatus = PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.UPLOAD_READY;
        // 2 means the completed-section row sits right after the upload-section row, the layout
        // used while there is no data.
        completeItemIndex = 2;

        funFileNumber = 0;
        completeFileNum = 0;
        fileNumber = 0;
        // Starts on the upload-section row, so the floating bar first shows the upload title.
        presentIndex = 1;

        selectSet = new HashSet<>();

        isSelect = false;
    }

    private void initRecyclerViewBasic() {
        // Inflates the child layout into this FrameLayout itself. Every findViewById below depends
        // on this call.
        LayoutInflater.from(getContext()).inflate(R.layout.v2_upload_recycler_view_layout, this);

        mainRecyclerView = (RecyclerView) findViewById(R.id.v2_upload_activity_recycler);

        // View type 2 is a file row, as returned by getItemViewType, so up to 50 detached file
        // rows are pooled for reuse.
        mainRecyclerView.getRecycledViewPool().setMaxRecycledViews(2, 50);
        mainRecyclerView.setHasFixedSize(true);
        mainRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mainRecyclerView.setDrawingCacheEnabled(true);

        mainRecyclerView.setAdapter(uploadingAdapter);
        // With no animator, the frequent notifyItemRangeChanged and notifyDataSetChanged calls
        // redraw rows in place instead of running change animations.
        mainRecyclerView.setItemAnimator(null);
    }

    /**
     * top empty view methods
     */
    private void initTopEmptyView() {
        // The floating bar lives in the inflated layout outside the RecyclerView. It is moved with
        // setY to follow the section rows beneath it.
        topEmptyLayout = (LinearLayout) findViewById(R.id.v2_upload_top_func_bar);
        topEmptyEmptyView = topEmptyLayout.findViewById(R.id.v2_top_empty_view);

        topEmptyLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, and setUploadListSelectMode
                // ignores the request when there are no upload tasks.
                setUploadListSelectMode(true);
                return false;
            }
        });

        // Stays hidden until a scroll moves the header row (position 0) off the top.
        topEmptyLayout.setVisibility(View.GONE);

        emptyIconCustom = (CustomFrameLayout) topEmptyLayout.findViewById(R.id.v2_upload_func_custom);
        // Registers the button ids the CustomFrameLayout chooses among. Any id later passed to
        // showForeground in refreshEmptyStatus comes from this list.
        emptyIconCustom.setList(new int[]{R.id.v2_upload_func_pause,
                R.id.v2_upload_func_continue,
                R.id.v2_upload_func_retry,
                R.id.v2_upload_func_empty,
                R.id.v2_upload_func_clean,
                R.id.v2_upload_func_check});

        // Wires pause, continue, retry, clean and check. The empty id gets no listener.
        setFunctionItemClick(emptyIconCustom);

        topEmptyInfo = (TextView) topEmptyLayout.findViewById(R.id.v2_upload_function_title);

        // Sets the bar's initial text and button for presentIndex 1, the upload section.
        refreshEmptyText();
        refreshEmptyStatus();
    }

    private void setFunctionItemClick(View view) {
        // Each button only forwards to the listener when one is set. Nothing changes locally, and
        // the new state comes back through setPresentStatus or the data listener.
        view.findViewById(R.id.v2_upload_func_pause).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerViewClickListener != null)
                    recyclerViewClickListener.onPauseNormalUploading();
            }
        });

        view.findViewById(R.id.v2_upload_func_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerViewClickListener != null)
                    recyclerViewClickListener.onContinueNormalUploading();
            }
        });

        view.findViewById(R.id.v2_upload_func_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerViewClickListener != null)
                    recyclerViewClickListener.onRetryNormalUploading();
            }
        });

        view.findViewById(R.id.v2_upload_func_clean).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerViewClickListener != null)
                    recyclerViewClickListener.onCleanCompleteTask();
            }
        });

        view.findViewById(R.id.v2_upload_func_check).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check button opens the task menu instead of calling the listener directly.
                showUploadingFunMenu();
            }
        });
    }

    /**
     * Selections are dispatched by the item's text in onItemSelected, so every string added here
     * must match a case label exactly. The second item is "continue all" while the queue is paused
     * and "pause all" otherwise.
     */
    private void showUploadingFunMenu() {
        MenuChooserDialog dialog = new MenuChooserDialog(getContext());
        dialog.setTitle("任务操作");
        dialog.addItem(isSelect ? "取消多选" : "多选");

        if (presentStatus == PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.UPLOAD_PAUSE) {
            dialog.addItem("全部继续");
        } else {
            dialog.addItem("全部暂停");
        }

        dialog.addItem("全部取消");
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                switch (menuInfo.name) {
                    case "多选":
                        setUploadListSelectMode(true);
                        break;
                    case "取消多选":
                        setUploadListSelectMode(false);
                        break;
                    case "全部暂停":
                        // Bulk actions are dropped when there are no upload-state tasks, even if
                        // the listener is set.
                        if (recyclerViewClickListener != null && uploadList != null && uploadList.size() != 0)
                            recyclerViewClickListener.onPauseNormalUploading();
                        break;
                    case "全部继续":
                        if (recyclerViewClickListener != null && uploadList != null && uploadList.size() != 0)
                            recyclerViewClickListener.onContinueNormalUploading();
                        break;
                    case "全部取消":
                        if (recyclerViewClickListener != null && uploadList != null && uploadList.size() != 0)
                            recyclerViewClickListener.onDeleteSelectTaskList(uploadList);
                        break;
                }
            }
        });
        dialog.showMenu();
    }

    /**
     * main recycler view methods
     */
    private void initRecyclerViewShow() {
        //让recyclerView能够提前渲染预长度视图
        //使其能够稍微提前加载下一项
        linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 50 extra pixels beyond the visible area.
                return 50;
            }
        };

        mainRecyclerView.setLayoutManager(linearLayoutManager);

        // A one-element array, so the anonymous click listeners below can read and update the
        // first visible position, which a plain local captured by them could not allow.
        final int[] firstVisible = {0};

        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event recomputes the floating bar from scratch: its title, button,
                // visibility, click handlers and vertical offset.
                firstVisible[0] = linearLayoutManager.findFirstVisibleItemPosition();
                View firstView = linearLayoutManager.findViewByPosition(firstVisible[0]);

                // Feeding the first visible position into refreshEmptyText rebuilds uploadList and
                // completeList, so both are refreshed on each scroll event.
                presentIndex = firstVisible[0];
                refreshEmptyText();
                refreshEmptyStatus();

                // The bar is hidden while the auto-backup header is the top row and shown once any
                // section or file row is on top. The spacer view is reset to hidden here, and the
                // checks below may show it again.
                topEmptyLayout.setVisibility(firstVisible[0] == 0 ? View.GONE : View.VISIBLE);
                topEmptyEmptyView.setVisibility(View.GONE);

                // Replaced on each scroll event, so the handler always uses the latest
                // firstVisible. Rows before completeItemIndex belong to the upload section, the
                // rest to the completed section.
                topEmptyLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (firstVisible[0] < completeItemIndex) {
                            uploadingAdapter.toggleUploadExpanded();
                        } else {
                            uploadingAdapter.toggleCompleteExpanded();
                        }


                        // Rereads the top position after the toggle, because collapsing a section
                        // changes which row is first and so which title applies.
                        firstVisible[0] = linearLayoutManager.findFirstVisibleItemPosition();
                        TextView titleView = (TextView) topEmptyLayout.findViewById(R.id.v2_upload_function_title);
                        titleView.setText(uploadingAdapter.getSectionTitle(firstVisible[0]));
                    }
                });

                // The bar's own tick area acts on the section under it: if every bean of that
                // section is already selected it deselects them all, otherwise it selects them
                // all.
                topEmptyLayout.findViewById(R.id.v2_fun_click_view).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (firstVisible[0] < completeItemIndex) {
                            if (selectSet.containsAll(uploadList)) {
                                invertAllTask(uploadList);
                            } else {
                                selectAllTask(uploadList);
                            }
                        } else {
                            if (selectSet.containsAll(completeList)) {
                                invertAllTask(completeList);
                            } else {
                                selectAllTask(completeList);
                            }
                        }
                        refreshTopIcon();
                    }
                });

                refreshTopIcon();

                // The row just above the completed-section row is on top, so the bar follows that
                // row's top edge. As the row scrolls up its top goes negative and the bar slides
                // up with it. Otherwise the bar is pinned at 0, except when the upload-section row
                // is on top, which is handled below.
                if (firstVisible[0] + 1 == completeItemIndex) {
                    topEmptyLayout.setY(firstView.getTop());
                } else if (firstVisible[0] != 1) {
                    topEmptyLayout.setY(0);
                }

                // The completed-section row itself is on top and has scrolled off by less than 32
                // pixels, so the bar sits on that row with its spacer shown and not yet pinned.
                if (firstVisible[0] == completeItemIndex && firstView.getTop() > -32) {
                    topEmptyEmptyView.setVisibility(View.VISIBLE);
                    topEmptyLayout.setY(firstView.getTop());
                }

                // The upload-section row is on top. If the completed section follows right after
                // it, the upload rows are hidden and the bar only shows its spacer. Otherwise the
                // bar tracks the row until it is more than 32 pixels off screen, then pins to 0.
                if (firstVisible[0] == 1) {
                    if (firstVisible[0] + 1 == completeItemIndex) {
                        topEmptyEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (firstView.getTop() > -32) {
                            topEmptyEmptyView.setVisibility(View.VISIBLE);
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
     * top empty view methods area
     */
    private void refreshEmptyText() {
        // Calling refreshSelectNumber here keeps the lists and selection in step with fileBeanList
        // on each title refresh, not only when the data changes.
        topEmptyInfo.setText(uploadingAdapter.getSectionTitle(presentIndex));
        refreshSelectNumber();
    }

    private void refreshSelectNumber() {
        // The old selection is copied before clearing, so ticks can be carried over to beans still
        // in upload state. Beans in neither state join no list.
        List<FileBean> selectList = new ArrayList<>(selectSet);
        completeList.clear();
        uploadList.clear();
        selectSet.clear();

        for (FileBean fileBean : fileBeanList) {
            if (fileBean.isUploadStatus()) {
                uploadList.add(fileBean);

                // List.contains uses equals, so a bean survives only if the new data set holds an
                // equal bean that is still in upload state.
                if (selectList.contains(fileBean)) {
                    selectSet.add(fileBean);
                }
            } else if (fileBean.isUploadComplete()) {
                completeList.add(fileBean);
            }
        }
    }

    private void refreshTopClick() {
    }

    private void refreshTopIcon() {
        refreshTopIcon(false);
    }

    private boolean refreshTopIcon(boolean isRightEmpty) {
        return isRightEmpty;
    }

    private void refreshEmptyStatus() {
        // The button shown on the floating bar follows the section of the current top row.
        emptyIconCustom.showForeground(getFunctionCustom(presentIndex));
    }

    /**
     * Upload section: retry only when there are upload tasks and the queue has failed, otherwise
     * check. Completed section: clean when completeFileNum > 0, otherwise empty. For example,
     * presentIndex 6 with completeItemIndex 5 and completeFileNum 2 gives clean.
     */
    private int getFunctionCustom(int index) {
        int resId = R.id.v2_upload_func_check;
        if (index < completeItemIndex) {
            if (uploadList.size() != 0 && presentStatus == PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.UPLOAD_FAILED) {
                resId = R.id.v2_upload_func_retry;
            }
        } else {
            resId = (completeFileNum > 0 ? R.id.v2_upload_func_clean : R.id.v2_upload_func_empty);
        }
        return resId;
    }

    /**
     * Skips the call when the mode is unchanged, so the listener is not told again and the
     * selection is not cleared.
     */
    public void refreshSelectModeFromOut(boolean isSelect) {
        if (this.isSelect != isSelect) {
            setUploadListSelectMode(isSelect);
        }
    }

    /**
     * task list as whole methods
     */
    public void setUploadListSelectMode(boolean isSelect) {
        // Entering select mode is refused when there are no upload tasks, but leaving it is always
        // allowed, so the mode can never get stuck on.
        if ((uploadList == null || uploadList.size() == 0) && !this.isSelect) {
            return;
        }

        if (recyclerViewClickListener != null) {
            // The listener hears the new mode before the field changes, and the selection is
            // cleared on both entry and exit.
            recyclerViewClickListener.onSelectMode(isSelect);
        }

        this.isSelect = isSelect;
        selectSet.clear();

        refreshTaskList();
        refreshTopClick();
    }

    /**
     * Selects or deselects every upload-state task, then refreshes through refreshFunctionMode
     * like any other selection change.
     */
    public void refreshAllUploadingTask(boolean isSelectAll) {
        List<FileBean> list = uploadList;

        if (isSelectAll) {
            selectAllTask(list);
        } else {
            invertAllTask(list);
        }
    }

    /**
     * Adds the given beans to the selection. Duplicates have no effect because the selection is a
     * set.
     */
    public void selectAllTask(List<FileBean> fileBeanList) {
        if (selectSet != null)
            selectSet.addAll(fileBeanList);
        refreshFunctionMode();
    }

    public void invertAllTask(List<FileBean> fileBeanList) {
        selectSet.removeAll(fileBeanList);
        refreshFunctionMode();
    }

    private void refreshFunctionMode() {
        // containsAll on an empty list returns true, so an empty section shows its tick as
        // checked.
        uploadingAdapter.setCompleteAllSelected(selectSet.containsAll(completeList));
        uploadingAdapter.setUploadAllSelected(selectSet.containsAll(uploadList));

        // Once no upload tasks remain, select mode is left automatically. That path also rebinds
        // the visible rows, so the else branch is not needed for it.
        if (isSelect && (uploadList.size() == 0)) {
            setUploadListSelectMode(false);
        } else {
            refreshTaskList();
        }
    }

    /**
     * Rebinds only the visible rows, widened by 2 on each side, instead of the whole list. The
     * null payload asks for a full rebind of those rows. endPosition <= 0 means only the header,
     * or nothing, is laid out, so there is nothing to refresh.
     */
    private void refreshTaskList() {
        int startPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int endPosition = linearLayoutManager.findLastVisibleItemPosition();

        // The count is reported before the early return, so the listener hears it even when no
        // rows are laid out.
        if (recyclerViewClickListener != null)
            recyclerViewClickListener.onSelectNum(selectSet.size());

        if (endPosition <= 0) {
            return;
        }
        // Only positions above 2 are widened. For example, visible rows 5 to 9 in a 20-row adapter
        // become rows 3 to 11, a count of 9, while a first row of 1 or 2 stays as it is.
        startPosition = startPosition > 2 ? startPosition - 2 : startPosition;
        // The +2 is capped at the last adapter row, so the range never grows past the end.
        endPosition = Math.min(endPosition + 2, uploadingAdapter.getItemCount() - 1);
        uploadingAdapter.notifyItemRangeChanged(startPosition, endPosition - startPosition + 1, null);
    }

    /**
     * public methods area
     */
    public void showAutoBackupView(PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus autoStatus) {
        // Both setters rebind the shared header holder at once, without notifying the adapter.
        uploadingAdapter.setAutoHeaderShown(true);
        uploadingAdapter.setAutoStatus(autoStatus);
    }

    public void hideAutoBackupView() {
        uploadingAdapter.setAutoHeaderShown(false);
    }

    public void setAutoBackupView(PhotoBackupInfoBean backupInfo, int allTaskNum, int errorTaskNum) {
        // bindHeader reads autoStatus for its icon and text, so setAutoStatus, through
        // showAutoBackupView, should run first for a new status to show.
        uploadingAdapter.bindAutoHeader(backupInfo, allTaskNum, errorTaskNum);
    }

    public void setFileBeanList(final FileInfoListBeanUpload backupInfoListBean) {
        // Counts must be updated before resetItemIndexes, because the row indexes are derived from
        // fileNumber and completeFileNum.
        setMainNumberData(backupInfoListBean.getBackupInfoBeanList());
        // On a fresh data set both sections start fully listed. Collapse flags are kept, but the
        // counts ignore them here, unlike onChange, which calls applyExpandState.
        uploadingAdapter.resetItemIndexes();

        refreshEmptyText();
        // Runs after refreshEmptyText, whose refreshSelectNumber rebuilds the lists that the
        // all-selected flags are computed from.
        refreshFunctionMode();

        backupInfoListBean.setOnChangeListener(new FileInfoListBeanUpload.OnChangeListener() {
            @Override
            public void onChange() {
                setMainNumberData(backupInfoListBean.getBackupInfoBeanList());
                refreshEmptyText();
                refreshFunctionMode();
                // Rebuilds the row counts from the current collapse flags, so a change in the data
                // does not reopen a collapsed section.
                uploadingAdapter.applyExpandState();
            }

            @Override
            public void onUpdate(int position) {
                // Maps the position passed in by FileInfoListBeanUpload to an adapter row using
                // fixed offsets of 2 or 3, chosen against completeItemIndex.
                if (position + 2 < completeItemIndex) {
                    // For example, with completeItemIndex 5, bean 2 maps to row 4, while bean 3
                    // skips the completed-section row at 5 and maps to row 6.
                    uploadingAdapter.notifyItemChanged(position + 2);
                } else {
                    uploadingAdapter.notifyItemChanged(position + 3);
                }
            }
        });
    }

    public List<FileBean> getUploadingList() {
        return uploadList;
    }

    /**
     * A fresh list, so callers can change it without touching the selection.
     */
    public List<FileBean> getSelectList() {
        return new ArrayList<>(selectSet);
    }

    /**
     * Copies the beans into the field list instead of keeping the caller's list. Only completion
     * is counted here, and the upload and completed lists are rebuilt later by
     * refreshSelectNumber.
     */
    private void setMainNumberData(List<FileBean> fileBeanList) {
        this.fileBeanList.clear();
        completeFileNum = 0;

        for (FileBean fileBean : fileBeanList) {
            this.fileBeanList.add(fileBean);
            if (fileBean.isUploadComplete()) {
                completeFileNum++;
            }
        }

        // Every bean counts toward fileNumber, so fileNumber - completeFileNum also includes beans
        // in neither list.
        fileNumber = fileBeanList.size();
    }

    public void setPresentStatus(PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus status) {
        presentStatus = status;
        refreshEmptyStatus();
        refreshEmptyText();
        // A status change alters section titles, buttons and the paused text on uploading rows, so
        // every row is rebound.
        uploadingAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves select mode and is consumed. In any other case the key goes to the
            // superclass.
            if (isSelect) {
                setUploadListSelectMode(false);
                isKeyDown = true;
            }
        }
        isKeyDown = isKeyDown || super.onKeyDown(keyCode, event);
        return isKeyDown;
    }


    private RecyclerViewUploading.OnUploadingRecyclerViewClickListener recyclerViewClickListener;

    public void setOnRecyclerViewClickListener(RecyclerViewUploading.OnUploadingRecyclerViewClickListener onRecyclerViewClickListener) {
        recyclerViewClickListener = onRecyclerViewClickListener;
    }

    /**
     * Callbacks for user actions. The normal-queue methods come from section buttons and the task
     * menu, the auto methods from the header row, and onSelectMode and onSelectNum report
     * selection changes.
     */
    public interface OnUploadingRecyclerViewClickListener {
        void onPauseNormalUploading();

        void onContinueNormalUploading();

        void onRetryNormalUploading();

        void onCleanCompleteTask();

        void onOpenAutoUploadingListActivity();

        void onPauseAutoUploading();

        void onContinueAutoUploading();

        void onRetryAutoUploading();

        void onSelectMode(boolean isSelect);

        void onSelectNum(int num);

        void onDeleteSelectTaskList(List<FileBean> fileBeanList);
    }


    /**
     * Row layout: 0 is the auto-backup header, 1 is the upload section, then upload file rows,
     * then the completed section at completeItemIndex, then completed file rows. For example, 5
     * beans with 2 completed give 8 rows: rows 2 to 4 show beans 0 to 2, row 5 is the section, and
     * rows 6 and 7 show beans 3 and 4.
     */
    private class UploadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;

        private boolean autoHeaderShown;
        private boolean completeExpanded;
        /**
         * When true, the upload file rows are removed and the completed section moves up to row 2.
         */
        private boolean uploadExpanded;
        /**
         * Set from outside by refreshFunctionMode, and read only when the section rows are bound.
         */
        private boolean completeAllSelected;
        private boolean uploadAllSelected;
        /**
         * One header holder built up front and handed out for view type 0. This works because only
         * row 0 has that type.
         */
        private HeaderHolder headerHolder;
        private PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus autoStatus;

        UploadingAdapter(Context context, ViewGroup group) {
            this.inflater = LayoutInflater.from(context);
            this.autoHeaderShown = true;
            this.completeExpanded = false;
            this.uploadExpanded = false;
            this.autoStatus = PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.AUTO_READY;
            // Inflated once, so the header keeps its state across rebinds, and the auto setters
            // above can update it without going through the adapter.
            this.headerHolder = new HeaderHolder(inflater.inflate(R.layout.v2_uploading_list_header_section, group));
        }

        void setAutoHeaderShown(boolean shown) {
            autoHeaderShown = shown;
            bindHeaderSection(headerHolder);
        }

        void setAutoStatus(PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus status) {
            autoStatus = status;
            bindHeaderSection(headerHolder);
        }

        void bindAutoHeader(PhotoBackupInfoBean info, int allTaskNum, int errorTaskNum) {
            headerHolder.bindHeader(info, allTaskNum, errorTaskNum);
        }

        void resetItemIndexes() {
            // Shows every file row regardless of the collapse flags. For example, 5 beans with 2
            // completed give completeItemIndex 5 and funFileNumber 5.
            completeItemIndex = 2 + fileNumber - completeFileNum;
            funFileNumber = fileNumber;
            notifyDataSetChanged();
        }

        /**
         * Recomputes the counts for the current flags. With 5 beans and 2 completed: both
         * collapsed gives 0 rows and index 2; only uploads hidden gives 2 rows and index 2; only
         * completed hidden gives 3 rows and index 5; neither gives 5 rows and index 5.
         */
        void applyExpandState() {
            if (uploadExpanded) {
                if (completeExpanded) {
                    funFileNumber = 0;
                } else {
                    funFileNumber = completeFileNum;
                }
                completeItemIndex = 2;
            } else {
                if (completeExpanded) {
                    funFileNumber = fileNumber - completeFileNum;
                } else {
                    funFileNumber = fileNumber;
                }
                completeItemIndex = 2 + fileNumber - completeFileNum;
            }
            notifyDataSetChanged();
        }

        void setCompleteAllSelected(boolean selected) {
            completeAllSelected = selected;
        }

        void setUploadAllSelected(boolean selected) {
            uploadAllSelected = selected;
        }

        /**
         * Index 1 is always below completeItemIndex, which is at least 2, so the upload row gets
         * the upload title and the completed row gets the completed title. Statuses other than
         * uploading, paused, waiting for Wi-Fi and failed show a fixed count of 0.
         */
        String getSectionTitle(int index) {
            String title;
            if (index < completeItemIndex) {
                switch (presentStatus) {
                    case UPLOAD_ING:
                        title = "正在上传（" + (fileNumber - completeFileNum) + "）";
                        break;
                    case UPLOAD_WAIT_WIFI:
                    case UPLOAD_PAUSE:
                        title = "已暂停（" + (fileNumber - completeFileNum) + "）";
                        break;
                    case UPLOAD_FAILED:
                        title = "上传失败（" + (fileNumber - completeFileNum) + "）";
                        break;
                    default:
                        title = "上传任务（" + "0" + "）";
                        break;
                }
            } else {
                title = "已完成（" + completeFileNum + "）";
            }
            return title;
        }

        @Override
        public int getItemCount() {
            // The file rows plus header, upload section and completed section.
            return funFileNumber + 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if ((position == 1) || (position == completeItemIndex)) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    viewHolder = headerHolder;
                    break;
                case 1:
                    viewHolder = new FunctionHolder(inflater.inflate(R.layout.v2_uploading_list_function_section, parent, false));
                    break;
                case 2:
                    viewHolder = new UploadItemHolder(inflater.inflate(R.layout.v2_uploading_list_item_section, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder tempHolder, int position) {
            // Dispatch is by position, not view type, so the checks here must match
            // getItemViewType for the casts to hold.
            switch (position) {
                case 0:
                    bindHeaderSection((HeaderHolder) tempHolder);
                    break;
                case 1:
                    bindFunctionSection((FunctionHolder) tempHolder, position);
                    break;
                default:
                    if (position == completeItemIndex) {
                        bindCompleteSection((FunctionHolder) tempHolder, position);
                    } else {
                        UploadItemHolder itemHolder = (UploadItemHolder) tempHolder;
                        if (position < completeItemIndex) {
                            // Upload rows start at 2, so row 2 shows bean 0.
                            bindItemRow(itemHolder, position - 2);
                        } else {
                            if (uploadExpanded) {
                                // With the upload rows hidden, completed rows start at 3, so the
                                // hidden upload count is added back. For example, 3 upload beans
                                // and row 3 gives bean 3.
                                bindItemRow(itemHolder, fileNumber - completeFileNum + position - 3);
                            } else {
                                bindItemRow(itemHolder, position - 3);
                            }
                        }
                    }
            }
        }


        /**
         * auto header view methods area
         */
        private void bindHeaderSection(HeaderHolder holder) {
            // The header view itself is the CustomFrameLayout. The id list is set on each bind
            // before an id is chosen, and the click opens the auto-upload list only while the
            // header is shown.
            CustomFrameLayout customLayout = (CustomFrameLayout) holder.itemView;
            customLayout.setList(new int[]{R.id.v2_header_normal_show, R.id.v2_header_hide});
            if (autoHeaderShown) {
                customLayout.showForeground(R.id.v2_header_normal_show);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recyclerViewClickListener != null)
                            recyclerViewClickListener.onOpenAutoUploadingListActivity();
                    }
                });
            } else {
                customLayout.showForeground(R.id.v2_header_hide);
            }
        }

        private void bindFunctionSection(FunctionHolder holder, int position) {
            // Position 1 always yields the upload title. The tick shows uploadAllSelected, and the
            // tick area selects or deselects every upload-state task.
            holder.setTitle(getSectionTitle(position));
            holder.updateUploadButtons();
            holder.setChecked(uploadAllSelected);
            holder.bindUploadClick();

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleUploadExpanded();
                }
            });
        }

        /**
         * resetItemIndexes first restores the fully listed indexes, then the counts are set for
         * the state the flag is about to take, and the flag is flipped last. For example, hiding
         * uploads with 5 beans, 2 completed and completed shown gives 2 rows and index 2.
         */
        void toggleUploadExpanded() {
            resetItemIndexes();
            if (uploadExpanded) {
                if (completeExpanded) {
                    funFileNumber = fileNumber - completeFileNum;
                } else {
                    funFileNumber = fileNumber;
                }
            } else {
                if (completeExpanded) {
                    funFileNumber = 0;
                } else {
                    funFileNumber = completeFileNum;
                }
                completeItemIndex = 2;
            }
            uploadExpanded = !uploadExpanded;
            notifyDataSetChanged();
        }

        private void bindCompleteSection(FunctionHolder holder, int position) {
            // position equals completeItemIndex here, so the completed title is used, and the tick
            // reflects completeAllSelected.
            holder.setTitle(getSectionTitle(position));
            holder.updateCompleteButtons();
            holder.setChecked(completeAllSelected);
            holder.bindCompleteClick();

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleCompleteExpanded();
                }
            });
        }

        /**
         * Same pattern as toggleUploadExpanded, with the counts chosen for the flipped
         * completeExpanded. When uploads are hidden the index is forced back to 2, because
         * resetItemIndexes has moved it.
         */
        void toggleCompleteExpanded() {
            resetItemIndexes();

            if (uploadExpanded) {
                if (completeExpanded) {
                    funFileNumber = completeFileNum;
                } else {
                    funFileNumber = 0;
                }
                completeItemIndex = 2;
            } else {
                if (completeExpanded) {
                    funFileNumber = fileNumber;
                } else {
                    funFileNumber = fileNumber - completeFileNum;
                }
            }
            completeExpanded = !completeExpanded;
            notifyDataSetChanged();
        }

        private void bindItemRow(UploadItemHolder holder, int position) {
            // position is an index into fileBeanList, already converted from the adapter row by
            // onBindViewHolder.
            final FileBean fileBean = fileBeanList.get(position);
            holder.bindFile(fileBean);

            // bindFile has already hidden the tick for every other row, so only upload-state rows
            // in select mode show one.
            if (isSelect && fileBean.isUploadStatus()) {
                holder.setChecked(selectSet.contains(fileBean));
            }

            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping any file row toggles its selection, whatever the mode. The following
                    // refreshSelectNumber keeps only upload-state beans.
                    toggleItemSelection(fileBean);
                }
            });
        }

        private void toggleItemSelection(FileBean fileBean) {
            if (selectSet.contains(fileBean)) {
                selectSet.remove(fileBean);
            } else {
                selectSet.add(fileBean);
            }
            // refreshFunctionMode updates the all-selected flags, rebinds the visible rows and
            // reports the new count.
            refreshFunctionMode();
            refreshTopIcon();
        }

        private class HeaderHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private ImageView cameraIcon;
            private TextView titleText;
            private TextView infoText;
            private CustomFrameLayout rightLayout;
            private View retryView;
            private View checkView;
            private ImageView continueIcon;
            private ImageView pauseIcon;

            /**
             * The right-side area registers its button ids once here, and bindHeader later chooses
             * check or retry from them.
             */
            HeaderHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.v2_uploading_header_icon);
                cameraIcon = (ImageView) itemView.findViewById(R.id.v2_uploading_camera_header_icon);
                titleText = (TextView) itemView.findViewById(R.id.v2_upload_header_title);
                infoText = (TextView) itemView.findViewById(R.id.v2_upload_header_info);
                rightLayout = (CustomFrameLayout) itemView.findViewById(R.id.v2_upload_header_right);
                rightLayout.setList(new int[]{R.id.v2_upload_header_pause,
                        R.id.v2_upload_header_retry,
                        R.id.v2_upload_header_continue,
                        R.id.v2_upload_header_empty,
                        R.id.v2_upload_header_check});
                continueIcon = (ImageView) itemView.findViewById(R.id.v2_upload_header_continue);
                pauseIcon = (ImageView) itemView.findViewById(R.id.v2_upload_header_pause);
                retryView = itemView.findViewById(R.id.v2_upload_header_retry);
                checkView = itemView.findViewById(R.id.v2_upload_header_check);
                bindClicks();
            }

            private void bindClicks() {
                continueIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recyclerViewClickListener != null)
                            recyclerViewClickListener.onContinueAutoUploading();
                    }
                });
                pauseIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recyclerViewClickListener != null)
                            recyclerViewClickListener.onPauseAutoUploading();
                    }
                });
                retryView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerViewClickListener != null)
                            recyclerViewClickListener.onRetryAutoUploading();
                    }
                });
                checkView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu wording follows autoStatus. Picks are ignored while the auto
                        // backup is complete or still preparing.
                        MenuChooserDialog dialog = new MenuChooserDialog(getContext());
                        dialog.setTitle("任务操作");

                        if (autoStatus == PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.AUTO_PAUSE) {
                            dialog.addItem("全部继续");
                        } else {
                            dialog.addItem("全部暂停");
                        }

                        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                            @Override
                            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                                if (autoStatus != PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.AUTO_COMPLETE
                                        && autoStatus != PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.AUTO_READY) {
                                    switch (menuInfo.name) {
                                        case "全部暂停":
                                            if (recyclerViewClickListener != null)
                                                recyclerViewClickListener.onPauseAutoUploading();
                                            break;
                                        case "全部继续":
                                            if (recyclerViewClickListener != null)
                                                recyclerViewClickListener.onContinueAutoUploading();
                                            break;
                                    }
                                }
                            }
                        });
                        dialog.showMenu();
                    }
                });
            }

            /**
             * Complete or preparing shows the camera icon. Any other status shows a thumbnail from
             * info, or the default resource when info is null. Every status but failed puts the
             * check button on the right; failed puts retry there.
             */
            void bindHeader(PhotoBackupInfoBean info, int allTaskNum, int errorTaskNum) {
                if (autoStatus == PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.AUTO_COMPLETE
                        || autoStatus == PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.AUTO_READY) {
                    cameraIcon.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    iconView.setImageResource(R.mipmap.v2_ic_carmera);
                } else {
                    cameraIcon.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    if (info != null) {
                        PhotoImageLoader.loadThumb200(iconView, info.getReqPhotoParam());
                    } else {
                        ImageLoader.loadResource(iconView, R.mipmap.ph_photo_default_bg, R.mipmap.ph_photo_default_bg, true, true);
                    }
                }

                switch (autoStatus) {
                    case AUTO_READY:
                        titleText.setText("正在准备备份");
                        infoText.setVisibility(View.GONE);
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    case AUTO_COMPLETE:
                        titleText.setText("相机已全部备份");
                        infoText.setVisibility(View.GONE);
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    case AUTO_ING:
                        titleText.setText("自动备份" + "（剩余" + allTaskNum + "）");
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText("正在自动备份");
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    case AUTO_WAIT_WIFI:
                        titleText.setText("自动备份" + "（剩余" + allTaskNum + "）");
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText(R.string.v2_task_waiting_wifi);
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    case AUTO_PAUSE:
                        titleText.setText("自动备份" + "（剩余" + allTaskNum + "）");
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText("已暂停");
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    case AUTO_FAILED:
                        titleText.setText(errorTaskNum + "张照片备份失败");
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText("请重试");
                        rightLayout.showForeground(R.id.v2_upload_header_retry);
                        break;
                }
            }
        }

        /**
         * upload item sections view methods area
         */
        private class FunctionHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private ImageView checkIcon;
            private View clickArea;
            private CustomFrameLayout funcLayout;

            FunctionHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.v2_upload_function_title);
                checkIcon = (ImageView) itemView.findViewById(R.id.v2_fun_check_icon);
                clickArea = itemView.findViewById(R.id.v2_fun_click_view);
                funcLayout = (CustomFrameLayout) itemView.findViewById(R.id.v2_upload_func_custom);

                // Registers the same button ids as the floating bar, so the outer
                // setFunctionItemClick can wire them from this row's view.
                funcLayout.setList(new int[]{R.id.v2_upload_func_pause,
                        R.id.v2_upload_func_retry,
                        R.id.v2_upload_func_check,
                        R.id.v2_upload_func_continue,
                        R.id.v2_upload_func_empty,
                        R.id.v2_upload_func_clean});

                setFunctionItemClick(itemView);
            }

            void setChecked(boolean checked) {
                checkIcon.setImageResource(checked ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
            }

            void setTitle(String title) {
                titleText.setText(title);
            }

            /**
             * Each bind replaces the tick-area handler, so a recycled section row acts on
             * whichever section it was bound to last.
             */
            void bindCompleteClick() {
                clickArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectSet.containsAll(completeList)) {
                            invertAllTask(completeList);
                        } else {
                            selectAllTask(completeList);
                        }
                    }
                });
            }

            void bindUploadClick() {
                clickArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectSet.containsAll(uploadList)) {
                            invertAllTask(uploadList);
                        } else {
                            selectAllTask(uploadList);
                        }
                    }
                });
            }

            /**
             * All statuses but UPLOAD_COMPLETE show the check button. Any enum value not listed
             * leaves the previous choice in place.
             */
            void updateUploadButtons() {
                switch (presentStatus) {
                    case UPLOAD_ING:
                        funcLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    case UPLOAD_WAIT_WIFI:
                    case UPLOAD_PAUSE:
                        funcLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    case UPLOAD_FAILED:
                        funcLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    case UPLOAD_READY:
                        funcLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    case UPLOAD_COMPLETE:
                        funcLayout.showForeground(R.id.v2_upload_func_empty);
                        break;
                }
            }

            void updateCompleteButtons() {
                if (completeFileNum == 0) {
                    funcLayout.showForeground(R.id.v2_upload_func_empty);
                } else {
                    funcLayout.showForeground(R.id.v2_upload_func_clean);
                }
            }
        }

        private class UploadItemHolder extends RecyclerView.ViewHolder {
            private ImageView checkIcon;
            private ImageView contentIcon;
            private TextView titleText;
            private TextView infoText;
            private ProgressBarDeterminate progressBar;

            UploadItemHolder(View itemView) {
                super(itemView);
                checkIcon = (ImageView) itemView.findViewById(R.id.v2_task_check_icon);
                contentIcon = (ImageView) itemView.findViewById(R.id.v2_upload_content_icon);
                titleText = (TextView) itemView.findViewById(R.id.v2_upload_content_title);
                infoText = (TextView) itemView.findViewById(R.id.v2_upload_content_info);
                progressBar = (ProgressBarDeterminate) itemView.findViewById(R.id.v2_upload_content_progress);
            }

            void setChecked(boolean checked) {
                checkIcon.setImageResource(checked ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
            }

            /**
             * Progress and tick visibility are reset on each bind because holders are recycled.
             * The later status checks each overwrite infoText, so when several flags are true the
             * last matching one wins, with failed taking priority over all others.
             */
            void bindFile(FileBean fileBean) {
                titleText.setText(fileBean.getName());
                progressBar.setVisibility(View.GONE);

                FileImageLoader.loadThumb200ByExtend(contentIcon, fileBean.getReqFileImageParam(), -1, true, false);

                checkIcon.setVisibility(isSelect && fileBean.isUploadStatus() ? View.VISIBLE : View.GONE);

                if (fileBean.isUploading()) {
                    // A queue paused as a whole shows paused text even on a bean that still
                    // reports uploading, and the progress bar is kept in both cases.
                    if (presentStatus == PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus.UPLOAD_PAUSE) {
                        infoText.setText("已暂停");
                    } else {
                        String leftSize = Formater.formatProgressSize(fileBean.getSize(), fileBean.getUpload_progress());
                        String totalSize = Formater.formatBytes(fileBean.getSize());
                        infoText.setText(leftSize + "（" + "共" + totalSize + "）");
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(fileBean.getUpload_progress());
                }

                if (fileBean.isUploadPause()) {
                    infoText.setText("已暂停");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(fileBean.getUpload_progress());
                }

                if (fileBean.isUploadNoWifiWaiting()) infoText.setText(R.string.v2_file_item_info_waiting_wifi);

                if (fileBean.isUploadQueueing()) infoText.setText("排队等待");

                if (fileBean.isUploadComplete()) infoText.setText("已上传至：" + fileBean.getParent_name());

                if (fileBean.isUploadFailed()) infoText.setText("上传失败：" + fileBean.getError_msg());
            }
        }
    }
}
