/*
 * A screen for choosing local files to upload into the destination folder passed in the launching
 * intent. The activity is the view of FilePickPresenter. User actions go to the presenter: opening
 * a folder, tapping a breadcrumb, filtering, sorting, toggling hidden files and pressing back. The
 * presenter answers through setFileList, the guide methods and the showLoading/showEmpty/showList
 * switches. The "listViewType" extra picks the mode: ALL_FILES browses folders with a breadcrumb
 * guide and an overflow menu, while MUSIC and DOC load a category list with a select-all toggle,
 * and DOC adds a category filter. Every selection change rebuilds the title, the upload button
 * state and the toolbar menu.
 */
package com.nordenix.newversion.file;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.presenter.FilePickPresenter;
import com.nordenix.newversion.file.widget.FileListViewPick;
import com.nordenix.newversion.file.widget.FilePickBottomBar;
import com.nordenix.newversion.file.widget.FilePickTopGuideView;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;

public class ActivityFilePicker extends BaseActivity implements FilePickPresenter.IFilePickView {

    private FilePickPresenter filePickerPresenter;

    /**
     * Must come in the intent: the switches and the equals calls below dereference it, so a
     * missing extra throws NullPointerException during onCreate.
     */
    private FileListViewPick.PickListViewType listViewType;
    private CustomFrameLayout customFrameLayout;
    private FileListViewPick filePickListView;
    private FilePickTopGuideView guideView;
    private FilePickBottomBar bottomBar;
    /**
     * The upload target, also handed to the presenter; initBottomBar reads its root, encrypt and
     * share flags to build the label and the operation type.
     */
    private FileBean defaultDestinationFile;
    /**
     * The current category; its alias and childFileClassification fill the filter popup.
     * requestListData overwrites the ALL_DOCUMENT set in initBasicValue before any popup can open.
     */
    private FileClassification fileClassification;
    /**
     * Holds the most recently shown popup so the back key can dismiss it; each menu or filter
     * request replaces it with a new instance.
     */
    private CustomMenuPopupWindow customMenuPopupWindow;
    /**
     * Mirrors the list view's select-all state after each selection change and decides which label
     * refreshSelectMenu shows.
     */
    private boolean isSelectAll;
    /**
     * The category name placed into the "choose upload file" title; a filter choice replaces it,
     * and the title falls back to it when the selection count returns to zero.
     */
    private String titleKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_picker);
        setWillBeFinished(ActivityFilePicker.class);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        initPickActivity();
    }

    /**
     * initBasicValue runs first because every later step reads listViewType or the presenter.
     * requestListData runs last so that presenter callbacks such as showEmpty find the frame
     * layout, list and bottom bar already assigned.
     */
    private void initPickActivity() {
        initBasicValue();
        initTopGuideView();
        initPickCustom();
        initPickToolbar();
        initFileListView();
        initBottomBar();
        requestListData();
    }

    private void initBasicValue() {
        defaultDestinationFile = (FileBean) getIntent().getSerializableExtra("defaultDestinationFile");
        listViewType = (FileListViewPick.PickListViewType) getIntent().getSerializableExtra("listViewType");
        filePickerPresenter = new FilePickPresenter(this, this, defaultDestinationFile);
        bindPresenter(filePickerPresenter);
        fileClassification = FileClassification.ALL_DOCUMENT;
        isSelectAll = false;
    }

    private void initPickCustom() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_file_pick_custom);
        TextView emptyTextView = (TextView) findViewById(R.id.v3_common_empty_info);
        emptyTextView.setText(getResources().getString(R.string.file_is_empty));
        // These three ids are the ones showList, showEmpty and showLoading pass to showForeground.
        customFrameLayout.setList(new int[]{R.id.v3_file_pick_list_view, R.id.v3_file_pick_empty, R.id.v3_file_pick_loading});
    }


    private void initPickToolbar() {
        switch (listViewType) {
            case ALL_FILES:
                titleKey = getResources().getString(R.string.all_file);
                break;
            case MUSIC:
                titleKey = getResources().getString(R.string.all_music);
                break;
            case DOC:
                titleKey = getResources().getString(R.string.all_document);
                break;
            // Any other type leaves an empty category, so the title is the format string with ""
            // in place of the name.
            default:
                titleKey = "";
                break;
        }
        initToolBar(String.format(getResources().getString(R.string.ActivityFilePicker_choose_upload_file), titleKey), R.mipmap.ic_close_white_48dp);
        refreshToolbarMenu();
    }

    /**
     * Kept in a field so refreshSelectMenu can attach the current mode's listener when it rebuilds
     * the menu items.
     */
    Toolbar.OnMenuItemClickListener menuItemClickListener;

    /**
     * Rebuilt on every selection change with a fresh listener. Listeners recognise items by
     * comparing the item title with the resource string, so each added label must match the string
     * it is checked against.
     */
    private void refreshToolbarMenu() {
        switch (listViewType) {
            case ALL_FILES:
                menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showFunctionMenu();
                        return false;
                    }
                };
                // ALL_FILES shows a single overflow icon whose popup holds select-all, sort and
                // the hidden-file toggle instead of separate toolbar items.
                clearMenu();
                addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), menuItemClickListener);
                break;
            case MUSIC:
                menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().toString().equals(getResources().getString(R.string.all_selectAll))) {
                            filePickListView.selectAll();
                            return true;
                        } else if (item.getTitle().toString().equals(getResources().getString(R.string.file_multiSelect_unselectAll))) {
                            filePickListView.invertAll();
                            return true;
                        }
                        return false;
                    }
                };
                // Adds exactly one item, "select all" or "unselect all", depending on isSelectAll.
                refreshSelectMenu();
                break;
            case DOC:
                menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().toString().equals(getResources().getString(R.string.all_selectAll))) {
                            filePickListView.selectAll();
                            return true;
                        } else if (item.getTitle().equals(getResources().getString(R.string.file_multiSelect_unselectAll))) {
                            filePickListView.invertAll();
                            return true;
                        } else if (item.getTitle().toString().equals(getResources().getString(R.string.ActivityFilePicker_choose_filter))) {
                            showFilterDialog();
                            return true;
                        }
                        return false;
                    }
                };
                refreshSelectMenu();
                // The filter item is added after refreshSelectMenu, because that method clears the
                // menu first.
                addMenu(getResources().getString(R.string.ActivityFilePicker_choose_filter), menuItemClickListener);
                break;
        }
    }

    private void refreshSelectMenu() {
        clearMenu();
        if (isSelectAll) {
            addMenu(getResources().getString(R.string.file_multiSelect_unselectAll), menuItemClickListener);
        } else {
            addMenu(getResources().getString(R.string.all_selectAll), menuItemClickListener);
        }
    }

    /**
     * Lists the current classification's alias followed by each child's alias. The chosen alias is
     * mapped back with findByAlias, requested from the presenter and shown in the title.
     * fileClassification itself is not changed, so the popup always offers the same parent and
     * children.
     */
    private void showFilterDialog() {
        customMenuPopupWindow = new CustomMenuPopupWindow(this);
        customMenuPopupWindow.addItem(fileClassification.alias);
        for (FileClassification fileClassifications : fileClassification.childFileClassification) {
            customMenuPopupWindow.addItem(fileClassifications.alias);
        }
        customMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String key) {
                filePickerPresenter.reqFileCategory(FileClassification.findByAlias(key));
                titleKey = key;
                setTitle(String.format(getResources().getString(R.string.ActivityFilePicker_choose_upload_file), titleKey));
            }
        });
        // The popup drops down from the toolbar's button_1 view.
        customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    /**
     * The select label comes from the list view's live state and the hidden-file label from the
     * presenter's current setting. The listener then matches the tapped text against those same
     * strings.
     */
    private void showFunctionMenu() {
        customMenuPopupWindow = new CustomMenuPopupWindow(this);
        if (filePickListView.isSelectAll()) {
            customMenuPopupWindow.addItem(getResources().getString(R.string.file_multiSelect_unselectAll));
        } else {
            customMenuPopupWindow.addItem(getResources().getString(R.string.all_selectAll));
        }
        customMenuPopupWindow.addItem(getResources().getString(R.string.ActivityFilePicker_choose_sort));
        if (filePickerPresenter.isShowHiddenFile()) {
            customMenuPopupWindow.addItem(getResources().getString(R.string.ActivityFilePicker_hide_file));
        } else {
            customMenuPopupWindow.addItem(getResources().getString(R.string.ActivityFilePicker_show_hide_file));
        }
        CustomMenuPopupWindow.OnMenuItemClickListener listener = new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String key) {
                if (key.equals(getResources().getString(R.string.all_selectAll))) {
                    filePickListView.selectAll();
                } else if (key.equals(getResources().getString(R.string.file_multiSelect_unselectAll))) {
                    filePickListView.invertAll();
                } else if (key.equals(getResources().getString(R.string.ActivityFilePicker_choose_sort))) {
                    showSortDialog();
                } else if (key.equals(getResources().getString(R.string.ActivityFilePicker_hide_file))) {
                    filePickerPresenter.showHidden(false);
                } else if (key.equals(getResources().getString(R.string.ActivityFilePicker_show_hide_file))) {
                    filePickerPresenter.showHidden(true);
                }
            }
        };
        customMenuPopupWindow.setOnMenuItemClickListener(listener);
        customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    /**
     * Dialog row i is LocalFileSorter.values()[i], so a row index equals an ordinal, and the
     * current sorter's ordinal is preselected. selectedIndex is a one-element array so the
     * anonymous listeners can change it while the captured variable stays final. Example: current
     * ordinal 2, the user taps row 0 and then the descending button, so setSorter(0, true) runs.
     * With no tap, the current ordinal 2 is sent.
     */
    private void showSortDialog() {
        final String[] sortNames = new String[LocalFileListBean.LocalFileSorter.values().length];
        for (int i = 0; i < LocalFileListBean.LocalFileSorter.values().length; i++) {
            sortNames[i] = LocalFileListBean.LocalFileSorter.values()[i].getName();
        }
        final LocalFileListBean.LocalFileSorter fileSorter = filePickerPresenter.getFileSorter();
        final int[] selectedIndex = {fileSorter.ordinal()};
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.ActivityFilePicker_choose_sort_type)).setSingleChoiceItems(
                sortNames, fileSorter.ordinal(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectedIndex[0] = i;
                    }
                }).setNegativeButton(getResources().getString(R.string.ActivityFilePicker_choose_sort_ascending), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        filePickerPresenter.setSorter(selectedIndex[0], false);
                    }
                }).setPositiveButton(getResources().getString(R.string.ActivityFilePicker_choose_sort_descending), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                filePickerPresenter.setSorter(selectedIndex[0], true);
            }
        }).show();
    }

    private void initFileListView() {
        filePickListView = (FileListViewPick) findViewById(R.id.v3_file_pick_list_view);
        // Tapping an entry asks the presenter to visit it; the guide view and list are then
        // updated through the view callbacks.
        filePickListView.setOnFileClickListener(new FileListViewPick.OnFileClickListener() {
            @Override
            public void onFileClick(LocalFileBean file) {
                filePickerPresenter.visitDir(file);
            }
        });
        filePickListView.setOnSelectChangeListener(new FileListViewPick.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int selectCount) {
                // A count of 0 restores "choose upload file" with titleKey. A count of 3 shows the
                // chose_items_withCount pattern filled with "3".
                setTitle(selectCount == 0 ? String.format(getResources().getString(R.string.ActivityFilePicker_choose_upload_file), titleKey) :
                        String.format(getResources().getString(R.string.chose_items_withCount), String.valueOf(selectCount)));
                bottomBar.setButtonEnable(selectCount > 0);
                // The state must be read before refreshToolbarMenu, because refreshSelectMenu
                // picks its label from isSelectAll.
                isSelectAll = filePickListView.isSelectAll();
                refreshToolbarMenu();
            }
        });
    }

    private void initBottomBar() {
        bottomBar = (FilePickBottomBar) findViewById(R.id.v3_file_pick_bottom_bar);
        // Checks run in order: encrypt root gets the safe-area label, then any other root gets the
        // file-area label, otherwise the folder's own name is used.
        String targetText = defaultDestinationFile.isEncryptRoot() ? getResources().getString(R.string.photo_uploadFolder_safeArea) :
                defaultDestinationFile.isRoot() ? getResources().getString(R.string.photo_uploadFolder_file) : defaultDestinationFile.getName();
        // The prefix and the target are joined with a full-width colon.
        bottomBar.setTargetText(getResources().getString(R.string.file_upload_choosePosition_uploadFile_topText) + "：" + targetText);
        bottomBar.setUploadBottomBarClickListener(new FilePickBottomBar.UploadBottomBarClickListener() {
            @Override
            public void onButtonClick() {
                // Uploads whatever is selected at click time.
                filePickerPresenter.uploadFile(filePickListView.getSelectedFileList());
            }

            @Override
            public void onTargetClick() {
                // Choosing another target needs at least one selected file; with none, a toast is
                // shown and nothing opens.
                if (filePickListView.getSelectedFileList().size() == 0) {
                    ToastUtil.show(getResources().getString(R.string.ActivityFilePicker_choose_file_please));
                    return;
                }
                // Share takes precedence over encrypt-child; anything else is a plain upload.
                FileOperationPresenter.OperationRootType rootType = defaultDestinationFile.isShare() ? FileOperationPresenter.OperationRootType.SHARE :
                        defaultDestinationFile.isEncryptChild() ? FileOperationPresenter.OperationRootType.ENCRYPT : FileOperationPresenter.OperationRootType.UPLOAD;
                UIShowFile.showFileOperationActivity(ActivityFilePicker.this, null, null,
                        filePickListView.getSelectedFileList(), FileOperationPresenter.OperationType.UPLOAD_FILE, rootType);
            }
        });
    }

    private void requestListData() {
        // Maps the mode to a category. ALL_FILES reaches the default OTHER, but that value is only
        // stored, because that mode starts with presenter.init() and folder browsing.
        switch (listViewType) {
            case MUSIC:
                fileClassification = FileClassification.MUSIC;
                break;
            case DOC:
                fileClassification = FileClassification.ALL_DOCUMENT;
                break;
            default:
                fileClassification = FileClassification.OTHER;
                break;
        }
        if (listViewType.equals(FileListViewPick.PickListViewType.ALL_FILES)) {
            filePickerPresenter.init();
        } else {
            filePickerPresenter.reqFileCategory(fileClassification);
        }
    }

    private void initTopGuideView() {
        guideView = (FilePickTopGuideView) findViewById(R.id.v3_top_guide_view);
        guideView.setOnFileClickListener(new FilePickTopGuideView.OnFileClickListener() {
            @Override
            public void onFileClick(LocalFileBean file) {
                filePickerPresenter.backToFile(file);
            }
        });
        // The breadcrumb guide is only shown when browsing folders (ALL_FILES); a tap on a
        // breadcrumb asks the presenter to return to that folder.
        guideView.setVisibility(listViewType.equals(FileListViewPick.PickListViewType.ALL_FILES) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFileList(LocalFileListBean fileList) {
        filePickListView.setFileListData(fileList);
    }

    @Override
    public void addFileToGuider(LocalFileBean file) {
        guideView.addFile(file);
    }

    @Override
    public void setRootFile(LocalFileBean rootFile) {
        guideView.setRootFile(rootFile);
    }

    @Override
    public void guiderBack() {
        guideView.pop();
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_file_pick_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_file_pick_empty);
        // The upload button is also disabled here, since an empty list leaves nothing to select.
        bottomBar.setButtonEnable(false);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_file_pick_list_view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key is handled here; other keys get the default behaviour.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Dismissing the popup does not consume the key, so the same press still goes to the
        // presenter.
        if (customMenuPopupWindow != null && customMenuPopupWindow.isShowing()) {
            customMenuPopupWindow.dismiss();
        }
        // If the presenter reports it handled back, the key is consumed; otherwise the default
        // back behaviour runs.
        if (null != filePickerPresenter && filePickerPresenter.back()) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
