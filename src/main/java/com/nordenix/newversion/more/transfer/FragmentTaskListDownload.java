/*
 * Shows the download half of the transfer screen: a list of download tasks that swaps with a
 * loading view, driven by a TaskDownloadPresenter created in onCreateView. Taps, long presses and
 * row buttons in the list become presenter calls. Cancelling or deleting chosen tasks first asks
 * for confirmation, while pause, resume, retry and clearing completed tasks go straight to the
 * presenter. The presenter pushes data, status and loading state back through the
 * FileDownloadListView methods. The edit-mode bars and footer belong to the hosting screen and
 * arrive through the bind methods, and count changes go to an optional listener.
 */
package com.nordenix.newversion.more.transfer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanDownload;
import com.nordenix.newversion.more.transfer.presenter.TaskDownloadPresenter;
import com.nordenix.newversion.more.transfer.widget.RecyclerViewDownload;
import com.nordenix.newversion.widget.FunctionTabBottom;
import com.nordenix.newversion.widget.FunctionTabTop;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.MenuChooserDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件传输页面   下载列表页面
 * <p>
 * 1、列表展示下载正在下载的任务列表
 * 2、提供【选择】按钮，操作可以多选进行列表任务的管理
 * 3、任务选中后，底部tabBar中可对任务进行删除
 * 4、功能按钮对所有任务进行，一键暂停、一键开始、一键重试、一键选择、一键取消等功能
 */
public class FragmentTaskListDownload extends BaseFragment implements TaskDownloadPresenter.FileDownloadListView {

    //Model 数据及状态处理层
    private TaskDownloadPresenter fileDownloadListPresenter;

    //View 显示层
    private CustomFrameLayout downloadCustom;               //下载
    /**
     * Assigned in initDownloadList. The presenter callbacks below use it without a null check, so
     * it must exist before the presenter starts.
     */
    private RecyclerViewDownload downloadingView;           // 下载任务列表

    /**
     * Supplied by the host through bindFunctionBottomTab, bindFunctionTopTab and bindFootFunView.
     * Each stays null until bound, which showFunctionTab and hideFunctionTab check for.
     */
    private FunctionTabBottom bottomTab;
    private FunctionTabTop topTab;
    private View footView;

    /**
     * Optional receiver of list count changes; counts reported while it is null are not kept or
     * replayed.
     */
    private DownloadTaskCountListener onTaskCountChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout must be set before initTaskListDownload, because every findViewById lookup
        // there reads from this content view.
        setContentView(R.layout.v3_fragment_task_list_download);

        initTaskListDownload();

