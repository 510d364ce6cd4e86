/*
 * Browses a directory tree that starts from a FileBean passed in the intent. A FileCustomPresenter
 * loads the listings and drives this activity through the BaseFileView callbacks: show loading or
 * content, push a directory onto the FileListGroupNormal, fill it with a FileListBean, or clear
 * it. The list group reports file clicks, back and forward navigation, and selection changes back
 * to the activity. Entering selection mode brings in the top and bottom function tabs, whose
 * buttons select, deselect, delete or open a dialog for the selected files. After each navigation,
 * the toolbar title and navigation action are recomputed from the presenter's current directory.
 */
package com.nordenix.intergration.module.file;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.intergration.module.file.presenter.FileCustomPresenter;
import com.nordenix.intergration.module.file.widget.AbstractFileListView;
import com.nordenix.intergration.module.file.widget.FileListGroupNormal;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.file.widget.FunctionTopTab;
import com.nordenix.intergration.module.file.widget.IFileListViewGroup;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;

public class ActivityFileCrumbsDirectory extends BaseActivity implements AbstractFilePresenter.BaseFileView {

    /**
     * Holds the loading view and the content frame and shows one of them at a time.
     */
    private CustomFrameLayout searchedCustom;
    private FileCustomPresenter customPresenter;
    private FunctionTopTab topTab;
    private FunctionBottomTab bottomTab;
    private FileListGroupNormal normalFileListViewGroup;
    /**
     * The starting directory from the "FileBean" intent extra. Its name is the toolbar title while
     * the presenter has no current directory.
     */
    private FileBean presentFileBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_searched_directory);
        presentFileBean = (FileBean) getIntent().getSerializableExtra("FileBean");
        // The presenter receives this activity both as context and as its view, along with the
        // start directory and the "type" extra that selects how navigation begins.
        customPresenter = new FileCustomPresenter(this, presentFileBean, this, (FileCustomPresenter.Type) getIntent().getSerializableExtra("type"));
        initSearchedActivity();
        bindPresenter(customPresenter);
        // init runs last so that every view field it may call back into, such as searchedCustom
        // and the list group, is already assigned.
        customPresenter.init();
    }

    private void initSearchedActivity() {
        initSearchedToolbar();
        initView();
        initTopFunctionView();
        initBottomFunctionView();
    }

    private void initSearchedToolbar() {
        // For TO_TARGET_FILE_PARENT the title starts as a loading placeholder. refreshToolBar
        // replaces it once the list group reports an added directory.
        if (getIntent().getSerializableExtra("type") == FileCustomPresenter.Type.TO_TARGET_FILE_PARENT) {
            initToolBar("加载中...", R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp);
        } else if (getIntent().getSerializableExtra("type") == FileCustomPresenter.Type.FROM_TARGET_DIR) {
            initToolBar(presentFileBean.getName(), R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp);
        } else {
            initToolBar(presentFileBean.getName(), R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp);
        }
        // These titles are the keys the listener below compares against, so the two must be kept
        // identical.
        addMenu(R.mipmap.ic_check_white_48dp, "多选", onMenuItemClickListener);
        addMenu(R.mipmap.ic_more_vert_white_48dp, "菜单", onMenuItemClickListener);
    }


    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Menu items are told apart by their title text, not by id. The listener returns false
            // in every case.
            if ("多选".equals(item.getTitle())) {
                normalFileListViewGroup.setPresentFileListSelectMode(true);
            } else if ("菜单".equals(item.getTitle())) {
                initToolbarMenuView();
            }
            return false;
        }
    };

    private void initToolbarMenuView() {
        // A new popup is built on each tap. Each sort entry passes its FileSorter to the
        // presenter, and any other title is ignored.
        CustomMenuPopupWindow menuPopupWindow = new CustomMenuPopupWindow(this);
        menuPopupWindow.addItem("按名称排序");
        menuPopupWindow.addItem("按大小排序");
        menuPopupWindow.addItem("按修改时间排序");
        menuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String title) {
                switch (title) {
                    case "按名称排序":
                        customPresenter.changeSortType(FileSorter.NAME);
                        break;
                    case "按大小排序":
                        customPresenter.changeSortType(FileSorter.SIZE);
                        break;
                    case "按修改时间排序":
                        customPresenter.changeSortType(FileSorter.MODIFY_TIME);
                        break;
                    default:
                        break;
                }
            }
        });
        menuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    private void initView() {
        searchedCustom = (CustomFrameLayout) findViewById(R.id.v2_searched_custom);
        // These two ids are the only ones showForeground is later asked for: the loading view and
        // the content frame.
        searchedCustom.setList(new int[]{R.id.v2_searched_common_loading, R.id.v2_searched_fl_content});
        normalFileListViewGroup = (FileListGroupNormal) findViewById(R.id.v2_searched_file_group);
        normalFileListViewGroup.setOnPresentFileListFileClickListener(new IFileListViewGroup.OnFileClickListener() {
            @Override
            public void onFileClick(FileBean fileBean) {
                // While the current list is in selection mode, a tap does not open the file.
                if (!normalFileListViewGroup.presentListViewIsSelected()) {
                    customPresenter.visitFile(fileBean);
                }
            }
        });
        normalFileListViewGroup.setOnDirChangeListener(new IFileListViewGroup.OnDirChangeListener() {
            @Override
            public void fileBack() {

                // The presenter steps back before the toolbar is refreshed, because refreshToolBar
                // reads the presenter's current directory and root state.
                customPresenter.fileBack();
                refreshToolBar();
            }

            @Override
            public void fileAdd(FileBean fileBean) {
                refreshToolBar();
            }
        });
        normalFileListViewGroup.setOnPresentFileListSelectChangeListener(new IFileListViewGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelected) {
                if (isSelected) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectCountChange(int selectCount) {
                // Both tabs show the count. When every file in the current list is selected, for
                // example 5 of 5, the top tab switches to cancel-all; otherwise it offers
                // select-all.
                bottomTab.setBottomTextColor(selectCount);
                topTab.setInfoNumber(selectCount);
                if (selectCount == normalFileListViewGroup.getPresentListViewFileCount()) {
                    topTab.setCancelClick();
                } else {
                    topTab.setSelectClick();
                }
            }
        });
        findViewById(R.id.v2_searched_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload dialog targets whatever directory the presenter currently holds.
                com.nordenix.newversion.file.UIShowFile.showFileUploadBottomDialog(ActivityFileCrumbsDirectory.this, customPresenter.getCurrentDir());
            }
        });
    }

    private void refreshToolBar() {
        // There are three cases. With no current directory, the title falls back to the start bean
        // and back closes the activity. At the root, the title is the root's name and back also
        // closes. Deeper down, back pops one level in the list group, which then reports fileBack.
        if (customPresenter.getCurrentDir() == null) {
            getToolbar().setTitle(presentFileBean.getName());
            getToolbar().setNavigationIcon(R.mipmap.ic_arrow_back_white_48dp);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (customPresenter.isRoot()) {
            getToolbar().setTitle(customPresenter.getCurrentDir().getName());
            getToolbar().setNavigationIcon(R.mipmap.ic_arrow_back_white_48dp);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            getToolbar().setTitle(customPresenter.getCurrentDir().getName());
            getToolbar().setNavigationIcon(R.mipmap.ic_arrow_back_white_48dp);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalFileListViewGroup.back();
                }
            });
        }
    }

    private void initTopFunctionView() {
        topTab = (FunctionTopTab) findViewById(R.id.v2_searched_top_tab);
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

    public void initBottomFunctionView() {
        bottomTab = (FunctionBottomTab) findViewById(R.id.v2_searched_bottom_tab);
        bottomTab.setFileBottomClickListener(new FunctionBottomTab.OnFileBottomClickListener() {
            @Override
            public void onClickView(int clickId) {
                // Click id 0 deletes the selected files through the presenter, and id 2 opens the
                // file-list dialog for them; other ids do nothing here.
                switch (clickId) {
                    case 0:
                        customPresenter.deleteFiles(normalFileListViewGroup.getSelectedFileList());
                        break;
                    case 2:
                        com.nordenix.newversion.file.UIShowFile.showFileListBottomDialog(ActivityFileCrumbsDirectory.this, normalFileListViewGroup.getSelectedFileList());
                    default:
                        break;
                }
            }
        });
    }

    private void showFunctionTab() {
        bottomTab.showBottomTab();
        topTab.showFunctionTab();
        // The top tab is clickable only while it is shown, and hideFunctionTab turns this off
        // again.
        topTab.setClickable(true);
        findViewById(R.id.v2_bottom_cut_line).setVisibility(View.VISIBLE);
    }

    private void hideFunctionTab() {
        bottomTab.hideBottomTab();
        topTab.hideFunctionTab();
        topTab.setClickable(false);
        findViewById(R.id.v2_bottom_cut_line).setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showLoading() {
        searchedCustom.showForeground(R.id.v2_searched_common_loading);
    }

    @Override
    public void showContent() {
        searchedCustom.showForeground(R.id.v2_searched_fl_content);
    }

    @Override
    public void addDirAndLoading(FileBean dir) {
        normalFileListViewGroup.addDirAndLoading(dir);
    }


    @Override
    public void setFileListToDir(FileListBean fileList) {
        normalFileListViewGroup.setFileListToDir(fileList);
    }

    @Override
    public AbstractFileListView getPresentFileListView() {
        // The presenter always works on whichever directory view is currently on top of the list
        // group.
        return normalFileListViewGroup.getPresentDirView();
    }

    @Override
    public void clear() {
        normalFileListViewGroup.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list group sees each key first. Only keys it does not consume reach the activity's
        // default handling.
        if (normalFileListViewGroup != null && normalFileListViewGroup.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
