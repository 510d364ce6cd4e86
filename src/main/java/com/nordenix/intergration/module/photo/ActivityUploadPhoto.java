/*
 * Lets the user pick local photos and upload them into a destination directory, acting as the view
 * for PhotoUploadLocalPhotoPresenter. Setup wires the toolbar, a CustomFrameLayout that switches
 * between loading, empty and list panes, the selectable photo list and the bottom bar, and only
 * then builds the presenter from the intent's "type" and "fileBean" extras and calls init().
 * Selection changes flow from the list to the bottom bar and the toolbar title. The bottom button
 * passes the current selection to presenter.upload, and the target link opens the file-operation
 * screen. A toolbar menu entry opens a bottom sheet of backup directories, and the chosen one goes
 * back through presenter.selectPhotoDir.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupDirBean;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.intergration.module.file.widget.UploadBottomBar;
import com.nordenix.intergration.module.photo.presenter.PhotoUploadLocalPhotoPresenter;
import com.nordenix.intergration.module.photo.widget.AbstractPhotoListView;
import com.nordenix.intergration.module.photo.widget.PhotoListViewAddition;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CustomBottomSheetDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.utils.UIUtil;

import java.util.List;

/**
 * 手机照片上传
 * 用于上传手机照片到目录当中
 */

public class ActivityUploadPhoto extends BaseActivity implements PhotoUploadLocalPhotoPresenter.PhotoUploadLocalPhotoView {

    /**
     * Receives uploads and directory choices; DirViewHolder.bind also reads it to mark the
     * currently selected directory.
     */
    private PhotoUploadLocalPhotoPresenter presenter;
    /**
     * Holds the loading, empty and list panes registered in initUploadCustom; showForeground
     * brings one of them forward by id.
     */
    private CustomFrameLayout uploadPhotoCustom;
    private PhotoListViewAddition uploadPhotoListView;
    private UploadBottomBar upload_bottom_bar;
    /**
     * Destination passed in through the "fileBean" extra; it is null when the extra is absent, and
     * onTargetClick then treats the upload as a plain UPLOAD.
     */
    private FileBean delfaultDesFile;


