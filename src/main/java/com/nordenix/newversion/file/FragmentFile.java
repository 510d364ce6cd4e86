/*
 * Runs the file-library screen as the view half of FileLibraryPresenter. Presenter callbacks
 * become on-screen state: loading, list or empty panes, the toolbar title, and an upload progress
 * banner. User actions go the other way. Toolbar menus, the floating button, the selection tabs
 * and directory clicks on FileListGroupNormal are passed to the presenter or to UIShowFile
 * screens. Setup in onCreateView runs in a fixed order, since later steps read fields that earlier
 * steps create. Entering selection mode hides the floating button and shows the top and bottom
 * function tabs; leaving it reverses this.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.module.MainGuideLayout;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.ToastUtil;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileLibraryPresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.file.widget.FileListGroupNormal;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.file.widget.ListMenuPopupWindow;
import com.nordenix.newversion.file.widget.UploadProgressView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.newversion.widget.FunctionTabBottom;
import com.nordenix.newversion.widget.FunctionTabTop;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The view callbacks below read fields that are only assigned in onCreateView, so the presenter
 * must not call them before that setup has run.
 */
public class FragmentFile extends BaseFragment implements FileLibraryPresenter.FileLibraryView {

    private CustomFrameLayout customFrameLayout;
    private FileListGroupNormal fileListGroupNormal;
    private FloatingActionButton actionButton;
    private FunctionTabBottom tabBottom;
    private FunctionTabTop tabTop;
    private ListMenuPopupWindow listMenuPopupWindow;
    private FileLibraryPresenter fileLibraryPresenter;
    private TextView emptyInfo;
    /**
     * Banner for manual uploads; setFileBackupStatus decides whether it is visible and what text
     * it shows.
     */
    private UploadProgressView fragment_file_upload_progress;//上传进度条

