/*
 * Shows the user's marked (favourite) files in a single list group and lets them open, select and
 * act on them. FileMarkLibraryPresenter loads the data and calls back through the
 * FileMarkLibraryView methods. Those methods switch a CustomFrameLayout between its loading, empty
 * and list layers and fill the list view. Item clicks go back to the presenter. Selection changes
 * go to the FileCallBack from setCallback and to a popup file menu. Loading happens once in
 * onCreateView, with no pull-down or visibility refresh here.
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
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileMarkLibraryPresenter;
import com.nordenix.newversion.file.widget.FileListGroupNormal;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.widget.FileMenuPartCustom;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class FileMainMarkCustomFragment extends BaseFragment implements FileMarkLibraryPresenter.FileMarkLibraryView {

    private FileListGroupNormal fileListGroupNormal;    //我的收藏文件列表

    private FileMarkLibraryPresenter fileMarkLibraryPresenter;
    private CustomFrameLayout customFrameLayout;
    private TextView emptyInfo;
    private FileMenuPartCustom fileMenuAlert;
    /**
     * Tap counter for gotoTopListener, starting at Java's default 0; 1 means the first tap has
     * shown the hint toast.
     */
    private int funValue;

    /**
     * Dereferenced by the selection listeners without a null check, so it must be set before the
     * user can select.
     */
    private FileMainFragment.FileCallBack fileCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initFragmentFile, whose steps use findViewById.
        setContentView(R.layout.file_main_mark_fragment);
        initFragmentFile();
        return getContentView();
    }

    /**
     * 初始化Tab页
     */
    private void initFragmentFile() {
        // Presenter and menu come first, then the list group and frame layout, and only then
        // presenter.init, which may report a state into them.
        initBasicValue();
        initFileListView();
        initCustomFrameLayout();
        fileMarkLibraryPresenter.init();
    }

    /**
     * 初始化基本数值
     */
    private void initBasicValue() {
        fileMarkLibraryPresenter = new FileMarkLibraryPresenter(getBaseActivity(), this);
        bindPresenter(fileMarkLibraryPresenter);
        // This message both ends select mode on the current list view, if there is one, and closes
        // the popup menu.
        addMessageListener(FileEvent.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String tag, Msg msg) {
                if (fileListGroupNormal.getPresentFileListView() != null)
                    fileListGroupNormal.getPresentFileListView().setSelectMode(false);
                fileMenuAlert.closeAlert();
            }
        });
        // Created once and reused for every selection change.
        fileMenuAlert = new FileMenuPartCustom(getActivity(), 55);
    }

    /**
     * 初始化显示用的FrameLayout
     */
    private void initCustomFrameLayout() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.fragment_file_custom);
        customFrameLayout.setList(new int[]{R.id.fragment_file_loading, R.id.fragment_file_empty, R.id.fragment_file_group});
        emptyInfo = (TextView) findViewById(R.id.v3_common_empty_info);
    }

    /**
     * 初始化文件列表
     */
    private void initFileListView() {
        fileListGroupNormal = (FileListGroupNormal) findViewById(R.id.fragment_file_group);
        fileListGroupNormal.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                // Opening a file or folder is left to the presenter, which answers through
                // visitAppointedDir.
                fileMarkLibraryPresenter.visitFile(fileBean);
            }
        });
        fileListGroupNormal.setOnSelectChangeListener(new IFileListGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean selectStatus) {
                fileCallback.isShowFunctionTab(selectStatus);
            }

            @Override
            public void onSelectCountChange(int selectCount) {
                // Above zero, the menu is rebuilt for the current selection under the mark type
                // and shown over the group; zero closes it.
                fileCallback.onSelectCountChange(selectCount);
                if (selectCount > 0) {
                    fileMenuAlert.setOperationItems(FileMenuPartCustom.FileSystemType.mark, getSelectedFileList());
                    fileMenuAlert.showAlert(getContentView(), fileListGroupNormal);
                } else {
                    fileMenuAlert.closeAlert();
                }
            }
        });
    }

    /**
     * 设置回调
     */
    public void setCallback(FileMainFragment.FileCallBack callBack) {
        fileCallback = callBack;
    }

    /**
     * 获取显示文件列表的Group
     */
    public FileListGroupNormal getFileListGroupNormal() {
        return fileListGroupNormal;
    }

    /**
     * 获取可操作文件数
     */
    public int getOperableFileCount() {
        // Assumes the group has a current list view; selectAllFile, invertAllFile and
        // getSelectedFileList assume the same.
        return fileListGroupNormal.getPresentFileListView().getOperableFileCount();
    }

    /**
     * 双击回到顶部
     */
    public void gotoTopListener() {
        if (getPresentFileListView() == null) {
            return;
        }
        // First tap away from the top shows the toast and sets funValue to 1. The next tap scrolls
        // up, cancels the toast and resets it to 0. At the top with funValue 0, nothing happens.
        if (funValue == 0 && !getPresentFileListView().isAtTop()) {//未到顶部且单击时
            ToastUtil.show(getResourcesStrings(R.string.all_double_click_go_top));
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
        if (fileListGroupNormal.getPresentFileListView() != null) {
            fileListGroupNormal.getPresentFileListView().setSelectMode(selectMode);
        }
        // Turning select mode off also closes the popup menu.
        if (!selectMode) {
            fileMenuAlert.closeAlert();
        }
    }

    /**
     * 选择所有文件
     */
    public void selectAllFile() {
        fileListGroupNormal.getPresentFileListView().selectAllFile();
    }

    /**
     * 反选所有文件
     */
    public void invertAllFile() {
        fileListGroupNormal.getPresentFileListView().invertAllFile();
    }

    /**
     * 获取选中文件集合
     */
    public List<FileBean> getSelectedFileList() {
        return fileListGroupNormal.getPresentFileListView().getSelectedFileList();
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.fragment_file_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.fragment_file_group);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        // The empty layer and the list view's own empty info both get the no-marked-file text, so
        // either view shows it.
        emptyInfo.setText(getResourcesStrings(R.string.noMarkFile));
        fileListGroupNormal.getPresentFileListView().setEmptyInfo(getResourcesStrings(R.string.noMarkFile));
    }

    @Override
    public void setData(FileListBean fileListBean) {
        // Data goes into the current list view directly, and the empty text is set again so an
        // empty result still shows the no-marked-file message.
        fileListGroupNormal.getPresentFileListView().setFileListData(fileListBean);
        fileListGroupNormal.getPresentFileListView().setEmptyInfo(getResourcesStrings(R.string.noMarkFile));
    }

    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        // Used for loading a folder level through the group, as opposed to setData, which fills
        // the list already shown.
        fileListGroupNormal.setFileListViewData(fileListBean);
    }

    @Override
    public void visitAppointedDir(FileBean fileBean) {
        if (fileBean.isRoot()) {
            // Root folders open inside the group as a list view; others open a separate directory
            // screen of NORMAL type.
            fileListGroupNormal.visitAppointedDir(fileBean, getResourcesStrings(R.string.ActivityChooseBackupFile_not_has_data), IFileListView.FileViewType.LIST_ITEM);
        } else {
            UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.NORMAL, fileBean);
        }
    }

    @Override
    public void clearDirList() {
        fileListGroupNormal.clearFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        // Removing the current list view steps the group back one directory level.
        fileListGroupNormal.backToLastDir();
    }

    @Override
    public IFileListView getFileListViewByIndex(int index) {
        return fileListGroupNormal.getFileListViewByIndex(index);
    }

    @Override
    public IFileListView getPresentFileListView() {
        return fileListGroupNormal.getPresentFileListView();
    }

    @Override
    public void showErrorEmpty(String message) {
        // Unlike the recent-files screen, the message here has no click handler, so tapping it
        // does not retry.
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        emptyInfo.setText(message);
    }

}
