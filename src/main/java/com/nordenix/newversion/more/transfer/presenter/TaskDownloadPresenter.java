/*
 * Drives the download-task list screen: it loads the task list and the overall download state
 * through the model off the main thread, then hands both to the view on the main thread. The
 * loaded list object is cached in a field and shared by all callbacks. Bus event listeners patch
 * it in place as files, statuses and progress change, and action callbacks change it after the
 * model confirms. Each user action (pause, resume, cancel, retry, clear, delete) shows a loading
 * dialog, runs its model call on a background scheduler and dismisses the dialog on success or
 * error. The constructor registers the listeners, and init must be called to load anything.
 */
package com.nordenix.newversion.more.transfer.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanDownload;
import com.nordenix.newversion.more.transfer.model.TaskDownLoadModel;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Uses BasePresenter's addMessageListener and getContext throughout; the view and model contracts
 * it depends on are nested here.
 */
public class TaskDownloadPresenter extends BasePresenter {

    /**
     * Call order from init: showDownloadLoading first, then showDownloadList once loading ends,
     * whether it succeeded or failed; setDownloadListData and setDownloadListStatus follow only on
     * success.
     */
    public interface FileDownloadListView {

        void showDownloadLoading();

        void showDownloadList();

        void setDownloadListData(FileInfoListBeanDownload fileInfoListBeanDownload);

        void setDownloadListStatus(DownloadListStatus downloadListStatus);

        enum DownloadListStatus {
            DOWNLOAD_COMPLETE,
            DOWNLOAD_ING,
            DOWNLOAD_PAUSE,
            DOWNLOAD_FAILED,
            DOWNLOAD_WAIT_WIFI
        }
    }

    /**
     * Every method returns an Observable that the presenter subscribes to off the main thread and
     * observes on the main thread; no callback inspects the emitted Boolean, only whether an error
     * arrived.
     */
    public interface FileDownloadListModel {
        Observable<FileDownloadListData> getData();

        Observable<Boolean> pauseTasks();

        Observable<Boolean> resumeTasks();

        Observable<Boolean> cancelDownloadTasks(List<FileBean> list);

        Observable<Boolean> cancelDownloadTask(FileBean fileBean);

        Observable<Boolean> retryFailTasks();

        Observable<Boolean> deleteCompleteDownloadTask(String fid);

        Observable<Boolean> clearCompletedDownloadTasks();
    }

    /**
     * Lets a single getData emission carry both the list and the overall state, so the view
     * receives them together.
     */
    public static class FileDownloadListData {
        public FileInfoListBeanDownload fileDownloadInfoListBean;
        public FileManager.DownloadState fileDownloadState;
    }

    /**
     * Built directly here rather than passed in, so every presenter instance uses a
     * TaskDownLoadModel.
     */
    private FileDownloadListModel fileDownloadListModel = new TaskDownLoadModel();
    private FileDownloadListView fileDownloadListView;
    /**
     * Null until init's load succeeds; it is the same reference passed to setDownloadListData, and
     * every later update mutates this object instead of replacing it.
     */
    private FileInfoListBeanDownload fileDownloadInfoListBean;

    public TaskDownloadPresenter(BaseActivity activity, FileDownloadListView fileDownloadListView) {
        super(activity);
        this.fileDownloadListView = fileDownloadListView;
        // Registered at construction, before init loads data, so file events that arrive before
        // the load finishes meet a null list and are dropped by the null checks.
        addMessage();
    }

