/*
 * Shows the recently used files as a date-grouped list and lets the user open, select and act on
 * them. FileLatestLibraryPresenter loads the data and drives the screen through the
 * FileLatestLibraryView methods below. Those methods switch a CustomFrameLayout between its
 * loading, empty and list layers and fill the date group. User actions on the group go back to the
 * presenter. Selection changes go to the FileCallBack from setCallback and to a popup file menu.
 * Refreshes come from pull-down or from the fragment becoming visible, the latter at most once per
 * 5 seconds.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileLatestLibraryPresenter;
import com.nordenix.newversion.file.widget.FileListDateGroupNormal;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.widget.FileMenuPartCustom;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class FileMainLatelyCustomFragment extends BaseFragment implements FileLatestLibraryPresenter.FileLatestLibraryView {

    private FileListDateGroupNormal fileListDateGroupNormal;    //最近使用文件列表

    private FileLatestLibraryPresenter fileLatestLibraryPresenter;
    private CustomFrameLayout customFrameLayout;
    private TextView emptyInfo;
    private FileMenuPartCustom fileMenuAlert;
    /**
     * Tap counter for gotoTopListener: 0 means no tap is pending, and 1 means the first tap has
     * shown the hint toast.
     */
    private int funValue;

    /**
     * Used by the selection listeners without a null check, so setCallback must run before the
     * user can start selecting.
     */
    private FileMainFragment.FileCallBack fileCallback;

    //记录上次刷新的时间，离上次刷新大于5秒时才再次刷新，防止频繁刷新
    private long lastRefreshTm = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The init steps look views up with findViewById, so the layout is set before
        // initFragmentFile runs.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.file_main_lately_fragment);
        initFragmentFile();
        return getContentView();
    }

    public void setCallback(FileMainFragment.FileCallBack callBack) {
        this.fileCallback = callBack;
    }

    /**
     * 初始化Tab页
     */
    private void initFragmentFile() {
        // The presenter and popup menu are created before initFileListGroup registers listeners
        // that use them, and the frame layout is looked up before presenter.init can report a
        // state.
        initBasicValue();
        initCustomFrameLayout();
        initFileListGroup();
        fileLatestLibraryPresenter.init();
        // The initial load counts as a refresh, so a visibility hint within the next 5 seconds
        // does not reload.
        lastRefreshTm = System.currentTimeMillis();
    }

    /**
     * 初始化基本数值
     */
    private void initBasicValue() {
        fileLatestLibraryPresenter = new FileLatestLibraryPresenter(getBaseActivity(), this);
        bindPresenter(fileLatestLibraryPresenter);
        // Leaving select mode on this message only touches the current list view; the null check
        // covers the case where the group has no list view yet.
        addMessageListener(FileEvent.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String tag, Msg msg) {
                if (fileListDateGroupNormal.getPresentFileListView() != null)
                    fileListDateGroupNormal.getPresentFileListView().setSelectMode(false);
            }
        });

        // The upload-instruction message ends select mode in the same way as file_close_select.
        addMessageListener(ManagerEvent.mgr_check_upload_instruct.toString(),new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                if (fileListDateGroupNormal.getPresentFileListView() != null)
                    fileListDateGroupNormal.getPresentFileListView().setSelectMode(false);
            }
        });

        // The popup menu is created once here and reused for every selection change.
        fileMenuAlert = new FileMenuPartCustom(getActivity(), 55);
        funValue = 0;
    }

    /**
     * 双击回到顶部,单击显示提示
     */
    public void gotoTopListener() {
        // With no current list view there is nothing to scroll.
        if (getPresentFileListView() == null) {
            return;
        }
        // First tap away from the top: toast shown, funValue 0 to 1. Next tap: scroll to top,
        // toast cancelled, back to 0. At the top with funValue 0, neither branch runs.
        if (funValue == 0 && !getPresentFileListView().isAtTop()) {//未到顶部且单击时
            ToastUtil.show(getResources().getString(R.string.all_double_click_go_top));
            funValue++;
        } else if (funValue == 1) {//双击时
            getPresentFileListView().scrollToTop();// 双击时直接快速回到顶部
            ToastUtil.cancel();// 立刻取消Toast
            funValue = 0;
        }
    }

    /**
     * 设置选择模式
     *
     * @param selectMode 选择模式
     */
    public void setSelectMode(boolean selectMode) {
        if (fileListDateGroupNormal.getPresentFileListView() != null) {
            fileListDateGroupNormal.getPresentFileListView().setSelectMode(selectMode);
        }
        // Leaving select mode also closes the popup menu; entering it leaves the menu to
        // onSelectCountChange.
        if (!selectMode) {
            fileMenuAlert.closeAlert();
        }
    }

    /**
     * 选择所有文件
     */
    public void selectAllFile() {
        // Assumes a current list view exists; the same holds for invertAllFile,
        // getSelectedFileList and getOperableFileCount.
        fileListDateGroupNormal.getPresentFileListView().selectAllFile();
    }

    /**
     * 反选所有文件
     */
    public void invertAllFile() {
        fileListDateGroupNormal.getPresentFileListView().invertAllFile();
    }

    /**
     * 获取选中文件集合
     */
    public List<FileBean> getSelectedFileList() {
        return fileListDateGroupNormal.getPresentFileListView().getSelectedFileList();
    }

    /**
     * 获取存放ListView的Group
     */
    public FileListDateGroupNormal getFileListDateGroupNormal() {
        return fileListDateGroupNormal;
    }

    /**
     * 初始化显示用的FrameLayout
     */
    private void initCustomFrameLayout() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.fragment_file_custom);
        // Registers the three children that showForeground switches between: loading, empty, and
        // the file group itself.
        customFrameLayout.setList(new int[]{R.id.fragment_file_loading, R.id.fragment_file_empty, R.id.fragment_file_group});
        emptyInfo = (TextView) findViewById(R.id.v3_common_empty_info);
    }

    /**
     * 初始化文件列表（包含功能）
     */
    private void initFileListGroup() {
        fileListDateGroupNormal = (FileListDateGroupNormal) findViewById(R.id.fragment_file_group);
        fileListDateGroupNormal.setShowMark(true);
        // fileVisit is empty because item clicks already reach the presenter through visitFile;
        // only back navigation is handled here.
        fileListDateGroupNormal.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileVisit(FileBean fileBean) {
            }

            @Override
            public void fileBack() {
                fileLatestLibraryPresenter.backToLastDir();
            }
        });

        fileListDateGroupNormal.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                fileLatestLibraryPresenter.visitFile(fileBean);
            }
        });

        fileListDateGroupNormal.setOnSelectChangeListener(new IFileListGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean selectStatus) {
                // The select status decides whether the host shows its function tab.
                fileCallback.isShowFunctionTab(selectStatus);
            }

            @Override
            public void onSelectCountChange(int selectCount) {
                fileCallback.onSelectCountChange(selectCount);
                // A count above zero rebuilds the menu items for the current selection under the
                // lately type and shows the popup over the group. A count of zero closes it.
                if (selectCount > 0) {
                    fileMenuAlert.setOperationItems(FileMenuPartCustom.FileSystemType.lately, getSelectedFileList());
                    fileMenuAlert.showAlert(getContentView(), fileListDateGroupNormal);
                } else {
                    fileMenuAlert.closeAlert();
                }
            }
        });
        fileListDateGroupNormal.setOnDownRefreshListener(new IFileListGroup.OnDownRefreshListener() {
            @Override
            public void downRefreshGetData() {
                // Pull-down refresh goes straight to the presenter with no time limit, unlike the
                // visibility refresh.
                fileLatestLibraryPresenter.downRefresh();
            }
        });
    }

    /**
     * 获取可操作文件数
     */
    public int getOperableFileCount() {
        return fileListDateGroupNormal.getPresentFileListView().getOperableFileCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The presenter null check covers calls made before onCreateView. Example: last refresh at
        // 0 s, visible at 3 s, skipped. Visible at 6 s, refreshed, and the timestamp becomes 6 s.
        if (System.currentTimeMillis() - lastRefreshTm > 1000 * 5 && isVisibleToUser && fileLatestLibraryPresenter != null) {
            fileLatestLibraryPresenter.downRefresh();
            lastRefreshTm = System.currentTimeMillis();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Nothing is shown here, so the loading layer is never brought forward by this fragment.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.fragment_file_group);
    }

    @Override
    public void showErrorEmpty(String message) {
        // Clicking the message retries by running the presenter's init again; each call replaces
        // the previous click listener.
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        emptyInfo.setText(message);
        emptyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                fileLatestLibraryPresenter.init();
            }
        });
    }

    @Override
    public void showEmpty() {
        // An empty result keeps the list group in front and puts the no-recent-file text into the
        // list view's own empty info instead of using the empty layer.
        customFrameLayout.showForeground(R.id.fragment_file_group);
        fileListDateGroupNormal.getPresentFileListView().setEmptyInfo(
                getContext().getResources().getString(R.string.noLastestFile));
    }

    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        fileListDateGroupNormal.setFileListViewData(fileListBean);
    }

    @Override
    public void visitAppointedDir(FileBean fileBean) {
        // Root folders open inside the group as a list view with a no-data message; any other
        // folder opens a separate directory screen of NORMAL type.
        if (fileBean.isRoot()) {
            if (fileListDateGroupNormal != null)
                fileListDateGroupNormal.visitAppointedDir(fileBean, getResources().getString(R.string.ActivityChooseBackupFile_not_has_data), IFileListView.FileViewType.LIST_ITEM);
        } else {
            UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.NORMAL, fileBean);
        }
    }

    @Override
    public void clearDirList() {
        fileListDateGroupNormal.clearFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        // Removing the current list view is done by stepping the group back one directory level.
        fileListDateGroupNormal.backToLastDir();
    }

    @Override
    public IFileListView getFileListViewByIndex(int index) {
        return fileListDateGroupNormal.getFileListViewByIndex(index);
    }

    @Override
    public IFileListView getPresentFileListView() {
        return fileListDateGroupNormal.getPresentFileListView();
    }

}
