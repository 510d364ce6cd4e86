/*
 * Shows the photo upload task list and routes what the user does in it to a
 * PhotoUploadListPresenter, which in turn drives the screen through the PhotoUploadListView
 * methods. onCreateView sets up the views first, then creates and binds the presenter and calls
 * its init. Taps in the recycler view (pause, resume, retry, cancel, clear) become presenter
 * calls. The host supplies the top tab, bottom tab and footer view through the bind methods.
 * Select mode shows or hides those three together. An optional TabTitleRefresher gets the task
 * count each time new list data arrives.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanUpload;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.file.widget.FunctionTopTab;
import com.nordenix.intergration.module.photo.presenter.PhotoUploadListPresenter;
import com.nordenix.intergration.module.photo.widget.RecyclerViewUploading;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Several view-interface methods below use uploadRecyclerView and uploadCustom without null
 * checks. Those fields are set in initFragmentUpload before the presenter exists.
 */
public class FragmentUploadList extends BaseFragment implements PhotoUploadListPresenter.PhotoUploadListView {
    private PhotoUploadListPresenter uploadListPresenter;
    private CustomFrameLayout uploadCustom;
    private RecyclerViewUploading uploadRecyclerView;
    private FunctionBottomTab bottomTab;
    private FunctionTopTab topTab;
    private View footView;
    /**
     * Optional. When it is null, list updates still happen but no title count is reported.
     */
    private TabTitleRefresher refreshTabTitle;

