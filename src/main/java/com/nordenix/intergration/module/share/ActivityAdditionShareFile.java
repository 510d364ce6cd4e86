/*
 * Screen for choosing files and folders from the user's own storage and sharing them.
 * ShareFileAdditionPresenter loads directories and calls back through the ShareFileAdditionView
 * methods to switch among the empty, list and loading layers and to fill the directory stack in
 * FileListGroupAddition. Tapping a folder descends and going back ascends, and each change
 * rebuilds the toolbar from the presenter's root state. The bottom bar is enabled only while
 * something is selected, and either shares the selection directly or opens the file operation
 * screen in SHARE mode.
 */
package com.nordenix.intergration.module.share;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.module.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.intergration.module.file.widget.AbstractFileListView;
import com.nordenix.intergration.module.file.widget.FileListGroupAddition;
import com.nordenix.intergration.module.file.widget.IFileListViewGroup;
import com.nordenix.intergration.module.file.widget.UploadBottomBar;
import com.nordenix.intergration.module.share.presenter.ShareFileAdditionPresenter;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityAdditionShareFile extends BaseActivity implements ShareFileAdditionPresenter.ShareFileAdditionView {
    private ShareFileAdditionPresenter fileAdditionPresenter;
    private FileListGroupAddition fileListViewGroup;
    private CustomFrameLayout shareFileCustom;
    private UploadBottomBar shareBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the base activity already has the value while it
        // initializes.
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_addition_share_file);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        initAdditionShareFile();
    }


    /**
     * The bottom bar is looked up first because the listeners wired in initListViewGroup and
     * initBottomFunctionText use it. The presenter is created last, after every view and listener
     * exists, so its init can call back into showLoading, setFileListToDir and the rest. The
     * listeners read fileAdditionPresenter only when the user acts, so by then it has been
     * assigned.
     */
    private void initAdditionShareFile(){
        shareBottomBar = (UploadBottomBar) findViewById(R.id.share_bottom_bar);
        initToolBar("共享我的文件", R.mipmap.ic_close_white_48dp);
        initShareFileCustom();
        initListViewGroup();
        initBottomFunctionText();
        fileAdditionPresenter = new ShareFileAdditionPresenter(this, this);
        bindPresenter(fileAdditionPresenter);
        fileAdditionPresenter.init();
    }

    private void initShareFileCustom(){
        shareFileCustom = (CustomFrameLayout) findViewById(R.id.v2_share_addition_file_custom);
        shareFileCustom.setList(new int[]{R.id.v2_share_addition_file_empty, R.id.v2_share_addition_file_list, R.id.v2_share_addition_file_loading});

    }

    private void initListViewGroup(){
        fileListViewGroup = (FileListGroupAddition) findViewById(R.id.v2_share_addition_file_list);
        fileListViewGroup.setOnPresentFileListSelectChangeListener(new IFileListViewGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelected) {

            }

            @Override
            public void onSelectCountChange(int count) {
                // Keeps the bottom button in step with the selection, disabled at zero.
                shareBottomBar.setButtonEnable(count > 0);
            }
        });
        fileListViewGroup.setOnPresentFileListFileClickListener(new IFileListViewGroup.OnFileClickListener() {
            @Override
            public void onFileClick(FileBean fileBean) {
                // Taps on plain files do nothing here. For a folder the selection is cleared
                // before descending, so items chosen in the parent do not carry into the child
                // listing.
                if (fileBean.isDir()) {
                    fileListViewGroup.clearSelected();
                    fileAdditionPresenter.visitFile(fileBean);
                    refreshToolBar();
                }
            }
        });
        fileListViewGroup.setOnDirChangeListener(new IFileListViewGroup.OnDirChangeListener() {
            @Override
            public void fileBack() {
                // The presenter is moved back before refreshToolBar, which reads isRoot and
                // getCurrentDir and so needs the updated state.
                fileAdditionPresenter.fileBack();
                refreshToolBar();
            }

            @Override
            public void fileAdd(FileBean toThisFile) {
            }
        });
    }

    private void initBottomFunctionText() {
        shareBottomBar.setUploadBottomBarClickListener(new UploadBottomBar.UploadBottomBarClickListener() {
            @Override
            public void onButtonClick() {
                fileAdditionPresenter.shareFiles(fileListViewGroup.getSelectedAdditionFileList());
            }

            @Override
            public void onTargetClick() {
                // An empty selection only shows a toast, so the operation screen always receives
                // at least one item.
                if (fileListViewGroup.getSelectedAdditionFileList().size() == 0) {
                    ToastUtil.show("请选择文件或文件夹");
                    return;
                }
                com.nordenix.newversion.file.UIShowFile.showFileOperationActivity(ActivityAdditionShareFile.this, fileListViewGroup.getSelectedAdditionFileList(), null, null, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
            }
        });
        // Starts disabled because nothing is selected yet. onSelectCountChange enables it later.
        shareBottomBar.setButtonEnable(false);
        shareBottomBar.setTargetText("共享到：共享空间");
        shareBottomBar.setButtonText("共享");
    }

    /**
     * 更新头部
     */
    private void refreshToolBar() {
        // At the root, the toolbar's navigation finishes the activity. Deeper down, it titles the
        // toolbar with the current folder name and pops one directory through the list group,
        // which then reaches fileBack through the OnDirChangeListener.
        if (fileAdditionPresenter.isRoot()) {
            initToolBar("我的文件", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            initToolBar(fileAdditionPresenter.getCurrentDir().getName(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fileListViewGroup.back();
                }
            });
        }
        fileListViewGroup.refreshPresentListView();
    }

    @Override
    public void showEmpty() {
        shareFileCustom.showForeground(R.id.v2_share_addition_file_empty);
    }

    @Override
    public void showLoading() {
        shareFileCustom.showForeground(R.id.v2_share_addition_file_loading);
    }

    @Override
    public void showContent() {
        shareFileCustom.showForeground(R.id.v2_share_addition_file_list);
    }

    @Override
    public void addDirAndLoading(FileBean dir) {
        fileListViewGroup.addDirAndLoading(dir);
    }

    @Override
    public void setFileListToDir(FileListBean data) {
        fileListViewGroup.setFileListToDir(data);
    }

    @Override
    public AbstractFileListView getPresentFileListView() {
        return fileListViewGroup.getPresentDirView();
    }

    @Override
    public void clear() {
        fileListViewGroup.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list group gets the key first, for example so back can leave a subfolder, and only
        // unhandled keys reach the default activity handling. The null check covers key events
        // that arrive before the views are initialized.
        if (fileListViewGroup != null && fileListViewGroup.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
