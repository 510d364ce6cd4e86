/*
 * onCreate reads the operation type and root type from the intent, builds a FileOperationPresenter
 * over the three static lists, titles the toolbar from the operation type and starts the
 * presenter. The presenter then drives this activity through FileOperationView: it switches
 * between loading and list, pushes directories onto a FileListGroupOperation and fills them, and
 * labels the operation button. Taps on a file item go to visitFile, back steps go to
 * backToLastDir, and the operation button calls startOperate. After each navigation, the toolbar
 * and the bottom bar are redrawn for the directory reached.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.widget.FileListGroupOperation;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses a destination directory for an operation on files (move, copy, share, save to my files,
 * upload). The files are passed in through the static lists below, which must be filled before
 * the activity starts; the operation and its root come in the intent.
 */
public class ActivityFileOperation extends BaseActivity implements FileOperationPresenter.FileOperationView {


    private Button btn_operation;
    private FileListGroupOperation disableFileListViewGroup;
    private CustomFrameLayout customFrameLayout;
    private FileOperationPresenter fileOperationPresenter;
    /**
     * Read only in onCreate, when the presenter is built. onDestroy assigns new empty lists so a
     * later launch does not pick up these entries.
     */
    public static List<FileBean> fileBeanList = new ArrayList<>();
    public static List<LocalFileBean> localFileBeanList = new ArrayList<>();
    public static List<PhotoBean> photoBeanList = new ArrayList<>();
    private LinearLayout ll_bottom_bar;

    // 默认的标题
    private String defaultTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_choose_destination);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        FileOperationPresenter.OperationType operationType = (FileOperationPresenter.OperationType) getIntent().getSerializableExtra("operationType");
        FileOperationPresenter.OperationRootType rootType = (FileOperationPresenter.OperationRootType) getIntent().getSerializableExtra("operationFromType");
        fileOperationPresenter = new FileOperationPresenter(this, this, fileBeanList, photoBeanList, localFileBeanList, operationType, rootType);
        initView();
        // The toolbar starts with a close icon. refreshToolbar switches it to a back arrow once
        // the presenter is no longer at its root.
        initToolBar(operationType.getToolbarTitle(), R.color.color_007ee5, R.mipmap.ic_close_white_48dp);
        bindPresenter(fileOperationPresenter);
        fileOperationPresenter.init();
    }

    private void initView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        disableFileListViewGroup = (FileListGroupOperation) findViewById(R.id.file_disable_list_view);
        btn_operation = (Button) findViewById(R.id.btn_operation);
        disableFileListViewGroup.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                fileOperationPresenter.visitFile(fileBean);
            }
        });
        disableFileListViewGroup.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileBack() {
                // The presenter steps back first, so that isRoot and getPresentDir describe the
                // directory now on screen.
                fileOperationPresenter.backToLastDir();
                refreshToolbar(fileOperationPresenter.getPresentDir());
                // The bottom bar, holding create-folder and the operation button, is hidden only
                // when the presenter is at its root and that directory is a virtual root;
                // otherwise it is shown.
                ll_bottom_bar.setVisibility(fileOperationPresenter.isRoot() && fileOperationPresenter.getPresentDir() != null
                        && fileOperationPresenter.getPresentDir().isVirtualRoot() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void fileVisit(FileBean fileBean) {
                refreshToolbar(fileBean);
                // The same rule applies on entering a directory: a virtual root hides the bottom
                // bar, and anything else shows it.
                ll_bottom_bar.setVisibility(fileBean.isVirtualRoot() ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.ll_create_dir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new folder is created in the directory the presenter currently holds.
                UIShowFile.showCreateDirDialog(ActivityFileOperation.this, fileOperationPresenter.getPresentDir());
            }
        });
        btn_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileOperationPresenter.startOperate();
            }
        });
    }

    private void refreshToolbar(FileBean fileBean) {
        // At the root the toolbar shows a close icon. Below the root it shows a back arrow whose
        // click pops one list view off the group.
        if (fileOperationPresenter.isRoot()) {
            initToolBar(fileBean.getName(), R.mipmap.ic_close_white_48dp);
        } else {
            initToolBar(false, fileBean.getName(), R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    disableFileListViewGroup.backToLastDir();
                }
            });
        }
    }

    @Override
    public void setOperationButtonInfo(String text) {
        btn_operation.setText(text);
    }

    @Override
    public void showEmpty() {
        // showEmpty and showList bring forward the same ll_content container. showErrorEmpty does
        // the same after writing its message into the empty info text.
        customFrameLayout.showForeground(R.id.ll_content);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.common_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.ll_content);
    }

    @Override
    public void showErrorEmpty(String msg) {
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText(msg);
        customFrameLayout.showForeground(R.id.ll_content);
    }

    @Override
    public void visitAppointedDir(FileBean dir) {
        // Each visited directory gets a list-style view, with the no-data string as its empty
        // text.
        disableFileListViewGroup.visitAppointedDir(dir, getResources().getString(R.string.ActivityChooseBackupFile_not_has_data), IFileListView.FileViewType.LIST_ITEM);
    }

    @Override
    public void setFileListBeanToDir(FileListBean fileList) {
        disableFileListViewGroup.setFileListViewData(fileList);
    }

    @Override
    public IFileListView getPresentFileListView() {
        return disableFileListViewGroup.getPresentFileListView();
    }

    @Override
    public IFileListView getFileListViewByIndex(int index) {
        return disableFileListViewGroup.getFileListViewByIndex(index);
    }

    @Override
    public void removeCurrentFileListView() {
        // Removing the current view uses the same group step as a back tap.
        disableFileListViewGroup.backToLastDir();
    }

    @Override
    public void clearDirList() {
        disableFileListViewGroup.clearFileListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered to the list group. When the group consumes it, the toolbar
        // is redrawn for the directory the presenter now reports.
        if (keyCode == KeyEvent.KEYCODE_BACK && disableFileListViewGroup != null && disableFileListViewGroup.onKeyDown(keyCode, event)) {
            refreshToolbar(fileOperationPresenter.getPresentDir());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清空临时的数据
        fileBeanList = new ArrayList<>();
        localFileBeanList = new ArrayList<>();
        photoBeanList = new ArrayList<>();
    }
}
