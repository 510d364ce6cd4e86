/*
 * Shows the upload half of the transfer screen: one list holding manual upload tasks and an
 * automatic backup entry, swapping with a loading view and driven by a TaskUploadPresenter created
 * in onCreateView. The list's callbacks map to separate presenter calls for backup tasks and
 * manual tasks, plus opening the backup activity. Cancelling or deleting chosen tasks first asks
 * for confirmation; pause, resume, retry and clearing the uploaded list do not. The presenter
 * reports list data, status and backup progress back through the ITaskUploadView methods. The
 * edit-mode bars and footer come from the hosting screen through the bind methods and stay null
 * until then.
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
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanUpload;
import com.nordenix.newversion.more.transfer.presenter.TaskUploadPresenter;
import com.nordenix.newversion.more.transfer.widget.RecyclerViewUpload;
import com.nordenix.newversion.widget.FunctionTabBottom;
import com.nordenix.newversion.widget.FunctionTabTop;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.MenuChooserDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件传输页面   上传列表页面
 * <p>
 * 一、列表展示上传中任务列表及自动备份状态
 * 二、列表支持：选择多个任务进行管理，选择后在底部tabBar中对任务删除，顶部可全选、反选、取消
 * 三、自动备份功能：
 *  1、展示上传备份的状态
 *  2、展示当前上传的文件信息
 *  3、可打开自动备份列表页面
 */
public class FragmentTaskListUpload extends BaseFragment implements TaskUploadPresenter.ITaskUploadView {

    // Model 数据及状态处理层
    private TaskUploadPresenter uploadPresenter;

    // View 显示层
    private CustomFrameLayout uploadCustom;                 //自定义自己的上传
    /**
     * Assigned in initUploadListView. The presenter callbacks below use it without a null check,
     * so it must exist before uploadPresenter.init runs.
     */
    private RecyclerViewUpload uploadRecyclerView;     //上传  自定义 recyclerview
    /**
     * The bottom bar, top bar and footer are filled in only by the bind methods. Code that touches
     * them checks for null first.
     */
    private FunctionTabBottom bottomTab;                    //底部按钮选择
    private FunctionTabTop topTab;                          //顶部选择全部
    private View footView;

    /**
     * Optional; counts reported while it is null are dropped.
     */
    private UploadTaskCountListener onTaskCountChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must come before initTaskListUpload, whose findViewById lookups read this content view.
        setContentView(R.layout.v3_fragment_task_list_upload);

        initTaskListUpload();

