/*
 * Shows a shared file library as a browsable list with multi-select, sorting, search and upload
 * entry points. A FileShareLibraryPresenter drives loading and directory navigation and calls back
 * through the BaseFileView methods, which switch the visible layer of a CustomFrameLayout and feed
 * data to the FileListGroupNormal. Toolbar, tab layout, view pager, action button and function
 * tabs belong to the host and are injected through the bind methods, so they stay null until
 * bound. Selection events from the list group show or hide the function tabs and the action
 * button, and directory changes switch the toolbar between root mode and subdirectory mode.
 */
package com.nordenix.intergration.module.share;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.UIShowBottomMenu;
import com.nordenix.intergration.module.file.UIShowFile;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.intergration.module.file.presenter.FileSearchPresenter;
import com.nordenix.intergration.module.file.presenter.FileShareLibraryPresenter;
import com.nordenix.intergration.module.file.widget.AbstractFileListView;
import com.nordenix.intergration.module.file.widget.FileListGroupNormal;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.file.widget.FunctionTopTab;
import com.nordenix.intergration.module.file.widget.IFileListViewGroup;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.ui.CommonBadgeToolbarLayout;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.CustomScrollViewPager;

public class FragmentShareFile extends BaseFragment implements AbstractFilePresenter.BaseFileView {
    private FileShareLibraryPresenter shareFilePresenter;
    private CustomFrameLayout customFrameLayout;
    private FileListGroupNormal normalFileListViewGroup;
    private FunctionBottomTab bottomTab;
    private FunctionTopTab topTab;
    private FloatingActionButton actionButton;
    private CommonBadgeToolbarLayout commonBadgeToolbarLayout;
    private volatile TabLayout tabLayout;
    private CustomScrollViewPager viewPager;
    private Toolbar toolbar;
    private ToolbarRefresher refreshNormalToolbar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_share_file);
        initFileShareFragment();
        // A file_close_select message from anywhere in the app leaves selection mode on the list
        // group.
        addMessageListener(FileEvent.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String action, Msg msg) {
                normalFileListViewGroup.setPresentFileListSelectMode(false);
            }
        });
        return getContentView();
    }

    /**
     * Order matters here: the presenter exists before the listeners that call it are attached, the
     * frame layout and list group are found before shareFilePresenter.init() so the view callbacks
     * have targets, and refreshToolBar runs last because it asks the presenter whether it is at
     * the root.
     */
    private void initFileShareFragment() {
        shareFilePresenter = new FileShareLibraryPresenter(getBaseActivity(), this);
        bindPresenter(shareFilePresenter);
        initFileShareCustom();
        initFileShareGroup();
        shareFilePresenter.init();
        refreshToolBar();
    }

    private void initFileShareCustom() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v2_share_file_custom);
        // Registers the three child ids that showForeground later switches between: empty view,
        // file list and loading indicator.
        customFrameLayout.setList(new int[]{R.id.v2_share_file_empty, R.id.v2_share_file_group, R.id.common_loading});
    }

    private void initFileShareGroup() {
        normalFileListViewGroup = (FileListGroupNormal) findViewById(R.id.v2_share_file_group);
        normalFileListViewGroup.setOnPresentFileListFileClickListener(new IFileListViewGroup.OnFileClickListener() {
            @Override
            public void onFileClick(FileBean bean) {
                shareFilePresenter.visitFile(bean);
            }
        });
        // In fileBack the presenter steps back first, so refreshToolBar reads the parent directory
        // rather than the one just left; fileAdd only needs the toolbar refreshed for the newly
        // entered directory.
        normalFileListViewGroup.setOnDirChangeListener(new IFileListViewGroup.OnDirChangeListener() {
            @Override
            public void fileBack() {
                shareFilePresenter.fileBack();
                refreshToolBar();
            }

            @Override
            public void fileAdd(FileBean bean) {
                refreshToolBar();
            }
        });
        normalFileListViewGroup.setOnPresentFileListSelectChangeListener(new IFileListViewGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelect) {
                // Entering selection shows the function tabs and shrinks the action button to
                // scale 0 over 200 ms; leaving restores scale 1 and hides the tabs, so
                // actionButton has to be bound before any selection change.
                if (isSelect) {
                    showFunctionTab();
                    ViewCompat.animate(actionButton).scaleX(0.0f).scaleY(0.0f).withLayer().setDuration(200).start();
                } else {
                    ViewCompat.animate(actionButton).scaleX(1.0f).scaleY(1.0f).withLayer().setDuration(200).start();
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectCountChange(int count) {
                if (bottomTab != null) {
                    bottomTab.setBottomTextColor(count);
                }
                if (topTab != null) {
                    topTab.setInfoNumber(count);
                    if (normalFileListViewGroup.getPresentListViewFileCount() == count) {
                        topTab.setCancelClick();
                    } else {
                        topTab.setSelectClick();
                    }
                }
            }
        });
    }

    /**
     * If either function tab has not been bound yet, a toast is shown and neither tab changes.
     */
    private void showFunctionTab() {
        if (bottomTab != null && topTab != null) {
            bottomTab.showBottomTab();
            topTab.showFunctionTab();
        } else {
            ToastUtil.show("界面加载中...");
        }
    }

    private void hideFunctionTab() {
        if (bottomTab != null && topTab != null) {
            bottomTab.hideBottomTab();
            topTab.hideFunctionTab();
        } else {
            ToastUtil.show("界面加载中...");
        }
    }

    /**
     * At the root the host's ToolbarRefresher restores its own toolbar, the tabs are shown and
     * paging is allowed. Inside a subdirectory the badge and tabs are hidden, paging is locked so
     * swipes stay in this list, and the toolbar gets a back arrow that walks the list group up one
     * level plus the current directory's name as title.
     */
    private void refreshToolBar() {
        if (shareFilePresenter.isRoot()) {
            if (refreshNormalToolbar != null) {
                refreshNormalToolbar.refresh();
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            if (viewPager != null) {
                viewPager.setCanScroll(true);
            }
        } else {
            if (commonBadgeToolbarLayout != null) {
                commonBadgeToolbarLayout.setBadgeVisible(false);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
            if (viewPager != null) {
                viewPager.setCanScroll(false);
            }
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        normalFileListViewGroup.back();
                    }
                });
                toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_48dp);
                toolbar.setTitle(shareFilePresenter.getCurrentDir().getName());
            }
        }
    }


    /**
     * Either argument may be null, in which case that tab is stored as null and the show/hide and
     * count handlers skip it.
     */
    public void bindFunctionBar(FunctionBottomTab fb, FunctionTopTab functionTopTab) {
        this.bottomTab = fb;
        if (fb != null) {
            this.bottomTab.setShareBottomClickListener(new FunctionBottomTab.OnShareBottomClickListener() {
                @Override
                public void onClickView(int viewId) {
                    // Bottom tab view id 0 opens the delete dialog and id 2 the file-list bottom
                    // dialog, both for the current selection; any other id does nothing.
                    switch (viewId) {
                        case 0:
                            com.nordenix.newversion.file.UIShowFile.showDeleteDialog(getContext(), normalFileListViewGroup.getSelectedFileList());
                            break;
                        case 2:
                            com.nordenix.newversion.file.UIShowFile.showFileListBottomDialog(getActivity(), normalFileListViewGroup.getSelectedFileList());
                            break;
                    }
                }
            });
        }
        this.topTab = functionTopTab;
        if (functionTopTab != null) {
            // onInvertAll clears the selection through cancel-all, onSelectAll selects every file
            // in the present list, and onCancelMode leaves selection mode, which in turn fires
            // onSelectStatusChange(false).
            this.topTab.setTopTabClickListener(new FunctionTopTab.OnTopTabClickListener() {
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
    }

    public void bindCommonBadgeToolbarLayout(CommonBadgeToolbarLayout commonBadgeToolbarLayout) {
        this.commonBadgeToolbarLayout = commonBadgeToolbarLayout;
    }

    public void bindActionButton(FloatingActionButton actionButton) {
        this.actionButton = actionButton;
    }

    public void bindToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void bindTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void bindViewPager(CustomScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Does nothing if called before onCreateView has found the list group.
     */
    public void setPresentStatusSelected() {
        if (normalFileListViewGroup != null) {
            normalFileListViewGroup.setPresentFileListSelectMode(true);
        }
    }

    /**
     * Moving the pager to any position other than 1 ends an active selection; at position 1 the
     * selection is kept.
     */
    public void switchStatusFromPosition(int position) {
        if (position != 1 && normalFileListViewGroup != null) {
            if (normalFileListViewGroup.presentListViewIsSelected()) {
                normalFileListViewGroup.setPresentFileListSelectMode(false);
            }
        }
    }

    /**
     * Needs the toolbar to be bound, because the menu is anchored under its button_1 view. The
     * menu label strings also serve as the switch keys below, so a label and its case must change
     * together.
     */
    public void setSortMenuView() {
        if (getContext() != null) {
            CustomMenuPopupWindow customMenuPopupWindow = new CustomMenuPopupWindow(getContext());
            customMenuPopupWindow.addItem("按名称排序");
            customMenuPopupWindow.addItem("按大小排序");
            customMenuPopupWindow.addItem("按修改时间排序");
            customMenuPopupWindow.showAsDropDown(toolbar.findViewById(R.id.button_1));
            customMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
                @Override
                public void onItemClick(String item) {
                    switch (item) {
                        case "按名称排序":
                            shareFilePresenter.changeSortType(FileSorter.NAME);
                            break;
                        case "按大小排序":
                            shareFilePresenter.changeSortType(FileSorter.SIZE);
                            break;
                        case "按修改时间排序":
                            shareFilePresenter.changeSortType(FileSorter.MODIFY_TIME);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Opens a share-scoped search rooted at the current directory, skipped while no presenter or
     * directory exists.
     */
    public void showSearchView() {
        if (shareFilePresenter != null && shareFilePresenter.getCurrentDir() != null) {
            UIShowFile.showSearchActivity(getActivity(), FileSearchPresenter.SearchType.SHARE, shareFilePresenter.getCurrentDir());
        }
    }

    /**
     * Uploads target the current directory, so the dialog is skipped until the presenter has one.
     */
    public void showBottomDialog() {
        if (shareFilePresenter != null && shareFilePresenter.getCurrentDir() != null) {
            com.nordenix.newversion.file.UIShowFile.showFileUploadBottomDialog(getActivity(), shareFilePresenter.getCurrentDir());
        }
    }

    /**
     * The list group gets the key first, for example to step back a directory; the base class sees
     * it only if the group is missing or does not consume it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return (normalFileListViewGroup != null && normalFileListViewGroup.onKeyDown(keyCode, event)) || super.onKey(v, keyCode, event);
    }

    @Override
    public void back() {
        normalFileListViewGroup.back();
    }

    /**
     * Like showLoading and showContent, this brings one of the layers registered in
     * initFileShareCustom to the front.
     */
    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v2_share_file_empty);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.common_loading);
    }

    @Override
    public void showContent() {
        customFrameLayout.showForeground(R.id.v2_share_file_group);
    }


    /**
     * This and the following overrides forward presenter calls straight to the list group, which
     * owns the directory stack and its list views.
     */
    @Override
    public void addDirAndLoading(FileBean fileBean) {
        normalFileListViewGroup.addDirAndLoading(fileBean);
    }


    @Override
    public void setFileListToDir(FileListBean fileBeanList) {
        normalFileListViewGroup.setFileListToDir(fileBeanList);
    }


    @Override
    public AbstractFileListView getPresentFileListView() {
        return normalFileListViewGroup.getPresentDirView();
    }


    @Override
    public void clear() {
        normalFileListViewGroup.clear();
    }

    /**
     * Called by the host so that root mode in refreshToolBar can hand toolbar restoration back to
     * it; while unset, root mode leaves the toolbar as it is.
     */
    public void setRefreshNormalToolbar(ToolbarRefresher refreshNormalToolbar) {
        this.refreshNormalToolbar = refreshNormalToolbar;
    }

    /**
     * Callback the host implements to rebuild its toolbar when this fragment returns to the root
     * directory.
     */
    interface ToolbarRefresher {
        void refresh();
    }
}
