/*
 * Lets the user pick local photos from an album and upload them to a destination folder.
 * UploadPhotoPresenter loads the photos and calls back through the view methods (showLoading,
 * showEmpty, showList, setPhotoListViewData, setDestinationDir). The list view reports selection
 * counts, and these drive the bottom bar button, the toolbar title and the toolbar menu. The
 * menu's album entry opens a bottom-sheet list of backup directories, and a tap there hands the
 * chosen directory back to the presenter. The bottom bar either starts the upload or opens the
 * file-operation screen for picking another target.
 */
package com.nordenix.newversion.photo;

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
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.widget.UploadBottomBar;
import com.nordenix.newversion.photo.presenter.UploadPhotoPresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewAddition;
import com.nordenix.ui.CustomBottomSheetDialog;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

/**
 * 照片上传的界面
 */
public class ActivityUploadPhoto extends BaseActivity implements UploadPhotoPresenter.PhotoUploadLocalPhotoView {

    private UploadPhotoPresenter presenter;
    private CustomFrameLayout uploadPhotoCustom;
    private PhotoListViewAddition uploadPhotoListView;
    private UploadBottomBar upload_bottom_bar;
    /**
     * Destination folder taken from the intent; setDestinationDir fills it only while it is still
     * null, and onTargetClick reads it to choose the operation root type.
     */
    private FileBean defaultDesFile;

