/*
 * Lets the user pick local videos and upload them to a target folder, driven by
 * UploadVideoPresenter through the same view callbacks as the photo upload screen. The presenter
 * is built from the intent extras before any view lookup, and init runs only after the list and
 * bottom bar are wired. Selection counts from the list enable the bottom bar button, set the title
 * and flip the menu between select-all and unselect-all. The bottom bar either uploads the
 * selection or opens the file-operation screen, with a root type derived from targetDir.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.widget.FilePickBottomBar;
import com.nordenix.newversion.photo.presenter.UploadVideoPresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewAddition;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityUploadVideo extends BaseActivity implements UploadVideoPresenter.IUploadVideoView {

    private UploadVideoPresenter uploadVideoPresenter;
    private CustomFrameLayout customFrameLayout;
    private PhotoListViewAddition photoListViewAddition;
    private FilePickBottomBar bottomBar;
    /**
     * Starts as the intent's "targetDir" extra and is replaced by every setDestinationDir call;
     * onTargetClick reads it.
     */
    private FileBean targetDir;

    public enum FromType {
        SHARE, NORMAL
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_upload_video);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        setWillBeFinished(this.getClass());
        initUploadVideo();
        //更新标题Menu
        changeMenu();
    }

    private void initUploadVideo() {
        // Creating the presenter comes first because initBottomView's listeners and the final init
        // call both use uploadVideoPresenter.
        initBasicValue();
        initBasicView();
        initVideoListView();
        initBottomView();
        uploadVideoPresenter.init();
    }

    /**
     * Same toggle rule as on the photo screen: equal selection and list sizes give "unselect all",
     * otherwise "select all". This menu has no album entry, so the toggle is its only item.
     */
    private void changeMenu() {
        this.clearMenu();
        if (photoListViewAddition != null && photoListViewAddition.getSectionListBean() != null) {
            if (photoListViewAddition != null && photoListViewAddition.getSectionListBean().getPhotoBeanList().size() == photoListViewAddition.getSelectList().size()) {
                this.addMenu(this.getResources().getString(R.string.file_multiSelect_unselectAll), onMenuItemClickListener);
            } else {
                this.addMenu(this.getResources().getString(R.string.all_selectAll), onMenuItemClickListener);
            }
        } else {
            this.addMenu(this.getResources().getString(R.string.all_selectAll), onMenuItemClickListener);
        }
    }

    private void initBasicValue() {
        FromType fromType = (FromType) getIntent().getSerializableExtra("fromType");
        targetDir = (FileBean) getIntent().getSerializableExtra("targetDir");
        // The "fromType" extra is required here, since equals is called on it directly; SHARE puts
        // the presenter in share mode.
        uploadVideoPresenter = new UploadVideoPresenter(this, this, fromType.equals(FromType.SHARE), targetDir);
        this.bindPresenter(uploadVideoPresenter);
    }

    private void initBasicView() {
        initToolBar(getResources().getString(R.string.photo_choose_video_title));
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_upload_video_custom);
        //显示错误信息（未找到视频）
        TextView errInfoView = (TextView) findViewById(R.id.v3_common_empty_info);
        errInfoView.setText(getResources().getString(R.string.photo_not_get_video_file));
        customFrameLayout.setList(new int[]{R.id.v3_upload_video_view, R.id.v3_upload_video_loading, R.id.v3_upload_video_empty});

    }

    private void initVideoListView() {
        photoListViewAddition = (PhotoListViewAddition) findViewById(R.id.v3_upload_video_view);
        photoListViewAddition.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelected) {

            }

            @Override
            public void onSelectNumChange(int num) {
                bottomBar.setButtonEnable(num > 0);
                // setTitle is used here rather than the toolbar directly; zero selected restores
                // the choose-video title, otherwise the count fills the template, e.g. 5 gives
                // "5".
                setTitle(num == 0 ? getResources().getString(R.string.photo_choose_video_title) : String.format(getResources().getString(R.string.chose_items_withCount), String.valueOf(num)));
                changeMenu();
            }
        });
        photoListViewAddition.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean show) {
                // As on the photo screen, true shows the empty foreground and false shows the
                // list.
                if (show) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    private void initBottomView() {
        bottomBar = (FilePickBottomBar) findViewById(R.id.v3_upload_video_bottom);
        bottomBar.setUploadBottomBarClickListener(new FilePickBottomBar.UploadBottomBarClickListener() {
            @Override
            public void onButtonClick() {
                // Uploads the current selection; the button is enabled only while the last
                // reported count was above zero.
                uploadVideoPresenter.upload(photoListViewAddition.getSelectList());
            }

            @Override
            public void onTargetClick() {
                // With nothing selected the default prompt is shown as a toast and no screen is
                // opened.
                if (photoListViewAddition.getSelectList().size() == 0) {
                    ToastUtil.show(getResources().getString(R.string.photo_operationMenu_title_default));
                } else {
                    // Share takes priority over encrypted, and anything else is a plain upload.
                    // targetDir starts from the intent and is updated by
                    // setDestinationDir.
                    FileOperationPresenter.OperationRootType rootType =
                            (targetDir.isShare() ? FileOperationPresenter.OperationRootType.SHARE :
                                    (targetDir.isEncryptChild() ? FileOperationPresenter.OperationRootType.ENCRYPT :
                                            FileOperationPresenter.OperationRootType.UPLOAD));

                    // The video selection goes through the same UPLOAD_PHOTO operation type as
                    // photos.
                    UIShowFile.showFileOperationActivity(ActivityUploadVideo.this,
                            null,
                            photoListViewAddition.getSelectList(),
                            null,
                            FileOperationPresenter.OperationType.UPLOAD_PHOTO,
                            rootType
                    );
                }
            }
        });
        // Disabled at start because no selection exists until the list reports one.
        bottomBar.setButtonEnable(false);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_upload_video_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_upload_video_empty);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_upload_video_view);
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean data) {
        // Unlike the photo screen, loading new data leaves the bottom bar's enabled state as it
        // was.
        photoListViewAddition.setSectionListBean(data);
    }

    @Override
    public void setDestinationDir(FileBean fileBean) {
        // Always overwrites targetDir, so the latest folder chosen decides the root type on the
        // next target click.
        targetDir = fileBean;
        bottomBar.setTargetText(getResources().getString(R.string.file_upload_choosePosition_uploadFile_topText)
                + "：" + (fileBean.isEncryptRoot() ? getResources().getString(R.string.photo_uploadFolder_safeArea) : fileBean.getName()));
    }

    /**
     * Titles are matched against the strings changeMenu adds; every click returns true, including
     * titles that match neither branch.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            //全选
            if (menuItem.getTitle().equals(getResources().getString(R.string.all_selectAll))) {
                if (photoListViewAddition != null && photoListViewAddition.getSectionListBean() != null) {
                    photoListViewAddition.selectAll();
                }
            } else
                //全不选
                if (menuItem.getTitle().equals(getResources().getString(R.string.file_multiSelect_unselectAll))) {
                    // Reached only when changeMenu saw the selection size equal to the list size,
                    // i.e. when everything is selected.
                    if (photoListViewAddition != null && photoListViewAddition.getSectionListBean() != null) {
                        photoListViewAddition.invertAll();
                    }
                }
            return true;
        }
    };


}
