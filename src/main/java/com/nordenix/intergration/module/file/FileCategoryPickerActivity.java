/*
 * Lets the user pick local files of one category to upload, optionally narrowed to a subcategory
 * with a filter menu. The presenter loads the list for a classification, passes it to setList, and
 * switches the frame between loading, content and empty through the show methods. Selection
 * changes from the list update the bottom bar button and the toolbar title. The upload button
 * hands the selected files to the presenter, and the target button opens the file operation
 * screen. fileClassification is the top category from the intent and decides what the filter menu
 * offers; curFileClassification follows the filter choice and supplies the title when nothing is
 * selected.
 */
package com.nordenix.intergration.module.file;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.intergration.module.file.presenter.FileCategoryPickerPresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.intergration.module.file.widget.FileListViewPick;
import com.nordenix.intergration.module.file.widget.UploadBottomBar;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;

public class FileCategoryPickerActivity extends BaseActivity implements FileCategoryPickerPresenter.FileCategoryPickerView {
    private FileListViewPick filePickListView;
    private CustomFrameLayout file_picker_custom;
    private UploadBottomBar upload_bottom_bar;
    private FileCategoryPickerPresenter fileCategoryPickerPresenter;
    private FileClassification fileClassification;
    /**
     * The category currently chosen in the filter; it starts equal to fileClassification.
     */
    private FileClassification curFileClassification;
    /**
     * Upload target from the intent; it is given to the presenter as the initial destination, and
     * its encrypt and share flags choose the operation root type.
     */
    private FileBean defaultDestinationFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_file_category_picker);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        fileClassification = (FileClassification) (getIntent().getSerializableExtra("fileClassification"));
        curFileClassification=fileClassification;
        defaultDestinationFile = (FileBean) (getIntent().getSerializableExtra("defaultDestinationFile"));
        initToolBar("", R.mipmap.ic_close_white_48dp);
        initView();
        // Runs before the presenter exists but reads filePickListView, so initView must run first.
        refreshMenu();
        setTitle(fileClassification);
        fileCategoryPickerPresenter = new FileCategoryPickerPresenter(this, this);
        bindPresenter(fileCategoryPickerPresenter);
        fileCategoryPickerPresenter.setDestinationFile(defaultDestinationFile);
        fileCategoryPickerPresenter.reqFileCategory(fileClassification);
    }

    private void initView() {
        file_picker_custom = (CustomFrameLayout) findViewById(R.id.v2_file_picker_custom);
        // Loading, content and empty views in one frame; showForeground shows one of them at a
        // time.
        file_picker_custom.setList(new int[]{R.id.v2_file_picker_loading, R.id.v2_file_picker_content, R.id.v2_file_picker_empty});
        upload_bottom_bar = (UploadBottomBar) findViewById(R.id.upload_bottom_bar);
        filePickListView = (FileListViewPick) findViewById(R.id.file_picker_list_view);
        filePickListView.setOnSelectChangeListener(new FileListViewPick.OnSelectChangeListener() {
            @Override
            public void onSelectCountChange(int currentCount) {
                // The button is enabled only when at least one file is selected. The title shows
                // the count, for example "已选中 3 项", and goes back to the category title at zero.
                upload_bottom_bar.setButtonEnable(currentCount > 0);
                if (currentCount == 0) {
                    setTitle(curFileClassification);
                } else {
                    getToolbar().setTitle("已选中 " + currentCount + " 项");
                }
            }

            @Override
            public void onSelectAllStatusChange(boolean isSelectAll) {
                refreshMenu();
            }
        });
        upload_bottom_bar.setUploadBottomBarClickListener(new UploadBottomBar.UploadBottomBarClickListener() {
            @Override
            public void onButtonClick() {
                fileCategoryPickerPresenter.uploadFile(filePickListView.getSelectedList());
            }

            @Override
            public void onTargetClick() {
                if(filePickListView.getSelectedSize()==0){
                    ToastUtil.show("请先选择文件");
                    return;
                }
                FileOperationPresenter.OperationRootType fromType;
                // An encrypted target takes priority over a shared one; every other target uses
                // the upload root type.
                if (defaultDestinationFile.isEncryptChild()) {
                    fromType = FileOperationPresenter.OperationRootType.ENCRYPT;
                } else {
                    if (defaultDestinationFile.isShare()){
                        fromType= FileOperationPresenter.OperationRootType.SHARE;
                    }else {
                        fromType = FileOperationPresenter.OperationRootType.UPLOAD;
                    }
                }
                com.nordenix.newversion.file.UIShowFile.showFileOperationActivity(FileCategoryPickerActivity.this,
                        null, null, filePickListView.getSelectedList(), FileOperationPresenter.OperationType.UPLOAD_FILE,
                        fromType);
            }
        });
        // Starts disabled because nothing is selected yet.
        upload_bottom_bar.setButtonEnable(false);
    }

    private void refreshMenu() {
        // Existing items are cleared before new ones are added, so calls after each list load and
        // select-all change do not add duplicate items.
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.clearMenuItems();
        }
        addMenu(filePickListView.isSelectAll() ? "取消全选" : "全选", onMenuItemClickListener);
        // The filter item is based on the top category, not the filtered one, so it remains
        // available after a filter is chosen.
        if (!fileClassification.childFileClassification.isEmpty()) {
            addMenu("过滤", onMenuItemClickListener);
        }
        toolbarMenuMgr.showMenu();
    }

    private void setTitle(FileClassification fileClassification) {
        getToolbar().setTitle("选择要上传的" + fileClassification.alias);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Actions are matched by item title, so these strings must stay the same as the ones
            // passed to addMenu in refreshMenu.
            if ("全选".equals(menuItem.getTitle())) {
                filePickListView.selectAll();
            } else if ("取消全选".equals(menuItem.getTitle())) {
                filePickListView.invertAll();
            } else if ("过滤".equals(menuItem.getTitle())) {
                showFilterDialog();
            }
            return false;
        }
    };

    private void showFilterDialog() {
        CustomMenuPopupWindow customMenuPopupWindow = new CustomMenuPopupWindow(this);
        // The parent category is listed first, so the user can return from a subcategory to the
        // unfiltered list.
        customMenuPopupWindow.addItem(fileClassification.alias);
        for(FileClassification childFileClassification:fileClassification.childFileClassification) {
            customMenuPopupWindow.addItem(childFileClassification.alias);
        }
        customMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // The chosen category is found by its display alias, and the title and the request
                // both follow it.
                curFileClassification = FileClassification.findByAlias(title);
                setTitle(curFileClassification);
                fileCategoryPickerPresenter.reqFileCategory(curFileClassification);
            }
        });
        customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    @Override
    public void setList(LocalFileListBean fileList) {
        filePickListView.setLocalFileListBean(fileList);
        // Rebuilds the menu so the select-all label matches the new list.
        refreshMenu();
    }

    @Override
    public void setDestinationFile(FileBean fileBean) {
        this.upload_bottom_bar.setTargetText("上传到：" + fileBean.getName());
    }

    @Override
    public void showEmpty() {
        file_picker_custom.showForeground(R.id.v2_file_picker_empty);
    }

    @Override
    public void showList() {
        file_picker_custom.showForeground(R.id.v2_file_picker_content);
    }

    @Override
    public void showLoading() {
        file_picker_custom.showForeground(R.id.v2_file_picker_loading);
    }
}