    public enum Type {
        FROM_SHARE, FROM_NORMAL
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_upload_photo);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        setWillBeFinished(this.getClass());
        // Views are set up inside initUploadActivity before presenter.init runs, because the view
        // callbacks the presenter can invoke use uploadPhotoCustom, uploadPhotoListView and
        // upload_bottom_bar.
        initUploadActivity();
        //更新标题Menu
        changeMenu();
    }

    private void initUploadActivity() {
        initUploadToolbar();
        initUploadCustom();
        initPhotoListView();
        initBottomView();
        // A missing "type" extra yields null, which is not FROM_SHARE, so the presenter is then
        // created in non-share mode.
        final Type type = (Type) getIntent().getSerializableExtra("type");
        defaultDesFile = (FileBean) getIntent().getSerializableExtra("fileBean");
        presenter = new UploadPhotoPresenter(this, this, type == Type.FROM_SHARE, defaultDesFile);
        bindPresenter(presenter);
        presenter.init();
    }

    private void initUploadToolbar() {
        initToolBar("请上传照片", R.color.color_007ee5, R.mipmap.ic_close_white_48dp);
    }

    /**
     * Rebuilds the toolbar menu from scratch on each call. When the selection size equals the
     * photo list size, the toggle reads "unselect all", otherwise "select all"; with no data
     * loaded yet it reads "select all". For example, 12 photos with 12 selected gives "unselect
     * all". A loaded list with 0 photos and 0 selected also counts as equal. The titles added here
     * are the strings onMenuItemClickListener compares against, so they must stay in step.
     */
    private void changeMenu() {
        this.clearMenu();
        if (uploadPhotoListView != null && uploadPhotoListView.getSectionListBean() != null) {
            if (uploadPhotoListView != null && uploadPhotoListView.getSectionListBean().getPhotoBeanList().size() == uploadPhotoListView.getSelectList().size()) {
                this.addMenu(this.getResources().getString(R.string.file_multiSelect_unselectAll), onMenuItemClickListener);
            } else {
                this.addMenu(this.getResources().getString(R.string.all_selectAll), onMenuItemClickListener);
            }
        } else {
            this.addMenu(this.getResources().getString(R.string.all_selectAll), onMenuItemClickListener);
        }
        // The album entry is always added after the select toggle, whatever the selection state.
        this.addMenu(this.getResources().getString(R.string.all_album), onMenuItemClickListener);
    }

    private void initUploadCustom() {
        uploadPhotoCustom = (CustomFrameLayout) findViewById(R.id.v3_upload_photo_custom);
        // Registers the three child ids that showLoading, showEmpty and showList pass to
        // showForeground.
        uploadPhotoCustom.setList(new int[]{R.id.v3_upload_photo_loading, R.id.v3_upload_photo_empty, R.id.v3_upload_photo_list});
    }

    private void initPhotoListView() {
        uploadPhotoListView = (PhotoListViewAddition) findViewById(R.id.v3_upload_photo_list);
        uploadPhotoListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelected) {

            }

            @Override
            public void onSelectNumChange(int num) {
                // The count is the only input: any selection above zero enables the upload button,
                // and the title and menu are refreshed from the same count.
                upload_bottom_bar.setButtonEnable(num > 0);
                refreshToolbar(num);
                changeMenu();
            }
        });
        uploadPhotoListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean show) {
                // A true flag switches to the empty foreground and false switches to the list,
                // exactly as the branches below are written.
                if (show) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    private void initBottomView() {
        upload_bottom_bar = (UploadBottomBar) findViewById(R.id.upload_bottom_bar);
        upload_bottom_bar.setUploadBottomBarClickListener(new UploadBottomBar.UploadBottomBarClickListener() {
            @Override
            public void onButtonClick() {
                // Passes the current selection straight to the presenter; the button is enabled
                // only while onSelectNumChange last reported more than zero.
                presenter.upload(uploadPhotoListView.getSelectList());
            }

            @Override
            public void onTargetClick() {
                if (uploadPhotoListView.getSelectList().size() == 0) {
                    ToastUtil.show(getResources().getString(R.string.photo_operationMenu_title_default));
                } else {
                    // Share takes priority over encrypted. For example, a share folder gives SHARE
                    // even if it is also an encrypted child, an encrypted non-share folder gives
                    // ENCRYPT, and anything else gives UPLOAD.
                    FileOperationPresenter.OperationRootType rootType = !defaultDesFile.isShare() ? (!defaultDesFile.isEncryptChild() ? FileOperationPresenter.OperationRootType.UPLOAD : FileOperationPresenter.OperationRootType.ENCRYPT) : FileOperationPresenter.OperationRootType.SHARE;
                    UIShowFile.showFileOperationActivity(ActivityUploadPhoto.this,
                            null,
                            uploadPhotoListView.getSelectList(),
                            null,
                            FileOperationPresenter.OperationType.UPLOAD_PHOTO,
                            rootType
                    );
                }
            }
        });
        // Starts disabled because nothing is selected until the list reports a count.
        upload_bottom_bar.setButtonEnable(false);
    }

    private void refreshToolbar(int num) {
        // With zero selected the title falls back to the default prompt; otherwise the count is
        // formatted into the template, e.g. 3 selected fills the placeholder with "3".
        if (num == 0) {
            getToolbar().setTitle(getResources().getString(R.string.photo_operationMenu_title_default));
        } else {
            getToolbar().setTitle(String.format(getResources().getString(R.string.chose_items_withCount), String.valueOf(num)));
        }
    }

    @Override
    public void showEmpty() {
        uploadPhotoCustom.showForeground(R.id.v3_upload_photo_empty);
    }

    @Override
    public void showList() {
        uploadPhotoCustom.showForeground(R.id.v3_upload_photo_list);
    }

    @Override
    public void showLoading() {
        uploadPhotoCustom.showForeground(R.id.v3_upload_photo_loading);
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean photoListBean) {
        uploadPhotoListView.setSectionListBean(photoListBean);
        // New data leaves the upload button disabled until the list next reports a selection count
        // above zero.
        upload_bottom_bar.setButtonEnable(false);
        uploadPhotoListView.hideFootView();
    }

    /**
     * dialog展示可上传的相册目录列表
     */
    public void showChoosePhotoDirDialog() {
        final CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.v3_dialog_choose_photo_dir, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The repository's backup directories are listed, and then the all-photos entry is
        // inserted at index 0, so it always appears first in the dialog.
        List<PhotoBackupDirBean> dirs = CoreRegistry.getCurrent().getPhotoRepository().listBackupDirs();
        dirs.add(0, CoreRegistry.getCurrent().getPhotoRepository().buildAllPhotosDir());
        // The adapter keeps the dialog so that a row tap can dismiss it.
        recyclerView.setAdapter(new PhotoDirAdapter(dirs, dialog));

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shows each directory row, ticks the one the presenter currently has selected and hands a
     * tapped directory back to the presenter.
     */
    private class PhotoDirAdapter extends RecyclerView.Adapter<PhotoDirAdapter.PhotoDirViewHolder> {

        private List<PhotoBackupDirBean> dirs;
        private CustomBottomSheetDialog dialog;

        PhotoDirAdapter(List<PhotoBackupDirBean> dirs, CustomBottomSheetDialog dialog) {
            this.dialog = dialog;
            this.dirs = dirs;
        }

        @Override
        public PhotoDirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoDirViewHolder(parent, R.layout.v3_dialog_choose_photo_dir_item);
        }

        @Override
        public void onBindViewHolder(PhotoDirViewHolder holder, int position) {
            holder.bindDir(dirs.get(position));
        }

        @Override
        public int getItemCount() {
            return dirs.size();
        }

        class PhotoDirViewHolder extends BaseRecyclerViewHolder {
            //封面
            ImageView cover;
            //相册名称
            public TextView name;
            //相册中照片数量
            TextView photoCount;
            //相册是否被选中
            ImageView selected;

            public PhotoDirViewHolder(ViewGroup parent, int resLayout) {
                super(parent, resLayout);
                cover = (ImageView) itemView.findViewById(R.id.iv_photo);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                photoCount = (TextView) itemView.findViewById(R.id.tv_photo_count);
                selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            }

            public void bindDir(final PhotoBackupDirBean dirBean) {
                // A non-empty cover path is loaded with gray as the placeholder; otherwise the row
                // shows the gray colour directly.
                if (!TextUtils.isEmpty(dirBean.getCoverPath())) {
                    // When there is no cover path the placeholder colour is shown instead.
                    ImageLoader.load(cover, dirBean.getCoverPath(), R.color.gray);
                } else {
                    cover.setImageResource(R.color.gray);
                }
                name.setText(dirBean.getName());
                photoCount.setText(String.format(getResources().getString(R.string.photo_photosAddToAlbum_tableView_photosAmount), String.valueOf(dirBean.getPhotoCount())));
                // Any virtual entry is ticked when the presenter's current directory is also
                // virtual, whatever the ids are. Otherwise an entry is ticked only when its id
                // equals the current directory's id.
                boolean isSelected = (dirBean.isVirtual() && presenter.getBackupDirBean().isVirtual()) || dirBean.getId() == presenter.getBackupDirBean().getId();
                selected.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The presenter is told first, so that the notifyDataSetChanged rebind
                        // re-evaluates every tick against the new directory before the dialog
                        // closes.
                        presenter.selectPhotoDir(dirBean);
                        PhotoDirAdapter.this.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Dispatches by comparing the item title with the same resource strings changeMenu used, so a
     * renamed string must change in both places.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (menuItem.getTitle().equals(getResources().getString(R.string.all_album))) {
                showChoosePhotoDirDialog();
            } else if (menuItem.getTitle().equals(getResources().getString(R.string.all_selectAll))) {
                if (uploadPhotoListView != null && uploadPhotoListView.getSectionListBean() != null) {
                    uploadPhotoListView.selectAll();
                }
            } else if (menuItem.getTitle().equals(getResources().getString(R.string.file_multiSelect_unselectAll))) {
                if (uploadPhotoListView != null && uploadPhotoListView.getSectionListBean() != null) {
                    uploadPhotoListView.invertAll();
                }
            }
            // Returns true for every item, including unmatched titles, so the click is always
            // consumed.
            return true;
        }
    };

    @Override
    public void setDestinationDir(FileBean fileBean) {
        // A destination that came from the intent is kept, and only a null one is filled here. The
        // label below still always shows the folder just passed in.
        if (defaultDesFile == null) {
            defaultDesFile = fileBean;
        }
        // An encrypted root folder is labelled with the safe-area string instead of its own name.
        upload_bottom_bar.setTargetText(getResources().getString(R.string.file_upload_choosePosition_chooseOtherFolder_rightBottomButton)
                + "：" + (fileBean.isEncryptRoot() ? getResources().getString(R.string.photo_uploadFolder_safeArea) : fileBean.getName()));
    }
}