    /**
     * Toolbar tap counter: 0 means no pending tap, 1 means the hint toast was shown and the next
     * tap scrolls the list to the top.
     */
    private int funValue;//用于点击2次toolBar滚动至顶部

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initFragmentFile, because every init step finds its views
        // through findViewById on this content.
        setContentView(R.layout.v3_fragment_file);
        initFragmentFile();
        return getContentView();
    }

    private void initFragmentFile() {
        // Order matters: initBasicValue creates the presenter that refreshToolbarTitle reads
        // through isRoot, and presenter.init() runs last so its callbacks find customFrameLayout,
        // fileListGroupNormal and the banner already bound.
        initBasicValue();
        initFileToolbar();
        initFunctionTab();
        initCustomFrameLayout();
        initFileListGroup();
        initFileUploadProgress();
        fileLibraryPresenter.init();
        // Only a successful storage check leads anywhere; on a failed response neither the upgrade
        // screen nor the guide layout is shown.
        ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    final StorageCheckBean storageCheckBean = (StorageCheckBean) response.getBaseBean();
                    // The upgrade prompt takes precedence, and in this branch the guide layout is
                    // not scheduled.
                    if (storageCheckBean.shouldUpgradeStorage()) {
                        //存储空间建议升级
                        UIShowManager.showClusterUpdateActivity(getActivity());
                    } else {
                        // Every condition must hold for the super-disk prompt: an M1 or L1
                        // cluster, the main edition, sku_type 2, super-disk state 0, an admin or
                        // super admin user, total super space below 5L * 1024 * 1024 * 1024 =
                        // 5,368,709,120 bytes, and no per-uid "super_disk_instructed" flag. The
                        // long literal keeps the product from overflowing int, whose maximum is
                        // 2,147,483,647.
                        if (AppConfig.currentCluster != null && (AppConfig.currentCluster.isM1() || AppConfig.currentCluster.isL1()) && AppConfig.isMainEdition() && storageCheckBean.getSku_type() == 2
                                && storageCheckBean.getSuperDisk().getState() == 0
                                && (AppConfig.currentCluster.isAdmin() || AppConfig.currentCluster.isSuperAdmin()) && (storageCheckBean.getSuperSpace().getTotal()) < (5L * 1024 * 1024 * 1024)
                                && !PreferencesUtil.getBooleanValue(AppConfig.uid, "super_disk_instructed", false)) {
                            //超级磁盘建议激活
                            UIShowMore.showActivateSuperDiskActivity(getBaseActivity(), true);
                            // The guide is still scheduled 200 ms later, so both non-upgrade
                            // branches end in showGuideLayout.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showGuideLayout();
                                }
                            }, 200);
                        } else {
                            //引导界面提示
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showGuideLayout();
                                }
                            }, 200);
                        }
                    }
                }
            }
        });
    }

    private void initFileUploadProgress() {
        fragment_file_upload_progress = (UploadProgressView) findViewById(R.id.fragment_file_upload_progress);
        fragment_file_upload_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner opens the transfer list on its upload tab.
                UIShowMore.showTransferActivity(getContext(), ActivityTaskList.ShowType.UPLOAD);
            }
        });
    }

    private void initBasicValue() {
        // The fragment is passed in as the presenter's view, and bindPresenter registers the
        // presenter with BaseFragment.
        fileLibraryPresenter = new FileLibraryPresenter(getBaseActivity(), this);
        bindPresenter(fileLibraryPresenter);
        //订阅关闭多选事件
        addMessageListener(FileEvent.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String event, Msg msg) {
                fileListGroupNormal.getPresentFileListView().setSelectMode(false);
            }
        });
        // This event also forces the current list out of selection mode.
        addMessageListener(ManagerEvent.mgr_check_upload_instruct.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String event, Msg msg) {
                fileListGroupNormal.getPresentFileListView().setSelectMode(false);
            }
        });
        funValue = 0;
    }

    private void initFileToolbar() {
        refreshToolbarTitle();
        //匹配搜索跳转工具栏搜索图标
        addMenu(R.mipmap.ic_search_white_48dp, getResources().getString(R.string.all_search), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Search needs a current directory; returning false leaves the menu click
                // unhandled.
                if (fileLibraryPresenter.getPresentDir() == null) {
                    return false;
                }
                showSearchActivity();
                return true;
            }
        });
        addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Selection mode is entered on the list currently shown; the tabs then appear
                // through the OnSelectChangeListener set in initFileListGroup.
                if (fileListGroupNormal.getPresentFileListView() != null) {
                    fileListGroupNormal.getPresentFileListView().setSelectMode(true);
                    return true;
                } else {
                    return false;
                }
            }
        });
        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The popup is rebuilt on every tap, so its checked items always reflect the
                // presenter's current sort and view type.
                showFileViewStyleMenu();
                return false;
            }
        });
        getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toolbar twice scrolls to top. First tap with the list scrolled:
                // toast shown, funValue 0 to 1. Second tap: scrollToTop, toast cancelled, funValue
                // back to 0. If the list is already at the top while funValue is 0, the tap does
                // nothing.
                if (getPresentFileListView() == null) {
                    return;
                }
                if (funValue == 0 && !getPresentFileListView().isAtTop()) {
                    ToastUtil.show(getResources().getString(R.string.all_double_click_go_top));
                    funValue++;
                } else if (funValue == 1) {
                    getPresentFileListView().scrollToTop();
                    ToastUtil.cancel();
                    funValue = 0;
                }
            }
        });
    }

    private void showSearchActivity() {
        //文件搜索接口
        if (fileLibraryPresenter.isRoot()) {
            UIShowFile.showSearchNActivity(getBaseActivity(), "", FileSearchNPresenter.IFileSearchNView.FromType.FROM_NORMAL);
        } else {
            if (fileLibraryPresenter.getPresentDir().isLocalDiskDrive()) {
                //磁盘搜索
                UIShowFile.showSearchDActivity(getBaseActivity(), fileLibraryPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DISK);
            } else if (fileLibraryPresenter.getPresentDir().isLocalDiskFile()) {
                //磁盘目录搜索
                UIShowFile.showSearchDActivity(getBaseActivity(), fileLibraryPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DISK_DIR);
            } else {
                //其他目录搜索
                UIShowFile.showSearchNActivity(getBaseActivity(), fileLibraryPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DIR);
            }
        }
    }

    private void refreshToolbarTitle() {
        // The root shows a plain title with no back arrow. A subdirectory shows its name and a
        // back arrow that calls backToLastDir, which in turn fires the fileBack listener.
        if (fileLibraryPresenter.isRoot()) {
            initToolbar(getResources().getString(R.string.all_file), false);
        } else {
            initToolBar(false, fileLibraryPresenter.getPresentDir().getName(), R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileListGroupNormal.backToLastDir();
                }
            });
        }
    }

    private void initFunctionTab() {
        actionButton = (FloatingActionButton) findViewById(R.id.fragment_file_floating_button);
        tabBottom = (FunctionTabBottom) findViewById(R.id.fragment_file_fun_bottom);
        tabTop = (FunctionTabTop) findViewById(R.id.fragment_file_fun_top);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button's dialog gets the current directory, which can be null at
                // the root.
                UIShowFile.showFileBottomDialogTest(getBaseActivity(), fileLibraryPresenter.getPresentDir());
            }
        });
        tabBottom.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
            @Override
            public void onBottomClick(int which) {
                // Tab indexes map to delete (0), share (1) and more (2). Each acts on the selected
                // files of the list currently shown.
                switch (which) {
                    case 0://删除
                        UIShowFile.showDeleteDialog(getBaseActivity(), fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                        break;
                    case 1://分享
                        //非本地磁盘目录
                        if (!fileLibraryPresenter.getPresentDir().isLocalDiskFile() && !fileLibraryPresenter.getPresentDir().isLocalDiskDrive()) {
                            UIShowFile.showFileOperationActivity(getBaseActivity(), fileListGroupNormal.getPresentFileListView().getSelectedFileList(), null, null, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
                        }
                        break;
                    case 2://更多
                        UIShowFile.showFileListBottomDialog(getBaseActivity(), fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                        break;
                }
            }
        });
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

    private void showFileViewStyleMenu() {
        listMenuPopupWindow = new ListMenuPopupWindow(getContext());
        // Holder 0 holds the sort items with ids 0 to 2, and its checked index is the sort type's
        // ordinal. This assumes FileSorter declares NAME, MODIFY_TIME and SIZE in that order,
        // matching the ids handled in onMenuClick.
        listMenuPopupWindow.addMenuListHolder(new ListMenuPopupWindow.MenuListHolder(getContext(), 0)
                .addMenuItem(0, getResources().getString(R.string.file_sort_basis_name))
                .addMenuItem(1, getResources().getString(R.string.file_sort_basis_modifyTime))
                .addMenuItem(2, getResources().getString(R.string.file_sort_basis_fileSize), true)
                .setSelectIndex(fileLibraryPresenter.getListSortType().ordinal()));
        // View-type items use ids 3 and 4, so the ordinal is shifted by 3. For example, ordinal 1
        // checks item 4, thumbnails, as long as the enum order matches LIST_ITEM then LIST_IMAGE.
        listMenuPopupWindow.addMenuListHolder(new ListMenuPopupWindow.MenuListHolder(getContext(), 1)
                .addMenuItem(3, getResources().getString(R.string.file_display_basis_list))
                .addMenuItem(4, getResources().getString(R.string.file_display_basis_thumbnail))
                .setSelectIndex(fileLibraryPresenter.getFileViewType().ordinal() + 3));
        listMenuPopupWindow.setMenuListClickListener(new ListMenuPopupWindow.OnMenuListClickListener() {
            @Override
            public void onMenuClick(int holderId, int menuId) {
                // The popup can outlive setup; without a presenter the click is ignored and the
                // popup stays open.
                if (fileLibraryPresenter == null) {
                    return;
                }
                switch (menuId) {
                    case 0:
                        fileLibraryPresenter.setListSortType(FileSorter.NAME);
                        break;
                    case 1:
                        fileLibraryPresenter.setListSortType(FileSorter.MODIFY_TIME);
                        break;
                    case 2:
                        fileLibraryPresenter.setListSortType(FileSorter.SIZE);
                        break;
                    case 3:
                        fileLibraryPresenter.setFileViewType(IFileListView.FileViewType.LIST_ITEM);
                        break;
                    case 4:
                        fileLibraryPresenter.setFileViewType(IFileListView.FileViewType.LIST_IMAGE);
                        break;
                }
                // Only the clicked holder moves its check mark, so the sort and display choices
                // stay independent.
                ListMenuPopupWindow.MenuListHolder menuListHolder = listMenuPopupWindow.getHolderArrayMap().get(holderId);
                menuListHolder.setSelectIndex(menuId);
                listMenuPopupWindow.dismiss();
            }
        }).showAsDropDown(getToolbar().findViewById(R.id.button_3));
    }

    private void initCustomFrameLayout() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.fragment_file_custom);
        // The three children are loading, empty and list panes; showForeground later brings one of
        // these ids to the front.
        customFrameLayout.setList(new int[]{R.id.fragment_file_loading, R.id.fragment_file_empty, R.id.fragment_file_group});
        emptyInfo = (TextView) findViewById(R.id.v3_common_empty_info);
    }

    private void initFileListGroup() {
        fileListGroupNormal = (FileListGroupNormal) findViewById(R.id.fragment_file_group);
        fileListGroupNormal.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileVisit(FileBean bean) {
                // Only the title is refreshed here; the presenter already tracks the visited
                // directory through visitFile.
                refreshToolbarTitle();
            }

            @Override
            public void fileBack() {
                // The presenter steps back before the title refresh, so refreshToolbarTitle reads
                // the parent directory's name or root state.
                fileLibraryPresenter.backToLastDir();
                refreshToolbarTitle();
            }
        });
        fileListGroupNormal.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean bean) {
                fileLibraryPresenter.visitFile(bean);
            }
        });
        fileListGroupNormal.setOnSelectChangeListener(new IFileListGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelectMode) {
                if (isSelectMode) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectCountChange(int selectCount) {
                tabBottom.setBottomTextColor(selectCount);
                tabTop.setInfoNumber(selectCount);
                // When every operable file is selected, the top tab offers cancel; otherwise it
                // offers select-all. With 5 operable files, 5 selected gives setCancelClick and 3
                // gives setSelectClick. With 0 operable and 0 selected, the non-zero check gives
                // setSelectClick.
                if (selectCount == fileListGroupNormal.getPresentFileListView().getOperableFileCount() && selectCount != 0) {
                    tabTop.setCancelClick();
                } else {
                    tabTop.setSelectClick();
                }
            }
        });
    }

    private void showFunctionTab() {
        tabTop.showFunctionTab();
        showBottomTab();
        // The button is made unclickable first, so it cannot be tapped while it shrinks to zero
        // scale over 200 ms.
        actionButton.setClickable(false);
        ViewCompat.animate(actionButton).scaleX(0).scaleY(0).withLayer().setDuration(200).start();
    }

    private void showBottomTab() {
        // Local-disk directories get the SHARE tab layout and all others the FILE layout. The
        // layout is chosen each time selection starts, because the current directory may have
        // changed.
        if (fileLibraryPresenter.getPresentDir().isLocalDiskFile() || fileLibraryPresenter.getPresentDir().isLocalDiskDrive()) {
            tabBottom.setBottomType(FunctionTabBottom.BottomType.SHARE);
        } else {
            tabBottom.setBottomType(FunctionTabBottom.BottomType.FILE);
        }
        tabBottom.showFunctionTab();
    }

    private void hideFunctionTab() {
        tabBottom.hideFunctionTab();
        tabTop.hideFunctionTab();
        actionButton.setClickable(true);
        // Restores the button to full size and makes it clickable again when selection mode ends.
        ViewCompat.animate(actionButton).scaleX(1).scaleY(1).withLayer().setDuration(200).start();
    }

    public void backToRootDir() {
        if (fileLibraryPresenter != null) {
            fileLibraryPresenter.backToRootDir();
        }
    }

    /**
     * 展示引导页面
     */
    private void showGuideLayout() {
        // The guide appears only once; the setting manager's flag is set after the first attempt.
        if (!ModuleMgr.getSettingManager().isGuideShown()) {
            //展示引导页面
            actionButton.post(new Runnable() {
                @Override
                public void run() {
                    //创建新手引导页面
                    int[] location = new int[2];
                    actionButton.getLocationOnScreen(location);
                    List<MainGuideLayout.ViewLocationData> list = new ArrayList<>();
                    if (getBaseActivity() != null) {
                        // The highlight rectangle is left, top and right from the button's screen
                        // position and width. The top subtracts the status bar height, and the
                        // bottom is the raw top plus the measured height.
                        list.add(MainGuideLayout.getLocationData(location[0], location[1] - getBaseActivity().getStatusBarHeight(), location[0] + actionButton.getMeasuredWidth(), location[1] + actionButton.getMeasuredHeight()));
                        new MainGuideLayout(getActivity(), list).openGuideLayout();
                    }
                    //发送引导页面打开完毕事件
                    ModuleMgr.getSettingManager().setGuideShown();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The list reloads each time the fragment becomes visible. The null check covers calls
        // that arrive before onCreateView has created the presenter.
        if (isVisibleToUser && fileLibraryPresenter != null) {
            fileLibraryPresenter.refresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showLoading() {
        // Loading, list and empty panes are mutually exclusive through the frame layout's
        // foreground switch.
        customFrameLayout.showForeground(R.id.fragment_file_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.fragment_file_group);
    }

    @Override
    public void showErrorEmpty(String errorMsg) {
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        // The empty pane is shared with showEmpty; only the message differs.
        emptyInfo.setText(errorMsg);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        // This is the no-data text, as opposed to the presenter's error text in showErrorEmpty.
        emptyInfo.setText(getContext().getResources().getString(R.string.FragmentFile_no_data));
    }

    @Override
    public void setListViewShowType(IFileListView.FileViewType fileViewType) {
        // The new view type is applied to every list in the directory stack, not only the visible
        // one.
        fileListGroupNormal.refreshALlFileViewType(fileViewType);
    }

    @Override
    public void setFileBackupBean(FileBean fileBean) {
        fragment_file_upload_progress.updateManualBackupFile(fileBean);
    }

    @Override
    public void setFileBackupStatus(int uploadingfileCount, int errorfileCount, FileManager.UploadState uploadState) {
        // Cases are checked in order. With zero uploading and zero failed files the banner is
        // hidden whatever the state, and a completed upload also hides it. For example, 3
        // uploading with 1 error in ManualUploadRunning shows the progress bar and the count 4.
        if (uploadingfileCount + errorfileCount == 0) {//没有
            fragment_file_upload_progress.restore();
            fragment_file_upload_progress.setVisibility(View.GONE);
        } else if (uploadState == FileManager.UploadState.UploadComplete) {//完成
            fragment_file_upload_progress.restore();
            fragment_file_upload_progress.setVisibility(View.GONE);
        } else if (uploadState == FileManager.UploadState.ManualUploadRunning) {//上传中
            fragment_file_upload_progress.setVisibility(View.VISIBLE);
            fragment_file_upload_progress.progress_upload.setVisibility(View.VISIBLE);
            fragment_file_upload_progress.tv_content.setVisibility(View.GONE);
            fragment_file_upload_progress.tv_title.setText(String.format(getResources().getString(R.string.photo_backup_topCustomView_uploading),
                    String.valueOf(uploadingfileCount + errorfileCount)));
        } else {//手动上传相关
            fragment_file_upload_progress.setVisibility(View.VISIBLE);
            fragment_file_upload_progress.progress_upload.setVisibility(View.GONE);
            fragment_file_upload_progress.tv_content.setVisibility(View.VISIBLE);
            // The remaining states show the content line without a progress bar. A state that
            // matches no case leaves the title and content text as they were.
            switch (uploadState) {
                case UploadReady://准备上传
                    fragment_file_upload_progress.tv_title.setText(getContext().getResources().getString(R.string.assistant_backup_ready) + "...");
                    fragment_file_upload_progress.tv_content.setText("");
                    break;
                case ManualUploadNoWifi://等待wifi
                    // Waiting-for-Wi-Fi and paused share the same title, the total remaining
                    // count; only the content line differs.
                    fragment_file_upload_progress.tv_title.setText(getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_waiting) + "，" + String.format(getResources().getString(R.string.FragmentFile_upload_remainAmount),
                            String.valueOf(uploadingfileCount + errorfileCount)));
                    fragment_file_upload_progress.tv_content.setText(getResources().getString(R.string.waiting_for_mobile_connection_to_wifi));
                    break;
                case ManualUploadPause://暂停上传
                    fragment_file_upload_progress.tv_title.setText(getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_waiting) + "，" + String.format(getResources().getString(R.string.FragmentFile_upload_remainAmount),
                            String.valueOf(uploadingfileCount + errorfileCount)));
                    fragment_file_upload_progress.tv_content.setText(getResources().getString(R.string.photo_backup_topCustomView_suspended));
                    break;
                case ManualUploadError://上传异常
                    // The error title counts only the failed files, not the ones still uploading.
                    fragment_file_upload_progress.tv_title.setText(String.format(getResources().getString(R.string.more_transmittalList_label_upload_error), String.valueOf(errorfileCount)));
                    fragment_file_upload_progress.tv_content.setText(getResources().getString(R.string.please_try_again));
                    break;
            }
        }
    }


    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        fileListGroupNormal.setFileListViewData(fileListBean);
    }

    @Override
    public void visitAppointedDir(FileBean dirFileBean) {
        // The not-has-data string becomes the new list's empty text, and the presenter's current
        // view type is used so the new level matches the others.
        fileListGroupNormal.visitAppointedDir(dirFileBean, getResources().getString(R.string.ActivityChooseBackupFile_not_has_data), fileLibraryPresenter.getFileViewType());
    }

    @Override
    public void clearDirList() {
        fileListGroupNormal.clearFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        // The top list is popped in the same way as the toolbar back arrow does it.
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
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any key first closes an open sort menu. The list group then gets the key, so it can step
        // back a directory, and returning true stops the base fragment from handling it too.
        if (listMenuPopupWindow != null && listMenuPopupWindow.isShowing()) {
            listMenuPopupWindow.dismiss();
        }
        if (fileListGroupNormal != null && fileListGroupNormal.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKey(v, keyCode, event);
    }

}