    /**
     * Read from the "type" extra; only FROM_SHARE has an effect here, by passing true to the
     * presenter.
     */
    public enum Type {
        FROM_SHARE,
        FROM_NORMAL
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_upload_photo);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        // Runs after setContentView because every init step looks its views up with findViewById.
        initUploadActivity();
    }

    /**
     * 初始化上传界面
     */
    private void initUploadActivity() {
        initUploadToolbar();
        initUploadCustom();
        initPhotoListView();
        initBottomView();

        //目标上传目录
        Type type = (Type) getIntent().getSerializableExtra("type");
        // A missing "type" extra gives null, and null == FROM_SHARE is false, so the presenter
        // then gets false; the "fileBean" extra may likewise be null.
        delfaultDesFile = (FileBean) getIntent().getSerializableExtra("fileBean");
        // The views are initialised first because showLoading, setPhotoListViewData and
        // setDestinationDir dereference these fields, and the presenter is handed this activity as
        // its view before init() runs.
        presenter = new PhotoUploadLocalPhotoPresenter(this, this, (type == Type.FROM_SHARE), delfaultDesFile);
        bindPresenter(presenter);
        presenter.init();
    }


    /**
     * 初始化ToolBar
     */
    private void initUploadToolbar() {
        initToolBar("请选择照片", R.color.color_007ee5, R.mipmap.ic_close_white_48dp);
        addMenu("相册", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showChoosePhotoDirDialog();
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }


    /**
     * 初始化自定义界面
     */
    private void initUploadCustom() {
        uploadPhotoCustom = (CustomFrameLayout) findViewById(R.id.v2_upload_photo_custom);
        // The ids registered here are the loading, empty and list panes; showLoading, showEmpty
        // and showList each bring one of them to the front.
        uploadPhotoCustom.setList(new int[]{
                R.id.v2_upload_photo_loading,
                R.id.v2_upload_photo_empty,
                R.id.v2_upload_photo_list
        });
    }


    /**
     * 初始化图片列表
     */
    private void initPhotoListView() {
        uploadPhotoListView = (PhotoListViewAddition) findViewById(R.id.v2_upload_photo_list);
        // Converted with dp2px so the 50 dp padding scales with screen density.
        uploadPhotoListView.setInnerPadding(UIUtil.dp2px(50.0F));
        uploadPhotoListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelectMode) {
            }

            @Override
            public void onSelectNumChange(int num) {
                // Example: selecting 3 photos enables the button and sets the toolbar title to
                // "已选中 3 项". Going back to 0 disables the button and restores the "请选择照片" prompt.
                upload_bottom_bar.setButtonEnable(num > 0);
                refreshToolbar(num);
            }
        });

        //视图状态监听
        uploadPhotoListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                // The list reports whether it has content, and the matching pane is brought
                // forward.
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
                // Uploads whatever is selected at click time; the button is only enabled while the
                // selection count is above zero.
                presenter.upload(uploadPhotoListView.getSelectList());
            }

            @Override
            public void onTargetClick() {
                // With nothing selected, a toast asks the user to choose photos, and the operation
                // screen is not opened.
                if (uploadPhotoListView.getSelectList().size() == 0) {
                    ToastUtil.show("请选择照片");
                } else {
                    // Encryption is checked before sharing, so a destination that is both an
                    // encrypted child and shared maps to ENCRYPT. A null destination, or one that
                    // is neither, maps to UPLOAD.
                    FileOperationPresenter.OperationRootType operationFromType = (delfaultDesFile == null) ?
                            FileOperationPresenter.OperationRootType.UPLOAD
                            : (delfaultDesFile.isEncryptChild() ?
                            FileOperationPresenter.OperationRootType.ENCRYPT
                            : (delfaultDesFile.isShare() ?
                            FileOperationPresenter.OperationRootType.SHARE
                            : FileOperationPresenter.OperationRootType.UPLOAD
                    ));
                    // Opens the file-operation screen with the selected items as an UPLOAD_PHOTO
                    // operation under the root type chosen above.
                    UIShowFile.showFileOperationActivity(ActivityUploadPhoto.this, null, uploadPhotoListView.getSelectList(), null, FileOperationPresenter.OperationType.UPLOAD_PHOTO, operationFromType);
                }
            }
        });
        // Starts disabled because nothing is selected yet.
        upload_bottom_bar.setButtonEnable(false);
    }

    /**
     * 刷新
     *
     * @param selectedNum 选中的数量
     */
    private void refreshToolbar(int selectedNum) {
        if (selectedNum == 0) {
            getToolbar().setTitle("请选择照片");
        } else {
            getToolbar().setTitle("已选中 " + selectedNum + " 项");
        }
    }


    /**
     * 显示空视图
     */
    @Override
    public void showEmpty() {
        uploadPhotoCustom.showForeground(R.id.v2_upload_photo_empty);
    }


    /**
     * 显示列表视图
     */
    @Override
    public void showList() {
        uploadPhotoCustom.showForeground(R.id.v2_upload_photo_list);
    }


    /**
     * 显示加载
     */
    @Override
    public void showLoading() {
        uploadPhotoCustom.showForeground(R.id.v2_upload_photo_loading);
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean absSectionListBean) {
        uploadPhotoListView.setSectionListBean(absSectionListBean);

        // Disabled again whenever a new list is set; only a later onSelectNumChange with a count
        // above zero re-enables it.
        upload_bottom_bar.setButtonEnable(false);
        uploadPhotoListView.hideFootView();
    }

    /**
     * 拉起相册框
     */
    public void showChoosePhotoDirDialog() {
        // A fresh bottom sheet is built on every menu tap; it lists the repository's backup
        // directories.
        CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.v2_dialog_choose_photo_dir, null);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityUploadPhoto.this));
        List<PhotoBackupDirBean> dirs = CoreRegistry.getCurrent().getPhotoRepository().listBackupDirs();
        // Prepends the all-photos entry so it is row 0, above the backup directories.
        dirs.add(0, CoreRegistry.getCurrent().getPhotoRepository().buildAllPhotosDir());
        recyclerView.setAdapter(new DirListAdapter(dirs, dialog));

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Adapter over the directories shown in the dialog; it keeps the dialog so that a row tap can
     * close it.
     */
    private class DirListAdapter extends RecyclerView.Adapter<DirListAdapter.DirViewHolder> {
        private List<PhotoBackupDirBean> dirs;
        private CustomBottomSheetDialog dialog;

        DirListAdapter(List<PhotoBackupDirBean> dirs, CustomBottomSheetDialog dialog) {
            this.dialog = dialog;
            this.dirs = dirs;
        }

        @Override
        public DirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DirViewHolder(parent, R.layout.v2_dialog_choose_photo_dir_item);
        }

        @Override
        public void onBindViewHolder(DirViewHolder holder, int position) {
            holder.bind(dirs.get(position));
        }

        @Override
        public int getItemCount() {
            return dirs.size();
        }

        class DirViewHolder extends BaseRecyclerViewHolder {

            /**
             * Field initialisers run after super(parent, layoutRes) returns, so itemView already
             * exists when these lookups happen.
             */
            ImageView coverView = (ImageView) itemView.findViewById(R.id.iv_photo);
            public TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
            TextView countView = (TextView) itemView.findViewById(R.id.tv_photo_count);
            ImageView selectedView = (ImageView) itemView.findViewById(R.id.iv_selected);

            public DirViewHolder(ViewGroup parent, int layoutRes) {
                super(parent, layoutRes);
            }

            public void bind(final PhotoBackupDirBean bean) {
                // An empty or null cover path shows the gray colour instead of loading an image.
                if (!TextUtils.isEmpty(bean.getCoverPath())) {
                    ImageLoader.load(coverView, bean.getCoverPath(), R.color.gray);
                } else {
                    coverView.setImageResource(R.color.gray);
                }
                nameView.setText(bean.getName());
                countView.setText(bean.getPhotoCount() + "张");
                //选中默认选中对应显示状态
                boolean selected = (bean.isVirtual() && presenter.getBackupDirBean().isVirtual())
                        || (bean.getId() == presenter.getBackupDirBean().getId());
                // A row is checked when it and the presenter's current directory are both virtual,
                // or when their ids match.
                selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the choice to the presenter, then rebinds the rows so the check
                        // marks are recomputed from presenter.getBackupDirBean(), then closes the
                        // sheet.
                        presenter.selectPhotoDir(bean);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 设置视图中的上传文件夹的名称
     *
     * @param destinationDir 上传目的地
     */
    @Override
    public void setDestinationDir(FileBean destinationDir) {
        // destinationDir must be non-null, since its name is read directly.
        upload_bottom_bar.setTargetText("上传到：" + destinationDir.getName());
    }
}
