/*
 * Lists the disks that can be chosen as a backup disk and passes the user's choice to
 * CheckDiskPresenter, which updates the screen back through the ICheckDiskView methods. The
 * current disk id arrives as the "DiskId" intent extra and goes to the presenter together with the
 * cluster id. A CustomFrameLayout holds the list, empty and loading panels and shows one of them
 * at a time.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.more.boxmgr.presenter.CheckDiskPresenter;
import com.nordenix.newversion.more.boxmgr.widget.FileListViewCheckDisk;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class ActivityCheckDisk extends BaseActivity implements CheckDiskPresenter.ICheckDiskView {
    private CheckDiskPresenter checkDiskPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_acitvity_check_disk);
        initCheckDisk();
    }

    /**
     * Order matters here. The presenter, the frame layout and the list view must all exist before
     * init() starts the presenter, because the view methods it can call use customFrameLayout and
     * listViewCheckDisk.
     */
    private void initCheckDisk() {
        initBasicValue();
        initCheckListView();
        checkDiskPresenter.init();
    }

    private void initBasicValue() {
        String diskId = getIntent().getStringExtra("DiskId");
        checkDiskPresenter = new CheckDiskPresenter(this, this, AppConfig.clusterId, diskId);
        bindPresenter(checkDiskPresenter);
        initToolBar(getResources().getString(R.string.ActivityCheckDisk_title));
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_file_view_check_disk_custom);
        // Registers the three child panels by id so that showForeground can bring any one of them
        // to the front.
        customFrameLayout.setList(new int[]{R.id.v3_file_view_check_disk_list, R.id.v3_file_view_check_disk_empty, R.id.v3_file_view_check_disk_loading});

    }

    private FileListViewCheckDisk listViewCheckDisk;
    private CustomFrameLayout customFrameLayout;

    private void initCheckListView() {
        listViewCheckDisk = (FileListViewCheckDisk) findViewById(R.id.v3_file_view_check_disk_list);
        listViewCheckDisk.setOnDiskItemClickListener(new FileListViewCheckDisk.OnDiskItemClickListener() {
            @Override
            public void onDiskItemClick(FileBean backupLocationBean) {
                showSwitchDialog(backupLocationBean);
            }
        });
    }

    /**
     * A null item is ignored; any other item is handed to the presenter to check that disk.
     */
    private void showSwitchDialog(FileBean backupLocationBean) {
        if (backupLocationBean == null) {
            return;
        }
        checkDiskPresenter.checkBackupDisk(backupLocationBean);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_file_view_check_disk_loading);
    }

    @Override
    public void showEmpty() {
        //设置无数据文字;
        TextView infoEmpty = (TextView) findViewById(R.id.v3_common_empty_info);
        infoEmpty.setText(getResources().getString(R.string.ActivityCheckDisk_list_empty));
        customFrameLayout.showForeground(R.id.v3_file_view_check_disk_empty);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_file_view_check_disk_list);
    }

    @Override
    public void setDiskListData(List<FileBean> list, String mainDiskId) {
        listViewCheckDisk.setLocalDiskList(list, mainDiskId);
    }

    /**
     * Reuses the empty panel but replaces its text with the given error message in place of the
     * no-disk text that showEmpty sets.
     */
    @Override
    public void showErrorInfoEmpty(String errorMsg) {
        TextView infoEmpty = (TextView) findViewById(R.id.v3_common_empty_info);
        infoEmpty.setText(errorMsg);
        customFrameLayout.showForeground(R.id.v3_file_view_check_disk_empty);
    }
}
