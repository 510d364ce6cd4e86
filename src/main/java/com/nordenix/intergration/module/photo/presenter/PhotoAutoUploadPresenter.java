/*
 * Drives the automatic photo backup screen. It loads the backup list and the current auto-upload
 * state, shows that state as one of five banner types, and lets the user pause, resume or retry
 * the automatic upload tasks. Loading goes through the PhotoAutoUploadModel on an IO thread and
 * lands on the main thread, where the list is kept so progress messages can patch it. State-change
 * messages carry no state. Each listener reads the state from the file manager's upload status
 * holder at the moment the message arrives. Pause, resume and retry go through a separate
 * TaskUploadModel and only manage the loading dialog and the error toast.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AutoBackupPhotoListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.module.photo.model.PhotoAutoUploadModelImpl;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.more.transfer.model.TaskUploadModel;
import com.nordenix.ui.LoadingDialog;
import rx.Observable;
import rx.schedulers.Schedulers;

public class PhotoAutoUploadPresenter extends BasePresenter {
    private PhotoAutoUploadView photoAutoUploadView;
    private PhotoAutoUploadModel photoAutoUploadModel;
    /**
     * Null until init succeeds. Progress messages are dropped while it is null.
     */
    private AutoBackupPhotoListBean autoBackupPhotoListBean;


    /**
     * Used only for the pause, resume and retry commands. Loading goes through
     * photoAutoUploadModel instead.
     */
    private TaskUploadModel taskUploadModel;

    public PhotoAutoUploadPresenter(BaseActivity context, PhotoAutoUploadView photoAutoUploadView) {
        super(context);
        photoAutoUploadModel = new PhotoAutoUploadModelImpl();
        taskUploadModel = new TaskUploadModel();
        this.photoAutoUploadView = photoAutoUploadView;
        addMessage();
    }

    private void addMessage() {
        addMessageListener(PhotoEvent.photo_AutoUploadProgressChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // Each progress message carries one backup info bean, which the loaded list takes
                // in through updateInfoBean.
                PhotoBackupInfoBean photoBackupInfoBean = (PhotoBackupInfoBean) msg.getObject("photoBackupInfoBean");
                if (autoBackupPhotoListBean != null) {
                    autoBackupPhotoListBean.updateInfoBean(photoBackupInfoBean);
                }
            }
        });
        addMessageListener(PhotoEvent.photo_AutoBackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // The state is read fresh from the status holder, not from the message, so the
                // banner shows the state at delivery time.
                FileManager.UploadState uploadState = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getAutoUploadState();
                refreshStatus(uploadState);
            }
        });
        // A second observer on the same status event maps the state with refreshAutoStatus instead
        // of refreshStatus. The two mappings differ only for states that neither method lists:
        // refreshStatus shows BACKUP_ING for them, while refreshAutoStatus shows BACKUP_EMPTY.
        addMessageListener(PhotoEvent.photo_AutoBackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {

                FileManager.UploadState uploadState = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getAutoUploadState();
                refreshAutoStatus(uploadState);
            }
        });
    }

    private void refreshStatus(FileManager.UploadState uploadState) {
        // BACKUP_ING is the fallback, so any state other than the five cases below shows as
        // backing up, while UploadComplete maps to the idle BACKUP_EMPTY banner. A null state
        // throws NullPointerException at the switch.
        PhotoAutoUploadView.AutoBackupType type = PhotoAutoUploadView.AutoBackupType.BACKUP_ING;
        switch (uploadState) {
            case AutoUploadRunning:
                type = PhotoAutoUploadView.AutoBackupType.BACKUP_ING;
                break;
            case AutoUploadNoWifi:
                type = PhotoAutoUploadView.AutoBackupType.BACKUP_NO_WIFI;
                break;
            case AutoUploadPause:
                type = PhotoAutoUploadView.AutoBackupType.BACKUP_PAUSE;
                break;
            case AutoUploadError:
                type = PhotoAutoUploadView.AutoBackupType.BACKUP_FAILED;
                break;
            case UploadComplete:
                type = PhotoAutoUploadView.AutoBackupType.BACKUP_EMPTY;
                break;
        }
        photoAutoUploadView.refreshAutoTopStatus(type);
    }

    @Override
    public void init() {
        photoAutoUploadModel.getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PhotoAutoUploadData>() {
                    @Override
                    public void call(PhotoAutoUploadData photoAutoUploadData) {
                        // The list is stored before the empty check, so progress messages can
                        // patch it even when nothing is shown. An empty list leaves the view's
                        // list untouched, but the banner is still refreshed.
                        autoBackupPhotoListBean = photoAutoUploadData.autoBackupPhotoListBean;
                        refreshStatus(photoAutoUploadData.autoUploadStatus);
                        if (autoBackupPhotoListBean.getPhotoBackupInfoBeanList().size() != 0) {
                            photoAutoUploadView.setAutoBackupList(autoBackupPhotoListBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Load errors are shown as a toast; the list stays null and progress events
                    // are ignored.
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Bundles the two results of the initial load so that one emission delivers both.
     */
    public static class PhotoAutoUploadData {
        public AutoBackupPhotoListBean autoBackupPhotoListBean;
        public FileManager.UploadState autoUploadStatus;
    }

    public interface PhotoAutoUploadView {
        /**
         * The banner states that refreshStatus and refreshAutoStatus choose from the auto-upload
         * state.
         */
        enum AutoBackupType {
            BACKUP_ING, //正在备份中
            BACKUP_NO_WIFI, //没有WIFI备份中断
            BACKUP_PAUSE,   //暂停
            BACKUP_FAILED,  //备份失败
            BACKUP_EMPTY    //备份空闲
        }

        void setAutoBackupList(AutoBackupPhotoListBean autoBackupPhotoListBean);

        void refreshAutoTopStatus(AutoBackupType type);
    }

    public interface PhotoAutoUploadModel {
        Observable<PhotoAutoUploadData> getData();
    }

    public void pauseAutoTasks() {
        LoadingDialog.showLoading(getContext());
        // The Boolean result is ignored. On success the presenter only dismisses the dialog and
        // does not refresh the banner itself.
        taskUploadModel.pauseAutoTasks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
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

    public void resumeAutoTasks() {
        LoadingDialog.showLoading(getContext());
        // Handled the same way as pause: the dialog is dismissed on either outcome, and only
        // errors produce a toast.
        taskUploadModel.resumeAutoTasks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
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

    public void retryAutoTasks() {
        LoadingDialog.showLoading(getContext());
        // Targets only the failed automatic tasks, through retryAutoFailTasks. The dialog and
        // toast handling matches pause and resume.
        taskUploadModel.retryAutoFailTasks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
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
     * Calls the view directly in each branch. Every state not listed, UploadComplete included,
     * falls to the default and shows BACKUP_EMPTY. For example, AutoUploadPause gives
     * BACKUP_PAUSE, and UploadComplete gives BACKUP_EMPTY.
     */
    private void refreshAutoStatus(FileManager.UploadState uploadState) {
        switch (uploadState) {
            case AutoUploadRunning:
                photoAutoUploadView.refreshAutoTopStatus(PhotoAutoUploadView.AutoBackupType.BACKUP_ING);
                break;
            case AutoUploadNoWifi:
                photoAutoUploadView.refreshAutoTopStatus(PhotoAutoUploadView.AutoBackupType.BACKUP_NO_WIFI);
                break;
            case AutoUploadPause:
                photoAutoUploadView.refreshAutoTopStatus(PhotoAutoUploadView.AutoBackupType.BACKUP_PAUSE);
                break;
            case AutoUploadError:
                photoAutoUploadView.refreshAutoTopStatus(PhotoAutoUploadView.AutoBackupType.BACKUP_FAILED);
                break;
            default:
                photoAutoUploadView.refreshAutoTopStatus(PhotoAutoUploadView.AutoBackupType.BACKUP_EMPTY);
                break;
        }
    }
}
