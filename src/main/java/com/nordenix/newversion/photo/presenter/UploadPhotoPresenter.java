/*
 * Lets the user pick local photos and upload them to a cloud directory. init sets the default
 * source to all photos from the repository, settles a destination that falls back to the user's
 * own root, and loads that source into the view; selectPhotoDir reloads the list from another
 * source. upload totals the selected sizes, asks DialogHelper to confirm mobile-data use, then
 * runs the upload behind a progress dialog and closes the activity when it completes. Loading and
 * uploading both run on the io scheduler and report back on the main thread.
 */
package com.nordenix.newversion.photo.presenter;

import android.app.ProgressDialog;

import rx.functions.Action1;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupDirBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.model.FileFunctionModel;
import com.nordenix.newversion.photo.model.UploadPhotoModelImpl;
import com.nordenix.newversion.widget.CommonContentView;

import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class UploadPhotoPresenter extends BasePresenter {
    private PhotoUploadLocalPhotoModel photoModel;
    private PhotoUploadLocalPhotoView photoUploadLocalPhotoView;
    /**
     * The source directory currently shown. init sets it, selectPhotoDir replaces it, and
     * getBackupDirBean reads it back.
     */
    private PhotoBackupDirBean backupDirBean;
    /**
     * May arrive null or as a non-shared root; init replaces both cases before the view sees the
     * destination.
     */
    private FileBean destinationDir;
    private boolean isShare;

    public UploadPhotoPresenter(BaseActivity activity, PhotoUploadLocalPhotoView photoUploadLocalPhotoView, boolean isShare, FileBean destinationDir) {
        super(activity);
        photoModel = new UploadPhotoModelImpl();
        this.photoUploadLocalPhotoView = photoUploadLocalPhotoView;
        this.destinationDir = destinationDir;
        this.isShare = isShare;
    }

    /**
     * Sizes are summed into a long so that a large selection does not wrap. For example, sizes
     * 2000, 3000 and 5000 give selectSize 10000. An empty list gives 0 and still goes through the
     * check.
     */
    public void upload(final List<PhotoBean> photos) {
        long selectSize = 0;
        for (PhotoBean photoBean : photos) {
            selectSize += photoBean.getSize();
        }
        // The upload starts only from onContinue. onCancel does nothing, so the screen stays as it
        // was.
        DialogHelper.checkMobileDataSize(getContext(), selectSize, new DialogHelper.MobileDataCallback() {
            @Override
            public void onContinue() {
                // An outside touch does not close the dialog; only the error or completion
                // callback dismisses it.
                final ProgressDialog dialog = new ProgressDialog(getContext());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(String.format(getContext().getResources().getString(R.string.photo_upload_addTask_tip), "0", String.valueOf(photos.size())));
                dialog.show();
                // Each emitted count n rewrites the tip with n and the selection size, for example
                // 4 of 10. onBackpressureBuffer queues counts the main-thread observer has not yet
                // taken instead of failing with a backpressure error.
                FileFunctionModel.uploadPhotoList(destinationDir, photos)
                        .onBackpressureBuffer()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer successNum) {
                        String msg = String.format(getContext().getResources().getString(R.string.photo_upload_addTask_tip), String.valueOf(successNum), String.valueOf(photos.size()));
                        dialog.setMessage(msg);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the dialog closes and the localized failure text is shown with
                        // the error message appended; the activity stays open.
                        dialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed) + "，" + throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // On completion the dialog closes, a success toast is shown and the
                        // activity is finished.
                        dialog.dismiss();
                        String msg = getContext().getResources().getString(R.string.file_downloadToDevice_alert_success_title);
                        ToastUtil.show(msg);
                        getContext().finish();
                    }
                });
            }

            @Override
            public void onCancel() {
            }


        });

    }

    /**
     * The new source is stored before loading starts. Unlike init, a successful load here also
     * calls showList.
     */
    public void selectPhotoDir(PhotoBackupDirBean backupDirBean) {
        this.backupDirBean = backupDirBean;
        photoUploadLocalPhotoView.showLoading();
        photoModel.getLocalDirPhoto(backupDirBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean dateSectionListBean) {
                photoUploadLocalPhotoView.setPhotoListViewData(dateSectionListBean);
                photoUploadLocalPhotoView.showList();
            }
        }, new Action1<Throwable>() {
            // A load error leaves the loading state for the empty state.
            @Override
            public void call(Throwable throwable) {
                photoUploadLocalPhotoView.showEmpty();
            }
        });
    }

    public PhotoBackupDirBean getBackupDirBean() {
        return backupDirBean;
    }

    @Override
    public void init() {
        // The all-photos directory is stored first, so getBackupDirBean returns it even before the
        // load finishes.
        backupDirBean = CoreRegistry.getCurrent().getPhotoRepository().buildAllPhotosDir();
        // Without a target, or with a private root, upload to the user's own root directory
        if (destinationDir == null || (destinationDir.isRoot() && !destinationDir.isShare())) {
            // For example, a shared root or any non-root folder is kept. A null target or a
            // non-shared root becomes a FileBean for AppConfig.uid and AppConfig.clusterId, named
            // with the repository's backup title.
            destinationDir = new FileBean(AppConfig.uid, AppConfig.clusterId);
            destinationDir.setName(CoreRegistry.getCurrent().getPhotoRepository().getMorePhotoBackupTitle());
        }
        photoUploadLocalPhotoView.setDestinationDir(destinationDir);
        photoUploadLocalPhotoView.showLoading();
        // A failed load leaves the loading state for the empty state.
        photoModel.getLocalDirPhoto(backupDirBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean dateSectionListBean) {
                photoUploadLocalPhotoView.setPhotoListViewData(dateSectionListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                photoUploadLocalPhotoView.showEmpty();
            }
        });
    }

    public interface PhotoUploadLocalPhotoView extends CommonPhotoListView, CommonContentView {

        void setDestinationDir(FileBean destinationDir);
    }

    public interface PhotoUploadLocalPhotoModel {
        Observable<DateSectionListBean> getLocalDirPhoto(PhotoBackupDirBean backupDirBean);
    }
}
