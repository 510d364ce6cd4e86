/*
 * Runs the upload-task screen. It loads the manual upload list and the auto and manual upload
 * states from the model, passes them to the view, and keeps them current from broadcast messages.
 * Each user action (cancel, clear, delete, pause, resume, retry) calls the model through RxJava
 * and handles the result on the main thread, where it updates the shared list bean and dismisses
 * the loading dialog. fileBackupInfoListBean is set only when init's load succeeds, so the message
 * handlers and the clear and delete callbacks check it for null, while both cancel callbacks
 * expect init to have loaded it first. refreshAuto and refreshManual turn core upload states into
 * view statuses.
 */
package com.nordenix.newversion.more.transfer.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanUpload;
import com.nordenix.newversion.more.transfer.model.TaskUploadModel;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 跟备份有关的两个  manual 和 auto 都在这里
 */

public class TaskUploadPresenter extends BasePresenter {
    private ITaskUploadView taskUploadView;
    private ITaskUploadModel taskUploadModel;
    /**
     * Manual upload list shared by the init callback, the three message handlers and the action
     * callbacks. It stays null until getData emits, so a progress or delete message that arrives
     * earlier changes nothing.
     */
    private FileInfoListBeanUpload fileBackupInfoListBean;

    /**
     * Builds its own TaskUploadModel instead of taking one as a parameter, and registers the
     * message listeners at once, so status messages sent before init still refresh the view.
     */
    public TaskUploadPresenter(BaseActivity context, ITaskUploadView fileUploadView) {
        super(context);
        this.taskUploadModel = new TaskUploadModel();
        this.taskUploadView = fileUploadView;
        addMessage();
    }