    /**
     * Callback the host implements to show the number of upload entries in its tab title.
     */
    interface TabTitleRefresher {
        void refreshTitle(int num);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_upload_list);
        initFragmentUpload();
        return getContentView();
    }

    private void initFragmentUpload() {
        initUploadCustom();
        initUploadList();
        // The views are built before the presenter is created and init is called, so the
        // view-interface methods have their widgets ready when the presenter calls them.
        uploadListPresenter = new PhotoUploadListPresenter((BaseActivity) getActivity(), this);
        bindPresenter(uploadListPresenter);
        uploadListPresenter.init();
    }

    private void initUploadCustom() {
        uploadCustom = (CustomFrameLayout) findViewById(R.id.v2_upload_list_custom);
        // Registers the loading view and the list view as the two layers that showUploadLoading
        // and showUploadList switch between in front.
        uploadCustom.setList(new int[]{R.id.v2_upload_list_loading, R.id.v2_transfer_upload_view});
    }

    private void initUploadList() {
        uploadRecyclerView = (RecyclerViewUploading) findViewById(R.id.v2_transfer_upload_view);
        uploadRecyclerView.setOnRecyclerViewClickListener(new RecyclerViewUploading.OnUploadingRecyclerViewClickListener() {
            @Override
            public void onDeleteSelectTaskList(final List<FileBean> selectList) {
                // The confirm dialog's only effect is cancelling the tasks in the list this
                // callback was given; "取消" just closes it.
                new CommonAlertDialog(FragmentUploadList.this.getActivity(), "确定取消所有上传任务吗？")
                        .addButtonNoListener("取消")
                        .addButton("确定", new View.OnClickListener() {

                            @Override

                            public void onClick(View v) {
                                // A new ArrayList is passed, so the presenter gets a list separate
                                // from the one the callback received.
                                uploadListPresenter.cancelUploadTasks(new ArrayList<>(selectList));
                            }

                        })
                        .show4();
            }

            @Override
            public void onOpenAutoUploadingListActivity() {
                UIShowPhoto.showAutoUploadListActivity(FragmentUploadList.this.getActivity());
            }

            @Override
            public void onContinueAutoUploading() {
                uploadListPresenter.resumeAutoTasks();
            }

            @Override
            public void onPauseAutoUploading() {
                uploadListPresenter.pauseAutoTasks();
            }

            @Override
            public void onRetryAutoUploading() {
                uploadListPresenter.retryAutoTasks();
            }

            @Override
            public void onContinueNormalUploading() {
                uploadListPresenter.resumeManualTasks();
            }

            @Override
            public void onPauseNormalUploading() {
                uploadListPresenter.pauseManualTasks();
            }

            @Override
            public void onRetryNormalUploading() {
                uploadListPresenter.retryManualTasks();
            }

            @Override
            public void onCleanCompleteTask() {
                uploadListPresenter.clearUploadedList();
            }

            @Override
            public void onSelectMode(boolean isSelectMode) {
                // Entering select mode shows the top tab, bottom tab and footer; leaving it hides
                // them. Either way all three must be bound first.
                if (isSelectMode) {
                    FragmentUploadList.this.showFunctionTab();
                } else {
                    FragmentUploadList.this.hideFunctionTab();
                }
            }

            @Override
            public void onSelectNum(int num) {
                // Both tabs are optional here, since they are bound from outside and may not be
                // attached yet.
                if (null != bottomTab) {
                    bottomTab.setBottomTextColor(num);
                }
                if (null != topTab) {
                    // If every uploading task is selected, the top tab is set to its cancel
                    // action, otherwise to select. For example, with 5 tasks, 5 selected calls
                    // setCancelClick and 4 selected calls setSelectClick.
                    if (uploadRecyclerView.getUploadingList().size() == num) {
                        topTab.setCancelClick();
                    } else {
                        topTab.setSelectClick();
                    }
                    topTab.setInfoNumber(num);
                }
            }
        });
    }

    /**
     * Bottom tab taps arrive as integer ids. Only id 2 does anything here: it confirms and then
     * cancels the selected tasks. The tab is kept so onSelectNum can update its text color.
     */
    public void bindBottomFunctionTab(FunctionBottomTab bindTab) {
        bindTab.setTransferBottomClickListener(new FunctionBottomTab.OnTransferBottomClickListener() {
            @Override
            public void onClickView(int id) {
                switch (id) {
                    case 2:
                        // The selection is read when the tab is tapped, and its size goes into the
                        // prompt, so 3 selected tasks produce a message containing 3.
                        final List<FileBean> selectList = uploadRecyclerView.getSelectList();
                        new CommonAlertDialog(FragmentUploadList.this.getActivity(), "确定删除选中的" + selectList.size() + "项任务吗？")
                                .addButtonNoListener("取消")
                                .addButton("确定", new View.OnClickListener() {

                                    @Override

                                    public void onClick(View v) {
                                        uploadListPresenter.cancelUploadTasks(selectList);
                                    }

                                })
                                .show4();
                        break;
                }
            }
        });
        bottomTab = bindTab;
    }

    /**
     * Select all and invert both reuse refreshAllUploadingTask with true or false. Cancel leaves
     * select mode on the recycler view, which leads back to onSelectMode(false).
     */
    public void bindTopFunctionTab(FunctionTopTab bindTab) {
        bindTab.setTopTabClickListener(new FunctionTopTab.OnTopTabClickListener() {
            @Override
            public void onInvertAll() {
                if (null != uploadRecyclerView) {
                    uploadRecyclerView.refreshAllUploadingTask(false);
                }
            }

            @Override
            public void onSelectAll() {
                if (null != uploadRecyclerView) {
                    uploadRecyclerView.refreshAllUploadingTask(true);
                }
            }

            @Override
            public void onCancelMode() {
                if (null != uploadRecyclerView) {
                    uploadRecyclerView.setUploadListSelectMode(false);
                }
            }
        });
        topTab = bindTab;
    }

    public void bindFootView(View footView) {
        this.footView = footView;
    }

    private void showFunctionTab() {
        // If any of the three external views is not bound yet, only a loading toast is shown and
        // nothing is made visible.
        if (bottomTab == null || topTab == null || footView == null) {
            ToastUtil.show("控件加载中...");
            return;
        }
        bottomTab.showBottomTab();
        topTab.showFunctionTab();
        footView.setVisibility(View.VISIBLE);
    }

    private void hideFunctionTab() {
        // Same guard as showFunctionTab, so hiding also waits until all three views are bound.
        if (bottomTab == null || topTab == null || footView == null) {
            ToastUtil.show("控件加载中...");
            return;
        }
        bottomTab.hideBottomTab();
        topTab.hideFunctionTab();
        footView.setVisibility(View.GONE);
    }

    /**
     * Lets the host switch select mode from outside the list. It does nothing if the views are not
     * built yet.
     */
    public void refreshTaskSelectMode(boolean selectMode) {
        if (null != uploadRecyclerView) {
            uploadRecyclerView.refreshSelectModeFromOut(selectMode);
        }
    }

    @Override
    public void setUploadListData(FileInfoListBeanUpload fileBackupInfoListBean) {
        uploadRecyclerView.setFileBeanList(fileBackupInfoListBean);
        // The title count is updated only once setRefreshTabTitle has provided a listener. The
        // title count is the number of backup entries, for example 3 entries gives 3.
        if (null != refreshTabTitle) {
            refreshTabTitle.refreshTitle(fileBackupInfoListBean.getBackupInfoBeanList().size());
        }
    }

    @Override
    public void setUploadListStatus(PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus status) {
        uploadRecyclerView.setPresentStatus(status);
    }

    @Override
    public void showAutoBackupView(PhotoBackupInfoBean autoPhotoBackupInfoBean, int taskCount, int allTaskCount, PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus status) {
        // The status is applied before the counts and backup info are filled in.
        uploadRecyclerView.showAutoBackupView(status);
        uploadRecyclerView.setAutoBackupView(autoPhotoBackupInfoBean, taskCount, allTaskCount);
    }

    @Override
    public void hideAutoBackupView() {
        uploadRecyclerView.hideAutoBackupView();
    }

    @Override
    public void showUploadLoading() {
        uploadCustom.showForeground(R.id.v2_upload_list_loading);
    }

    @Override
    public void showUploadList() {
        uploadCustom.showForeground(R.id.v2_transfer_upload_view);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The recycler view gets the key first. It falls back to the base handler when the list
        // does not exist yet or does not consume the key.
        if (null == uploadRecyclerView || !uploadRecyclerView.onKeyDown(keyCode, event)) {
            return super.onKey(v, keyCode, event);
        }
        return true;
    }

    public void setRefreshTabTitle(TabTitleRefresher refreshTabTitle) {
        this.refreshTabTitle = refreshTabTitle;
    }
}