    private void addMessage() {
        addMessageListener(PhotoEvent.photo_DownloadListStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String e, Msg msg) {
                // Ignores the message payload and re-reads the current state from the file
                // manager's status holder, then maps it the same way as after the initial load.
                refreshByDownloadState(CoreRegistry.getCurrent().getFileManager().getDownloadStatusHolder().getDownloadState());
            }
        });
        addMessageListener(FileEvent.file_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String e, Msg msg) {
                // The payload is cast without a check to a list of FileBean; each entry is merged
                // into the cached list one by one.
                List<FileBean> fileBeans = (List<FileBean>) msg.getObject("fileBeanList");
                if (fileDownloadInfoListBean != null) {
                    for (FileBean fileBean : fileBeans) {
                        fileDownloadInfoListBean.updateFileBean(fileBean);
                    }
                }
            }
        });
        addMessageListener(FileEvent.file_download_status_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String e, Msg msg) {
                // Per-file status change keyed by fid; the operation time travels with the status
                // into the cached list.
                String fid = msg.getString("fid");
                int status = msg.getInt("status");
                long downloadOperateTime = msg.getLong("downloadOperateTime");
                if (fileDownloadInfoListBean != null) {
                    fileDownloadInfoListBean.updateDownloadStatus(fid, status, downloadOperateTime);
                }
            }
        });
        addMessageListener(FileEvent.file_download_progress_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String e, Msg msg) {
                // Progress update for one file, keyed by fid, as a percent value.
                String fid = msg.getString("fid");
                int percent = msg.getInt("percent");
                if (fileDownloadInfoListBean != null) {
                    fileDownloadInfoListBean.updateDownloadProgress(fid, percent);
                }
            }
        });
    }

    @Override
    public void init() {
        this.fileDownloadListView.showDownloadLoading();
        // Loads on the IO scheduler; both callbacks run on the main thread, so touching the view
        // and the cached field there needs no extra locking.
        this.fileDownloadListModel.getData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileDownloadListData>() {
            @Override
            public void call(FileDownloadListData fileDownloadListData) {
                fileDownloadListView.showDownloadList();
                // Cached before the view receives it so that the event listeners and action
                // callbacks work on the very object the view holds.
                fileDownloadInfoListBean = fileDownloadListData.fileDownloadInfoListBean;
                fileDownloadListView.setDownloadListData(fileDownloadListData.fileDownloadInfoListBean);
                // The status is set after the data, so the status display is applied to an already
                // populated list.
                refreshByDownloadState(fileDownloadListData.fileDownloadState);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On a load error the loading state is left and the user is told the load failed.
                throwable.printStackTrace();
                fileDownloadListView.showDownloadList();
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
            }
        });
    }

    private void refreshByDownloadState(FileManager.DownloadState downloadState) {
        // Maps the file manager's overall state onto the view's enum; for example DownloadReady is
        // shown as DOWNLOAD_COMPLETE, the same as a finished run with zero failures.
        switch (downloadState) {
            case DownloadReady:
                this.fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_COMPLETE);
                return;
            case Downloading:
                this.fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_ING);
                return;
            case DownloadPause:
                this.fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_PAUSE);
                return;
            case DownloadError:
                this.fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_FAILED);
                return;
            case DownloadComplete:
                // a finished run that left failed tasks is shown as failed
                if (CoreRegistry.getCurrent().getFileManager().getDownloadStatusHolder().getDownloadFailCount() > 0) {
                    this.fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_FAILED);
                    return;
                } else {
                    this.fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_COMPLETE);
                    return;
                }
            // Any other state leaves the view's current status unchanged.
            default:
                return;
        }
    }

    /**
     * Chooses a viewer by file type: photos, then videos, then a generic preview for everything
     * else.
     */
    public void visitFile(FileBean file) {
        if (file.isPhoto()) {
            // The photo viewer gets a one-item list, so only the tapped photo can be browsed, not
            // the rest of the download list.
            List<FileBean> tempList = new ArrayList<>();
            tempList.add(file);
            UIShowFile.showFilePhotoDisplayActivity(getContext(), null, tempList, file);
        } else if (file.isVideo()) {
            UIShowFile.showVideoPlay(getContext(), file);
        } else {
            UIShowFile.showFilePreviewActivity(getContext(), file);
        }
    }

    public void pauseTasks() {
        LoadingDialog.showLoading(getContext());
        // The success callback only dismisses the dialog; any change of the shown status reaches
        // the view only through the event listeners above.
        this.fileDownloadListModel.pauseTasks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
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

    public void resumeTasks() {
        LoadingDialog.showLoading(getContext());
        this.fileDownloadListModel.resumeTasks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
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
     * Call only after init has loaded the list, because the success callback uses the cached list
     * directly.
     */
    public void cancelDownloadTasks(final List<FileBean> fileBeans) {
        LoadingDialog.showLoading(getContext());
        this.fileDownloadListModel.cancelDownloadTasks(fileBeans).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Entries leave the cached list only after the model reports success; on error the
                // list is left as it was.
                fileDownloadInfoListBean.cancelTasks(fileBeans);
                LoadingDialog.dismiss();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + e.getMessage());
                LoadingDialog.dismiss();
            }
        });
    }

    public void cancelTask(final FileBean fileBean) {
        LoadingDialog.showLoading(getContext());
        // Single-task form of cancelDownloadTasks with the same rule: the entry is removed from
        // the cached list only on success.
        this.fileDownloadListModel.cancelDownloadTask(fileBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean flag) {
                LoadingDialog.dismiss();
                fileDownloadInfoListBean.cancelTask(fileBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LoadingDialog.dismiss();
                ToastUtil.show(e.getMessage());
            }
        });
    }

    public void retryFailTasks() {
        LoadingDialog.showLoading(getContext());
        // As with pause and resume, success only closes the dialog; the retried tasks' new
        // statuses arrive through the status and progress events.
        this.fileDownloadListModel.retryFailTasks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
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

    public void clearCompletedDownloadTasks() {
        LoadingDialog.showLoading(getContext());
        // On success the completed entries are removed from the cached list, guarded against the
        // list not yet being loaded.
        this.fileDownloadListModel.clearCompletedDownloadTasks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LoadingDialog.dismiss();
                if (fileDownloadInfoListBean != null) {
                    fileDownloadInfoListBean.deleteDownloadCompleteFile();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LoadingDialog.dismiss();
                ToastUtil.show(e.getMessage());
            }
        });
    }

    public void deleteCompleteDownloadTask(final String taskId) {
        // Unlike the other actions this shows the dialog in the application context and subscribes
        // on a new thread instead of the IO scheduler.
        LoadingDialog.showLoadingInAppContext();
        this.fileDownloadListModel.deleteCompleteDownloadTask(taskId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LoadingDialog.dismiss();
                if (fileDownloadInfoListBean != null) {
                    // Removes only the entry matching taskId from the cached list, and only once
                    // the model confirms the delete.
                    fileDownloadInfoListBean.deleteDownloadCompleteTask(taskId);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // A failed delete closes the dialog and shows the error; the task stays in the
                // list.
                LoadingDialog.dismiss();
                ToastUtil.show(e.getMessage());
            }
        });
    }
}
