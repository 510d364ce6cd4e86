/*
 * Shows the transfer list of uploads as the view for PhotoUploadListPresenter. onCreate inflates
 * the layout, sets the toolbar title and finds the RecyclerViewUploading, then creates the
 * presenter, binds it and calls init(). Button callbacks from the list are forwarded to the
 * presenter, split into automatic-backup tasks and manual tasks. The presenter in turn pushes list
 * data, status and the auto-backup summary back through the view methods.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanUpload;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoUploadListPresenter;
import com.nordenix.intergration.module.photo.widget.RecyclerViewUploading;

import java.util.List;

/**
 * 传输列表
 */

public class ActivityUploadingList extends BaseActivity implements PhotoUploadListPresenter.PhotoUploadListView {

    /**
     * Created in initUploadingListActivity after uploadRecyclerView is set, since the view methods
     * it calls read that field.
     */
    private PhotoUploadListPresenter uploadListPresenter;

    private RecyclerViewUploading uploadRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_uploading_list);
        initUploadingListActivity();
    }


    /**
     * 初始化上传列表
     */
    private void initUploadingListActivity() {
        initUploadingToolbar();
        initUploadRecyclerView();
        // Built after the list is looked up and its listener registered, because setUploadListData
        // and the other view methods dereference uploadRecyclerView.
        uploadListPresenter = new PhotoUploadListPresenter(this, this);
        bindPresenter(uploadListPresenter);
        uploadListPresenter.init();
    }


    /**
     * 初始化上传列表toolbar
     */
    private void initUploadingToolbar() {
        initToolBar("传输列表");
    }


    /**
     * 初始化传输列表
     */
    private void initUploadRecyclerView() {
        uploadRecyclerView = (RecyclerViewUploading) findViewById(R.id.v2_activity_upload_recycler);
        // Each list callback with a body maps to one presenter call. Auto-backup and manual
        // ("normal") uploads have separate resume, pause and retry actions.
        uploadRecyclerView.setOnRecyclerViewClickListener(new RecyclerViewUploading.OnUploadingRecyclerViewClickListener() {

            @Override
            public void onSelectMode(boolean isSelectMode) {

            }

            @Override
            public void onSelectNum(int num) {

            }

            @Override
            public void onDeleteSelectTaskList(List<FileBean> fileBeanList) {

            }

            @Override
            public void onOpenAutoUploadingListActivity() {
                // Opens the separate screen that lists automatic-backup uploads.
                UIShowPhoto.showAutoUploadListActivity(ActivityUploadingList.this);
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
                // Asks the presenter to clear the uploads that have finished.
                uploadListPresenter.clearUploadedList();
            }
        });
    }

    /**
     * 设置上传列表的数据
     *
     * @param fileBeanList 上传列表的数据
     */
    @Override
    public void setUploadListData(FileInfoListBeanUpload fileBeanList) {
        uploadRecyclerView.setFileBeanList(fileBeanList);
    }

    /**
     * 设置上传列表的状态
     *
     * @param status 显示的状态
     */
    @Override
    public void setUploadListStatus(PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus status) {
        // Passes the presenter's status straight through to the list.
        uploadRecyclerView.setPresentStatus(status);
    }

    /**
     * 显示自动备份
     *
     * @param autobackupDir 自动备份的目录
     */
    @Override
    public void showAutoBackupView(PhotoBackupInfoBean autobackupDir, int uploadNum, int finishNum,
                                   PhotoUploadListPresenter.PhotoUploadListView.UploadListStatus autoBackupStatus) {
        // Applies the auto-backup status first, then fills in the directory, the number of items
        // to upload and the number finished.
        uploadRecyclerView.showAutoBackupView(autoBackupStatus);
        uploadRecyclerView.setAutoBackupView(autobackupDir, uploadNum, finishNum);
    }

    /**
     * 隐藏自动备份
     */
    @Override
    public void hideAutoBackupView() {
        // Removes the auto-backup section from the list.
        uploadRecyclerView.hideAutoBackupView();
    }

    /**
     * 显示加载中
     */
    @Override
    public void showUploadLoading() {

    }

    /**
     * 显示传输列表
     */
    @Override
    public void showUploadList() {

    }


}
