/*
 * Drives a download-list screen. It loads the list and the overall download state from its model
 * off the main thread, hands both to the view, and then keeps the held list bean current from
 * events posted through the message manager. Four listeners are registered in the constructor:
 * overall status, file updates, per-file status and per-file progress. The per-file ones do
 * nothing until init's load has stored the list bean. The pause, resume, retry, clear and cancel
 * commands each show a loading dialog, run the model call on the io scheduler, dismiss the dialog
 * on the main thread and toast any error message.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.FileDownloadInfoListBean;
import com.nordenix.intergration.module.photo.model.FileDownloadListModelImpl;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

public class FileDownloadListPresenter extends BasePresenter {

    private FileDownloadListView fileDownloadListView;
    private FileDownloadListModel fileDownloadListModel;
    /**
     * Set only when init's load succeeds, so it stays null before that and after a failed load;
     * the listeners and clearCompletedDownloadTasks test for null for this reason.
     */
    private FileDownloadInfoListBean fileDownloadInfoListBean;

    public FileDownloadListPresenter(BaseActivity baseActivity, FileDownloadListView fileDownloadListView) {
        super(baseActivity);
        this.fileDownloadListView = fileDownloadListView;
        fileDownloadListModel = new FileDownloadListModelImpl();
        // The message carries no state. The overall state is read again from the file manager's
        // status holder and mapped onto the view's list status.
        addMessageListener(PhotoEvent.photo_DownloadListStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String ssid, Msg msgMgr) {
                FileManager.DownloadState state = CoreRegistry.getCurrent().getFileManager().getDownloadStatusHolder().getDownloadState();
                refreshByDownloadState(state);
            }
        });
        addMessageListener(FileEvent.file_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String ssid, Msg msgMgr) {
                // The updated beans arrive under the key fileBeanList and are applied one at a
                // time to the held list. Updates that arrive before the first load finishes are
                // dropped, not queued.
                List<FileBean> fileBeanList = (List<FileBean>) msgMgr.getObject("fileBeanList");
                if (fileDownloadInfoListBean != null) {
                    for (FileBean fileBean : fileBeanList) {
                        fileDownloadInfoListBean.updateFileBean(fileBean);
                    }
                }
            }
        });
        addMessageListener(FileEvent.file_download_status_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String ssid, Msg msgMgr) {
                String fid = msgMgr.getString("fid");
                int status = msgMgr.getInt("status");
                int offlineType = msgMgr.getInt("offline");
                long downloadOperateTime = msgMgr.getLong("downloadOperateTime");
                if (fileDownloadInfoListBean != null) {
                    // Status and operation time are applied to the held entry that matches fid.
                    fileDownloadInfoListBean.updateDownloadStatus(fid, status, downloadOperateTime);
                }
            }
        });
        addMessageListener(FileEvent.file_download_progress_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String ssid, Msg msgMgr) {
                String fid = msgMgr.getString("fid");
                int percent = msgMgr.getInt("percent");
                if (fileDownloadInfoListBean != null) {
                    // Percent is applied to the held entry that matches fid; progress events that
                    // arrive before the load are lost.
                    fileDownloadInfoListBean.updateDownloadProgress(fid, percent);
                }
            }
        });
    }

    @Override
    public void init() {
        // Shows loading first; the list view and its status switch over only when the data arrives
        // on the main thread. A load error switches to the empty list view and is shown as a toast.
        fileDownloadListView.showDownloadLoading();
        fileDownloadListModel.getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileDownloadListData>() {
                    @Override
                    public void call(FileDownloadListData fileDownloadListData) {
                        fileDownloadListView.showDownloadList();
                        // The bean is stored before the status is refreshed, so the listeners
                        // apply updates from here on to the same object the view was given.
                        fileDownloadInfoListBean = fileDownloadListData.fileDownloadInfoListBean;
                        fileDownloadListView.setDownloadListData(fileDownloadListData.fileDownloadInfoListBean);
                        refreshByDownloadState(fileDownloadListData.fileDownloadState);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        fileDownloadListView.showDownloadList();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Maps the file manager's state to one of the view's list statuses: Ready to complete,
     * Downloading to in-progress, Pause to paused, Error to failed. Complete depends on the fail
     * count, so a count of 2 gives DOWNLOAD_FAILED and 0 gives DOWNLOAD_COMPLETE. This switch
     * never sets DOWNLOAD_WAIT_WIFI, and a state outside these five cases leaves the status as it
     * was.
     */
    private void refreshByDownloadState(FileManager.DownloadState state) {
        Logger2.log("refreshByDownloadState " + state);
        switch (state) {
            case DownloadReady:
                fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_COMPLETE);
                break;
            case Downloading:
                fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_ING);
                break;
            case DownloadPause:
                fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_PAUSE);
                break;
            case DownloadError:
                fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_FAILED);
                break;
            case DownloadComplete:
                // completed with failed entries left counts as failed
                if (CoreRegistry.getCurrent().getFileManager().getDownloadStatusHolder().getDownloadFailCount() > 0) {
                    fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_FAILED);
                } else {
                    fileDownloadListView.setDownloadListStatus(FileDownloadListView.DownloadListStatus.DOWNLOAD_COMPLETE);
                }
                break;
        }
    }

    /**
     * The emitted Boolean is not inspected and the list is not touched here. The dialog is
     * dismissed on success and on error alike.
     */
    public void pauseTasks() {
        LoadingDialog.showLoading(getContext());
        fileDownloadListModel.pauseTasks()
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
     * Same flow as pauseTasks, calling the model's resume.
     */
    public void resumeTasks() {
        LoadingDialog.showLoading(getContext());
        fileDownloadListModel.resumeTasks()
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
     * Same flow as pauseTasks, calling the model's retry of failed tasks.
     */
    public void retryFailTasks() {
        LoadingDialog.showLoading(getContext());
        fileDownloadListModel.retryFailTasks()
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
     * On success, completed entries are removed from the held list as well. The null guard covers
     * a clear that happens before the load has finished.
     */
    public void clearCompletedDownloadTasks() {
        LoadingDialog.showLoading(getContext());
        fileDownloadListModel.clearCompletedDownloadTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        if (fileDownloadInfoListBean != null) {
                            fileDownloadInfoListBean.deleteDownloadCompleteFile();
                        }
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
     * fileBeans is final so the success callback can remove the same entries from the held list
     * once the model has cancelled them. The error toast puts a fixed failure prefix in front of
     * the message.
     */
    public void cancelDownloadTasks(final List<FileBean> fileBeans) {
        LoadingDialog.showLoading(getContext());
        fileDownloadListModel.cancelDownloadTasks(fileBeans)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Expects init's load to have completed, because the held list bean is
                        // used directly.
                        fileDownloadInfoListBean.cancelTasks(fileBeans);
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
     * Single-entry form of cancelDownloadTasks. It dismisses the dialog before removing the entry
     * and also expects the list bean to be loaded.
     */
    public void cancelTask(final FileBean fileBean) {
        LoadingDialog.showLoading(getContext());
        fileDownloadListModel.cancelDownloadTask(fileBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        fileDownloadInfoListBean.cancelTask(fileBean);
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
     * Implemented by the screen. init switches it between the loading and list views, and
     * refreshByDownloadState sets its status.
     */
    public interface FileDownloadListView {

        void showDownloadLoading();

        void showDownloadList();

        void setDownloadListStatus(DownloadListStatus status);

        void setDownloadListData(FileDownloadInfoListBean fileDownloadInfoListBean);

        /**
         * DOWNLOAD_WAIT_WIFI is part of the view contract, but no code in this presenter sets it.
         */
        enum DownloadListStatus {
            DOWNLOAD_COMPLETE,
            DOWNLOAD_ING,
            DOWNLOAD_PAUSE,
            DOWNLOAD_FAILED,
            DOWNLOAD_WAIT_WIFI,
        }
    }

    /**
     * Lets getData deliver the state and the list in one emission; init reads both fields from it.
     */
    public static class FileDownloadListData {
        public FileManager.DownloadState fileDownloadState;
        public FileDownloadInfoListBean fileDownloadInfoListBean;
    }

    /**
     * The presenter subscribes to each call on io and observes on the main thread. The Boolean
     * results only signal success, because their values are never read.
     */
    public interface FileDownloadListModel {
        Observable<FileDownloadListData> getData();

        Observable<Boolean> pauseTasks();

        Observable<Boolean> resumeTasks();

        Observable<Boolean> retryFailTasks();

        Observable<Boolean> clearCompletedDownloadTasks();

        Observable<Boolean> cancelDownloadTasks(List<FileBean> fileBeans);

        Observable<Boolean> cancelDownloadTask(FileBean fileBean);

    }
}
