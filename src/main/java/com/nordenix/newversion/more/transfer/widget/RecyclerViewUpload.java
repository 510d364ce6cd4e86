/*
 * Shows a sectioned list of upload tasks: a header row for automatic photo backup, then a section
 * row and file rows for unfinished uploads, then a section row and file rows for completed ones.
 * setFileBeanList feeds the data in. setMainNumberData counts the files, and refreshSelectNumber
 * splits them into uploadList and completeList while keeping only selections that are still
 * uploading. The inner adapter turns the shared counters fileNumber, completeFileNum,
 * funFileNumber and completeItemIndex into row positions, so these counters must be updated before
 * the adapter is notified. While the list scrolls, a floating copy of the current section row is
 * laid over it, and button and menu actions are passed out through the listener interfaces at the
 * end.
 */
package com.nordenix.newversion.more.transfer.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanUpload;
import com.nordenix.newversion.more.transfer.presenter.TaskUploadPresenter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.library.format.Formater;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 上传列表
 */
public class RecyclerViewUpload extends FrameLayout {
    /**
     * Reads and writes this view's counters, lists and selection set directly, so any change to
     * those fields changes what the adapter binds.
     */
    private UploadingAdapter uploadingAdapter;
    private RecyclerView mainRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Spacer inside the floating bar, made visible only while a section row is near the top and
     * the bar follows it.
     */
    private View topEmptyEmptyView;
    private LinearLayout topEmptyLayout;
    /**
     * Switcher in the floating bar that brings forward one of its six action buttons;
     * getFunctionCustom decides which one.
     */
    private CustomFrameLayout emptyIconCustom;
    private TextView topEmptyInfo;
    /**
     * Status of manual uploads, set through setPresentStatus; it decides section titles, the
     * floating bar button and which items the menu offers.
     */
    private TaskUploadPresenter.ITaskUploadView.UploadListStatus presentStatus;
    /**
     * Rebuilt by refreshSelectNumber from fileBeanList out of the entries whose isUploadStatus is
     * true; only these stay selected across a rebuild.
     */
    private List<FileBean> uploadList;//可以点击选择的列表
    /**
     * Entries whose isUploadComplete is true, rebuilt together with uploadList.
     */
    private List<FileBean> completeList;
    /**
     * Copy of the latest bean list. Adapter file rows index into it, with unfinished entries
     * expected before completed ones.
     */
    private List<FileBean> fileBeanList;
    /**
     * Adapter position of the completed section row: the unfinished count plus 2 (header and
     * upload section row) while upload rows are shown, and 2 while they are hidden.
     */
    private int completeItemIndex;
    /**
     * HashSet, so adding a bean twice has no effect; containsAll checks against it drive the
     * section check boxes.
     */
    private HashSet<FileBean> selectSet; //选择列表
    private boolean isSelect;
    private int fileNumber;
    /**
     * Number of file rows the adapter currently shows; getItemCount adds 3 for the header and the
     * two section rows.
     */
    private int funFileNumber;
    private int completeFileNum;
    /**
     * First visible adapter position from the last scroll; the floating bar title and button are
     * computed for it.
     */
    private int presentIndex;

    //Listener
    private OnUploadingRecyclerViewClickListener recyclerViewClickListener;
    private OnUploadFileClickListener uploadFileClickListener;
    private OnListCountChangeListener onListCountChangeListener;

    /**
     * Every constructor runs the same setup, so the view behaves the same whether created in code
     * or from a layout.
     */
    public RecyclerViewUpload(@NonNull Context context) {
        super(context);
        initUploadingView();
    }

    public RecyclerViewUpload(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUploadingView();
    }

    public RecyclerViewUpload(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUploadingView();
    }


    /**
     * Order matters: the adapter and lists must exist before the RecyclerView gets the adapter and
     * before the floating bar asks for a section title, and the layout manager is installed last.
     */
    private void initUploadingView() {
        initUploadingAdapter();
        initRecyclerViewBasic();
        initTopEmptyView();
        initRecyclerViewShow();
    }

    /**
     * completeItemIndex 2 and presentIndex 1 place both section rows directly under the header
     * while there is no data; the counters start at zero and the status at UPLOAD_READY.
     */
    private void initUploadingAdapter() {
        uploadingAdapter = new UploadingAdapter(getContext(), (FrameLayout) findViewById(R.id.v2_upload_activity_layout));
        fileBeanList = new ArrayList<>();
        completeList = new ArrayList<>();
        uploadList = new ArrayList<>();
        presentStatus = TaskUploadPresenter.ITaskUploadView.UploadListStatus.UPLOAD_READY;
        completeItemIndex = 2;
        funFileNumber = 0;
        completeFileNum = 0;
        fileNumber = 0;
        presentIndex = 1;
        selectSet = new HashSet<>();
        isSelect = false;
    }

    private void initRecyclerViewBasic() {
        // Inflates into this FrameLayout itself, so the RecyclerView and the floating bar become
        // its children and can be found below.
        LayoutInflater.from(getContext()).inflate(R.layout.v2_upload_recycler_view_layout, this);
        mainRecyclerView = (RecyclerView) findViewById(R.id.v2_upload_activity_recycler);
        // View type 2 is the file row type, so up to 50 spare file rows are kept in the pool for
        // reuse.
        mainRecyclerView.getRecycledViewPool().setMaxRecycledViews(2, 50);
        mainRecyclerView.setHasFixedSize(true);
        mainRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mainRecyclerView.setDrawingCacheEnabled(true);
        mainRecyclerView.setAdapter(uploadingAdapter);
        // With no item animator, the frequent notifyItemChanged and range updates rebind rows in
        // place without change animations.
        mainRecyclerView.setItemAnimator(null);
    }