        return getContentView();
    }

    /**
     * 初始化下载任务列表
     */
    private void initTaskListDownload() {
        initBasicValue();
        initDownloadList();

        // Started last, after the frame layout and the list view are assigned, so any view
        // callback the presenter makes during init lands on initialised fields.
        fileDownloadListPresenter.init();
    }

    /**
     * 初始化基本对象
     */
    private void initBasicValue() {
        downloadCustom = (CustomFrameLayout) findViewById(R.id.v3_task_download_custom);
        // Registers the list and the loading view as the two children that showDownloadList and
        // showDownloadLoading switch between.
        downloadCustom.setList(new int[]{R.id.v3_task_download_list, R.id.v3_task_download_loading});

        //初始化Model
        fileDownloadListPresenter = new TaskDownloadPresenter(getBaseActivity(), this);
        bindPresenter(fileDownloadListPresenter);
    }

    /**
     * 初始化下载任务列表
     */
    private void initDownloadList() {
        downloadingView = (RecyclerViewDownload) findViewById(R.id.v3_task_download_list);

        //长按或者点击 recyclerViewDownload列表中的item索引
        downloadingView.setOnDownloadFileClickListener(new RecyclerViewDownload.OnDownloadFileClickListener() {
            @Override
            public void onFileLongClick(final FileBean fileBean) {//长按item条目，弹出删除菜单
                MenuChooserDialog menuChooserDialog = new MenuChooserDialog(getContext());
                menuChooserDialog.setTitle(getResources().getString(R.string.more_deviceManage_headerView_title_operation));
                menuChooserDialog.addItem(getResources().getString(R.string.all_delete));
                menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(MenuChooserDialog.MenuInfo itemName) {
                        // The chosen item is not inspected: the menu holds a single delete entry,
                        // so any selection leads to the delete confirmation.
                        showLongClickDeleteDialog(fileBean);
                    }
                });
                menuChooserDialog.showMenu();
            }

            @Override
            public void onFileClick(FileBean fileBean) {
                // A plain tap goes straight to the presenter with no check of the task's state.
                fileDownloadListPresenter.visitFile(fileBean);
            }
        });

        //下载列表中的 recyclerView点击事件
        downloadingView.setOnRecyclerViewClickListener(new RecyclerViewDownload.OnDownloadRecyclerViewClickListener() {

            @Override
            public void onDeleteSelectTaskList(final List<FileBean> list) {//删除 一条或者多条下载任务
                CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.FragmentTaskListDownload_cancel_all_task));
                dialog.addButtonNoListener(getResources().getString(R.string.all_cancel))
                        .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The presenter gets its own copy of the list the widget passed,
                                // built when the user confirms.
                                fileDownloadListPresenter.cancelDownloadTasks(new ArrayList<>(list));
                            }
                        }).show4();
            }


            @Override
            public void onContinueNormalDownloading() {//继续 已暂停的下载任务
                fileDownloadListPresenter.resumeTasks();
            }

            @Override
            public void onPauseNormalDownloading() {//暂停 下载中的任务
                fileDownloadListPresenter.pauseTasks();
            }


            @Override
            public void onRetryNormalDownloading() {//重试失败的下载任务
                fileDownloadListPresenter.retryFailTasks();
            }

            @Override
            public void onCleanCompleteTask() {//清空 已完成 的下载任务列表
                // Unlike cancelling, clearing completed tasks asks for no confirmation.
                fileDownloadListPresenter.clearCompletedDownloadTasks();
            }


            /**
             * 编辑模式
             *
             * 1.手动 下载列表任务选中/取消_onSelectMode
             * */
            @Override
            public void onSelectMode(boolean edit) {
                if (edit) { //进入编辑模式时 显示功能栏
                    showFunctionTab();
                } else {//退出编辑模式时 隐藏功能栏
                    hideFunctionTab();
                }
            }

            /**
             * 1.手动 下载列表任务,编辑模式中添加或者删除一条数据时_onSelectNumber
             */
            @Override
            public void onSelectNumber(int number) {//选中 多少项 删除*项

                if (bottomTab != null) {
                    bottomTab.setBottomTextColor(number);
                }
                if (topTab != null) {
                    // Compares the selected count with the full list size to pick the top bar's
                    // state. With 5 tasks, 5 selected shows the cancel state and 4 shows the
                    // select state. An empty list with 0 selected also counts as fully selected.
                    if (downloadingView.getDownloadList().size() == number) {
                        topTab.setCancelClick();//已全部选中
                    } else {
                        topTab.setSelectClick();//未全部选中
                    }
                    topTab.setInfoNumber(number);//选中 多少项 文字
                }

            }
        });

        //传输列表文件数量变化时，通知任务数量监听器
        downloadingView.setOnListCountChangeListener(new RecyclerViewDownload.OnListCountChangeListener() {
            @Override
            public void onCountChange(int count) {
                // Forwarded only if a listener has been set; otherwise the count is dropped.
                if (onTaskCountChangeListener != null) {
                    onTaskCountChangeListener.onTaskCountChanged(count);
                }
            }
        });
    }

    /**
     * 长按删除任务
     */
    private void showLongClickDeleteDialog(final FileBean fileBean) {
        // Completed tasks are removed by file id. Unfinished ones are cancelled through the same
        // list-based cancelDownloadTasks used for multi-select, wrapped in a one-item list.
        if (fileBean.isDownloadComplete()) {
            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.FragmentTaskListDownload_clean_all_task));
            dialog.addButtonNoListener(getResources().getString(R.string.all_cancel))
                    .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fileDownloadListPresenter.deleteCompleteDownloadTask(fileBean.getFid());//清除 已下载完成的 单条 任务
                        }
                    }).show4();
        } else {
            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.FragmentTaskListDownload_cancel_this_task));
            dialog.addButtonNoListener(getResources().getString(R.string.all_cancel))
                    .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<FileBean> list = new ArrayList<>();
                            list.add(fileBean);
                            fileDownloadListPresenter.cancelDownloadTasks(list);//取消指定的下载任务
                        }
                    }).show4();
        }
    }

    /**
     * 编辑模式
     *
     * 显示/隐藏 编辑模式的功能栏
     * */
    private void showFunctionTab() {
        // All three views must be bound. If any is missing, nothing is shown and a loading toast
        // appears instead, for example when edit mode is entered before the host has called the
        // bind methods.
        if (bottomTab != null && topTab != null && footView != null) {
            bottomTab.showFunctionTab();//显示 编辑模式 的底部
            topTab.showFunctionTab();//显示 编辑模式 的顶部 头部
            footView.setVisibility(View.VISIBLE);//显示 编辑模式 的底部
        } else {
            ToastUtil.show(getResources().getString(R.string.all_loading));
        }
    }

    private void hideFunctionTab() {
        if (bottomTab != null && topTab != null && footView != null) {
            bottomTab.hideFunctionTab();//隐藏 编辑模式 的底部
            topTab.hideFunctionTab();//隐藏 编辑模式 的顶部 头部
            footView.setVisibility(View.GONE);//隐藏 编辑模式 的底部
        } else {
            ToastUtil.show(getResources().getString(R.string.all_loading));
        }
    }


    /**
     * Wires the delete bar and keeps it for later count updates. The click position is ignored, so
     * every click on the bar opens the delete confirmation for the current selection.
     */
    public void bindFunctionBottomTab(FunctionTabBottom bottomTab) {
        bottomTab.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
            @Override
            public void onBottomClick(int position) {
                // The selection is read when the bar is clicked. Its size fills the dialog text,
                // and that same list is later handed to the presenter.
                final List<FileBean> list = downloadingView.getSelectList();
                CommonAlertDialog deleteAlert = new CommonAlertDialog(getActivity(), String.format(getResources().getString(R.string.photo_operationMenu_deletePhotoAlert_delete), String.valueOf(list.size())));//设置 删除dialog的文本
                deleteAlert
                        .addButtonNoListener(getResources().getString(R.string.all_cancel))
                        .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileDownloadListPresenter.cancelDownloadTasks(list);
                            }
                        })
                        .show4();
            }
        });

        this.bottomTab = bottomTab;
    }

    /**
     * 绑定顶部功能栏：全选、反选、取消选择下载任务
     */
    public void bindFunctionTopTab(FunctionTabTop topTab) {
        // Routes select all, invert and cancel to the list view; each is skipped if the list view
        // has not been created yet.
        topTab.setTopTabClickListener(new FunctionTabTop.OnTopTabClickListener() {
            @Override
            public void onSelectAll() {
                if (downloadingView != null) {
                    downloadingView.selectAllDownloadingTask();
                }
            }

            @Override
            public void onInvertAll() {
                if (downloadingView != null) {
                    downloadingView.invertAllDownloadingTask();
                }
            }

            @Override
            public void onCancel() {
                if (downloadingView != null) {
                    // Cancel turns off the list's select mode rather than changing which tasks are
                    // selected.
                    downloadingView.setDownloadTaskSelectMode(false);
                }
            }
        });
        this.topTab = topTab;
    }

    /**
     * Only stores the footer; edit mode shows and hides it.
     */
    public void bindFootFunView(View footView) {
        this.footView = footView;
    }


    /**
     * Lets the host switch select mode from outside; the call is ignored until the list view
     * exists.
     */
    public void refreshSelectMode(boolean isSelect) {
        //外部调用是否进入选择模式
        if (downloadingView != null) {
            downloadingView.refreshSelectModeFromOut(isSelect);
        }
    }

    /**
     * 设置文件传输列表中，下载列表的内容
     */
    @Override
    public void setDownloadListData(FileInfoListBeanDownload downloadList) {
        // Called by the presenter. It needs onCreateView to have run, since downloadingView is
        // used without a check.
        downloadingView.setFileBeanList(downloadList);
    }

    @Override
    public void setDownloadListStatus(TaskDownloadPresenter.FileDownloadListView.DownloadListStatus status) {
        downloadingView.setPresentStatus(status);
    }

    @Override
    public void showDownloadLoading() {
        // Brings the loading child of the frame layout to the front over the list.
        downloadCustom.showForeground(R.id.v3_task_download_loading);
    }

    @Override
    public void showDownloadList() {
        downloadCustom.showForeground(R.id.v3_task_download_list);
    }

    /**
     * 向下传递Key事件
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The list view gets the key first. Only if the list is absent or returns false does the
        // base fragment handle it.
        return (downloadingView != null && downloadingView.onKeyDown(keyCode, event)) || super.onKey(v, keyCode, event);
    }

    /**
     * 添加任务数量监听器
     */
    void setOnTaskCountChangeListener(DownloadTaskCountListener listener) {
        // Package-private, so only code in this package can register. A new listener replaces the
        // previous one.
        this.onTaskCountChangeListener = listener;
    }

    /**
     * 回调 文件传输界面的Fragment,正在传输文件的 任务数变化 监听器
     */
    interface DownloadTaskCountListener {
        /**
         * Receives the count the list view reports each time its number of entries changes.
         */
        void onTaskCountChanged(int downloadTaskCount);
    }
}
