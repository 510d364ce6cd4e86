/*
 * Runs a folder browser screen for one kind of file area (normal, shared, encrypted or plug-in
 * disk), reading that kind, the root folder and a new-window flag from the launching Intent.
 * FileDirPresenter loads the data and calls back through IFileDirView, and those callbacks swap
 * the layers of a CustomFrameLayout and pass listings to a FileListGroupNormal stack of list
 * views. Moving into or out of a folder in that stack calls back here to rebuild the toolbar
 * title, back action and menu. Selecting files brings up a top select tab and an operations alert,
 * and message-bus events close selection or change the view type.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.file.widget.FileListGroupNormal;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.file.widget.ListMenuPopupWindow;
import com.nordenix.newversion.widget.FileMenuPartCustom;
import com.nordenix.newversion.widget.FunctionTabTop;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class ActivityFileDirDisplay extends BaseActivity implements FileDirPresenter.IFileDirView {

    private FileDirPresenter.IFileDirView.DirectoryType directoryType;
    private FileBean rootDirectory;
    private FileDirPresenter fileDirPresenter;

    private CustomFrameLayout customFrameLayout;
    private FloatingActionButton actionButton;

    private FunctionTabTop tabTop;
    private View funView;
    private Button connectBtn;

    private ListMenuPopupWindow listMenuPopupWindow;
    private FileMenuPartCustom partAlert;
    private IFileListView.FileViewType fileViewType;

    private int funValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_directory_display);
        initDirectoryDisplay();
    }

    /**
     * The presenter is built first because later steps read it, and fileDirPresenter.init() runs
     * last so any callback it triggers finds the frame layout, list group, action button and tab
     * already assigned.
     */
    private void initDirectoryDisplay() {
        initBasicValue();
        initMenuItemClickListener();
        initDirToolbar();
        initBasicView();
        initListView();
        initFunctionView();
        fileDirPresenter.init();
    }

    private void initBasicValue() {
        directoryType = (FileDirPresenter.IFileDirView.DirectoryType) getIntent().getSerializableExtra("directoryType");
        rootDirectory = (FileBean) getIntent().getSerializableExtra("fileBean");
        // The view type is saved per user (keyed by AppConfig.uid) as an enum ordinal, which
        // indexes values() directly; when nothing is saved, LIST_ITEM's ordinal is used.
        fileViewType = IFileListView.FileViewType.values()[PreferencesUtil.getIntValue(AppConfig.uid, "file_view_type", IFileListView.FileViewType.LIST_ITEM.ordinal())];
        fileDirPresenter = new FileDirPresenter(this, this, directoryType, rootDirectory);
        bindPresenter(fileDirPresenter);
        // Defaults to false when the Intent carries no "openNewWindow" extra.
        fileDirPresenter.setOpenNewWindow(getIntent().getBooleanExtra("openNewWindow", false));

        // Listener for file_close_select: leaves select mode on the current list view and closes
        // the operations alert. It reads fileListGroupNormal, which is assigned later in
        // initListView, so it relies on no such event arriving before setup finishes.
        addMessageListener(FileEvent.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgName, Msg bus) {
                fileListGroupNormal.getPresentFileListView().setSelectMode(false);
                partAlert.closeAlert();
            }
        });

        // Only the local fileViewType field is updated here (a null viewType keeps the old one),
        // and the menu is rebuilt so the multi-select entry appears or disappears to match it.
        addMessageListener(FileEvent.file_set_show_view_type.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgName, Msg msg) {
                IFileListView.FileViewType viewType = (IFileListView.FileViewType) msg.getObject("viewType");
                if (viewType != null) {
                    fileViewType = viewType;
                }
                refreshToolbarMenu();
            }
        });

        // Operations alert shown while files are selected; funValue counts toolbar taps for the
        // go-to-top gesture.
        partAlert = new FileMenuPartCustom(this, 0);
        funValue = 0;
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener;

    private void initMenuItemClickListener() {
        // Menu items are matched by their title text, not by id, so each branch depends on the
        // title passed to addMenu in refreshToolbarMenu being the same string. Returning false
        // tells the toolbar the click was not handled.
        onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handle = false;

                if (item.getTitle().toString().equals(getResources().getString(R.string.all_search))) {
                    showSearchActivity();
                    handle = true;
                } else if (item.getTitle().toString().equals(getResources().getString(R.string.all_multiSelect))) {
                    // Multi-select counts as handled only when a current list view exists to
                    // switch into select mode.
                    handle = true;
                    if (fileListGroupNormal.getPresentFileListView() == null) {
                        handle = false;
                    } else {
                        fileListGroupNormal.getPresentFileListView().setSelectMode(true);
                    }
                } else if (item.getTitle().toString().equals(getResources().getString(R.string.all_menu_title))) {
                    showFileViewStyleMenu();
                    handle = true;
                } else if (item.getTitle().toString().equals(getResources().getString(R.string.setting_accountSecurity_softwareLock))) {
                    fileDirPresenter.lockEncryptDir();
                    handle = true;
                } else if (item.getTitle().toString().equals("导入列表")) {
                    UIShowFile.showDiskTransportListActivity(ActivityFileDirDisplay.this);
                    handle = true;
                }
                return handle;
            }
        };
    }

    /**
     * Picks the search screen and origin type in order: encrypted root first, then a local disk
     * drive, then a local disk folder, else a normal folder. The first match wins, so an encrypted
     * root is never sent to the disk search. Each branch passes the fid of the presenter's current
     * folder.
     */
    private void showSearchActivity() {
        if (fileDirPresenter.isEncryptRoot()) {
            UIShowFile.showSearchNActivity(this, fileDirPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_ENCRYPT);
        } else if (fileDirPresenter.getPresentDir().isLocalDiskDrive()) {
            UIShowFile.showSearchDActivity(this, fileDirPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DISK);
        } else if (fileDirPresenter.getPresentDir().isLocalDiskFile()) {
            UIShowFile.showSearchDActivity(this, fileDirPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DISK_DIR);
        } else {
            UIShowFile.showSearchNActivity(this, fileDirPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DIR);
        }
    }

    /**
     * Builds a fresh two-group popup each time. Group 0 holds sort keys with menu ids 0 to 2, and
     * group 1 holds display styles with ids 3 and 4.
     */
    private void showFileViewStyleMenu() {
        listMenuPopupWindow = new ListMenuPopupWindow(ActivityFileDirDisplay.this);
        listMenuPopupWindow
                .addMenuListHolder(
                        new ListMenuPopupWindow.MenuListHolder(ActivityFileDirDisplay.this, 0)
                                .addMenuItem(0, getResources().getString(R.string.file_sort_basis_name))
                                .addMenuItem(1, getResources().getString(R.string.file_sort_basis_modifyTime))
                                .addMenuItem(2, getResources().getString(R.string.file_sort_basis_fileSize), true)
                                .setSelectIndex(fileDirPresenter.getListSortType().ordinal())
                );
        listMenuPopupWindow
                .addMenuListHolder(
                        new ListMenuPopupWindow.MenuListHolder(ActivityFileDirDisplay.this, 1)
                                .addMenuItem(3, getResources().getString(R.string.file_display_basis_list))
                                .addMenuItem(4, getResources().getString(R.string.file_display_basis_thumbnail))
                                .setSelectIndex(3 + fileDirPresenter.getFileViewType().ordinal())
                );
        listMenuPopupWindow.setMenuListClickListener(new ListMenuPopupWindow.OnMenuListClickListener() {
            @Override
            public void onMenuClick(int holderIndex, int menuId) {
                // The choice is sent through FileMsgSender and is not applied to the presenter
                // here; the popup only changes its own highlight.
                if (fileDirPresenter == null) return;

                switch (menuId) {
                    case 0:
                        FileMsgSender.setSortShowType(FileSorter.NAME);
                        break;
                    case 1:
                        FileMsgSender.setSortShowType(FileSorter.MODIFY_TIME);
                        break;
                    case 2:
                        FileMsgSender.setSortShowType(FileSorter.SIZE);
                        break;
                    case 3:
                        FileMsgSender.setViewShowType(IFileListView.FileViewType.LIST_ITEM);
                        break;
                    case 4:
                        FileMsgSender.setViewShowType(IFileListView.FileViewType.LIST_IMAGE);
                        break;
                }
                // holderIndex picks the group that was clicked. Marking menuId as selected matches
                // the select indices set at build time, which are menu ids as well.
                listMenuPopupWindow.getHolderArrayMap().get(holderIndex).setSelectIndex(menuId);
                listMenuPopupWindow.dismiss();
            }
        }).showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    private void initDirToolbar() {
        initToolBar("", R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first title comes from the Intent's directory type; a normal or shared area uses the
        // root folder's name, or an empty title when no root was passed.
        switch (directoryType) {
            case DISK:
                getToolbar().setTitle(getResources().getString(R.string.more_function_title_plugDevice));
                break;
            case ENCRYPT:
                getToolbar().setTitle(getResources().getString(R.string.all_safeArea));
                break;
            default:
                getToolbar().setTitle(rootDirectory == null ? "" : rootDirectory.getName());
                break;
        }
        // first tap shows a hint, the second tap scrolls the list back to the top
        getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresentFileListView() == null) return;

                // Trace: at funValue 0 and not at top, a tap shows the hint and sets funValue to
                // 1, and the next tap scrolls up and resets it to 0. At funValue 0 with the list
                // already at top, a tap does nothing.
                if (funValue == 0 && !getPresentFileListView().isAtTop()) {
                    ToastUtil.show(getResources().getString(R.string.all_double_click_go_top));
                    funValue++;
                } else {
                    if (funValue == 1) {
                        getPresentFileListView().scrollToTop();
                        ToastUtil.cancel();
                        funValue = 0;
                    }
                }
            }
        });
        // Adds an entry with no icon, title or listener; refreshToolbarMenu clears the whole menu
        // before it builds the real entries.
        addMenu(0, "", null);
    }

    /**
     * At the root, back closes the activity; below the root, back pops one folder from the list
     * group. The action button is hidden at a DISK root and shown in any sub-folder, and for other
     * roots its visibility is left as it was.
     */
    private void refreshToolbarTitle() {
        if (fileDirPresenter != null) {
            if (fileDirPresenter.isRoot()) {
                switch (directoryType) {
                    case DISK:
                        getToolbar().setTitle(getResources().getString(R.string.more_function_title_plugDevice));
                        actionButton.setVisibility(View.GONE);
                        break;
                    case ENCRYPT:
                        getToolbar().setTitle(getResources().getString(R.string.all_safeArea));
                        break;
                    default:
                        // For a normal area, a root folder flagged as the top root gets the
                        // generic all-files title; any other root shows its own name.
                        if (rootDirectory != null && rootDirectory.isRoot()) {
                            getToolbar().setTitle(getResources().getString(R.string.all_file));
                        } else {
                            getToolbar().setTitle(rootDirectory == null ? "" : rootDirectory.getName());
                        }
                        break;
                }
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                // A current folder with no name keeps the previous title rather than setting a
                // null one.
                if (fileDirPresenter.getPresentDir() != null && fileDirPresenter.getPresentDir().getName() != null) {
                    getToolbar().setTitle(fileDirPresenter.getPresentDir().getName());
                }
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileListGroupNormal.backToLastDir();
                    }
                });
                actionButton.setVisibility(View.VISIBLE);
            }
        }

        refreshToolbarMenu();
    }

    /**
     * Rebuilds the menu from scratch in a fixed order: a lock entry for ENCRYPT, then either the
     * disk-only entry when the drive list is showing, or search, multi-select (thumbnail view
     * only), more, and the disk-only entry for DISK.
     */
    private void refreshToolbarMenu() {
        clearMenu();

        if (directoryType.equals(FileDirPresenter.IFileDirView.DirectoryType.ENCRYPT)) {
            addMenu(R.mipmap.ic_lock_outline_white_48dp, getResources().getString(R.string.setting_accountSecurity_softwareLock), onMenuItemClickListener);
        }

        if (fileDirPresenter.isDiskDriveList()) {
            if (directoryType.equals(FileDirPresenter.IFileDirView.DirectoryType.DISK)) {
                addMenu("导入列表", onMenuItemClickListener);
            }
        } else {
            addMenu(R.mipmap.ic_search_white_48dp, getResources().getString(R.string.all_search), onMenuItemClickListener);

            if (fileViewType.equals(IFileListView.FileViewType.LIST_IMAGE)) {
                addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect), onMenuItemClickListener);
            }

            addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), onMenuItemClickListener);

            if (directoryType.equals(FileDirPresenter.IFileDirView.DirectoryType.DISK)) {
                addMenu("导入列表", onMenuItemClickListener);
            }
        }
    }

    private void initBasicView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_directory_display_custom);
        // The four child ids are the layers showForeground switches between: content, error empty,
        // loading and disk empty.
        customFrameLayout.setList(new int[]{
                R.id.v3_directory_display_content,
                R.id.v3_directory_display_empty,
                R.id.v3_directory_display_loading,
                R.id.v3_dirctory_display_disk_empty
        });
        funView = findViewById(R.id.v3_directory_display_fun);
        connectBtn = (Button) findViewById(R.id.btn_connected);
        // The connect button is wired only for DISK areas, where a tap asks the presenter to
        // reload disk data.
        if (directoryType == DirectoryType.DISK) {
            connectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileDirPresenter.refreshDiskData();
                }
            });
        }
    }

    private FileListGroupNormal fileListGroupNormal;

    private void initListView() {
        fileListGroupNormal = (FileListGroupNormal) findViewById(R.id.v3_directory_display_list);
        // Owner names are shown only in the shared area, and file marks only in the normal area.
        fileListGroupNormal.setShowOwner(directoryType == FileDirPresenter.IFileDirView.DirectoryType.SHARE);
        fileListGroupNormal.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                fileDirPresenter.visitFile(fileBean);
            }
        });
        if (directoryType == FileDirPresenter.IFileDirView.DirectoryType.NORMAL) {
            fileListGroupNormal.setShowMark(true);
        }
        fileListGroupNormal.setOnSelectChangeListener(new IFileListGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean open) {
                if (open) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            // Runs on every change in the selected count. It updates the tab counter, rebuilds the
            // alert's operations from the current selection, and switches the tab's button between
            // select-all and cancel.
            @Override
            public void onSelectCountChange(int count) {
                tabTop.setInfoNumber(count);

                List<FileBean> selectFileList = fileListGroupNormal.getPresentFileListView().getSelectedFileList();

                FileMenuPartCustom.FileSystemType fileSystemType;
                switch (directoryType) {
                    case SHARE:
                        fileSystemType = FileMenuPartCustom.FileSystemType.share;
                        break;
                    case DISK:
                        fileSystemType = FileMenuPartCustom.FileSystemType.disk;
                        break;
                    case ENCRYPT:
                        fileSystemType = FileMenuPartCustom.FileSystemType.hidden;
                        break;
                    default:
                        // For other area types, the alert's file system is chosen from the first
                        // selected item only: disk if it is a local disk file, else file. An empty
                        // selection gives file.
                        fileSystemType = (!selectFileList.isEmpty() && selectFileList.get(0).isLocalDiskFile()) ? FileMenuPartCustom.FileSystemType.disk : FileMenuPartCustom.FileSystemType.file;
                        break;
                }

                if (count > 0) {
                    partAlert.setOperationItems(fileSystemType, selectFileList);
                    partAlert.showAlert(getWindow().getDecorView(), fileListGroupNormal);
                } else {
                    partAlert.closeAlert();
                }

                // Trace: with 5 operable files and 5 selected, the tab offers cancel; with 0 or 1
                // to 4 selected, it offers select-all. The count != 0 check keeps a folder with no
                // operable files from showing cancel.
                if (count == fileListGroupNormal.getPresentFileListView().getOperableFileCount() && count != 0) {
                    tabTop.setCancelClick();
                } else {
                    tabTop.setSelectClick();
                }
            }
        });
        fileListGroupNormal.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileVisit(FileBean presentDir) {
                refreshToolbarTitle();
            }

            // The presenter steps back first so that isRoot and getPresentDir already describe the
            // parent folder when the title and back action are rebuilt.
            @Override
            public void fileBack() {
                fileDirPresenter.backToLastDir();
                refreshToolbarTitle();
            }
        });
    }

    private void initFunctionView() {
        actionButton = (FloatingActionButton) findViewById(R.id.v3_directory_display_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the upload dialog aimed at whatever folder the presenter currently holds,
                // so the target follows navigation.
                UIShowFile.showFileUploadBottomDialog(ActivityFileDirDisplay.this, fileDirPresenter.getPresentDir());
            }
        });

        // DISK hides the upload button from the start; ENCRYPT and other types leave it visible.
        switch (directoryType) {
            case DISK:
                actionButton.setVisibility(View.GONE);
                break;
            case ENCRYPT:
                break;
        }

        tabTop = (FunctionTabTop) findViewById(R.id.v3_directory_display_top);
        tabTop.setTopTabClickListener(new FunctionTabTop.OnTopTabClickListener() {
            @Override
            public void onSelectAll() {
                fileListGroupNormal.getPresentFileListView().selectAllFile();
            }

            @Override
            public void onInvertAll() {
                fileListGroupNormal.getPresentFileListView().invertAllFile();
            }

            @Override
            public void onCancel() {
                fileListGroupNormal.getPresentFileListView().setSelectMode(false);
            }
        });
    }

    private void showFunctionTab() {
        tabTop.showFunctionTab();
        // The button is made unclickable before it shrinks to zero scale over 200 ms, so a tap on
        // the hidden button does nothing; hideFunctionTab reverses all three steps.
        actionButton.setClickable(false);
        ViewCompat.animate(actionButton).scaleX(0).scaleY(0).withLayer().setDuration(200).start();
        funView.setVisibility(View.VISIBLE);
    }

    private void hideFunctionTab() {
        tabTop.hideFunctionTab();
        actionButton.setClickable(true);
        ViewCompat.animate(actionButton).scaleX(1).scaleY(1).withLayer().setDuration(200).start();
        funView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_directory_display_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_directory_display_content);
    }

    @Override
    public void showErrorEmpty(String text) {
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText(text);
        customFrameLayout.showForeground(R.id.v3_directory_display_empty);
    }

    @Override
    public void showEmpty() {
        // The separate disk-empty layer is used only for DISK areas on a cluster whose isL1PRO()
        // is true; in every other case the content layer stays in front.
        if (directoryType == DirectoryType.DISK && AppConfig.currentCluster.isL1PRO()) {
            customFrameLayout.showForeground(R.id.v3_dirctory_display_disk_empty);
        } else {
            customFrameLayout.showForeground(R.id.v3_directory_display_content);
        }

    }

    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        fileListGroupNormal.setFileListViewData(fileListBean);
    }

    @Override
    public void setListViewShowType(IFileListView.FileViewType fileViewType) {
        fileListGroupNormal.refreshALlFileViewType(fileViewType);
    }

    @Override
    public void visitAppointedDir(FileBean fileBean) {
        // The empty-folder text passed to the list group depends on whether the drive list is
        // showing, which gives a disk-specific message there.
        String nullDes = fileDirPresenter.isDiskDriveList() ? getResources().getString(R.string.file_filesContentTableView_nodataView_diskFolder) : getResources().getString(R.string.ActivityChooseBackupFile_not_has_data);
        fileListGroupNormal.visitAppointedDir(fileBean, nullDes, fileDirPresenter.getFileViewType());
    }

    @Override
    public void clearDirList() {
        fileListGroupNormal.clearFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        // Only the list group pops its current view here; the presenter is not stepped back by
        // this call.
        fileListGroupNormal.backToLastDir();
    }

    @Override
    public IFileListView getFileListViewByIndex(int childIndex) {
        return fileListGroupNormal.getFileListViewByIndex(childIndex);
    }

    @Override
    public IFileListView getPresentFileListView() {
        return fileListGroupNormal.getPresentFileListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list group gets the key first, for example to go back one folder, and the activity's
        // default handling runs only when the list group returns false.
        return fileListGroupNormal.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
