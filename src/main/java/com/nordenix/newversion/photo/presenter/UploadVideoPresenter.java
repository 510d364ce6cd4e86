/*
 * Lists the device's local videos and uploads a chosen set of them to a cloud directory. init
 * settles the target directory, passes it to the view, and loads the videos through the model on
 * the io scheduler, delivering them to the view on the main thread. upload follows the same
 * confirm-then-upload flow as UploadPhotoPresenter.upload: it sends the videos through
 * FileFunctionModel.uploadPhotoList behind a progress dialog and finishes the activity on
 * completion.
 */
package com.nordenix.newversion.photo.presenter;

import android.app.ProgressDialog;

import rx.android.schedulers.AndroidSchedulers;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.model.FileFunctionModel;
import com.nordenix.newversion.photo.model.UploadVideoModel;
import com.nordenix.newversion.widget.CommonContentView;

import java.util.List;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadVideoPresenter extends BasePresenter {
    private IUploadVideoModel uploadVideoModel;
    private IUploadVideoView uploadVideoView;
    /**
     * Upload target. A null value or a non-shared root is replaced in init, so upload uses the
     * resolved directory only when it runs after init.
     */
    private FileBean targetDir;
    private boolean isShare;

    public UploadVideoPresenter(BaseActivity activity, UploadVideoPresenter.IUploadVideoView uploadVideoView, boolean isShare, final FileBean targetDir) {
        super(activity);
        this.uploadVideoModel = new UploadVideoModel();
        this.uploadVideoView = uploadVideoView;
        this.targetDir = targetDir;
        this.isShare = isShare;
    }

    @Override
    public void init() {
        // Without a target, or with a private root, upload to the user's own root directory
        if (targetDir == null || (targetDir.isRoot() && !targetDir.isShare())) {
            // For example, a shared root or any non-root folder is kept. Otherwise the target
            // becomes a FileBean for AppConfig.uid and AppConfig.clusterId, titled with the
            // repository's backup title.
            targetDir = new FileBean(AppConfig.uid, AppConfig.clusterId);
            targetDir.setName(CoreRegistry.getCurrent().getPhotoRepository().getMorePhotoBackupTitle());
        }
        // The view receives the resolved target, not the constructor argument.
        uploadVideoView.setDestinationDir(targetDir);
        uploadVideoView.showLoading();
        // A load error leaves the loading state for the empty state.
        uploadVideoModel.getLocalVideo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean dateSectionListBean) {
                // Success only hands the list to the view; it does not call showList.
                uploadVideoView.setPhotoListViewData(dateSectionListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                uploadVideoView.showEmpty();
            }
        });
    }

    /**
     * Sizes are totalled in a long before DialogHelper is asked. For example, two videos of 400
     * and 600 give selectSize 1000. Nothing is uploaded unless the user continues.
     */
    public void upload(final List<PhotoBean> photos) {
        long selectSize = 0;
        for (PhotoBean photoBean : photos) {
            selectSize += photoBean.getSize();
        }
        DialogHelper.checkMobileDataSize(getContext(), selectSize, new DialogHelper.MobileDataCallback() {
            @Override
            public void onContinue() {
                // The tip starts at "0" out of the selection size, and an outside touch does not
                // close the dialog.
                final ProgressDialog dialog = new ProgressDialog(getContext());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(String.format(getContext().getResources().getString(R.string.photo_upload_addTask_tip), "0", String.valueOf(photos.size())));
                dialog.show();
                // Videos go through the same uploadPhotoList call as photos. Each emitted success
                // count updates the tip, and onBackpressureBuffer queues any counts the main
                // thread has not yet taken.
                FileFunctionModel.uploadPhotoList(targetDir, photos)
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
                        // On failure the dialog closes and the error message is appended to the
                        // localized failure text; the activity stays open.
                        dialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed) + "，" + throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // On completion the activity is finished after the success toast.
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
     * getLocalVideo is subscribed on the io scheduler, so implementations may do blocking work.
     */
    public interface IUploadVideoModel {
        Observable<DateSectionListBean> getLocalVideo();
    }

    public interface IUploadVideoView extends CommonPhotoListView, CommonContentView {

        void setDestinationDir(FileBean destinationDir);
    }
}
