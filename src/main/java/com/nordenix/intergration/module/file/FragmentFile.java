/*
 * Shows the user's file library screen: a toolbar, a storage hint bar, a stack of directory list
 * views, a floating upload button and top and bottom tabs that appear while files are being
 * selected. FileLibraryPresenter owns navigation and file operations and calls back through the
 * BaseFileView methods at the end of the class to switch between loading, empty and content views
 * and to feed directory listings. After every directory change, the toolbar title, menu items,
 * hint bar and bottom tab are rebuilt from the presenter's DirType. A polling task, started in
 * onResume and stopped in onPause and onDestroy, checks cluster storage and can replace the hint
 * bar text. The bottom tab is supplied from outside through initBottomFunctionView, so selection
 * mode only shows its tabs once that call has been made.
 */
package com.nordenix.intergration.module.file;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.bean.manager.ButBean;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.module.MainGuideLayout;
import com.nordenix.intergration.module.NormalTopHintView;
import com.nordenix.intergration.module.PreMainActivity;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.intergration.module.file.presenter.FileLibraryPresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.intergration.module.file.presenter.FileSearchPresenter;
import com.nordenix.intergration.module.file.widget.AbstractFileListView;
import com.nordenix.intergration.module.file.widget.FileListGroupNormal;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.file.widget.FunctionTopTab;
import com.nordenix.intergration.module.file.widget.IFileListViewGroup;
import com.nordenix.manager.common.CmdMethod;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonBadgeToolbarLayout;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.util.PollingTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Fragment that acts as the file list view for FileLibraryPresenter and forwards list, select and
 * key events between the presenter and the list view group.
 */
public class FragmentFile extends BaseFragment implements AbstractFilePresenter.BaseFileView {

    private FileListGroupNormal normalFileListViewGroup;

    private CommonBadgeToolbarLayout commonBadgeToolbarLayout;
    private NormalTopHintView topHintView;

    private FloatingActionButton actionButton;

    private FileLibraryPresenter fileLibraryPresenter;

    private FunctionTopTab topTab;
    private FunctionBottomTab bottomTab;

    private CustomMenuPopupWindow customMenuPopupWindow;

    private CustomFrameLayout customFrameLayout;

    private ImageButton toolbarNavigationButton;

    /**
     * Last non-cached storage check result; while it reports an abnormal state, refreshTop shows
     * its notice in place of the directory-based hint.
     */
    private StorageCheckBean checkBean;

