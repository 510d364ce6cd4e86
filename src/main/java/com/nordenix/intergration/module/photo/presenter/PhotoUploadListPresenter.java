/*
 * Drives the photo upload screen, which pairs an auto-backup panel with a list of manual upload
 * tasks. init loads a PhotoUploadListData snapshot from the model off the main thread. It hands
 * the snapshot's manual list to the view and keeps it in fileBackupInfoListBean, then maps the
 * FileManager upload states onto UploadListStatus values for both parts. Message listeners
 * registered in the constructor edit that cached list on progress and delete events, and re-read
 * the FileManager counts and states on each auto-backup status change. The cancel, clear, pause,
 * resume and retry actions each run one model Observable and handle its result on the main thread.
 */
package com.nordenix.intergration.module.photo.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.module.photo.model.PhotoUploadListModelImpl;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanUpload;
import com.nordenix.ui.LoadingDialog;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhotoUploadListPresenter extends BasePresenter {
    /**
     * Manual task list from the last successful getData, the same object handed to
     * setUploadListData. It is null until init's callback runs. The progress and delete listeners
     * and clearUploadedList check for null, while the two cancel callbacks expect it to be set
     * already. After init it is changed only in place through its own methods, never reassigned.
     */
    private FileInfoListBeanUpload fileBackupInfoListBean;

    /**
     * Screen side of the presenter. showUploadLoading is called before the load and showUploadList
     * once it succeeds. On each refresh the auto-upload switch picks either showAutoBackupView or
     * hideAutoBackupView, and setUploadListStatus is called every time.
     */
    public interface PhotoUploadListView {
        /**
         * Values starting with UPLOAD_ are for the manual list and values starting with AUTO_ are
         * for the auto-backup panel.
         */
        public enum UploadListStatus {
            UPLOAD_READY,//下面的没有在上传，也不是上传暂停
            UPLOAD_COMPLETE,//上传已完成
            UPLOAD_ING,//上传中
            UPLOAD_PAUSE,//上传有被暂停的
            UPLOAD_FAILED,//上传有失败的
            UPLOAD_WAIT_WIFI,//上传等待wifi
            AUTO_READY,
            AUTO_COMPLETE,
            AUTO_ING,//上传中
            AUTO_PAUSE,//上传有被暂停的
            AUTO_FAILED,//上传有失败的
            AUTO_WAIT_WIFI//上传等待wifi
        }

        void showUploadLoading();

        void showUploadList();

        void setUploadListData(FileInfoListBeanUpload fileBackupInfoListBean);

        void setUploadListStatus(UploadListStatus uploadListStatus);

        void showAutoBackupView(PhotoBackupInfoBean photoBackupInfoBean, int backupTaskNumber, int backupFailTaskNumber, UploadListStatus uploadListStatus);

        void hideAutoBackupView();
    }

    /**
     * Background work behind the screen. Each action Observable emits a Boolean that the presenter
     * never reads: only whether it ends in onNext or onError changes what happens.
     * getAutoUploadSwitch is a plain synchronous call made during each refresh.
     */
    public interface PhotoUploadListModel {
        Observable<Boolean> cancelUploadTasks(List<FileBean> fileBeanList);

        Observable<Boolean> cancelManualTask(FileBean fileBean);

        Observable<Boolean> clearCompletedPhotoTasks();

        boolean getAutoUploadSwitch();

        Observable<Boolean> pauseAutoTasks();

        Observable<Boolean> pauseManualTasks();

        Observable<Boolean> resumeAutoTasks();

        Observable<Boolean> resumeManualTasks();

        Observable<Boolean> retryManualFailTasks();

        Observable<Boolean> retryAutoFailTasks();

        Observable<PhotoUploadListData> getData();
    }

    /**
     * Snapshot delivered by getData. The two states go through refreshAuto and refreshManual, the
     * two counts become the remaining and failed numbers on the auto-backup panel, and
     * manualBackupListBean becomes the cached list.
     */
    public static class PhotoUploadListData {
        public FileManager.UploadState autoPhotoUploadState;
        public FileManager.UploadState manualPhotoUploadState;
        public int autoUploadTaskRemainCount;
        public int autoUploadTaskErrorCount;
        public FileInfoListBeanUpload manualBackupListBean;

        public PhotoBackupInfoBean photoBackupInfoBean;
    }

    private PhotoUploadListModel photoUploadListModel;
    private PhotoUploadListView photoUploadListView;

    /**
     * Builds its own PhotoUploadListModelImpl and registers three message listeners before init
     * has run, so any of them may be called while fileBackupInfoListBean is still null.
     */
    public PhotoUploadListPresenter(BaseActivity baseActivity, PhotoUploadListView photoUploadListView) {
        super(baseActivity);
        photoUploadListModel = new PhotoUploadListModelImpl();
        this.photoUploadListView = photoUploadListView;
        // Ignores the message payload and reads fresh values from the FileManager: the remaining
        // and failed auto-backup counts plus both upload states. It then redraws both parts. If
        // any read throws YHSdkException, the trace is printed and no redraw happens, so the view
        // keeps its previous status.
        addMessageListener(PhotoEvent.photo_AutoBackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                try {
                    int remainCount = CoreRegistry.getCurrent().getFileManager().getPhotoAutoBackupCount();
                    int errorCount = CoreRegistry.getCurrent().getFileManager().getPhotoAutoBackupFailCount();
                    FileManager.UploadState autoState = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getAutoUploadState();
                    FileManager.UploadState manualState = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getManualUploadState();
                    refreshAutoAndManual(autoState, remainCount, errorCount, manualState);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
            }
        });
        // Passes the FileBean carried under the key fileBean to the cached list so its entry
        // updates in place. Events that arrive before the list is loaded are dropped, not replayed
        // later.
        addMessageListener(PhotoEvent.photo_ManualUploadProgressChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                if (null != fileBackupInfoListBean) {
                    fileBackupInfoListBean.updateFileBean(fileBean);
                }
            }
        });

        // Removes the deleted files, carried as fileBeanList, from the cached list with the same
        // cancelTasks call that cancelUploadTasks uses, so a delete made elsewhere also leaves
        // this list.
        addMessageListener(FileEvent.file_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<FileBean> fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
                if (null != fileBackupInfoListBean) {
                    fileBackupInfoListBean.cancelTasks(fileBeanList);
                }
            }
        });
    }


    /**
     * Shows the loading state, then fetches the snapshot. On success the list view replaces the
     * loading view before the data and statuses are set. On failure the message is logged and
     * toasted and no view method is called, so the screen stays in its loading state.
     */
    @Override
    public void init() {
        photoUploadListView.showUploadLoading();
        // The data is loaded on the Schedulers.io() scheduler and delivered on AndroidSchedulers.mainThread(), so the
        // view calls in the callback run on that thread.
        photoUploadListModel.getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PhotoUploadListData>() {
                    @Override
                    public void call(PhotoUploadListData photoUploadListData) {
                        Logger2.log("UploadPresenter  上传列表数据获取成功  " + photoUploadListData.manualBackupListBean.getBackupInfoBeanList().size());
                        photoUploadListView.showUploadList();
                        // Cached before the view gets the list, so listener edits from now on
                        // touch the same object the view was given.
                        fileBackupInfoListBean = photoUploadListData.manualBackupListBean;
                        photoUploadListView.setUploadListData(photoUploadListData.manualBackupListBean);
                        refreshAutoAndManual(photoUploadListData.autoPhotoUploadState, photoUploadListData.autoUploadTaskRemainCount, photoUploadListData.autoUploadTaskErrorCount, photoUploadListData.manualPhotoUploadState);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.log("UploadPresenter  上传列表数据获取失败  " + throwable.getMessage());
                        throwable.printStackTrace();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Shared by init and the status-change listener. With the auto-upload switch on, the panel is
     * drawn with the current backup info from the status holder. With it off, the panel is hidden
     * and the auto state and counts go unused. The manual status is set in both cases. Example:
     * switch on, autoState AutoUploadPause, 5 remaining and 1 failed gives
     * showAutoBackupView(info, 5, 1, AUTO_PAUSE), then refreshManual(manualState).
     */
    private void refreshAutoAndManual(FileManager.UploadState autoState, int remainCount, int errorCount, FileManager.UploadState manualState) {
        if (photoUploadListModel.getAutoUploadSwitch()) {
            refreshAuto(remainCount, errorCount, autoState, CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getCurrentBackupInfo());
        } else {
            photoUploadListView.hideAutoBackupView();
        }
        refreshManual(manualState);
    }

    /**
     * Cancels a batch of tasks behind a loading dialog. The cached list drops the same entries
     * only after the model succeeds. On error the list is left as is and a toast with the error
     * message appears. The dialog is dismissed on both paths.
     */
    public void cancelUploadTasks(final List<FileBean> fileBeanList) {
        LoadingDialog.showLoading(getContext());
        photoUploadListModel.cancelUploadTasks(fileBeanList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        fileBackupInfoListBean.cancelTasks(fileBeanList);
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("取消任务失败，" + throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }


    /**
     * Cancels one task with no dialog. The entry leaves the cached list only on success, and an
     * error gives no feedback.
     */
    public void cancelManualTask(final FileBean fileBean) {
        photoUploadListModel.cancelManualTask(fileBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        fileBackupInfoListBean.cancelTask(fileBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Unlike the other actions, the subscription is made on the main thread rather than
     * Schedulers.io(), so the subscribe-time work of clearCompletedPhotoTasks starts there. On
     * success, completed entries are removed from the cached list if one is loaded. Errors are
     * ignored.
     */
    public void clearUploadedList() {
        photoUploadListModel.clearCompletedPhotoTasks()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (fileBackupInfoListBean != null) {
                            fileBackupInfoListBean.deleteUploadCompleteFile();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Pause, resume and retry for both kinds follow one pattern. A loading dialog covers the model
     * call and is dismissed on success or error, and an error also shows its message. None of them
     * changes the view status; panel and list statuses change only when init or the auto-backup
     * status-change listener runs refreshAutoAndManual.
     */
    public void pauseAutoTasks() {
        LoadingDialog.showLoading(getContext());
        photoUploadListModel.pauseAutoTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());

                    }
                });
    }

    /**
     * Resumes paused auto-backup tasks, with the dialog and error handling described at
     * pauseAutoTasks.
     */
    public void resumeAutoTasks() {
        LoadingDialog.showLoading(getContext());
        photoUploadListModel.resumeAutoTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Retries failed auto-backup tasks through retryAutoFailTasks, with the same dialog and error
     * handling.
     */
    public void retryAutoTasks() {
        LoadingDialog.showLoading(getContext());
        photoUploadListModel.retryAutoFailTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }


    /**
     * Manual-list counterpart of pauseAutoTasks.
     */
    public void pauseManualTasks() {
        LoadingDialog.showLoading(getContext());
        photoUploadListModel.pauseManualTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());

                    }
                });
    }

    /**
     * Manual-list counterpart of resumeAutoTasks.
     */
    public void resumeManualTasks() {
        LoadingDialog.showLoading(getContext());
        photoUploadListModel.resumeManualTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Retries failed manual tasks through retryManualFailTasks, with the same dialog and error
     * handling.
     */
    public void retryManualTasks() {
        LoadingDialog.showLoading(getContext());
        photoUploadListModel.retryManualFailTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Maps the auto state onto an AUTO_ status and draws the panel with the counts and backup
     * info. States with no case, such as the Manual ones, keep the AUTO_READY default. A null
     * state makes the switch throw NullPointerException. Example: AutoUploadNoWifi with 12
     * remaining and 0 failed gives showAutoBackupView(info, 12, 0, AUTO_WAIT_WIFI).
     */
    private void refreshAuto(int autoUploadTaskRemainCount, int autoUploadTaskErrorCount, FileManager.UploadState autoPhotoUploadState, PhotoBackupInfoBean photoBackupInfoBean) {
        PhotoUploadListView.UploadListStatus uploadListStatus = PhotoUploadListView.UploadListStatus.AUTO_READY;
        switch (autoPhotoUploadState) {
            case UploadReady:
                uploadListStatus = PhotoUploadListView.UploadListStatus.AUTO_READY;
                break;
            case AutoUploadRunning:
                uploadListStatus = PhotoUploadListView.UploadListStatus.AUTO_ING;
                break;
            case AutoUploadNoWifi:
                uploadListStatus = PhotoUploadListView.UploadListStatus.AUTO_WAIT_WIFI;
                break;
            case AutoUploadPause:
                uploadListStatus = PhotoUploadListView.UploadListStatus.AUTO_PAUSE;
                break;
            case AutoUploadError:
                uploadListStatus = PhotoUploadListView.UploadListStatus.AUTO_FAILED;
                break;
            case UploadComplete:
                uploadListStatus = PhotoUploadListView.UploadListStatus.AUTO_COMPLETE;
                break;
        }
        photoUploadListView.showAutoBackupView(photoBackupInfoBean, autoUploadTaskRemainCount, autoUploadTaskErrorCount, uploadListStatus);
    }

    /**
     * Maps the manual state onto an UPLOAD_ status for the list. UploadReady and UploadComplete
     * are also handled by the auto mapping and land on the UPLOAD_ side here. For example,
     * ManualUploadError gives UPLOAD_FAILED and UploadComplete gives UPLOAD_COMPLETE.
     */
    private void refreshManual(FileManager.UploadState manualPhotoUploadState) {
        // States that are not listed, the Auto* states, show as UPLOAD_READY.
        PhotoUploadListView.UploadListStatus uploadListStatus = PhotoUploadListView.UploadListStatus.UPLOAD_READY;

        switch (manualPhotoUploadState) {
            case UploadReady:
                uploadListStatus = PhotoUploadListView.UploadListStatus.UPLOAD_READY;
                break;
            case ManualUploadRunning:
                uploadListStatus = PhotoUploadListView.UploadListStatus.UPLOAD_ING;
                break;
            case ManualUploadNoWifi:
                uploadListStatus = PhotoUploadListView.UploadListStatus.UPLOAD_WAIT_WIFI;
                break;
            case ManualUploadPause:
                uploadListStatus = PhotoUploadListView.UploadListStatus.UPLOAD_PAUSE;
                break;
            case ManualUploadError:
                uploadListStatus = PhotoUploadListView.UploadListStatus.UPLOAD_FAILED;
                break;
            case UploadComplete:
                uploadListStatus = PhotoUploadListView.UploadListStatus.UPLOAD_COMPLETE;
                break;
        }
        photoUploadListView.setUploadListStatus(uploadListStatus);
    }

}
