/*
 * Lets the user browse disk directories to pick a backup folder, with FileDirPresenter deciding
 * what to load and calling back through the IFileDirView methods here to switch the visible layer
 * and fill FileListGroupBackup. Item clicks go to the presenter, while back navigation goes
 * through the list group, whose fileBack callback steps the presenter back and then retitles the
 * toolbar. Between onResume and onPause a pool thread polls the backup state every five seconds
 * and posts a progress line to the UI thread. A volatile flag plus cancelling the Future stops
 * that loop, and tapping the progress bar opens the transfer list screen.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.bean.StorageBackupStateBean;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.widget.FileListGroupBackup;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.CustomFrameLayout;

import java.util.concurrent.Future;

//备份功能选择文件夹界面
public class ActivityChooseBackupFile extends BaseActivity implements FileDirPresenter.IFileDirView {

    private LinearLayout ll_mission_progress;
    private TextView tv_mission_progress;
    private FileDirPresenter fileDirPresenter;
    private CustomFrameLayout customFrameLayout;
    private FileListGroupBackup fileListGroupBackup;

    /**
     * Written on the UI thread and read by the polling thread, so it is volatile and the loop sees
     * false on its next check.
     */
    private volatile boolean refreshProgress;
    /**
     * Holds only the loop from the latest onResume; each resume replaces it.
     */
    private volatile Future currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_choose_backup_file);
        initToolBar(getResources().getString(R.string.more_doubleBackup_chooseFolder_title));
        // Views are looked up before the presenter is created, so the IFileDirView callbacks that
        // init() may trigger find their fields set.
        initView();
        FileBean rootDir = CoreRegistry.getCurrent().getFileManager().getFileByFid("");
        fileDirPresenter = new FileDirPresenter(this, this, FileDirPresenter.IFileDirView.DirectoryType.DISK, rootDir);
        this.bindPresenter(fileDirPresenter);
        fileDirPresenter.init();
    }

    private void initView() {
        tv_mission_progress = (TextView) findViewById(R.id.tv_mission_progress);
        ll_mission_progress = (LinearLayout) findViewById(R.id.ll_mission_progress);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        fileListGroupBackup = (FileListGroupBackup) findViewById(R.id.v3_directory_backup_list);
        fileListGroupBackup.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                // The presenter, not the list group, decides what a click on an entry does.
                fileDirPresenter.visitFile(fileBean);
            }
        });
        fileListGroupBackup.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileVisit(FileBean presentDir) {
                // On a forward visit the presenter has already moved, so only the title needs
                // updating.
                refreshToolbarTitle();
            }

            @Override
            public void fileBack() {
                // The presenter steps back first so that isRoot() and getPresentDir() in
                // refreshToolbarTitle describe the directory being returned to.
                fileDirPresenter.backToLastDir();
                refreshToolbarTitle();
            }
        });
        ll_mission_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowFile.showDiskTransportListActivity(ActivityChooseBackupFile.this);
            }
        });

    }

    private void refreshToolbarTitle() {
        // The navigation listener is replaced on every call: at the root it closes the screen,
        // deeper down it steps the list group back one directory.
        if (fileDirPresenter.isRoot()) {
            this.getToolbar().setTitle(getResources().getString(R.string.more_function_title_plugDevice));
            this.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            this.getToolbar().setTitle(fileDirPresenter.getPresentDir().getName());
            this.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fileListGroupBackup.backToLastDir();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping on both pause and destroy, paired with the restart in onResume, means polling
        // runs only while the screen is in front.
        stopTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    //每5秒轮询一次备份进度，直到任务被停止
    private void refreshList() {
        // The flag is raised before submitting, otherwise a flag left false by an earlier stopTask
        // would end the new loop at once.
        refreshProgress = true;
        currentTask = ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                while (refreshProgress) {
                    try {
                        final StorageBackupStateBean storageBackupStateBean = CoreRegistry.getCurrent().getFileManager().getBackupState();
                        int progress = storageBackupStateBean.getProgress();
                        // A progress of 0 shows the no-backup message; any other value formats
                        // total then progress, so total 10 and progress 3 fill the template with
                        // "10" and "3".
                        if (progress == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_mission_progress.setText(getResources().getString(R.string.no_files_backup));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_mission_progress.setText(String.format(getResources().getString(R.string.more_doubleBackup_chooseFolder_tip_processing), String.valueOf(storageBackupStateBean.getTotal()), String.valueOf(storageBackupStateBean.getProgress())));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed fetch only shows a toast; the loop keeps running and tries
                        // again after the pause.
                        ToastUtil.show(getResources().getString(R.string.all_data_request_fail));
                    }
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // cancel(true) in stopTask interrupts this sleep, and the break ends the
                        // loop even if the flag check has not run yet.
                        break;
                    }
                }
            }
        });
    }

    private void stopTask() {
        // The flag is cleared before cancelling, so a loop that is mid-request rather than
        // sleeping still exits at its next check.
        refreshProgress = false;
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.common_loading);
    }

    @Override
    public void showList() {
        // showForeground brings one child of the frame layout to the front; the content layer
        // holds the directory list.
        customFrameLayout.showForeground(R.id.ll_content);
    }

    @Override
    public void showErrorEmpty(String info) {
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText(info);
        customFrameLayout.showForeground(R.id.common_empty);
    }

    @Override
    public void showEmpty() {
        // The empty case shows the same content layer as showList, not the common_empty layer used
        // by showErrorEmpty.
        customFrameLayout.showForeground(R.id.ll_content);
    }

    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        fileListGroupBackup.setFileListViewData(fileListBean);
    }

    @Override
    public void setListViewShowType(IFileListView.FileViewType showType) {
        fileListGroupBackup.refreshALlFileViewType(showType);
    }

    @Override
    public void visitAppointedDir(FileBean dir) {
        String emptyHint = "";
        // The hint depends on whether the presenter is showing the list of drives or the contents
        // of one.
        if (fileDirPresenter.isDiskDriveList()) {
            emptyHint = getResources().getString(R.string.ActivityChooseBackupFile_not_has_storage);
        } else {
            emptyHint = getResources().getString(R.string.ActivityChooseBackupFile_not_has_data);
        }
        // A null directory is ignored, so the list group is never asked to open it.
        if (dir != null) {
            fileListGroupBackup.visitAppointedDir(dir, emptyHint, fileDirPresenter.getFileViewType());
        }
    }

    @Override
    public void clearDirList() {
        fileListGroupBackup.clearFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        // Removing the current list view is the same as stepping the list group back one
        // directory.
        fileListGroupBackup.backToLastDir();
    }

    @Override
    public IFileListView getFileListViewByIndex(int index) {
        return fileListGroupBackup.getFileListViewByIndex(index);
    }

    @Override
    public IFileListView getPresentFileListView() {
        return fileListGroupBackup.getPresentFileListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list group gets the key first, so back can step up a directory; only keys it does
        // not consume reach the default handling.
        if (fileListGroupBackup.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
