/*
 * Lets the user pick local videos and queue them for upload into a destination folder. init builds
 * a default destination when none was passed in and loads all local videos in date sections, with
 * no directory choice. upload first totals the picked sizes and asks
 * DialogHelper.checkMobileDataSize whether to go on. Only the continue path queues the videos
 * through PhotoUploadModel and closes the activity.
 */
package com.nordenix.intergration.module.photo.presenter;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoUploadLocalVideoModelImpl;
import com.nordenix.intergration.module.photo.model.PhotoUploadModel;
import com.nordenix.ToastUtil;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhotoUploadLocalVideoPresenter extends BasePresenter {
    /**
     * Single query for every local video, grouped into date sections.
     */
    public interface PhotoUploadLocalVideoModel {
        Observable<DateSectionListBean> getLocalVideo();
    }

    public interface PhotoUploadLocalVideoView extends CommonListContentView, CommonPhotoListView {
        void setDestinationDir(FileBean fileBean);
    }

    private PhotoUploadLocalVideoModel photoModel;
    private PhotoUploadModel photoUploadModel;
    private PhotoUploadLocalVideoView photoUploadLocalVideoView;
    private FileBean destinationDir;
    private boolean isShare;

    public PhotoUploadLocalVideoPresenter(BaseActivity activity, PhotoUploadLocalVideoView photoUploadLocalVideoView, boolean isShare, FileBean destinationDir) {
        super(activity);
        photoModel = new PhotoUploadLocalVideoModelImpl();
        photoUploadModel = new PhotoUploadModel();
        this.photoUploadLocalVideoView = photoUploadLocalVideoView;
        this.destinationDir = destinationDir;
        this.isShare = isShare;
    }

    /**
     * Sums the sizes in a long before the data check. For example, three videos of size 10, 20 and
     * 30 give a totalSize of 60, in whatever unit getSize returns. An empty list gives 0 and still
     * goes through the check.
     */
    public void upload(final List<PhotoBean> photoBeanList) {
        long totalSize = 0;
        for (PhotoBean photoBean : photoBeanList) {
            totalSize += photoBean.getSize();
        }
        DialogHelper.checkMobileDataSize(getContext(), totalSize, new DialogHelper.MobileDataCallback() {
            // Runs the same queueing path as the photo presenter: a dialog, the upload on
            // Schedulers.io(), the result on the main thread, then a toast and finish.
            @Override
            public void onContinue() {
                LoadingDialog.showLoading(getContext());
                // A failed upload dismisses the loading dialog and shows a toast.
                photoUploadModel.uploadPhotoList(destinationDir, photoBeanList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                LoadingDialog.dismiss();
                                ToastUtil.show(aBoolean ? "已添加到任务队列" : "添加到任务队列失败");
                                getContext().finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LoadingDialog.dismiss();
                                ToastUtil.show("添加到任务队列失败");
                            }
                        });
            }

            // Declining in the data dialog queues nothing and leaves the screen open.
            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * The destination reaches the view before loading starts. Unlike the photo presenter, a failed
     * load moves to the empty state with no toast.
     */
    @Override
    public void init() {
        if (destinationDir == null) {
            // Default destination built from AppConfig.uid and AppConfig.clusterId and named with
            // the repository's more-photo backup title, as in the photo presenter.
            destinationDir = new FileBean(AppConfig.uid, AppConfig.clusterId);
            destinationDir.setName(CoreRegistry.getCurrent().getPhotoRepository().getMorePhotoBackupTitle());
        }
        photoUploadLocalVideoView.setDestinationDir(destinationDir);
        photoUploadLocalVideoView.showLoading();
        // A failed query leaves the loading state for the empty state.
        photoModel.getLocalVideo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DateSectionListBean>() {
                    @Override
                    public void call(DateSectionListBean dateSectionListBean) {
                        photoUploadLocalVideoView.setPhotoListViewData(dateSectionListBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        photoUploadLocalVideoView.showEmpty();
                    }
                });
    }
}
