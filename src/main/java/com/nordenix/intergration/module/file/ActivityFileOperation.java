package com.nordenix.intergration.module.file;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.file.presenter.FileOperationPresenter;
import com.nordenix.intergration.module.file.widget.AbstractFileListView;
import com.nordenix.intergration.module.file.widget.FileListGroupDisable;
import com.nordenix.intergration.module.file.widget.IFileListViewGroup;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses a destination directory for an operation on files. The files are passed in through the
 * static lists below, which must be filled before the activity starts.
 */
public class ActivityFileOperation extends BaseActivity implements FileOperationPresenter.IFileOperationView {


    private Button btn_operation;
    private FileListGroupDisable disableFileListViewGroup;
    private CustomFrameLayout customFrameLayout;
    private FileOperationPresenter fileOperationPresenter;
    /**
     * The static lists are handed to the presenter in onCreate and replaced with fresh empty lists
     * in onDestroy, so they hold data for one screen only.
     */
    public static List<FileBean> fileBeanList = new ArrayList<>();
    public static List<LocalFileBean> uploadFileBeanList = new ArrayList<>();
    public static List<PhotoBean> uploadPhotoBeanList = new ArrayList<>();
    private LinearLayout ll_bottom_bar;

    // 默认的标题
    private String defaultTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_choose_destination);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        fileOperationPresenter = new FileOperationPresenter(this, this, uploadFileBeanList, uploadPhotoBeanList, fileBeanList);
        initView();
        initToolBar("", R.color.color_007ee5, R.mipmap.ic_close_white_48dp);
        bindPresenter(fileOperationPresenter);
        fileOperationPresenter.init();
    }

    private void initView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        disableFileListViewGroup = (FileListGroupDisable) findViewById(R.id.file_disable_list_view);
        btn_operation = (Button) findViewById(R.id.btn_operation);
        disableFileListViewGroup.setOnPresentFileListFileClickListener(new IFileListViewGroup.OnFileClickListener() {
            @Override
            public void onFileClick(FileBean fileBean) {
                fileOperationPresenter.visitFile(fileBean);
            }
        });
        disableFileListViewGroup.setOnDirChangeListener(new IFileListViewGroup.OnDirChangeListener() {
            @Override
            public void fileBack() {
                fileOperationPresenter.fileBack();
                refreshToolbar(fileOperationPresenter.getCurrentDir());
                // The bottom bar, with create-folder and the operate button, is hidden only while
                // a virtual root is shown, since it is no target.
                ll_bottom_bar.setVisibility(fileOperationPresenter.isRoot() && fileOperationPresenter.getCurrentDir() != null
                        && fileOperationPresenter.getCurrentDir().isVirtualRoot() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void fileAdd(FileBean fileBean) {
                refreshToolbar(fileBean);
                ll_bottom_bar.setVisibility(fileBean.isVirtualRoot() ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.ll_create_dir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowFile.showMkDirDialog(ActivityFileOperation.this, fileOperationPresenter.getCurrentDir());
            }
        });
        btn_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileOperationPresenter.operate();
            }
        });
    }

    /**
     * At the root the toolbar shows a close icon; below the root it shows a back arrow that pops
     * one directory.
     */
    private void refreshToolbar(FileBean fileBean) {
        if (fileOperationPresenter.isRoot()) {
            initToolBar(fileBean.getName(), R.mipmap.ic_close_white_48dp);
        } else {
            initToolBar(false, fileBean.getName(), R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    disableFileListViewGroup.back();
                }
            });
        }
    }

    @Override
    public void setOperationButtonText(String text) {
        btn_operation.setText(text);
    }

    @Override
    public void setDefaultTitle(String text) {
        // The title is only stored here; nothing in this class reads it.
        defaultTitleText = text;
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.common_loading);
    }

    @Override
    public void showContent() {
        customFrameLayout.showForeground(R.id.ll_content);
    }

    @Override
    public void addDirAndLoading(FileBean dir) {
        disableFileListViewGroup.addDirAndLoading(dir);
    }

    @Override
    public void setFileListToDir(FileListBean fileList) {
        disableFileListViewGroup.setFileListToDir(fileList);
    }

    @Override
    public AbstractFileListView getPresentFileListView() {
        return disableFileListViewGroup.getPresentDirView();
    }

    @Override
    public void clear() {
        disableFileListViewGroup.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike fileBack, the toolbar refresh here does not update the bottom bar's visibility.
        if (keyCode == KeyEvent.KEYCODE_BACK && disableFileListViewGroup != null && disableFileListViewGroup.onKeyDown(keyCode, event)) {
            refreshToolbar(fileOperationPresenter.getCurrentDir());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清空临时的数据
        fileBeanList = new ArrayList<>();
        uploadFileBeanList = new ArrayList<>();
        uploadPhotoBeanList = new ArrayList<>();
    }
}
