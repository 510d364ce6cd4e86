/*
 * Lets the user pick local videos and upload them to a destination directory, as the view for
 * PhotoUploadLocalVideoPresenter. initVideoAddition first sets up the toolbar, a CustomFrameLayout
 * switching between list, empty and loading panes, the selectable list and the bottom bar. It then
 * creates the presenter from the "type" and "fileBean" extras and calls init(). Selection counts
 * drive the bottom button and the toolbar title. The button sends the selection to the presenter,
 * and the target link opens the file-operation screen with a root type derived from the
 * destination.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.intergration.module.file.widget.UploadBottomBar;
import com.nordenix.intergration.module.photo.presenter.PhotoUploadLocalVideoPresenter;
import com.nordenix.intergration.module.photo.widget.AbstractPhotoListView;
import com.nordenix.intergration.module.photo.widget.PhotoListViewAddition;
import com.nordenix.ui.CustomFrameLayout;

/**
 * 手机视频上传
 * 用于上传手机视频到目录当中
 */

public class ActivityUploadVideo extends BaseActivity implements PhotoUploadLocalVideoPresenter.PhotoUploadLocalVideoView {

    private PhotoUploadLocalVideoPresenter localVideoPresenter;
    private CustomFrameLayout videoAdditionCustom;
    private PhotoListViewAddition listViewAddition;
    private UploadBottomBar upload_bottom_bar;
    /**
     * Destination from the "fileBean" extra, possibly null; onTargetClick then falls back to
     * UPLOAD.
     */
    private FileBean delfaultDesFile;
    /**
     * A missing "type" extra leaves this null, which compares unequal to FROM_SHARE, so the
     * presenter receives false.
     */
    private Type type;


    public enum Type {
        FROM_SHARE,
        FROM_NORMAL
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_video_addition);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        initVideoAddition();
    }


    /**
     * 初始化视频附加界面
     */
    private void initVideoAddition() {
        initToolBar("请选择视频", R.mipmap.ic_close_white_48dp);
        initVideoAdditionCustom();
        initVideoAdditionList();
        initBottomView();

        //目标上传目录
        type = (Type) getIntent().getSerializableExtra("type");
        delfaultDesFile = (FileBean) getIntent().getSerializableExtra("fileBean");
        // The view fields are set first because the view methods the presenter is given, such as
        // showLoading and setDestinationDir, dereference them.
        localVideoPresenter = new PhotoUploadLocalVideoPresenter(this, this, (type == Type.FROM_SHARE), delfaultDesFile);
        bindPresenter(localVideoPresenter);
        localVideoPresenter.init();
    }


    /**
     * 初始化视频附加的自定义视图
     */
    private void initVideoAdditionCustom() {
        videoAdditionCustom = (CustomFrameLayout) findViewById(R.id.v2_upload_video_custom);
        // Registers the three panes that showList, showEmpty and showLoading switch between by id.
        videoAdditionCustom.setList(new int[]{
                R.id.v2_upload_video_list,
                R.id.v2_upload_video_empty,
                R.id.v2_upload_video_loading
        });
    }


    /**
     * 初始化视频列表
     */
    private void initVideoAdditionList() {
        listViewAddition = (PhotoListViewAddition) findViewById(R.id.v2_upload_video_list);
        listViewAddition.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelectMode) {

            }

            @Override
            public void onSelectNumChange(int num) {
                // A positive count enables upload. For example, 2 selected videos set the toolbar
                // title to "已选中 2 项", and 0 restores "请选择视频".
                upload_bottom_bar.setButtonEnable(num > 0);
                refreshToolbar(num);
            }
        });
        listViewAddition.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                if (isEmpty) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }


    /**
     * 初始化底部视图
     */
    private void initBottomView() {
        upload_bottom_bar = (UploadBottomBar) findViewById(R.id.upload_bottom_bar);
        upload_bottom_bar.setUploadBottomBarClickListener(new UploadBottomBar.UploadBottomBarClickListener() {
            @Override
            public void onButtonClick() {
                // Sends the items selected at click time; the button is enabled only while that
                // count is above zero.
                localVideoPresenter.upload(listViewAddition.getSelectList());
            }

            @Override
            public void onTargetClick() {
                if (listViewAddition.getSelectList().size() == 0) {
                    // An empty selection only shows a toast, and nothing is opened.
                    ToastUtil.show("请选择视频");
                } else {
                    // Encrypted-child status wins over sharing, and a null destination maps to
                    // UPLOAD.
                    FileOperationPresenter.OperationRootType operationFromType = (delfaultDesFile == null) ?
                            FileOperationPresenter.OperationRootType.UPLOAD
                            : (delfaultDesFile.isEncryptChild() ?
                            FileOperationPresenter.OperationRootType.ENCRYPT
                            : (delfaultDesFile.isShare() ?
                            FileOperationPresenter.OperationRootType.SHARE
                            : FileOperationPresenter.OperationRootType.UPLOAD
                    ));
                    // Opens the file-operation screen with the selected items and the root type
                    // chosen above.
                    UIShowFile.showFileOperationActivity(ActivityUploadVideo.this, null, listViewAddition.getSelectList(), null, FileOperationPresenter.OperationType.UPLOAD_PHOTO, operationFromType);
                }
            }
        });
        // Disabled until the list reports at least one selected item.
        upload_bottom_bar.setButtonEnable(false);
    }

    /**
     * 刷新
     *
     * @param selectedNum 选中的数量
     */
    private void refreshToolbar(int selectedNum) {
        if (selectedNum == 0) {
            getToolbar().setTitle("请选择视频");
        } else {
            getToolbar().setTitle("已选中 " + selectedNum + " 项");
        }
    }

    /**
     * 设置视图中的上传文件夹的名称
     *
     * @param destinationDir 上传目的地
     */
    @Override
    public void setDestinationDir(FileBean destinationDir) {
        // Requires a non-null destinationDir, whose name is read directly.
        upload_bottom_bar.setTargetText("上传到：" + destinationDir.getName());
    }

    /**
     * 显示空视图
     */
    @Override
    public void showEmpty() {
        videoAdditionCustom.showForeground(R.id.v2_upload_video_empty);
    }

    /**
     * 显示列表视图
     */
    @Override
    public void showList() {
        videoAdditionCustom.showForeground(R.id.v2_upload_video_list);
    }

    /**
     * 显示加载
     */
    @Override
    public void showLoading() {
        videoAdditionCustom.showForeground(R.id.v2_upload_video_loading);
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean absSectionListBean) {
        // Replaces the list's sections and hides its footer view.
        listViewAddition.setSectionListBean(absSectionListBean);
        listViewAddition.hideFootView();
    }

}
