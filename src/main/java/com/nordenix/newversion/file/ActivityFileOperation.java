package com.nordenix.newversion.file;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
 * Chooses the target folder of a move, copy, share, "save to my files" or upload. The items come
 * in through the static lists below (UIShowFile.showFileOperationActivity and FileMenuPartCustom
 * fill them), the operation and its root through the intent.
 */
public class ActivityFileOperation extends BaseActivity implements FileOperationPresenter.FileOperationView {
    public static List<FileBean> fileBeanList = new ArrayList<>();
    public static List<LocalFileBean> localFileBeanList = new ArrayList<>();
    public static List<PhotoBean> photoBeanList = new ArrayList<>();

    private FileOperationPresenter fileOperationPresenter;
    private CustomFrameLayout customFrameLayout;
    private FileListGroupOperation fileListGroup;
    private Button btnOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_operation);
        FileOperationPresenter.OperationType operationType = (FileOperationPresenter.OperationType) getIntent().getSerializableExtra("operationType");
        FileOperationPresenter.OperationRootType rootType = (FileOperationPresenter.OperationRootType) getIntent().getSerializableExtra("operationFromType");
        fileOperationPresenter = new FileOperationPresenter(this, this, fileBeanList, photoBeanList, localFileBeanList, operationType, rootType);
        initToolBar(operationType.getToolbarTitle(), R.mipmap.ic_close_white_48dp);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        btnOperation = (Button) findViewById(R.id.btn_operation);
        fileListGroup = (FileListGroupOperation) findViewById(R.id.file_operation_list);
        fileListGroup.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                fileOperationPresenter.visitFile(fileBean);
            }
        });
        fileListGroup.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileBack() {
                fileOperationPresenter.backToLastDir();
            }

            @Override
            public void fileVisit(FileBean file) {
            }
        });
        findViewById(R.id.ll_create_dir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowFile.showCreateDirDialog(ActivityFileOperation.this, fileOperationPresenter.getPresentDir());
            }
        });
        btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileOperationPresenter.startOperate();
            }
        });
        bindPresenter(fileOperationPresenter);
        fileOperationPresenter.init();
    }

    @Override
    public void setOperationButtonInfo(String operationInfo) {
        btnOperation.setText(operationInfo);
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
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.ll_content);
    }

    @Override
    public void showErrorEmpty(String msg) {
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText(msg);
        customFrameLayout.showForeground(R.id.ll_content);
    }

    @Override
    public void visitAppointedDir(FileBean dirBean) {
        fileListGroup.visitAppointedDir(dirBean, getResources().getString(R.string.ActivityChooseBackupFile_not_has_data), IFileListView.FileViewType.LIST_ITEM);
    }

    @Override
    public void setFileListBeanToDir(FileListBean listBean) {
        fileListGroup.setFileListViewData(listBean);
    }

    @Override
    public void clearDirList() {
        fileListGroup.clearFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        fileListGroup.backToLastDir();
    }

    @Override
    public IFileListView getPresentFileListView() {
        return fileListGroup.getPresentFileListView();
    }

    @Override
    public IFileListView getFileListViewByIndex(int index) {
        return fileListGroup.getFileListViewByIndex(index);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return fileListGroup.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fileBeanList = new ArrayList<>();
        localFileBeanList = new ArrayList<>();
        photoBeanList = new ArrayList<>();
    }
}