    private void initTopEmptyView() {
        topEmptyLayout = (LinearLayout) findViewById(R.id.v2_upload_top_func_bar);
        topEmptyEmptyView = topEmptyLayout.findViewById(R.id.v2_top_empty_view);
        // A long press on the floating bar enters multi-select; returning false leaves the press
        // unconsumed.
        topEmptyLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setUploadListSelectMode(true);
                return false;
            }
        });
        // Hidden until scrolling moves the header row out of first position.
        topEmptyLayout.setVisibility(View.GONE);
        emptyIconCustom = (CustomFrameLayout) topEmptyLayout.findViewById(R.id.v2_upload_func_custom);
        // Ids of the children this switcher can bring forward.
        emptyIconCustom.setList(new int[]{R.id.v2_upload_func_pause, R.id.v2_upload_func_continue, R.id.v2_upload_func_retry, R.id.v2_upload_func_empty, R.id.v2_upload_func_clean, R.id.v2_upload_func_check});
        setFunctionItemClick(emptyIconCustom);
        topEmptyInfo = (TextView) topEmptyLayout.findViewById(R.id.v2_upload_function_title);
        // Title and button are computed once here so the bar is consistent before the first scroll
        // event.
        refreshEmptyText();
        refreshEmptyStatus();
    }

    /**
     * 上面顶部和右部函数item共用的点击操作,点击完成事件统一在 外部实现
     *
     * @param view
     */
    private void setFunctionItemClick(View view) {
        // Each button checks for a missing listener before calling it. The empty button gets no
        // handler, and the check button opens the local menu instead of calling out.
        view.findViewById(R.id.v2_upload_func_pause).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onPauseNormalUploading();
                }
            }
        });
        view.findViewById(R.id.v2_upload_func_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onContinueNormalUploading();
                }
            }
        });
        view.findViewById(R.id.v2_upload_func_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onRetryNormalUploading();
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
                showUploadingFunMenu();
            }
        });
    }


    /**
     * 展示上传功能菜单
     */
    private void showUploadingFunMenu() {
        // Menu items are plain strings, and the chosen item is recognised by comparing its name
        // with the same resource strings, so the labels must stay distinct from each other.
        MenuChooserDialog menuChooserDialog = new MenuChooserDialog(getContext());
        menuChooserDialog.setTitle(getResources().getString(R.string.more_deviceManage_headerView_title_operation));
        // The first item toggles multi-select and is labelled according to the current mode.
        menuChooserDialog.addItem(isSelect ? getResources().getString(R.string.RecyclerViewDownload_cancel_multi_select) : getResources().getString(R.string.all_multiSelect));
        // Pause-all or continue-all is offered only for UPLOAD_ING or UPLOAD_PAUSE; any other
        // status shows just the select item and the cancel item.
        if (presentStatus == TaskUploadPresenter.ITaskUploadView.UploadListStatus.UPLOAD_PAUSE) {
            menuChooserDialog.addItem(getResources().getString(R.string.RecyclerViewDownload_all_go_on));
        } else if (presentStatus == TaskUploadPresenter.ITaskUploadView.UploadListStatus.UPLOAD_ING) {
            menuChooserDialog.addItem(getResources().getString(R.string.RecyclerViewDownload_all_wait));
        }
        menuChooserDialog.addItem(getResources().getString(R.string.RecyclerViewDownload_all_cancel));
        menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                if (menuInfo.name.equals(getResources().getString(R.string.all_multiSelect))) {
                    setUploadListSelectMode(true);
                } else if (menuInfo.name.equals(getResources().getString(R.string.RecyclerViewDownload_cancel_multi_select))) {
                    setUploadListSelectMode(false);
                } else if (menuInfo.name.equals(getResources().getString(R.string.RecyclerViewDownload_all_wait))) {
                    // Whole-list actions are sent only when a listener exists and at least one
                    // unfinished entry is listed.
                    if (recyclerViewClickListener != null && uploadList != null && uploadList.size() != 0) {
                        recyclerViewClickListener.onPauseNormalUploading();
                    }
                } else if (menuInfo.name.equals(getResources().getString(R.string.RecyclerViewDownload_all_go_on))) {
                    if (recyclerViewClickListener != null && uploadList != null && uploadList.size() != 0) {
                        recyclerViewClickListener.onContinueNormalUploading();
                    }
                } else if (menuInfo.name.equals(getResources().getString(R.string.RecyclerViewDownload_all_cancel))) {
                    if (recyclerViewClickListener != null && uploadList != null && uploadList.size() != 0) {
                        // Passes the uploadList field itself, not a copy, so the receiver sees any
                        // later clear and refill done by refreshSelectNumber.
                        recyclerViewClickListener.onDeleteSelectTaskList(uploadList);
                    }
                }
            }
        });
        menuChooserDialog.showMenu();
    }

    private void initRecyclerViewShow() {
        // The anonymous layout manager adds 50 pixels of extra layout space, so rows just beyond
        // the visible area are laid out before they scroll in.
        linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 50;
            }
        };
        mainRecyclerView.setLayoutManager(linearLayoutManager);
        // Single-element array so the anonymous scroll and click listeners can share and update
        // the first visible position.
        final int[] position = {0};
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newStatus) {
                super.onScrollStateChanged(recyclerView, newStatus);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event recomputes the first visible row and refreshes the floating
                // bar title, the section lists and the button for it.
                position[0] = linearLayoutManager.findFirstVisibleItemPosition();
                View itemView = linearLayoutManager.findViewByPosition(position[0]);
                presentIndex = position[0];
                RecyclerViewUpload.this.refreshEmptyText();
                RecyclerViewUpload.this.refreshEmptyStatus();
                // Position 0 is the header row; the floating bar is shown only once the header is
                // no longer the first visible row.
                if (position[0] == 0) {
                    topEmptyLayout.setVisibility(View.GONE);
                } else {
                    topEmptyLayout.setVisibility(View.VISIBLE);
                }
                topEmptyEmptyView.setVisibility(View.GONE);
                // Both click listeners are set again on every scroll event; they read position[0]
                // when tapped.
                topEmptyLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the bar folds or unfolds the section it stands for: the upload
                        // section before completeItemIndex, otherwise the completed section. The
                        // title is then recomputed for the new first position.
                        if (position[0] < completeItemIndex) {
                            uploadingAdapter.toggleUploadExpanded();
                        } else {
                            uploadingAdapter.toggleCompleteExpanded();
                        }
                        position[0] = linearLayoutManager.findFirstVisibleItemPosition();
                        ((TextView) topEmptyLayout.findViewById(R.id.v2_upload_function_title)).setText(uploadingAdapter.getSectionTitle(position[0]));
                    }
                });
                topEmptyLayout.findViewById(R.id.v2_fun_click_view).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bar's check area selects every entry of its section, or clears them
                        // when all are already selected. containsAll on an empty list is true, so
                        // an empty section always takes the clearing branch.
                        if (position[0] < completeItemIndex) {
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
                // When the first visible row is the last upload row, the bar is moved to that
                // row's top so it scrolls up ahead of the arriving completed section row. Example:
                // completeItemIndex 5 and first visible 4 gives 4 + 1 == 5. Otherwise it is pinned
                // at 0, except at position 1, which is handled below.
                if (position[0] + 1 == completeItemIndex) {
                    topEmptyLayout.setY(itemView.getTop());
                } else if (position[0] != 1) {
                    topEmptyLayout.setY(0);
                }
                // When the completed section row is first and its top is still above -32, the bar
                // follows that row's top and the spacer is shown.
                if (position[0] == completeItemIndex) {
                    if (itemView.getTop() > -32) {
                        topEmptyEmptyView.setVisibility(View.VISIBLE);
                        topEmptyLayout.setY(itemView.getTop());
                    }
                }
                // Position 1 is the upload section row. If no upload rows follow it
                // (completeItemIndex 2), only the spacer is shown; otherwise the bar follows the
                // row until its top passes -32 and then sticks to 0.
                if (position[0] == 1) {
                    if (position[0] + 1 == completeItemIndex) {
                        topEmptyEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (itemView.getTop() > -32) {
                            topEmptyEmptyView.setVisibility(View.VISIBLE);
                            topEmptyLayout.setY(itemView.getTop());
                        } else {
                            topEmptyLayout.setY(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Besides setting the title, this rebuilds uploadList, completeList and the selection, so
     * callers that read those lists afterwards run it first.
     */
    private void refreshEmptyText() {
        topEmptyInfo.setText(uploadingAdapter.getSectionTitle(presentIndex));
        refreshSelectNumber();
    }

    private void refreshSelectNumber() {
        // Snapshot of the old selection. After clearing, only beans that are still in fileBeanList
        // and still uploading are selected again, so completed or removed entries drop out.
        // Example: selected {A, B} and B finishes, leaving {A}.
        List<FileBean> selectList = new ArrayList<>(selectSet);
        completeList.clear();
        uploadList.clear();
        selectSet.clear();
        for (FileBean fileBean : fileBeanList) {
            // isUploadStatus is tested first, so a bean for which both flags hold goes only to
            // uploadList.
            if (fileBean.isUploadStatus()) {
                uploadList.add(fileBean);
                if (selectList.contains(fileBean)) {
                    selectSet.add(fileBean);
                }
            } else if (fileBean.isUploadComplete()) {
                completeList.add(fileBean);
            }
        }
    }

    private void refreshTopIcon() {
        refreshTopIcon(false);
    }

    private boolean refreshTopIcon(boolean isChange) {
        return isChange;
    }

    private void refreshEmptyStatus() {
        // Brings forward the button chosen for the section at presentIndex.
        emptyIconCustom.showForeground(getFunctionCustom(presentIndex));
    }

    /**
     * Upload section: the menu button by default, and retry only when entries exist and the status
     * is UPLOAD_FAILED. Completed section: the empty icon, or clean when completeFileNum is
     * positive. Example: index 7 with completeItemIndex 5 and 2 completed files gives clean.
     */
    private int getFunctionCustom(int index) {
        int customId = R.id.v2_upload_func_check;
        if (index < completeItemIndex) {
            if (uploadList.size() != 0) {
                if (presentStatus == TaskUploadPresenter.ITaskUploadView.UploadListStatus.UPLOAD_FAILED) {
                    customId = R.id.v2_upload_func_retry;
                }
            }
        } else {
            customId = R.id.v2_upload_func_empty;
            if (completeFileNum > 0) {
                customId = R.id.v2_upload_func_clean;
            }
        }
        return customId;
    }

    /**
     * Copies the beans instead of keeping the given list, and counts the completed ones. Example:
     * 5 beans with 2 complete give fileNumber 5, completeFileNum 2, and the listener receives 3.
     * onListCountChangeListener is called without a null check, so it must be set before the first
     * setFileBeanList.
     */
    private void setMainNumberData(List<FileBean> beanList) {
        fileBeanList.clear();
        completeFileNum = 0;
        for (FileBean fileBean : beanList) {
            fileBeanList.add(fileBean);
            if (fileBean.isUploadComplete()) {
                completeFileNum++;
            }
        }
        fileNumber = beanList.size();
        onListCountChangeListener.onCountChange(fileNumber - completeFileNum);
    }

    public void setFileBeanList(final FileInfoListBeanUpload infoList) {
        // Full reload. Counts come first, then the indexes are reset so the counts of both
        // sections apply. refreshEmptyText rebuilds the lists and the selection before
        // refreshFunctionMode reads them.
        setMainNumberData(infoList.getBackupInfoBeanList());
        uploadingAdapter.resetListIndexes();
        refreshEmptyText();
        refreshFunctionMode();
        // The change listener keeps this view in step with the bean list. onChange recounts and
        // keeps the current fold state through refreshListIndexes, while onUpdate rebinds a single
        // row.
        infoList.setOnChangeListener(new FileInfoListBeanUpload.OnChangeListener() {
            @Override
            public void onChange() {
                Logger2.log("photo_ManualUploadProgressChange: onChange");
                RecyclerViewUpload.this.setMainNumberData(infoList.getBackupInfoBeanList());
                refreshEmptyText();
                refreshFunctionMode();
                uploadingAdapter.refreshListIndexes();
            }

            @Override
            public void onUpdate(int position) {
                // A list index below completeItemIndex is shifted by 2, past the header and upload
                // section row; any other index is shifted by 3, which adds the completed section
                // row.
                if (position < completeItemIndex) {
                    uploadingAdapter.notifyItemChanged(position + 2);
                } else {
                    uploadingAdapter.notifyItemChanged(position + 3);
                }
            }
        });
    }

    /**
     * A status change updates the floating bar and rebinds every row, since titles, function
     * buttons and the paused text of file rows all depend on it.
     */
    public void setPresentStatus(TaskUploadPresenter.ITaskUploadView.UploadListStatus uploadStatus) {
        presentStatus = uploadStatus;
        refreshEmptyStatus();
        refreshEmptyText();
        uploadingAdapter.notifyDataSetChanged();
    }

    public void showAutoBackupView(TaskUploadPresenter.ITaskUploadView.UploadListStatus uploadStatus) {
        // Each adapter setter rebinds the shared header holder straight away, so the header
        // updates even when it is not being scrolled.
        uploadingAdapter.setAutoBackupVisible(true);
        uploadingAdapter.setAutoStatus(uploadStatus);
    }

    public void hideAutoBackupView() {
        uploadingAdapter.setAutoBackupVisible(false);
    }

    public void setAutoBackupView(PhotoBackupInfoBean lastInfoBean, int maxNumber, int listNumber) {
        // maxNumber feeds the progress titles and listNumber the failure title of the header.
        uploadingAdapter.setAutoBackupInfo(lastInfoBean, maxNumber, listNumber);
    }

    /**
     * 状态从外部变成多选状态
     */
    public void refreshSelectModeFromOut(boolean isMuti) {
        // Skips the call when the mode already matches, so listeners are not told twice.
        if (isSelect != isMuti) {
            setUploadListSelectMode(isMuti);
        }
    }

    /**
     * 改变上传列表多选模式  并刷新视图
     */
    public void setUploadListSelectMode(boolean isMuti) {
        // Entering select mode needs at least one unfinished entry; leaving it always passes this
        // check, because isSelect is true then. The selection is cleared on every switch.
        if ((uploadList != null && uploadList.size() != 0) || isSelect) {
            if (recyclerViewClickListener != null) {
                recyclerViewClickListener.onSelectMode(isMuti);
            }
            isSelect = isMuti;
            selectSet.clear();
            refreshTaskList();
        }
    }

    /**
     * 全选或取消全选所有上传任务
     *
     * @param isSelectAll true 全选, false 取消全选
     */
    public void refreshAllUploadingTask(boolean isSelectAll) {
        // Acts only on the upload section; completed entries in the selection are left as they
        // are.
        if (isSelectAll) {
            selectAllTask(uploadList);
        } else {
            invertAllTask(uploadList);
        }
    }

    /**
     * Adds a whole section to the selection, then redraws the check boxes and visible rows.
     */
    public void selectAllTask(List<FileBean> list) {
        if (selectSet != null) {
            selectSet.addAll(list);
        }
        refreshFunctionMode();
    }

    public void invertAllTask(List<FileBean> list) {
        // Removes only the given section's entries; other selections stay.
        selectSet.removeAll(list);
        refreshFunctionMode();
    }

    /**
     * Returns the live list, which refreshSelectNumber clears and refills on every refresh.
     */
    public List<FileBean> getUploadingList() {
        return uploadList;
    }

    public List<FileBean> getSelectList() {
        // A copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectSet);
    }

    private void refreshFunctionMode() {
        // A section box shows checked when every entry in it is selected; an empty section counts
        // as fully selected because containsAll on an empty list is true.
        uploadingAdapter.setCompleteChecked(selectSet.containsAll(completeList));
        uploadingAdapter.setUploadChecked(selectSet.containsAll(uploadList));
        // When select mode is on but no uploads remain, select mode is left instead, and that path
        // also redraws the rows.
        if (isSelect && uploadList.size() == 0) {
            setUploadListSelectMode(false);
        } else {
            refreshTaskList();
        }
    }

    /**
     * 局部改变UI
     */
    private void refreshTaskList() {
        // Rebinds the visible rows plus a margin instead of the whole list. Example: rows 5 to 10
        // visible with 20 beans gives first 3, last 12, and 9 rows rebound from position 3.
        int fistIndex = linearLayoutManager.findFirstVisibleItemPosition();
        int lastIndex = linearLayoutManager.findLastVisibleItemPosition();
        if (recyclerViewClickListener != null) {
            // The selection count is reported before the early return below, so it is sent even
            // when no row is redrawn.
            recyclerViewClickListener.onSelectNum(selectSet.size());
        }
        // A last visible position of 0 means only the header is laid out, so there is no row to
        // redraw.
        if (lastIndex == 0) {
            return;
        }
        if (fistIndex > 2) {
            fistIndex = fistIndex - 2;
        }
        // Away from the end the range grows by 2 rows; near the end it grows by 1 in select mode
        // and not at all otherwise.
        if (lastIndex < fileBeanList.size() + 1) {
            lastIndex = lastIndex + 2;
        } else {
            lastIndex = lastIndex + (isSelect ? 1 : 0);
        }
        uploadingAdapter.notifyItemRangeChanged(fistIndex, lastIndex - fistIndex, null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves multi-select and is consumed; in any other case it gets the usual handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSelect) {
            setUploadListSelectMode(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setOnRecyclerViewClickListener(OnUploadingRecyclerViewClickListener listener) {
        recyclerViewClickListener = listener;
    }

    public void setOnUploadFileClickListener(OnUploadFileClickListener listener) {
        uploadFileClickListener = listener;
    }

    public void setOnListCountChangeListener(OnListCountChangeListener listener) {
        onListCountChangeListener = listener;
    }


    /**
     * Row layout: 0 is the header, 1 the upload section row, 2 up to completeItemIndex - 1 the
     * upload rows, completeItemIndex the completed section row, and completed rows after it.
     * Hiding a section lowers funFileNumber, and hiding the upload section also moves
     * completeItemIndex to 2.
     */
    private class UploadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private boolean autoBackupVisible;
        /**
         * While true the completed rows are hidden; toggleCompleteExpanded sets the counts that
         * way.
         */
        private boolean completeExpanded;
        /**
         * While true the upload rows are hidden and completeItemIndex is 2.
         */
        private boolean uploadExpanded;
        /**
         * One header holder, created once and handed out for every header request.
         */
        private HeaderHolder headerHolder;
        private TaskUploadPresenter.ITaskUploadView.UploadListStatus autoStatus;
        /**
         * Set by refreshFunctionMode and drawn in the section rows' check boxes.
         */
        private boolean completeChecked;
        private boolean uploadChecked;

        UploadingAdapter(Context context, ViewGroup parent) {
            this.inflater = LayoutInflater.from(context);
            autoBackupVisible = true;
            completeExpanded = false;
            uploadExpanded = false;
            autoStatus = TaskUploadPresenter.ITaskUploadView.UploadListStatus.AUTO_READY;
            // The header is built here rather than in onCreateViewHolder, so its state can be
            // updated before it is ever bound.
            headerHolder = new HeaderHolder(inflater.inflate(R.layout.v2_uploading_list_header_section, parent));
        }

        void setAutoBackupVisible(boolean isVisible) {
            autoBackupVisible = isVisible;
            bindHeader(headerHolder);
        }

        void setAutoStatus(TaskUploadPresenter.ITaskUploadView.UploadListStatus status) {
            this.autoStatus = status;
            bindHeader(headerHolder);
        }

        void setAutoBackupInfo(PhotoBackupInfoBean lastFile, int infoNumber, int errorNumber) {
            headerHolder.updateHeader(lastFile, infoNumber, errorNumber);
        }

        /**
         * 重置所有修饰索引(适用于所有收缩,每次拉取数据后)
         */
        void resetListIndexes() {
            // Example: 5 files with 2 complete give completeItemIndex 5 and 5 file rows, 8 rows in
            // all. The fold flags are left unchanged.
            completeItemIndex = fileNumber - completeFileNum + 2;
            funFileNumber = fileNumber;
            notifyDataSetChanged();
        }

        /**
         * 刷新修饰索引(适用于数据改变后)
         */
        void refreshListIndexes() {
            // Keeps the current fold state with new counts. With upload rows hidden, only the
            // completed rows or none remain; with upload rows shown, all rows or just the
            // unfinished ones.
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
                completeItemIndex = fileNumber - completeFileNum + 2;
            }
            notifyDataSetChanged();
        }

        void setCompleteChecked(boolean isChecked) {
            completeChecked = isChecked;
        }

        void setUploadChecked(boolean isChecked) {
            uploadChecked = isChecked;
        }

        /**
         * The unfinished count is fileNumber minus completeFileNum. Pause and wait-for-wifi share
         * one title, and any unlisted status shows 0.
         */
        String getSectionTitle(int position) {
            String topTitle = "";
            if (position < completeItemIndex) {
                switch (presentStatus) {
                    case UPLOAD_ING: {
                        topTitle = String.format(getResources().getString(R.string.photo_backup_topCustomView_uploading), String.valueOf(fileNumber - completeFileNum));
                        break;
                    }
                    case UPLOAD_WAIT_WIFI:
                    case UPLOAD_PAUSE: {
                        topTitle = getResources().getString(R.string.paused) + "（" + (fileNumber - completeFileNum) + "）";
                        break;
                    }
                    case UPLOAD_FAILED: {
                        topTitle = String.format(getResources().getString(R.string.more_transmittalList_label_upload_error), String.valueOf(fileNumber - completeFileNum));
                        break;
                    }
                    default: {
                        topTitle = String.format(getResources().getString(R.string.more_transmittalList_label_upload_downloading), "0");
                        break;
                    }
                }
            } else {
                topTitle = String.format(getResources().getString(R.string.photo_backup_state_done), String.valueOf(completeFileNum));
            }
            return topTitle;
        }

        @Override
        public int getItemCount() {
            // The header and both section rows are always present, even with no files.
            return funFileNumber + 3;
        }


        @Override
        public int getItemViewType(int position) {
            // Type depends only on position, and both section rows share type 1.
            int viewType = 2;
            if (position == 0) {
                viewType = 0;
            } else if (position == 1 || position == completeItemIndex) {
                viewType = 1;
            }
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0: {
                    // Returns the single prebuilt header holder.
                    holder = headerHolder;
                    break;
                }
                case 1: {
                    holder = new FunctionHolder(inflater.inflate(R.layout.v2_uploading_list_function_section, parent, false));
                    break;
                }
                case 2: {
                    holder = new FileItemHolder(inflater.inflate(R.layout.v2_uploading_list_item_section, parent, false));
                    break;
                }

            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Switch on position, not on type: rows 0 and 1 are fixed, and completeItemIndex is
            // checked before any file row.
            switch (position) {
                case 0: {
                    bindHeader((HeaderHolder) holder);
                    break;
                }
                case 1: {
                    bindUploadFunction((FunctionHolder) holder, position);
                    break;
                }
                default: {
                    if (position == completeItemIndex) {
                        bindCompleteFunction((FunctionHolder) holder, position);
                    } else {
                        FileItemHolder fileItemHolder = (FileItemHolder) holder;
                        // Upload rows map to bean index position - 2. Completed rows skip 3 rows,
                        // and when upload rows are hidden the unfinished count is added back.
                        // Example: 5 files, 2 complete, uploads hidden: position 3 maps to 3 + 3 -
                        // 3 = 3.
                        if (position < completeItemIndex) {
                            bindFileItem(fileItemHolder, position - 2);
                        } else {
                            if (uploadExpanded) {
                                bindFileItem(fileItemHolder, fileNumber - completeFileNum + position - 3);
                            } else {
                                bindFileItem(fileItemHolder, position - 3);
                            }
                        }
                    }
                    break;
                }
            }
        }

        /*************************************************************HEADER***********************************************/
        private void bindHeader(HeaderHolder headerHolder) {
            CustomFrameLayout header = (CustomFrameLayout) headerHolder.itemView;
            // The switcher ids are set on each bind before the normal or hidden look is picked.
            header.setList(new int[]{R.id.v2_header_normal_show, R.id.v2_header_hide});
            if (autoBackupVisible) {
                header.showForeground(R.id.v2_header_normal_show);
                // Tapping the shown header asks the listener to open the automatic upload list.
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerViewClickListener != null) {
                            recyclerViewClickListener.onOpenAutoUploadingListActivity();
                        }
                    }
                });
            } else {
                header.showForeground(R.id.v2_header_hide);
            }
        }

        /*************************************************************FUNCTION***********************************************/
        private void bindUploadFunction(FunctionHolder functionHolder, int position) {
            // The section row gets the upload section's title, buttons and check state, and a tap
            // folds or unfolds it; the long press listener returns false, so it does not consume
            // the press.
            functionHolder.setTitle(getSectionTitle(position));
            functionHolder.updateUploadFunctions();
            functionHolder.setChecked(uploadChecked);
            functionHolder.bindUploadClick();
            functionHolder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            functionHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleUploadExpanded();
                }
            });
        }

        void toggleUploadExpanded() {
            // Starts from the fully shown counts and then applies the target state. Example: 5
            // files, 2 complete, both shown: hiding uploads gives funFileNumber 2 and
            // completeItemIndex 2, 5 rows in all.
            resetListIndexes();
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
            // The flag is flipped only after the counts were computed from its old value.
            uploadExpanded = !uploadExpanded;
            notifyDataSetChanged();
        }

        private void bindCompleteFunction(FunctionHolder functionHolder, int position) {
            functionHolder.setTitle(getSectionTitle(position));
            functionHolder.updateCompleteFunctions();
            functionHolder.setChecked(completeChecked);
            functionHolder.bindCompleteClick();
            functionHolder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            functionHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCompleteExpanded();
                }
            });
        }

        void toggleCompleteExpanded() {
            // Same pattern for the completed section; completeItemIndex keeps the reset value
            // unless upload rows are hidden. Example: 5 files, 2 complete, both shown: hiding
            // completed rows gives funFileNumber 3, 6 rows in all.
            resetListIndexes();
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

        /*************************************************************ITEM***********************************************/
        private void bindFileItem(FileItemHolder holder, int position) {
            // position is a bean index already mapped by onBindViewHolder.
            final FileBean fileBean = fileBeanList.get(position);
            holder.bindFile(fileBean);
            // The check state is drawn only for uploading entries in select mode; bindFile hides
            // the box on all other rows.
            if (isSelect) {
                if (fileBean.isUploadStatus()) {
                    holder.setChecked(selectSet.contains(fileBean));
                }
            }
            // Listeners are set on every bind so they refer to the bean now shown in this recycled
            // row. A long press reaches the listener only outside select mode and is consumed only
            // then.
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isSelect && uploadFileClickListener != null) {
                        uploadFileClickListener.onFileLongClick(fileBean);
                        return true;
                    }
                    return false;
                }
            });
            // In select mode a tap toggles selection; otherwise it goes to the file click
            // listener.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelect) {
                        toggleFileSelected(fileBean);
                    } else {
                        if (uploadFileClickListener != null) {
                            uploadFileClickListener.onFileClick(fileBean);
                        }
                    }
                }
            });
        }

        /**
         * Toggles membership, then redraws the check boxes and visible rows; if no uploads remain,
         * this also ends select mode.
         */
        private void toggleFileSelected(FileBean fileBean) {
            if (selectSet.contains(fileBean)) {
                selectSet.remove(fileBean);
            } else {
                selectSet.add(fileBean);
            }
            refreshFunctionMode();
            refreshTopIcon();
        }

        private class FileItemHolder extends RecyclerView.ViewHolder {
            private ImageView checkIcon;
            private ImageView contentIcon;
            private TextView titleView;
            private TextView infoView;
            private ProgressBarDeterminate progressBar;

            FileItemHolder(View itemView) {
                super(itemView);
                checkIcon = (ImageView) itemView.findViewById(R.id.v2_task_check_icon);
                contentIcon = (ImageView) itemView.findViewById(R.id.v2_upload_content_icon);
                titleView = (TextView) itemView.findViewById(R.id.v2_upload_content_title);
                infoView = (TextView) itemView.findViewById(R.id.v2_upload_content_info);
                progressBar = (ProgressBarDeterminate) itemView.findViewById(R.id.v2_upload_content_progress);
            }

            void setChecked(boolean isSelect) {
                checkIcon.setImageResource(isSelect ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
            }

            /**
             * The progress bar is hidden first so a recycled row does not keep an earlier bar. The
             * status checks run one after another, and a later match overwrites an earlier text,
             * with failure checked last.
             */
            void bindFile(FileBean fileBean) {
                titleView.setText(fileBean.getName());
                progressBar.setVisibility(View.GONE);
                FileImageLoader.loadThumb200ByExtend(contentIcon, fileBean.getReqFileImageParam(), -1, true, false);
                // The box is shown only in select mode and only for entries still uploading.
                checkIcon.setVisibility(isSelect && fileBean.isUploadStatus() ? VISIBLE : GONE);
                if (fileBean.isUploading()) {
                    // While the whole list is paused, an active entry shows the paused text
                    // instead of its transferred size.
                    if (presentStatus == TaskUploadPresenter.ITaskUploadView.UploadListStatus.UPLOAD_PAUSE) {
                        infoView.setText(getResources().getString(R.string.paused));
                    } else {
                        infoView.setText(Formater.formatProgressSize(fileBean.getSize(), fileBean.getUpload_progress())
                                + String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_size), Formater.formatBytes(fileBean.getSize())));
                    }

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(fileBean.getUpload_progress());
                }
                if (fileBean.isUploadPause()) {
                    infoView.setText(getResources().getString(R.string.paused));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(fileBean.getUpload_progress());
                }
                if (fileBean.isUploadNoWifiWaiting()) {
                    infoView.setText(R.string.waiting_phoneConnectWifi);
                }
                if (fileBean.isUploadQueueing()) {
                    infoView.setText(getResources().getString(R.string.wait_inLine));
                }
                if (fileBean.isUploadComplete()) {
                    infoView.setText(getResources().getString(R.string.uploaded_to) + fileBean.getParent_name());
                }
                if (fileBean.isUploadFailed()) {
                    infoView.setText(getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed) + "：" + fileBean.getError_msg());
                }
            }
        }

        private class FunctionHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView checkIcon;
            private View clickView;
            private CustomFrameLayout funcLayout;

            /**
             * Wires the same pause, continue, retry, clean and menu buttons as the floating bar,
             * all reporting through the same listener.
             */
            FunctionHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.v2_upload_function_title);
                checkIcon = (ImageView) itemView.findViewById(R.id.v2_fun_check_icon);
                clickView = itemView.findViewById(R.id.v2_fun_click_view);
                funcLayout = (CustomFrameLayout) itemView.findViewById(R.id.v2_upload_func_custom);
                funcLayout.setList(new int[]{R.id.v2_upload_func_pause, R.id.v2_upload_func_retry, R.id.v2_upload_func_check, R.id.v2_upload_func_continue, R.id.v2_upload_func_empty, R.id.v2_upload_func_clean});
                setFunctionItemClick(itemView);
            }

            void setChecked(boolean isUploading) {
                checkIcon.setImageResource(isUploading ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
            }

            void setTitle(String title) {
                titleView.setText(title);
            }

            /**
             * Check area of the completed section row: selects all completed entries, or clears
             * them when all are already selected.
             */
            void bindCompleteClick() {
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectSet.containsAll(completeList)) {
                            invertAllTask(completeList);
                        } else {
                            selectAllTask(completeList);
                        }
                    }
                });
            }


            /**
             * Check area of the upload section row, with the same select-all or clear rule for
             * uploadList.
             */
            void bindUploadClick() {
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectSet.containsAll(uploadList)) {
                            invertAllTask(uploadList);
                        } else {
                            selectAllTask(uploadList);
                        }
                    }
                });
            }

            /**
             * Each listed status except UPLOAD_COMPLETE shows the menu button; UPLOAD_COMPLETE
             * shows the empty icon, and unlisted statuses leave the current button in place.
             */
            void updateUploadFunctions() {
                switch (presentStatus) {
                    case UPLOAD_ING: {
                        funcLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    }
                    case UPLOAD_PAUSE: {
                        funcLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    }
                    case UPLOAD_WAIT_WIFI: {
                        funcLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    }
                    case UPLOAD_READY: {
                        funcLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    }
                    case UPLOAD_FAILED: {
                        funcLayout.showForeground(R.id.v2_upload_func_check);
                        break;
                    }
                    case UPLOAD_COMPLETE: {
                        funcLayout.showForeground(R.id.v2_upload_func_empty);
                        break;
                    }
                    default:
                        break;
                }
            }

            /**
             * Clean when completed entries exist, otherwise the empty icon.
             */
            void updateCompleteFunctions() {
                if (completeFileNum == 0) {
                    funcLayout.showForeground(R.id.v2_upload_func_empty);
                } else {
                    funcLayout.showForeground(R.id.v2_upload_func_clean);
                }
            }


        }

        /*************************************************************HEADER***********************************************/
        private class HeaderHolder extends RecyclerView.ViewHolder {
            private ImageView headerIcon;
            private ImageView cameraIcon;
            private TextView titleView;
            private TextView infoView;
            private CustomFrameLayout rightLayout;
            private ImageView continueIcon;
            private ImageView pauseIcon;
            private View retryView;
            private View checkView;

            /**
             * Looks up the views once and binds the automatic backup buttons, so later updates
             * only change content.
             */
            HeaderHolder(View view) {
                super(view);
                headerIcon = (ImageView) view.findViewById(R.id.v2_uploading_header_icon);
                cameraIcon = (ImageView) view.findViewById(R.id.v2_uploading_camera_header_icon);
                titleView = (TextView) view.findViewById(R.id.v2_upload_header_title);
                infoView = (TextView) view.findViewById(R.id.v2_upload_header_info);
                rightLayout = (CustomFrameLayout) view.findViewById(R.id.v2_upload_header_right);
                rightLayout.setList(new int[]{R.id.v2_upload_header_pause, R.id.v2_upload_header_retry, R.id.v2_upload_header_continue, R.id.v2_upload_header_empty, R.id.v2_upload_header_check});
                continueIcon = (ImageView) view.findViewById(R.id.v2_upload_header_continue);
                pauseIcon = (ImageView) view.findViewById(R.id.v2_upload_header_pause);
                retryView = view.findViewById(R.id.v2_upload_header_retry);
                checkView = view.findViewById(R.id.v2_upload_header_check);
                bindClicks();
            }

            /**
             * Continue, pause and retry report automatic backup actions, separate from the manual
             * upload actions of the section rows.
             */
            private void bindClicks() {
                continueIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerViewClickListener != null) {
                            recyclerViewClickListener.onContinueAutoUploading();
                        }
                    }
                });
                pauseIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerViewClickListener != null) {
                            recyclerViewClickListener.onPauseAutoUploading();
                        }

                    }
                });
                retryView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerViewClickListener != null) {
                            recyclerViewClickListener.onRetryAutoUploading();
                        }
                    }
                });
                checkView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuChooserDialog menuChooserDialog = new MenuChooserDialog(getContext());
                        menuChooserDialog.setTitle(getResources().getString(R.string.more_deviceManage_headerView_title_operation));
                        // Only one item: continue-all while automatic backup is paused, otherwise
                        // pause-all.
                        if (autoStatus == TaskUploadPresenter.ITaskUploadView.UploadListStatus.AUTO_PAUSE) {
                            menuChooserDialog.addItem(getResources().getString(R.string.RecyclerViewDownload_all_go_on));
                        } else {
                            menuChooserDialog.addItem(getResources().getString(R.string.RecyclerViewDownload_all_wait));
                        }
                        menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                            @Override
                            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                                // A choice does nothing while automatic backup is complete or
                                // ready.
                                if (autoStatus != TaskUploadPresenter.ITaskUploadView.UploadListStatus.AUTO_COMPLETE
                                        && autoStatus != TaskUploadPresenter.ITaskUploadView.UploadListStatus.AUTO_READY) {
                                    if (menuInfo.name.equals(getResources().getString(R.string.RecyclerViewDownload_all_go_on))) {
                                        if (recyclerViewClickListener != null) {
                                            recyclerViewClickListener.onContinueAutoUploading();
                                        }
                                    } else if (menuInfo.name.equals(getResources().getString(R.string.RecyclerViewDownload_all_wait))) {
                                        if (recyclerViewClickListener != null) {
                                            recyclerViewClickListener.onPauseAutoUploading();
                                        }
                                    }
                                }
                            }
                        });
                        menuChooserDialog.showMenu();
                    }
                });
            }

            /**
             * Icon: the camera while automatic backup is complete or ready; otherwise the last
             * photo's thumbnail, or a default image when no photo is given.
             */
            void updateHeader(PhotoBackupInfoBean lastItemBean, int maxNumber, int listNumber) {
                if (autoStatus == TaskUploadPresenter.ITaskUploadView.UploadListStatus.AUTO_COMPLETE
                        || autoStatus == TaskUploadPresenter.ITaskUploadView.UploadListStatus.AUTO_READY) {
                    cameraIcon.setVisibility(VISIBLE);
                    headerIcon.setVisibility(GONE);
                    headerIcon.setImageResource(R.mipmap.v2_ic_carmera);
                } else {
                    cameraIcon.setVisibility(GONE);
                    headerIcon.setVisibility(VISIBLE);
                    if (lastItemBean != null) {
                        PhotoImageLoader.loadThumb200(headerIcon, lastItemBean.getReqPhotoParam());
                    } else {
                        ImageLoader.loadResource(headerIcon, R.mipmap.ph_photo_default_bg,
                                R.mipmap.ph_photo_default_bg, true, true);
                    }
                }
                // Title and subtitle follow autoStatus. maxNumber goes into the progress titles
                // and listNumber into the failure title; only the failed state brings the retry
                // button forward.
                switch (autoStatus) {
                    case AUTO_READY: {
                        titleView.setText(getResources().getString(R.string.RecyclerViewUpload_ready_to_backup));
                        infoView.setVisibility(GONE);
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    }
                    case AUTO_COMPLETE: {
                        titleView.setText(getResources().getString(R.string.RecyclerViewUpload_camera_backup_completion));
                        infoView.setVisibility(GONE);
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    }
                    case AUTO_ING: {
                        titleView.setText(String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_process), String.valueOf(maxNumber)));
                        infoView.setVisibility(VISIBLE);
                        infoView.setText(getResources().getString(R.string.RecyclerViewUpload_camera_backup));
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    }
                    case AUTO_WAIT_WIFI: {
                        titleView.setText(String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_process), String.valueOf(maxNumber)));
                        infoView.setVisibility(VISIBLE);
                        infoView.setText(R.string.waiting_phoneConnectWifi);
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    }
                    case AUTO_PAUSE: {
                        titleView.setText(String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_process), String.valueOf(maxNumber)));
                        infoView.setVisibility(VISIBLE);
                        infoView.setText(getResources().getString(R.string.paused));
                        rightLayout.showForeground(R.id.v2_upload_header_check);
                        break;
                    }
                    case AUTO_FAILED: {
                        titleView.setText(String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_failed), String.valueOf(listNumber)));
                        infoView.setVisibility(VISIBLE);
                        infoView.setText(getResources().getString(R.string.please_try_again));
                        rightLayout.showForeground(R.id.v2_upload_header_retry);
                        break;
                    }
                    default:
                        break;
                }

            }
        }

    }

    public interface OnListCountChangeListener {
        /**
         * Receives the number of unfinished entries after each recount.
         */
        void onCountChange(int infoNumber);
    }

    public interface OnUploadFileClickListener {
        /**
         * Called for file rows outside select mode; onFileLongClick is called only then as well.
         */
        void onFileClick(FileBean fileBean);

        void onFileLongClick(FileBean fileBean);
    }


    /**
     * 顶部头点击事件
     */
    public interface OnUploadingRecyclerViewClickListener {
        //点击了"继续"按钮继续所有暂停的上传
        void onContinueNormalUploading();

        //点击了"暂停"按钮暂停所有正在上传的文件
        void onPauseNormalUploading();

        //点击重新更新所有上传失败文件
        void onRetryNormalUploading();

        //删除给定的上传任务
        void onDeleteSelectTaskList(List<FileBean> deleteList);

        //清除所有上传完成的文件
        void onCleanCompleteTask();

        //点击开启全自动相册后进入相册备份管理活动
        void onOpenAutoUploadingListActivity();

        //点击了"继续"按钮继续相册备份
        void onContinueAutoUploading();

        //点击了"暂停"按钮暂停相册备份
        void onPauseAutoUploading();

        //点击重新更新所有自动上传失败文件
        void onRetryAutoUploading();

        //进出多选模式
        void onSelectMode(boolean isInSelect);

        //多选进行选择
        void onSelectNum(int selectNum);

    }

}
