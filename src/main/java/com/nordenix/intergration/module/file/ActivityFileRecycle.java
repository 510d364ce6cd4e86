/*
 * Runs the recycle-bin screen as the view side of FileRecyclePresenter. The presenter pushes file
 * data and picks which panel is visible (list, loading or empty) through the FileRecycleView
 * callbacks at the end of the class. In the other direction, the activity forwards user actions to
 * the presenter: opening a file, emptying the bin, and deleting or restoring the selected files.
 * Selection state lives in FileListViewRecycleBin, whose listener drives the top and bottom
 * function tabs. All wiring happens once in onCreate, and the presenter is created before any view
 * listener that calls it.
 */
package com.nordenix.intergration.module.file;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.module.file.presenter.FileRecyclePresenter;
import com.nordenix.intergration.module.file.widget.FileListViewRecycleBin;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.file.widget.FunctionTopTab;
import com.nordenix.intergration.module.file.widget.IFileListView;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;

public class ActivityFileRecycle extends BaseActivity implements FileRecyclePresenter.FileRecycleView {

    private CustomFrameLayout customLayout;
    private FileListViewRecycleBin fileListView;
    private FileRecyclePresenter fileRecyclePresenter;
    private FunctionBottomTab bottomTab;
    private FunctionTopTab topTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_file_recycle);
        initFileRecycle();
    }

    /**
     * Order matters here. The presenter exists before any listener that uses it is registered. The
     * custom layout must be set up before the show* callbacks can switch its children.
     */
    private void initFileRecycle() {
        initFileRecyclePresenter();
        initRecycleToolBar();
        initCustomLayout();
        initFileListView();
        initFunctionTab();
    }

    private void initFileRecyclePresenter() {
        fileRecyclePresenter = new FileRecyclePresenter(this, this);
        bindPresenter(fileRecyclePresenter);
        fileRecyclePresenter.init();
    }

    private void initRecycleToolBar() {
        initToolBar("回收站");
        // The overflow icon opens the popup menu. Returning true marks the toolbar click as
        // handled.
        addMenu(R.mipmap.ic_more_vert_white_48dp, "菜单", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showMenuClickItem();
                return true;
            }
        });
    }

    private void showMenuClickItem() {
        CustomMenuPopupWindow windows = new CustomMenuPopupWindow(this);
        windows.addItem("多选");
        windows.addItem("清空回收站");
        windows.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String menuName) {
                // Entries are matched by their display text, so a label changed in addItem must
                // also change here. A name with no case does nothing.
                switch (menuName) {
                    case "多选":
                        fileListView.setSelectMode(true);
                        break;
                    case "清空回收站":
                        fileRecyclePresenter.clearFileList();
                        break;
                }
            }
        });
        windows.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    private void initCustomLayout() {
        customLayout = (CustomFrameLayout) findViewById(R.id.v2_file_recycle_custom);
        // These three children are the only ids later passed to showForeground, which brings one
        // of them to the front.
        customLayout.setList(new int[]{
                R.id.v2_file_recycle_list_view,
                R.id.v2_file_recycle_loading,
                R.id.v2_file_recycle_empty
        });
    }

    private void initFileListView() {
        fileListView = (FileListViewRecycleBin) findViewById(R.id.v2_file_recycle_list_view);
        fileListView.setOnFileClickListener(new IFileListView.OnFileItemClickListener() {
            @Override
            public void onClick(FileBean fileBean) {
                fileRecyclePresenter.visitFile(fileBean);
            }
        });
        fileListView.setOnSelectChangeListener(new IFileListView.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean inSelectModel) {
                // Entering select mode shows both tab bars, and leaving it hides them.
                if (inSelectModel) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectCountChange(int selectFileCount) {
                bottomTab.setBottomTextColor(selectFileCount);
                topTab.setInfoNumber(selectFileCount);
                // The top tab's state depends on whether every operable file is selected. For
                // example, with 3 operable files, a count of 3 calls setCancelClick and a count of
                // 2 calls setSelectClick.
                if (selectFileCount == fileListView.getOperableFileCount()) {
                    topTab.setCancelClick();
                } else {
                    topTab.setSelectClick();
                }
            }
        });
    }

    private void initFunctionTab() {
        bottomTab = (FunctionBottomTab) findViewById(R.id.v2_file_recycle_bottom_tab);
        topTab = (FunctionTopTab) findViewById(R.id.v2_file_recycle_top_tab);
        // This switches the bottom tab to its recycle variant, whose clicks arrive through the
        // recycle listener set below.
        bottomTab.setPresentFragmentEnum(FunctionBottomTab.PresentFragmentEnum.RECYCLE);
        bottomTab.setRecycleBottomClickListener(new FunctionBottomTab.OnRecycleBottomClickListener() {
            @Override
            public void onClickView(int type) {
                // Type 0 asks for confirmation of permanent deletion, type 2 asks for confirmation
                // of restoring, and any other type is ignored. The selection is read when 确认 is
                // pressed, not when the dialog opens.
                switch (type) {
                    case 0:
                        new CommonAlertDialog(ActivityFileRecycle.this, "确定要永久的删除文件吗？")
                                .addButtonNoListener("取消")
                                .addButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fileRecyclePresenter.deleteFileList(fileListView.getSelectedFile());
                                    }
                                })
                                .show4();

                        break;
                    case 2:
                        new CommonAlertDialog(ActivityFileRecycle.this, "确定还原选中的文件吗？")
                                .addButtonNoListener("取消")
                                .addButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fileRecyclePresenter.recycleFileList(fileListView.getSelectedFile());
                                    }
                                })
                                .show4();
                        break;
                }
            }
        });
        // Invert and select-all only change the list's selection. Cancel also hides the tabs
        // itself instead of waiting for the list's callback.
        topTab.setTopTabClickListener(new FunctionTopTab.OnTopTabClickListener() {
            @Override
            public void onInvertAll() {
                fileListView.invertAllFile();
            }

            @Override
            public void onSelectAll() {
                fileListView.selectAllFile();
            }

            @Override
            public void onCancelMode() {
                // The list leaves select mode and the tab bars are hidden.
                fileListView.setSelectMode(false);
                hideFunctionTab();
            }
        });
    }

    private void showFunctionTab() {
        // Both tabs are assigned only in initFunctionTab. Until then a toast is shown and neither
        // tab is touched.
        if (bottomTab != null && topTab != null) {
            bottomTab.showBottomTab();
            topTab.showFunctionTab();
        } else {
            ToastUtil.show("控件加载中");
        }
    }

    private void hideFunctionTab() {
        if (bottomTab != null && topTab != null) {
            bottomTab.hideBottomTab();
            topTab.hideFunctionTab();
        } else {
            ToastUtil.show("控件加载中");
        }
    }

    @Override
    public void setFileData(FileListBean fileList) {
        fileListView.setFileData(fileList);
    }

    @Override
    public void showFileList() {
        // Each show* callback brings one child registered in initCustomLayout to the front.
        customLayout.showForeground(R.id.v2_file_recycle_list_view);
    }

    @Override
    public void showLoading() {
        customLayout.showForeground(R.id.v2_file_recycle_loading);
    }

    @Override
    public void showEmpty() {
        customLayout.showForeground(R.id.v2_file_recycle_empty);
    }
}
