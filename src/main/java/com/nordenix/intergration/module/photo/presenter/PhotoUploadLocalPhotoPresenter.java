/*
 * Lets the user pick photos from a local directory and queue them for upload into a destination
 * folder. init selects the all-photos directory from the photo repository, builds a default
 * destination when none was passed in, and loads that directory's photos in date sections.
 * selectPhotoDir reloads the list for another directory. upload hands the picked photos and the
 * destination to PhotoUploadModel and closes the activity once the queueing call emits a result.
 */
package com.nordenix.intergration.module.photo.presenter;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBackupDirBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoUploadLocalPhotoModelImpl;
import com.nordenix.intergration.module.photo.model.PhotoUploadModel;
import com.nordenix.ToastUtil;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhotoUploadLocalPhotoPresenter extends BasePresenter {
    /**
     * Loads the photos of one backup directory grouped into date sections. The presenter
     * subscribes to it on Schedulers.io() and reads the result on the main thread.
     */
    public interface PhotoUploadLocalPhotoModel {
        Observable<DateSectionListBean> getLocalDirPhoto(PhotoBackupDirBean backupDirBean);
    }

    public interface PhotoUploadLocalPhotoView extends CommonListContentView, CommonPhotoListView {

        void setDestinationDir(FileBean fileBean);
    }

    private PhotoUploadLocalPhotoModel photoModel;
    private PhotoUploadModel photoUploadModel;
    private PhotoUploadLocalPhotoView photoUploadLocalPhotoView;
    private FileBean destinationDir;
    private boolean isShare;
    /**
     * Directory last requested. It is set before its load starts, so getBackupDirBean returns it
     * even while loading or after a failed load.
     */
    private PhotoBackupDirBean backupDirBean;

    public PhotoUploadLocalPhotoPresenter(BaseActivity activity, PhotoUploadLocalPhotoView photoUploadLocalPhotoView, boolean isShare, FileBean destinationDir) {
        super(activity);
        photoModel = new PhotoUploadLocalPhotoModelImpl();
        photoUploadModel = new PhotoUploadModel();
        this.photoUploadLocalPhotoView = photoUploadLocalPhotoView;
        this.destinationDir = destinationDir;
        this.isShare = isShare;
    }

    /**
     * Queues the photos with no mobile data check. An emitted result of either value dismisses the
     * dialog and finishes the activity, and the value picks which toast appears. An error keeps
     * the activity open.
     */
    public void upload(List<PhotoBean> photoBeanList) {
        LoadingDialog.showLoading(getContext());
        // On failure the loading dialog is dismissed and a toast is shown.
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

    /**
     * Records the directory, shows loading, and replaces the list data with that directory's
     * photos. A failed load shows a toast and leaves the loading state, but does not touch the
     * previous list data.
     */
    public void selectPhotoDir(PhotoBackupDirBean backupDirBean) {
        this.backupDirBean = backupDirBean;
        photoUploadLocalPhotoView.showLoading();
        photoModel.getLocalDirPhoto(backupDirBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DateSectionListBean>() {
                    @Override
                    public void call(DateSectionListBean dateSectionListBean) {
                        photoUploadLocalPhotoView.setPhotoListViewData(dateSectionListBean);
                        // Only this path calls showList() on success. The first load in init()
                        // sets the data but not showList().
                        photoUploadLocalPhotoView.showList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("加载照片失败");
                        photoUploadLocalPhotoView.showList();
                    }
                });
    }

    public PhotoBackupDirBean getBackupDirBean() {
        return backupDirBean;
    }

    @Override
    public void init() {
        // Starts from the all-photos directory, recorded before the load so getBackupDirBean
        // returns it at once.
        this.backupDirBean = CoreRegistry.getCurrent().getPhotoRepository().buildAllPhotosDir();
        if (destinationDir == null) {
            // Used when no destination was passed in: a FileBean built from AppConfig.uid and
            // AppConfig.clusterId and named with the repository's more-photo backup title.
            destinationDir = new FileBean(AppConfig.uid, AppConfig.clusterId);
            destinationDir.setName(CoreRegistry.getCurrent().getPhotoRepository().getMorePhotoBackupTitle());
        }
        photoUploadLocalPhotoView.setDestinationDir(destinationDir);
        photoUploadLocalPhotoView.showLoading();
        photoModel.getLocalDirPhoto(backupDirBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DateSectionListBean>() {
                    @Override
                    public void call(DateSectionListBean dateSectionListBean) {
                        photoUploadLocalPhotoView.setPhotoListViewData(dateSectionListBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("加载照片失败");
                        photoUploadLocalPhotoView.showList();
                    }
                });
    }
}