    /**
     * Registers three listeners: the auto status change redraws both status areas, manual progress
     * updates a list entry, and file deletion cancels the matching list tasks.
     */
    private void addMessage() {
        addMessageListener(PhotoEvent.photo_AutoBackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                // The counts come from the message payload, but both states are read fresh from
                // the core status holder, so the view shows the holder's state when the message is
                // handled.
                int autoTaskRemainCount = msg.getInt("remainCount");
                int autoTaskErrorCount = msg.getInt("failCount");
                FileManager.UploadState auto = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getAutoUploadState();
                FileManager.UploadState manual = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getManualUploadState();
                refreshAutoAndManual(auto, autoTaskRemainCount, autoTaskErrorCount, manual);
            }
        });
        addMessageListener(PhotoEvent.photo_ManualUploadProgressChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                // The payload under "fileBean" is cast straight to FileBean. The log line reads it
                // before the list null check, so progress is logged even while the list is still
                // loading.
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                Logger2.log("photo_ManualUploadProgressChange:" + fileBean.getName() + " fid:" + fileBean.getFid() + " tempFid:" + fileBean.getTemp_fid() + " progress:" + fileBean.getUpload_progress() + " uploadState:" + fileBean.getUpload_status());
                if (fileBackupInfoListBean != null) {
                    // Only the local list bean is told about the change; neither the model nor the
                    // view status is called here.
                    fileBackupInfoListBean.updateFileBean(fileBean);
                }
            }
        });
        addMessageListener(FileEvent.file_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                // Only the local list is changed for deleted files; the model is not asked to
                // cancel anything.
                final List<FileBean> fileBeanList = getFileListFromMessage(msg);
                if (fileBackupInfoListBean != null) {
                    fileBackupInfoListBean.cancelTasks(fileBeanList);
                }
            }
        });
    }

    /**
     * Copies the untyped list stored under "fileBeanList" into a typed list by casting each
     * element, so an element that is not a FileBean throws ClassCastException. An empty payload
     * list gives an empty result.
     */
    private List<FileBean> getFileListFromMessage(Msg msg) {
        List<FileBean> list = new ArrayList<>();
        for (Object object : ((List<Object>) msg.getObject("fileBeanList"))) {
            list.add((FileBean) object);
        }
        return list;
    }

    @Override
    public void init() {
        // Loading is shown before the subscription starts. On failure only a toast appears, and
        // this method does not switch the view away from loading.
        taskUploadView.showUploadLoading();
        // getData runs on the io scheduler and its result is observed on the main thread, so every
        // view call in the callbacks happens on the UI thread.
        taskUploadModel.getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PhotoUploadListData>() {
                    @Override
                    public void call(PhotoUploadListData data) {
                        Logger2.log("UploadPresenter  上传列表数据获取成功  " + data.manualBackupListBean.getBackupInfoBeanList().size());
                        taskUploadView.showUploadList();
                        // Stored before refreshAutoAndManual runs, so later progress and delete
                        // messages have a list to update.
                        fileBackupInfoListBean = data.manualBackupListBean;
                        taskUploadView.setUploadListData(data.manualBackupListBean);
                        // The initial status comes from the loaded snapshot. After this, only
                        // photo_AutoBackupStatusChange messages refresh it.
                        refreshAutoAndManual(data.autoPhotoUploadState, data.autoUploadTaskRemainCount, data.autoUploadTaskErrorCount, data.manualPhotoUploadState);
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
     * The auto section is drawn only when the model's switch is on, and the manual status is
     * refreshed every time. For example, with the switch off and manual state ManualUploadRunning,
     * the view gets hideAutoBackupView and then setUploadListStatus(UPLOAD_ING).
     */
    private void refreshAutoAndManual(FileManager.UploadState auto, int autoTaskRemainCount, int autoTaskErrorCount,
                                      FileManager.UploadState manual) {
        // getAutoUploadSwitch is synchronous and is read on every refresh, so turning the switch
        // off hides the auto view at the next status message.
        boolean isAutoSwitch = taskUploadModel.getAutoUploadSwitch();
        if (isAutoSwitch) {
            // The backup info bean is read from the status holder at call time, not taken from the
            // PhotoUploadListData snapshot.
            refreshAuto(autoTaskRemainCount, autoTaskErrorCount, auto, CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getCurrentBackupInfo());
        } else {
            taskUploadView.hideAutoBackupView();
        }
        refreshManual(manual);
    }


    //访问文件
    public void visitFile(FileBean visitFile) {
        // The photo check comes first. A photo opens the photo display with a one-element list, so
        // only this photo is shown; a video opens the player, and any other file opens the
        // preview.
        if (visitFile.isPhoto()) {
            List<FileBean> list = new ArrayList<FileBean>();
            list.add(visitFile);
            UIShowFile.showFilePhotoDisplayActivity(getContext(), null, list, visitFile);

        } else if (visitFile.isVideo()) {
            UIShowFile.showVideoPlay(getContext(), visitFile);
        } else {
            UIShowFile.showFilePreviewActivity(getContext(), visitFile);
        }
    }

    //取消选中文件的任务
    public void cancelUploadTasks(final List<FileBean> fileBeanList) {
        // The dialog uses the activity context, unlike clear and delete, which use the app
        // context.
        LoadingDialog.showLoading(getContext());
        taskUploadModel.cancelUploadTasks(fileBeanList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // The emitted Boolean is not inspected, so any emitted value removes these
                        // tasks from the list. On error the list is left unchanged.
                        fileBackupInfoListBean.cancelTasks(fileBeanList);
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The localized "operation failed" text and the error message are joined
                        // with a full-width comma.
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Cancels one manual task without a loading dialog. The list entry is removed only after the
     * model emits, and a failure leaves the list unchanged with no message shown.
     */
    public void cancelManualTask(final FileBean file) {
        taskUploadModel.cancelManualTask(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        fileBackupInfoListBean.cancelTask(file);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //取消失败时不做处理
                    }
                });
    }

    //清除已上传列表
    public void clearUploadedList() {
        // This chain subscribes on the main thread, not a background scheduler, so the model's
        // clear work starts on the UI thread.
        LoadingDialog.showLoadingInAppContext();
        taskUploadModel.clearCompletedPhotoTasks()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // The dialog is dismissed before the list is changed, and the list is
                        // changed only on success. On failure the dialog closes and completed
                        // entries stay.
                        LoadingDialog.dismiss();
                        if (fileBackupInfoListBean != null) {
                            fileBackupInfoListBean.deleteUploadCompleteFile();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                });
    }

    //删除已经完成了的单个文件
    public void deleteCompleteTask(final String fid) {
        // Runs on a new thread rather than the io pool. On success the completed entry with this
        // fid is removed from the local list; on failure only the message is logged.
        LoadingDialog.showLoadingInAppContext();
        taskUploadModel.deleteCompleteUploadTask(fid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        LoadingDialog.dismiss();
                        if (fileBackupInfoListBean != null) {
                            fileBackupInfoListBean.deleteUploadCompleteTask(fid);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        Logger2.log(throwable.getMessage());
                    }
                });
    }

    // ============================================================================================ 任务列表提供者
    public interface ITaskUploadModel {
        Observable<PhotoUploadListData> getData();

        Observable<Boolean> cancelUploadTasks(List<FileBean> fileBeans);

        Observable<Boolean> cancelManualTask(FileBean fileBean);

        Observable<Boolean> clearCompletedPhotoTasks();

        Observable<Boolean> deleteCompleteUploadTask(String fid);

        Observable<Boolean> pauseAutoTasks();

        Observable<Boolean> resumeAutoTasks();

        Observable<Boolean> retryAutoFailTasks();

        Observable<Boolean> pauseManualTasks();

        Observable<Boolean> resumeManualTasks();

        Observable<Boolean> retryManualFailTasks();

        boolean getAutoUploadSwitch();
    }

    /**
     * Snapshot emitted once by getData. init reads the manual list, both states and the two auto
     * counts from it.
     */
    public static class PhotoUploadListData {
        public FileInfoListBeanUpload manualBackupListBean;
        public PhotoBackupInfoBean photoBackupInfoBean;
        public FileManager.UploadState autoPhotoUploadState;
        public int autoUploadTaskRemainCount;
        public int autoUploadTaskErrorCount;
        public FileManager.UploadState manualPhotoUploadState;
    }

    /**
     * Same pattern for the six pause, resume and retry actions: show the dialog, call the model on
     * io, and dismiss on result, toasting the message on error. The result is ignored and the view
     * status is not refreshed here; it changes only when init or a status message calls
     * refreshAutoAndManual.
     */
    public void pauseAutoTasks() {
        LoadingDialog.showLoading(getContext());
        taskUploadModel.pauseAutoTasks()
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
     * Resumes auto tasks with the same dialog and error-toast handling as pauseAutoTasks.
     */
    public void resumeAutoTasks() {
        LoadingDialog.showLoading(getContext());
        taskUploadModel.resumeAutoTasks()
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
     * Retries failed auto tasks through retryAutoFailTasks; the view status still waits for the
     * next status message.
     */
    public void retryAutoTasks() {
        LoadingDialog.showLoading(getContext());
        taskUploadModel.retryAutoFailTasks()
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
     * Manual counterpart of pauseAutoTasks. The list bean is not touched, so entries keep their
     * state until progress messages arrive.
     */
    public void pauseManualTasks() {
        LoadingDialog.showLoading(getContext());
        taskUploadModel.pauseManualTasks()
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
     * Resumes manual tasks; entry states update only through photo_ManualUploadProgressChange
     * messages.
     */
    public void resumeManualTasks() {
        LoadingDialog.showLoading(getContext());
        taskUploadModel.resumeManualTasks()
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
     * Retries failed manual tasks through retryManualFailTasks, with the same dialog and toast
     * handling.
     */
    public void retryManualTasks() {
        LoadingDialog.showLoading(getContext());
        taskUploadModel.retryManualFailTasks()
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


    //============================================================================================= 任务列表视图
    public interface ITaskUploadView {
        /**
         * refreshManual produces the UPLOAD_* values and refreshAuto produces the AUTO_* values,
         * so each status area gets its own six values.
         */
        enum UploadListStatus {
            UPLOAD_READY,
            UPLOAD_COMPLETE,
            UPLOAD_ING,
            UPLOAD_PAUSE,
            UPLOAD_FAILED,
            UPLOAD_WAIT_WIFI,
            AUTO_READY,
            AUTO_COMPLETE,
            AUTO_ING,
            AUTO_PAUSE,
            AUTO_FAILED,
            AUTO_WAIT_WIFI
        }

        void showUploadLoading();

        void showUploadList();

        void setUploadListData(FileInfoListBeanUpload s);

        void setUploadListStatus(UploadListStatus uploadListStatus);

        void hideAutoBackupView();

        void showAutoBackupView(PhotoBackupInfoBean photoBackupInfoBean, int remainCount, int errorCount, UploadListStatus auto);
    }


    /**
     * Maps the auto upload state to an AUTO_* status and passes it, the counts and the bean to the
     * view. A state with no case, such as ManualUploadRunning, keeps the default AUTO_READY. For
     * example, AutoUploadNoWifi with remainCount 5 and errorCount 0 gives showAutoBackupView(bean,
     * 5, 0, AUTO_WAIT_WIFI).
     */
    private void refreshAuto(int remainCount, int errorCount, FileManager.UploadState autoUploadState, PhotoBackupInfoBean bean) {
        ITaskUploadView.UploadListStatus aus = ITaskUploadView.UploadListStatus.AUTO_READY;
        // A null autoUploadState throws NullPointerException here, before the view is called.
        switch (autoUploadState) {
            case UploadReady:
                aus = ITaskUploadView.UploadListStatus.AUTO_READY;
                break;
            case AutoUploadRunning:
                aus = ITaskUploadView.UploadListStatus.AUTO_ING;
                break;
            case AutoUploadNoWifi:
                aus = ITaskUploadView.UploadListStatus.AUTO_WAIT_WIFI;
                break;
            case AutoUploadPause:
                aus = ITaskUploadView.UploadListStatus.AUTO_PAUSE;
                break;
            case AutoUploadError:
                aus = ITaskUploadView.UploadListStatus.AUTO_FAILED;
                break;
            case UploadComplete:
                aus = ITaskUploadView.UploadListStatus.AUTO_COMPLETE;
                break;
        }
        taskUploadView.showAutoBackupView(bean, remainCount, errorCount, aus);
    }

    /**
     * Maps the core manual-upload state to a view status. The auto-only states have no case here,
     * so they show as UPLOAD_READY. A null state throws NullPointerException at the switch.
     */
    private void refreshManual(FileManager.UploadState manualUploadState) {
        ITaskUploadView.UploadListStatus mus = ITaskUploadView.UploadListStatus.UPLOAD_READY;
        switch (manualUploadState) {
            case UploadReady:
                mus = ITaskUploadView.UploadListStatus.UPLOAD_READY;
                break;
            case ManualUploadRunning:
                mus = ITaskUploadView.UploadListStatus.UPLOAD_ING;
                break;
            case ManualUploadNoWifi:
                mus = ITaskUploadView.UploadListStatus.UPLOAD_WAIT_WIFI;
                break;
            case ManualUploadPause:
                mus = ITaskUploadView.UploadListStatus.UPLOAD_PAUSE;
                break;
            case ManualUploadError:
                mus = ITaskUploadView.UploadListStatus.UPLOAD_FAILED;
                break;
            case UploadComplete:
                mus = ITaskUploadView.UploadListStatus.UPLOAD_COMPLETE;
                break;
        }
        taskUploadView.setUploadListStatus(mus);
    }
}
