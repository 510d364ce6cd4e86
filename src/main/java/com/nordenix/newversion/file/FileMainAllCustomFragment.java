/*
 * Shows the file library as a stack of directory list views in a FileListGroupNormal, with
 * FileLibraryPresenter deciding what to load. initFragmentFile builds and binds the presenter,
 * registers two message listeners, and sets up the state panes and the list group. Only then does
 * it start the presenter and record the refresh time. Item taps and back navigation go to the
 * presenter, which calls back through the FileLibraryView methods to switch panes and push, fill
 * or pop directory lists. Selection changes are relayed to the host through FileCallBack and drive
 * a floating operation menu. Because fileCallback is used without a null check, setCallback has to
 * be called before any selection or backup callback arrives.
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
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileLibraryPresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.file.widget.FileListGroupNormal;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.widget.FileMenuPartCustom;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class FileMainAllCustomFragment extends BaseFragment implements FileLibraryPresenter.FileLibraryView {
    private CustomFrameLayout customFrameLayout;
    private TextView emptyInfo;
    private FileListGroupNormal fileListGroupNormal;
    private FileLibraryPresenter fileLibraryPresenter;
    private FileMenuPartCustom fileMenuAlert;
    private FileMainFragment.FileCallBack fileCallback;
    /**
     * Double-tap state for gotoTopListener: 0 means idle, 1 means the hint toast has been shown
     * and the next call scrolls.
     */
    private int funValue;
    /**
     * Milliseconds at init; it is only set in initFragmentFile, so the 60-second check in
     * setUserVisibleHint measures from creation.
     */
    private long lastRefreshTm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.file_main_all_fragment);
        initFragmentFile();
        return getContentView();
    }

    public void setCallback(FileMainFragment.FileCallBack callback) {
        fileCallback = callback;
    }

    private void initFragmentFile() {
        initBasicValue();
        initCustomFrameLayout();
        initFileListGroup();
        fileLibraryPresenter.init();
        lastRefreshTm = System.currentTimeMillis();
    }

    private void initBasicValue() {
        fileLibraryPresenter = new FileLibraryPresenter(getBaseActivity(), this);
        bindPresenter(fileLibraryPresenter);
        // Both messages leave selection mode on the current list; the null check covers the case
        // where no directory list has been pushed yet.
        addMessageListener(FileEvent.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgId, Msg msg) {
                if (fileListGroupNormal.getPresentFileListView() != null) {
                    fileListGroupNormal.getPresentFileListView().setSelectMode(false);
                }
            }
        });
        addMessageListener(ManagerEvent.mgr_check_upload_instruct.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgId, Msg msg) {
                if (fileListGroupNormal.getPresentFileListView() != null) {
                    fileListGroupNormal.getPresentFileListView().setSelectMode(false);
                }
            }
        });
       fileMenuAlert = new FileMenuPartCustom(getActivity(), 55);
       funValue=0;
    }

    public void gotoTopListener() {
        if (getPresentFileListView() != null) {
            // Trace: a list scrolled down with funValue 0 shows the hint and sets 1; the next call
            // scrolls to top, cancels the toast and resets to 0. At the top with funValue 0,
            // nothing happens.
            if (funValue == 0&&!getPresentFileListView().isAtTop()) {
                ToastUtil.show(getResources().getString(R.string.all_double_click_go_top));
                funValue++;
            } else if (funValue == 1) {
                getPresentFileListView().scrollToTop();
                ToastUtil.cancel();
                funValue = 0;
            }
        }
    }

    public FileLibraryPresenter getFileLibraryPresenter() {
        return fileLibraryPresenter;
    }

    public FileListGroupNormal getFileListGroupNormal() {
        return fileListGroupNormal;
    }

    public void showSearchActivity() {
        // At the root the search covers everything, with an empty id and FROM_NORMAL. Local disk
        // drives and local disk folders open the other search screen with their fid. Any other
        // folder passes its fid as FROM_DIR, which ActivityFileSearchN uses for a directory-scoped
        // search.
        if(fileLibraryPresenter.isRoot()){
            UIShowFile.showSearchNActivity(getBaseActivity(),
                    "", FileSearchNPresenter.IFileSearchNView.FromType.FROM_NORMAL);
        }else if(fileLibraryPresenter.getPresentDir().isLocalDiskDrive()){
            UIShowFile.showSearchDActivity(getBaseActivity(),
                    fileLibraryPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DISK);
        }else if(fileLibraryPresenter.getPresentDir().isLocalDiskFile()){
            UIShowFile.showSearchDActivity(getBaseActivity(),
                    fileLibraryPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DISK_DIR);
        }else{
            UIShowFile.showSearchNActivity(getBaseActivity(),
                    fileLibraryPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DIR);
        }
    }

    public void setSelectMode(boolean isSelectMode) {
        if (fileListGroupNormal.getPresentFileListView() != null) {
            fileListGroupNormal.getPresentFileListView().setSelectMode(isSelectMode);
        }
        // Leaving selection mode also closes the operation menu, which onSelectCountChange may
        // have opened.
        if (!isSelectMode) {
            fileMenuAlert.closeAlert();
        }
    }

    public void selectAllFile() {
        // Unlike setSelectMode, this and the selection getters below assume a directory list is
        // present.
        fileListGroupNormal.getPresentFileListView().selectAllFile();
    }

    public void invertAllFile() {
        fileListGroupNormal.getPresentFileListView().invertAllFile();
    }

    public FileBean getPresentFolder() {
        return fileLibraryPresenter.getPresentDir();
    }

    public List<FileBean> getSelectedFileList() {
        return fileListGroupNormal.getPresentFileListView().getSelectedFileList();
    }

    public void showFileOperationFunction() {
        // For local disk folders nothing is opened; otherwise the current selection goes to the
        // operation screen as a SHARE operation.
        if(!isLocalDisk()){
            UIShowFile.showFileOperationActivity(getBaseActivity(),
                    fileListGroupNormal.getPresentFileListView().getSelectedFileList(), null, null,
                    FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
        }
    }

    private void initCustomFrameLayout() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.fragment_file_custom);
        // One empty pane serves both showEmpty and showErrorEmpty; only the text in emptyInfo
        // differs.
        customFrameLayout.setList(new int[]{R.id.fragment_file_loading, R.id.fragment_file_empty, R.id.fragment_file_group});
        emptyInfo = (TextView) findViewById(R.id.v3_common_empty_info);
    }

    private void initFileListGroup() {
        fileListGroupNormal = (FileListGroupNormal) findViewById(R.id.fragment_file_group);
        fileListGroupNormal.setShowMark(true);
        fileListGroupNormal.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileVisit(FileBean bean) {

            }

            @Override
            public void fileBack() {
                // Back navigation is decided by the presenter, which can then pop the list through
                // removeCurrentFileListView.
                fileLibraryPresenter.backToLastDir();
            }
        });
        fileListGroupNormal.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                fileLibraryPresenter.visitFile(fileBean);
            }
        });
        fileListGroupNormal.setOnSelectChangeListener(new IFileListGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isOpen) {
                // Opening or closing selection lets the host show or hide its function tab.
                fileCallback.isShowFunctionTab(isOpen);
            }

            @Override
            public void onSelectCountChange(int count) {
                fileCallback.onSelectCountChange(count);
                // Every change with at least one item rebuilds the menu from the current selection
                // and shows it; reaching zero closes it.
                if(count>0){
                        fileMenuAlert.setOperationItems(FileMenuPartCustom.FileSystemType.file,getSelectedFileList());
                        fileMenuAlert.showAlert(getContentView(),fileListGroupNormal);
                }else{
                    fileMenuAlert.closeAlert();
                }
            }
        });
    }

    public int getOperableFileCount() {
        return fileListGroupNormal.getPresentFileListView().getOperableFileCount();
    }

    public boolean isLocalDisk(){
        // True when the current folder is either a local disk drive or a folder on one.
        return fileLibraryPresenter.getPresentDir().isLocalDiskFile()||
                fileLibraryPresenter.getPresentDir().isLocalDiskDrive();
    }

    public void backToRootDir() {
        if (fileLibraryPresenter != null) {
            fileLibraryPresenter.backToRootDir();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes only when becoming visible more than 60000 ms after creation. Example: created
        // at t and shown at t+90 s, it refreshes; shown at t+30 s, it does not. The null check
        // covers calls that arrive before onCreateView has built the presenter.
        if (System.currentTimeMillis() - lastRefreshTm > 60 * 1000 && isVisibleToUser) {
            if (fileLibraryPresenter != null) {
                fileLibraryPresenter.refresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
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
    public void showErrorEmpty(String error) {
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        emptyInfo.setText(error);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        // The plain empty state always shows the fixed no-data string, replacing any earlier error
        // text.
        emptyInfo.setText(getContext().getResources().getString(R.string.FragmentFile_no_data));
    }

    @Override
    public void setListViewShowType(IFileListView.FileViewType fileViewType) {
        // Applies the presenter's chosen display type to every list in the stack, not just the
        // current one.
        fileListGroupNormal.refreshALlFileViewType(fileViewType);
    }

    @Override
    public void setFileBackupBean(FileBean presentFile) {
        fileCallback.setFileBackupBean(presentFile);
    }

    @Override
    public void setFileBackupStatus(int status, int percent, FileManager.UploadState uploadState) {
        fileCallback.setFileBackupStatus(status, percent, uploadState);
    }

    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        fileListGroupNormal.setFileListViewData(fileListBean);
    }

    @Override
    public void visitAppointedDir(FileBean bean) {
        // Pushes a list for the given folder, with the message to show when it has no entries and
        // the presenter's current view type.
        fileListGroupNormal.visitAppointedDir(bean,getResources().getString(R.string.ActivityChooseBackupFile_not_has_data),
                fileLibraryPresenter.getFileViewType());
    }

    @Override
    public void clearDirList() {
        // Drops every directory list; the presenter is expected to push a new one afterward.
        fileListGroupNormal.clearFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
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
}