    /**
     * Storage check loop built with an interval argument of 20000. scheduleNext is called at the
     * end of every callback, success or failure, so the next check is only queued after the
     * previous answer has arrived. Cached responses are ignored so a stale result never overwrites
     * checkBean, and the hint is refreshed for the presenter's current DirType.
     */
    private PollingTask asyncTaskPolling = new PollingTask(20000) {
        @Override
        public void execute() {
            ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp http) {
                    if (http.isOk()) {
                        if (!http.isResultIsCache()) {
                            checkBean = (StorageCheckBean) http.getBaseBean();
                            refreshTop(fileLibraryPresenter.getDirType());
                        }
                    } else {
                        ToastUtil.show("请求失败");
                    }
                    asyncTaskPolling.scheduleNext();
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the layout must be set before initFragmentFile looks up views, and the
        // presenter must exist before refreshWidget, which reads its DirType. The listeners wired
        // in initFragmentFile only touch fileLibraryPresenter when clicked, so creating it
        // afterwards is fine.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_file);
        initFragmentFile();
        fileLibraryPresenter = new FileLibraryPresenter(getBaseActivity(), this);
        bindPresenter(fileLibraryPresenter);
        refreshWidget();
        // Seeds the badge with the current transfer count; later changes arrive through the
        // transfer count message registered below.
        commonBadgeToolbarLayout.setBadgeNum(CoreRegistry.getCurrent().getFileManager().getTransferCount());
        fileLibraryPresenter.init();
        addMessageListener(PhotoEvent.photo_FileTransferCountChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String eventName, Msg msg) {
                commonBadgeToolbarLayout.setBadgeNum(CoreRegistry.getCurrent().getFileManager().getTransferCount());
            }
        });
        // Lets other screens end selection mode on the present list, which in turn fires the
        // select status listener and hides the tabs.
        addMessageListener(FileEvent.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String eventName, Msg msg) {
                normalFileListViewGroup.setPresentFileListSelectMode(false);
            }
        });
        // Runs after the views exist and the toolbar button has been read, since the guide needs
        // both the toolbar navigation button and the floating button.
        showGuideLayout();
        return getContentView();
    }

    private void initFragmentFile() {
        initHintView();
        initFloatingButton();
        // Root toolbar: the menu icon opens the drawer of the hosting PreMainActivity; the null
        // check covers clicks after the fragment is detached.
        initToolBar(false, "我的空间", R.color.color_007ee5, R.mipmap.ic_menu_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreMainActivity activity = (PreMainActivity) getActivity();
                if (activity != null) {
                    activity.showDrawerLayout();
                }
            }
        });
        try {
            // the toolbar's navigation button is private, read it to locate the guide highlight
            Field navField = Toolbar.class.getDeclaredField("mNavButtonView");
            navField.setAccessible(true);
            toolbarNavigationButton = (ImageButton) navField.get(getToolbar());
        } catch (RejectedExecutionException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        initView();
        initTopFunctionView();
    }

    private void showToolbarMenuView() {
        // A new popup is built on every menu press; it is kept in the field so onKey can dismiss
        // it. Each label maps to one FileSorter value passed to the presenter.
        customMenuPopupWindow = new CustomMenuPopupWindow(getContext());
        customMenuPopupWindow.addItem("按名称排序");
        customMenuPopupWindow.addItem("按大小排序");
        customMenuPopupWindow.addItem("按修改时间排序");
        CustomMenuPopupWindow.OnMenuItemClickListener menuItemListener = new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String text) {
                switch (text) {
                    case "按名称排序":
                        fileLibraryPresenter.changeSortType(FileSorter.NAME);
                        break;
                    case "按大小排序":
                        fileLibraryPresenter.changeSortType(FileSorter.SIZE);
                        break;
                    case "按修改时间排序":
                        fileLibraryPresenter.changeSortType(FileSorter.MODIFY_TIME);
                        break;
                }
            }
        };
        customMenuPopupWindow.setOnMenuItemClickListener(menuItemListener);
        // Anchored under the toolbar view with id button_1.
        customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    private void initHintView() {
        topHintView = (NormalTopHintView) findViewById(R.id.v2_fragment_file_hint);
        // Hidden at start; refreshTop decides later whether to show it.
        topHintView.hideHintView();
    }

    private void initFloatingButton() {
        actionButton = (FloatingActionButton) findViewById(R.id.file_floating_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads go into whatever directory the presenter currently has open.
                com.nordenix.newversion.file.UIShowFile.showFileUploadBottomDialog(getActivity(), fileLibraryPresenter.getCurrentDir());
            }
        });
    }


    private void initView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // Registers the three children that showLoading, showEmpty and showContent switch between;
        // the ids passed there must be in this list.
        customFrameLayout.setList(new int[]{R.id.common_loading, R.id.v2_file_content_empty, R.id.fl_content});
        commonBadgeToolbarLayout = (CommonBadgeToolbarLayout) findViewById(R.id.common_badge_toolbar_layout);
        normalFileListViewGroup = (FileListGroupNormal) findViewById(R.id.normal_file_listview_group);
        normalFileListViewGroup.setOnPresentFileListFileClickListener(new IFileListViewGroup.OnFileClickListener() {
            @Override
            public void onFileClick(FileBean file) {
                // While the list is in selection mode, a click toggles the selection instead of
                // opening the file.
                if (!normalFileListViewGroup.presentListViewIsSelected()) {//非选择状态，点击才进入文件
                    fileLibraryPresenter.visitFile(file);
                }
            }
        });
        normalFileListViewGroup.setOnDirChangeListener(new IFileListViewGroup.OnDirChangeListener() {
            @Override
            public void fileBack() {
                // The presenter must step back first so that refreshWidget and refreshBottomTab
                // read the parent directory's type, not the one just left.
                fileLibraryPresenter.fileBack();
                refreshWidget();
                refreshBottomTab();
            }

            @Override
            public void fileAdd(FileBean newFolder) {
                refreshWidget();
                refreshBottomTab();
            }
        });
        normalFileListViewGroup.setOnPresentFileListSelectChangeListener(new IFileListViewGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelected) {
                // Entering selection mode shows both tabs and shrinks the floating button to zero
                // scale over 200; leaving reverses it. Scaling hides the button without touching
                // its visibility, which refreshToolMenu controls.
                if (isSelected) {
                    showFunctionTab();
                    ViewCompat.animate(actionButton).scaleX(0.0F).scaleY(0.0F).withLayer().setDuration(200).start();
                } else {
                    hideFunctionTab();
                    ViewCompat.animate(actionButton).scaleX(1.0F).scaleY(1.0F).withLayer().setDuration(200).start();
                }
            }

            @Override
            public void onSelectCountChange(int selectNumber) {
                //bottomTab
                if (bottomTab != null) {
                    // Lets the bottom tab adjust its text for the count, such as when nothing is
                    // selected.
                    bottomTab.setBottomTextColor(selectNumber);
                }
                //topTab
                if (topTab != null) {
                    int total = normalFileListViewGroup.getPresentListViewOperableFileCount();
                    // a local disk drive holds one entry that cannot be selected
                    if (selectNumber == (fileLibraryPresenter.getCurrentDir().isLocalDiskDrive() ? total - 1 : total)) {
                        topTab.setCancelClick();
                    } else {
                        topTab.setSelectClick();
                    }
                    // The number of selected entries is shown in the top tab whatever the branch
                    // above chose.
                    topTab.setInfoNumber(selectNumber);
                }
            }
        });
    }


    /**
     * Rebuilds every directory-dependent piece of chrome from one DirType read, so all three agree
     * on the same directory.
     */
    private void refreshWidget() {
        FileLibraryPresenter.DirType dirType = fileLibraryPresenter.getDirType();
        refreshTop(dirType);
        refreshToolMenu(dirType);
        refreshToolBar(dirType);
    }

    private void refreshTop(FileLibraryPresenter.DirType dirType) {
        // An abnormal storage result takes precedence over the disk root hint. The click handler
        // re-reads checkBean when tapped, so it uses the latest poll result, and only the first
        // button's command is run; with no buttons the tap does nothing.
        if (checkBean != null && !checkBean.isNormal()) {
            topHintView.showHintView(checkBean.getClusterNotify().getTips());
            topHintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkBean.getClusterNotify().getButs().isEmpty()) {
                        ButBean button = checkBean.getClusterNotify().getButs().get(0);
                        CmdMethod.doInApp(getContext(), button.getCmd(), button.getData());
                    }
                }
            });
        } else if (dirType == FileLibraryPresenter.DirType.DISK_ROOT) {
            // At the disk root, with storage normal, the hint invites migrating disk data and
            // opens an explanatory web page when tapped.
            topHintView.showHintView("硬盘数据迁移后将享受加速服务");
            topHintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.startCommonWeb(getActivity(), "迁移说明", "http://www.vaultly.example/explain/move");
                }
            });
        } else {
            topHintView.hideHintView();
        }
    }

    private void refreshToolBar(FileLibraryPresenter.DirType dirType) {
        // Only the root shows the drawer menu icon and the transfer badge; every deeper level gets
        // a back arrow that steps the list group back, which ends in the fileBack listener above.
        if (fileLibraryPresenter.isRoot()) {
            initToolBar(false, "我的空间", R.color.color_007ee5, R.mipmap.ic_menu_white_48dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreMainActivity activity = (PreMainActivity) getActivity();
                    if (activity != null) {
                        activity.showDrawerLayout();
                    }
                }
            });
            commonBadgeToolbarLayout.setBadgeVisible(true);
        } else {
            // The encrypted root gets a fixed title; other directories use the current directory's
            // name.
            if (dirType == FileLibraryPresenter.DirType.ENCRYPT_ROOT) {
                initToolBar(false, "隐藏空间", R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalFileListViewGroup.back();
                    }
                });
            } else {
                String title = fileLibraryPresenter.getCurrentDir().getName();
                initToolBar(false, title, R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalFileListViewGroup.back();
                    }
                });
            }
            commonBadgeToolbarLayout.setBadgeVisible(false);
        }
    }

    private void refreshToolMenu(FileLibraryPresenter.DirType type) {
        // Menu items are added on each refresh, so the old ones must be cleared first or they
        // would pile up with every directory change.
        clearMenu();
        switch (type) {
            case NORMAL_ROOT:
            case NORMAL_DIR:
                addMenu(R.mipmap.ic_search_white_48dp, "搜索", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returns true only when a search screen was actually opened; with no
                        // current directory the click is reported as not handled.
                        boolean show = false;
                        if (fileLibraryPresenter.getCurrentDir() != null) {
                            UIShowFile.showSearchActivity(getActivity(), FileSearchPresenter.SearchType.NORMAL, fileLibraryPresenter.getCurrentDir());
                            show = true;
                        }
                        return show;
                    }
                });
                addMenu(R.mipmap.ic_check_white_48dp, "多选", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Multi-select is refused while the present view is the disk view.
                        if (!normalFileListViewGroup.presentViewIsDiskView()) {
                            normalFileListViewGroup.setPresentFileListSelectMode(true);
                        }
                        return false;
                    }
                });
                addMenu(R.mipmap.ic_more_vert_white_48dp, "菜单", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showToolbarMenuView();
                        return false;
                    }
                });
                // Normal folders allow uploads, so the floating button is shown.
                actionButton.setVisibility(View.VISIBLE);
                break;
            // Disk folders offer select and sort but no search, and hide the upload button.
            case DISK_DIR:
                addMenu(R.mipmap.ic_check_white_48dp, "多选", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (!normalFileListViewGroup.presentViewIsDiskView()) {
                            normalFileListViewGroup.setPresentFileListSelectMode(true);
                        }
                        return false;
                    }
                });
                addMenu(R.mipmap.ic_more_vert_white_48dp, "菜单", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showToolbarMenuView();
                        return false;
                    }
                });
                actionButton.setVisibility(View.GONE);
                break;
            // The disk root gets no menu items at all and hides the upload button.
            case DISK_ROOT:
                actionButton.setVisibility(View.GONE);
                break;
            // Encrypted folders add a lock action ahead of the normal set and keep uploads
            // available.
            case ENCRYPT_ROOT:
            case ENCRYPT_DIR:
                addMenu(R.mipmap.ic_lock_outline_white_48dp, "加锁", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Locking is left to the presenter; the fragment only forwards the
                        // request.
                        fileLibraryPresenter.lockEncryptDir();
                        return false;
                    }
                });
                addMenu(R.mipmap.ic_search_white_48dp, "搜索", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean show = false;
                        if (fileLibraryPresenter.getCurrentDir() != null) {
                            UIShowFile.showSearchActivity(getActivity(), FileSearchPresenter.SearchType.NORMAL, fileLibraryPresenter.getCurrentDir());
                            show = true;
                        }
                        return show;
                    }
                });
                addMenu(R.mipmap.ic_check_white_48dp, "多选", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (!normalFileListViewGroup.presentViewIsDiskView()) {
                            normalFileListViewGroup.setPresentFileListSelectMode(true);
                        }
                        return false;
                    }
                });
                addMenu(R.mipmap.ic_more_vert_white_48dp, "菜单", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showToolbarMenuView();
                        return false;
                    }
                });
                actionButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initTopFunctionView() {
        topTab = (FunctionTopTab) findViewById(R.id.file_top_tab);
        // Maps the top tab's three actions to the present list: clear all, select all, and leave
        // selection mode.
        topTab.setTopTabClickListener(new FunctionTopTab.OnTopTabClickListener() {
            @Override
            public void onInvertAll() {
                normalFileListViewGroup.setPresentListViewCancelAll();
            }

            @Override
            public void onSelectAll() {
                normalFileListViewGroup.setPresentListViewSelectAll();
            }

            @Override
            public void onCancelMode() {
                normalFileListViewGroup.setPresentFileListSelectMode(false);
            }
        });
    }

    /**
     * Called by the owner of the bottom tab. Until it is, bottomTab is null and selection mode
     * only shows a loading toast; a null tab is ignored so an earlier valid tab is kept.
     */
    public void initBottomFunctionView(FunctionBottomTab tab) {
        if (tab != null) {
            bottomTab = tab;
            switchNormalFileBottomTab();
        }
    }

    private void refreshBottomTab() {
        // Picks the local-file tab when the current directory is a local disk drive or lies on a
        // local disk, else the normal tab; it does nothing until both the tab and a current
        // directory exist.
        if (bottomTab != null && fileLibraryPresenter.getCurrentDir() != null) {
            if (fileLibraryPresenter.getCurrentDir().isLocalDiskDrive() || fileLibraryPresenter.getCurrentDir().isLocalDiskFile()) {
                switchLocalFileBottomTab();
            } else {
                switchNormalFileBottomTab();
            }
        }
    }

    private void switchNormalFileBottomTab() {
        bottomTab.setPresentFragmentEnum(FunctionBottomTab.PresentFragmentEnum.FILE);
        bottomTab.setFunViewVisibility(false);
        // Bottom actions for cloud files, by tab index: 0 deletes the selection, 1 opens the share
        // operation screen, 2 opens the more-actions dialog. All of them act on the selection as
        // it is at click time.
        bottomTab.setFileBottomClickListener(new FunctionBottomTab.OnFileBottomClickListener() {
            @Override
            public void onClickView(int index) {
                switch (index) {
                    case 0:
                        fileLibraryPresenter.deleteFiles(normalFileListViewGroup.getSelectedFileList());
                        break;
                    case 1:
                        com.nordenix.newversion.file.UIShowFile.showFileOperationActivity(getBaseActivity(), normalFileListViewGroup.getSelectedFileList(), null, null, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.NORMAL);
                        break;
                    case 2:
                        com.nordenix.newversion.file.UIShowFile.showFileListBottomDialog(getActivity(), normalFileListViewGroup.getSelectedFileList());
                        break;
                }
            }
        });
    }

    private void switchLocalFileBottomTab() {
        bottomTab.setPresentFragmentEnum(FunctionBottomTab.PresentFragmentEnum.LOCAL_FILE);
        bottomTab.setFunViewVisibility(true);
        // Local files only handle index 2, which moves the selection into the library after the
        // user confirms in a dialog; other indices do nothing.
        bottomTab.setLocalFileClickListener(new FunctionBottomTab.OnLocalFileClickListener() {
            @Override
            public void onClickView(int index) {
                switch (index) {
                    case 2:
                        new CommonAlertDialog()
                                .setTitle("数据迁移后，将享受魔盒加速服务")
                                .setContent("数据将移动到：硬盘/Vaultly/目录下 ， 并显示到 “我的空间”")
                                .addButtonNoListener("取消").addButton("迁移", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileLibraryPresenter.moveLocalFile(normalFileListViewGroup.getSelectedFileList());
                            }
                        }).show4();
                        break;
                }
            }
        });
    }

    private void showFunctionTab() {
        // Refreshes first so the tab mode matches the directory where selection started. topTab is
        // only touched when bottomTab is set, which keeps both tabs shown or hidden together.
        refreshBottomTab();
        if (bottomTab != null) {
            bottomTab.showBottomTab();
            topTab.showFunctionTab();
        } else {
            ToastUtil.show("加载中...");
        }
    }

    private void hideFunctionTab() {
        if (bottomTab != null) {
            bottomTab.hideBottomTab();
            topTab.hideFunctionTab();
        } else {
            ToastUtil.show("加载中...");
        }
    }

    private void showGuideLayout() {
        // The guide appears only once: the shown flag is set after the first attempt, even when
        // the activity has gone and nothing was drawn.
        if (toolbarNavigationButton != null && !ModuleMgr.getSettingManager().isGuideShown()) {
            // The nested posts wait until both the toolbar button and the floating button have
            // been laid out, so their screen positions and measured sizes are real.
            toolbarNavigationButton.post(new Runnable() {
                @Override
                public void run() {
                    final int[] toolbarLocation = new int[2];
                    toolbarNavigationButton.getLocationOnScreen(toolbarLocation);
                    actionButton.post(new Runnable() {
                        @Override
                        public void run() {
                            int[] actionLocation = new int[2];
                            actionButton.getLocationOnScreen(actionLocation);
                            List<MainGuideLayout.ViewLocationData> list = new ArrayList<>();
                            if (getBaseActivity() != null) {
                                // Each rectangle is moved up by the status bar height to match the
                                // guide's coordinates. For example, a 150 by 150 button at screen
                                // (900, 1600) with a 60 status bar gives left 900, top 1540, right
                                // 1050, bottom 1690.
                                list.add(MainGuideLayout.getLocationData(actionLocation[0], actionLocation[1] - getBaseActivity().getStatusBarHeight(), actionLocation[0] + actionButton.getMeasuredWidth(), actionLocation[1] + actionButton.getMeasuredHeight() - getBaseActivity().getStatusBarHeight()));
                                list.add(MainGuideLayout.getLocationData(toolbarLocation[0], toolbarLocation[1] - getBaseActivity().getStatusBarHeight(), toolbarLocation[0] + toolbarNavigationButton.getMeasuredWidth(), toolbarLocation[1] + toolbarNavigationButton.getMeasuredHeight() - getBaseActivity().getStatusBarHeight()));
                                new MainGuideLayout(getActivity(), list).openGuideLayout();
                            }
                            ModuleMgr.getSettingManager().setGuideShown();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling runs only while the fragment is resumed, so no storage checks are sent from the
        // background.
        asyncTaskPolling.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        asyncTaskPolling.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops again in case onDestroy is reached without a matching onPause.
        asyncTaskPolling.stop();
        Logger2.log("onDestroy" + getClass().getSimpleName());
    }

    @Override
    public void back() {
        // Back navigation goes through the list group, which steps up a directory and reports it
        // through the fileBack listener.
        normalFileListViewGroup.back();
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v2_file_content_empty);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.common_loading);
    }

    @Override
    public void showContent() {
        customFrameLayout.showForeground(R.id.fl_content);
    }

    /**
     * Pushes a new directory level onto the list group in its loading state; setFileListToDir
     * later fills it with the presenter's result.
     */
    @Override
    public void addDirAndLoading(FileBean fileBean) {
        normalFileListViewGroup.addDirAndLoading(fileBean);
    }

    @Override
    public void setFileListToDir(FileListBean fileListBean) {
        normalFileListViewGroup.setFileListToDir(fileListBean);

    }

    @Override
    public AbstractFileListView getPresentFileListView() {
        // The presenter acts on whichever directory view is on top of the list group's stack.
        return normalFileListViewGroup.getPresentDirView();
    }

    @Override
    public void clear() {
        normalFileListViewGroup.clear();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any key closes an open sort popup first, then the list group may consume the key, for
        // example to step back a directory; only when it does not is the key passed to the base
        // fragment.
        if (customMenuPopupWindow != null && customMenuPopupWindow.isShowing()) {
            customMenuPopupWindow.dismiss();
        }
        return (normalFileListViewGroup != null && normalFileListViewGroup.onKeyDown(keyCode, event)) || super.onKey(v, keyCode, event);
    }
}