        return getContentView();
    }

    /**
     * 初始化上传任务列表
     * <p>
     * 1.基本对象的初始化
     * 2.列表UI的初始化
     * 3.model层的初始化
     */
    private void initTaskListUpload() {
        //基本对象初始化
        initBasicView();

        //列表UI的初始化
        initUploadListView();

        //初始化model层
        uploadPresenter.init();
    }


    /**
     * 初始化基本对象位置
     */
    private void initBasicView() {
        uploadCustom = (CustomFrameLayout) findViewById(R.id.v3_task_upload_custom);
        //在上传列表与loading之间切换
        uploadCustom.setList(new int[]{R.id.v3_task_upload_list, R.id.v3_task_upload_loading});

        //初始化Model层
        uploadPresenter = new TaskUploadPresenter(getBaseActivity(), this);
        // The presenter is created here and started only after the list is wired, which is why
        // initBasicView runs first and uploadPresenter.init runs last.
        bindPresenter(uploadPresenter);
    }


    /**
     * 初始化上传列表, 长按recyclerView中的item 或者 点击recyclerView中的item
     */
    private void initUploadListView() {
        uploadRecyclerView = (RecyclerViewUpload) findViewById(R.id.v3_task_upload_list);

        // Long press opens a one-item operation menu; a tap only acts on finished uploads.
        uploadRecyclerView.setOnUploadFileClickListener(new RecyclerViewUpload.OnUploadFileClickListener() {
            @Override
            public void onFileLongClick(final FileBean fileBean) {
                MenuChooserDialog menuChooserDialog = new MenuChooserDialog(getContext());
                menuChooserDialog.setTitle(getResources().getString(R.string.more_deviceManage_headerView_title_operation));
                menuChooserDialog.addItem(getResources().getString(R.string.all_delete));
                menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(MenuChooserDialog.MenuInfo itemName) {
                        // The selected item is not checked: the menu holds only the delete entry,
                        // so any choice leads to the delete confirmation.
                        showLongClickDeleteDialog(fileBean);
                    }
                });
                menuChooserDialog.showMenu();
            }

            @Override
            public void onFileClick(FileBean fileBean) {//点击item条目
                // Taps on uploads that are not complete do nothing; only a completed file is
                // opened through the presenter.
                if (fileBean.isUploadComplete()) {
                    uploadPresenter.visitFile(fileBean);
                }
            }
        });


        //向列表传入 自动备份、手动上传及多选删除的操作监听
        uploadRecyclerView.setOnRecyclerViewClickListener(new RecyclerViewUpload.OnUploadingRecyclerViewClickListener() {

            /**
             * 1.列表中多选删除
             * */
            @Override
            public void onDeleteSelectTaskList(final List<FileBean> list) {
                CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.FragmentTaskListUpload_cancel_all_task));//取消上传任务吗
                dialog.addButtonNoListener(getResources().getString(R.string.all_cancel))
                        .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The presenter gets its own copy of the widget's list, made when
                                // the user confirms.
                                uploadPresenter.cancelUploadTasks(new ArrayList<>(list));//删除多选的文件
                            }
                        }).show4();
            }


            /**
             * 2.开启备份列表页面
             * */
            @Override
            public void onOpenAutoUploadingListActivity() {
                // Opens the automatic backup list screen directly, without going through the
                // presenter.
                UIShowMore.showAutoUploadActivity(getActivity());
            }


            /**
             * 3.继续备份
             */
            @Override
            public void onContinueAutoUploading() {
                // Each backup action (resume, pause, retry) has its own presenter call, separate
                // from the manual-upload calls further down.
                uploadPresenter.resumeAutoTasks();
            }

            /**
             * 4.暂停备份
             */
            @Override
            public void onPauseAutoUploading() {
                uploadPresenter.pauseAutoTasks();
            }

            /**
             * 5.重试备份
             */
            @Override
            public void onRetryAutoUploading() {
                uploadPresenter.retryAutoTasks();
            }


            /**
             * 6.开始 手动 上传
             * */
            @Override
            public void onContinueNormalUploading() {
                uploadPresenter.resumeManualTasks();
            }

            /**
             * 7.暂停 手动 上传
             * */
            @Override
            public void onPauseNormalUploading() {
                uploadPresenter.pauseManualTasks();
            }


            /**
             * 8.重试 手动 上传
             * */
            @Override
            public void onRetryNormalUploading() {
                uploadPresenter.retryManualTasks();
            }


            /**
             * 9.清空 已经完成 的 上传文件 列表
             */
            @Override
            public void onCleanCompleteTask() {
                // Clears the uploaded list immediately, with no confirmation dialog.
                uploadPresenter.clearUploadedList();
            }


            /**
             * 1.选择模式
             * */
            @Override
            public void onSelectMode(boolean edit) {
                if (edit) { //进入选择模式时 显示功能栏
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            /**
             * 2.上传列表文件选中/取消
             * */
            @Override
            public void onSelectNum(int number) {
                if (bottomTab != null) {
                    bottomTab.setBottomTextColor(number);//改变删除 颜色
                }

                if (topTab != null) {
                    // Picks the top bar state by comparing the selected count with the size of the
                    // uploading list. With 4 tasks, 4 selected shows cancel and 3 shows select. An
                    // empty list with 0 selected also takes the cancel branch.
                    if (uploadRecyclerView.getUploadingList().size() == number) {
                        topTab.setCancelClick();//已全部选中
                    } else {
                        topTab.setSelectClick();//未全部选中
                    }
                    topTab.setInfoNumber(number);//选中 多少项
                }
            }
        });

        //列表任务数量变化时通知监听器
        uploadRecyclerView.setOnListCountChangeListener(new RecyclerViewUpload.OnListCountChangeListener() {
            @Override
            public void onCountChange(int count) {
                //通知数量变化，外部进行界面管理
                if (onTaskCountChangeListener != null) {
                    // Lets the hosting screen update its own display when the number of list
                    // entries changes.
                    onTaskCountChangeListener.onTaskCountChanged(count);
                }
            }
        });
    }

    /**
     * 是否删除该上传文件
     */
    private void showLongClickDeleteDialog(final FileBean fileBean) {
        // A completed upload is removed by its file id. An unfinished one is cancelled through
        // cancelUploadTasks, the same call used for multi-select, inside a one-item list. Each
        // branch shows its own confirmation text.
        if (fileBean.isUploadComplete()) {//已经完成时
            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.FragmentTaskListUpload_clean_this_task));//清除已完成的上传任务
            dialog.addButtonNoListener(getResources().getString(R.string.all_cancel))
                    .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadPresenter.deleteCompleteTask(fileBean.getFid());//手动上传时，清除已完成的单条任务 ,移除该项目
                        }
                    }).show4();
        } else {
            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.FragmentTaskListUpload_cancel_this_task));//取消上传
            dialog.addButtonNoListener(getResources().getString(R.string.all_cancel))
                    .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<FileBean> list = new ArrayList<>();
                            list.add(fileBean);
                            uploadPresenter.cancelUploadTasks(list);//删除指定项的 手动上传任务
                        }
                    }).show4();
        }
    }


    /**
     * 1.加载底部编辑选择按钮：底部tab上的删除
     */
    public void bindFunctionBottomTab(FunctionTabBottom bottomTab) {
        // Every bottom bar click, whatever its position, opens the delete confirmation for the
        // current selection.
        bottomTab.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
            @Override
            public void onBottomClick(int position) {
                // Read when the bar is clicked. The dialog shows its size, e.g. 3 selected tasks
                // give a message formatted with "3", and the same list is passed to
                // cancelUploadTasks on confirm.
                final List<FileBean> selectList = uploadRecyclerView.getSelectList();
                CommonAlertDialog deleteAlert = new CommonAlertDialog(getActivity(), String.format(getResources().getString(R.string.photo_operationMenu_deletePhotoAlert_delete), String.valueOf(selectList.size())));
                deleteAlert
                        .addButtonNoListener(getResources().getString(R.string.all_cancel))//取消
                        .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {//确定
                            @Override
                            public void onClick(View v) {
                                uploadPresenter.cancelUploadTasks(selectList);//取消多选的上传任务
                            }
                        })
                        .show4();
            }
        });

        // Kept so onSelectNum can recolour the delete button as the selection changes.
        this.bottomTab = bottomTab;
    }

    /**
     * 2.加载头部编辑选择按钮：头部tab上的全选，全不选
     */
    public void bindFunctionTopTab(FunctionTabTop topTab) {
        topTab.setTopTabClickListener(new FunctionTabTop.OnTopTabClickListener() {

            /**
             * 2.1(全选 上传列表 中的 上传任务)
             * */
            @Override
            public void onSelectAll() {
                if (uploadRecyclerView != null) {
                    // Select all and invert both call refreshAllUploadingTask, with true and false
                    // respectively.
                    uploadRecyclerView.refreshAllUploadingTask(true);//全选 所有需要 上传的任务
                }
            }

            /**
             * 2.2(非全选 上传列表 中的 上传任务)
             * */

            @Override
            public void onInvertAll() {
                if (uploadRecyclerView != null) {
                    uploadRecyclerView.refreshAllUploadingTask(false);//取消全选上传列表的任务
                }
            }

            /**
             * 2.3取消选择模式
             * */
            @Override
            public void onCancel() {//取消选择 uploadingView的选择模式
                if (uploadRecyclerView != null) {
                    // Leaves select mode in the list itself; each top-bar action is skipped if the
                    // list view does not exist yet.
                    uploadRecyclerView.setUploadListSelectMode(false);//设置 自定义的 UploadingView 是否设定选择模式
                }
            }
        });
        this.topTab = topTab;
    }

    public void bindFootFunView(View footView) {
        // Only stored here; showFunctionTab and hideFunctionTab change its visibility.
        this.footView = footView;
    }

    public void refreshSelectMode(boolean isSelect) {
        //外部调用是否进入选择模式
        if (uploadRecyclerView != null) {
            // Ignored if called before onCreateView has created the list.
            uploadRecyclerView.refreshSelectModeFromOut(isSelect);
        }
    }

    /**
     * 显示编辑模式的功能栏
     */
    private void showFunctionTab() {
        // Needs all three bound views. If any is missing, a loading toast is shown and nothing
        // else changes; the same rule applies when hiding.
        if (bottomTab != null && topTab != null && footView != null) {
            bottomTab.showFunctionTab();//显示 编辑模式中删除按钮
            topTab.showFunctionTab();//编辑模式中，显示头部的选择文字
            footView.setVisibility(View.VISIBLE);//显示编辑模式中的 底部
        } else {
            ToastUtil.show(getResources().getString(R.string.all_loading));
        }
    }

    /**
     * 隐藏编辑模式的功能栏
     */
    private void hideFunctionTab() {
        if (bottomTab != null && topTab != null && footView != null) {
            bottomTab.hideFunctionTab();//隐藏 编辑模式中删除按钮
            topTab.hideFunctionTab();//隐藏头部的 选择文字
            footView.setVisibility(View.GONE);//隐藏编辑模式中的 底部
        } else {
            ToastUtil.show(getResources().getString(R.string.all_loading));
        }

    }

    /**
     * 更新 手动上传的列表 为 正在上传的文件
     */
    @Override
    public void setUploadListData(FileInfoListBeanUpload uploadList) {
        // Called by the presenter; it relies on the list view having been created in onCreateView.
        uploadRecyclerView.setFileBeanList(uploadList);
    }

    /**
     * 刷新文件传输中上传列表的状态，每次presenter层上传状态变化，通知更新ui
     */
    @Override
    public void setUploadListStatus(TaskUploadPresenter.ITaskUploadView.UploadListStatus status) {
        uploadRecyclerView.setPresentStatus(status);
    }

    @Override
    public void showAutoBackupView(PhotoBackupInfoBean beanInfo, int presentCount, int totalCount, TaskUploadPresenter.ITaskUploadView.UploadListStatus status) {
        // Passes the status first, then fills the backup entry with the backup info and the
        // present and total counts from the presenter.
        uploadRecyclerView.showAutoBackupView(status);
        uploadRecyclerView.setAutoBackupView(beanInfo, presentCount, totalCount);
    }

    @Override
    public void hideAutoBackupView() {
        // Hides the backup entry in the list while manual tasks stay.
        uploadRecyclerView.hideAutoBackupView();
    }

    @Override
    public void showUploadLoading() {
        // Brings the loading child registered in initBasicView to the front.
        uploadCustom.showForeground(R.id.v3_task_upload_loading);
    }

    @Override
    public void showUploadList() {
        uploadCustom.showForeground(R.id.v3_task_upload_list);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The list view handles the key first. The base fragment sees it only when the list is
        // absent or does not consume it.
        return (uploadRecyclerView != null && uploadRecyclerView.onKeyDown(keyCode, event)) || super.onKey(v, keyCode, event);
    }


    /**
     * 设置监听器，外部设定 task变化监听
     */
    void setOnTaskCountChangeListener(UploadTaskCountListener listener) {
        // Package-private, so only code in this package can register. Setting a new listener
        // replaces the old one.
        this.onTaskCountChangeListener = listener;
    }

    interface UploadTaskCountListener {
        /**
         * Called with the entry count the upload list reports each time its number of entries
         * changes.
         */
        void onTaskCountChanged(int uploadTaskCount);
    }
}
