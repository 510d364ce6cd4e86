/*
 * Presents the photo library: it loads the date-sectioned photo list into the view, keeps that
 * list in step with photo delete, add and update messages, and mirrors the shared upload state in
 * a top info bar. The constructor registers all message listeners, and init then starts three
 * independent requests on the io scheduler, each delivering its result on the main thread. The
 * loaded list is held in sectionListBean, which the message handlers change in place and
 * getAllPhotoList reads. The top bar is driven by refreshByUploadStatus, which reads the upload
 * status holder from the current FileManager on each call.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoLibraryModelImpl;
import com.nordenix.ToastUtil;
import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;

import java.util.List;

public class PhotoLibraryPresenter extends BasePresenter {
    private PhotoLibraryModel photoLibraryModel;
    private PhotoLibraryView photoLibraryView;
    /**
     * Null until reqData succeeds; the message handlers skip their change while it is null, so
     * messages that arrive before the first load are dropped rather than queued.
     */
    private AbsSectionListBean sectionListBean;
    private boolean inited = false;

    public PhotoLibraryPresenter(BaseActivity activity, PhotoLibraryView view) {
        super(activity);
        photoLibraryView = view;
        photoLibraryModel = new PhotoLibraryModelImpl();

        // Each list handler reads the "photoBeanList" object from the message and hands it to the
        // matching method of sectionListBean inside a Runnable given to postInMainLooper; the size
        // it logs is the size of that received list.
        addMessageListener(PhotoEvent.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + type);
                postInMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                        if (sectionListBean != null) {
                            sectionListBean.delete(photoBeanList);
                            Logger2.info("PhotoLibrary 根据消息删除的照片数量：  " + photoBeanList.size());
                        }
                    }
                });
            }
        });
        addMessageListener(PhotoEvent.photo_AddPhotoToLibrary.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + type);
                postInMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        List<PhotoBean> li = (List<PhotoBean>) msg.getObject("photoBeanList");
                        if (sectionListBean != null) {
                            sectionListBean.add(li);
                            Logger2.info("PhotoLibrary 根据消息添加的照片数量：  " + li.size());
                        }
                    }
                });
            }
        });
        addMessageListener(PhotoEvent.photo_Update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + type);
                postInMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        List<PhotoBean> li = (List<PhotoBean>) msg.getObject("photoBeanList");
                        if (sectionListBean != null) {
                            sectionListBean.update(li);
                            Logger2.info("PhotoLibrary 根据消息更新的照片数量：  " + li.size());
                        }
                    }
                });
            }
        });
        // One observer instance serves both manual and auto backup status messages, because
        // refreshByUploadStatus reads the current state itself and does not need to know which
        // message fired.
        MsgMgr.IObserver backupStatusObserver = new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + type);
                refreshByUploadStatus();
            }
        };
        addMessageListener(PhotoEvent.photo_ManualBackupStatusChange.toString(), backupStatusObserver);
        addMessageListener(PhotoEvent.photo_AutoBackupStatusChange.toString(), backupStatusObserver);
    }

    @Override
    public void init() {
        // The sync result only drives a toast and does not reload the list, so the photos shown
        // come from the separate reqData request below.
        photoLibraryModel.syncPhotos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        ToastUtil.show("照片已同步");
                        Logger2.info("照片已同步成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("照片同步失败，" + throwable.getMessage());
                        YHLog.d(getClass().getSimpleName(), Log.getStackTraceString(throwable));
                    }
                });
        // Success is ignored here and only a failure is logged; the three requests in init are
        // subscribed independently, so they may finish in any order.
        photoLibraryModel.findLocalAdd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.error("findLocalAdd失败", throwable);
                    }
                });
        // With an upload count of zero there is no backup info to show on top
        if (CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getUploadCount() == 0) {
            photoLibraryView.hideTopInfoView();
        } else {
            // Otherwise the top bar is set from the current upload state right away instead of
            // waiting for the next status message.
            refreshByUploadStatus();
        }

        Logger2.debug("PhotoLibrary开始获取照片");
        // Loading is shown here; on success the view leaves the loading state by itself when data
        // is set, and the failure callback switches it to the empty page.
        photoLibraryView.showLoading();
        photoLibraryModel.reqData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AbsSectionListBean>() {
                    @Override
                    public void call(AbsSectionListBean sectionListBeen) {
                        // Stored before it is handed to the view, so later messages and
                        // getAllPhotoList work on the same instance the view shows.
                        sectionListBean = sectionListBeen;
                        photoLibraryView.setPhotoListViewData(sectionListBean);
                        Logger2.debug("PhotoLibrary" + "获取照片成功 Size:" + sectionListBeen.getAllList().size());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        photoLibraryView.showEmpty();
                        inited = true;
                    }
                });
    }

    /**
     * Requires a successful reqData first; before that sectionListBean is null and this call
     * throws a NullPointerException.
     */
    public List<PhotoBean> getAllPhotoList() {
        return sectionListBean.getPhotoBeanList();
    }

    /**
     * Maps the current upload state onto the top bar: UploadReady shows the welcome, manual states
     * pass the file being uploaded to refreshTopView, auto states pass the current backup info to
     * refreshAutoBackup, and UploadComplete hides the bar; any other state leaves it untouched.
     * For example, ManualUploadPause with an upload count of 5 becomes refreshTopView(currentFile,
     * 5, BACKUP_PAUSE).
     */
    private void refreshByUploadStatus() {
        FileManager.UploadState backupStatus = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getUploadState();
        FileManager.UploadStatusHolder uploadInfo = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder();
        int uploadCount = uploadInfo.getUploadCount();
        switch (backupStatus) {
            case UploadReady:
                photoLibraryView.showTopWelcome();
                break;
            case ManualUploadRunning:
                photoLibraryView.refreshTopView(uploadInfo.getCurrentFile(), uploadCount, PhotoLibraryView.BackupType.BACKUP_ING);
                break;
            case ManualUploadNoWifi:
                photoLibraryView.refreshTopView(uploadInfo.getCurrentFile(), uploadCount, PhotoLibraryView.BackupType.BACKUP_NO_WIFI);
                break;
            case ManualUploadPause:
                photoLibraryView.refreshTopView(uploadInfo.getCurrentFile(), uploadCount, PhotoLibraryView.BackupType.BACKUP_PAUSE);
                break;
            case ManualUploadError:
                photoLibraryView.refreshTopView(uploadInfo.getCurrentFile(), uploadCount, PhotoLibraryView.BackupType.BACKUP_FAILED);
                break;
            case AutoUploadRunning:
                photoLibraryView.refreshAutoBackup(uploadInfo.getCurrentBackupInfo(), uploadCount, PhotoLibraryView.BackupType.BACKUP_ING);
                break;
            case AutoUploadNoWifi:
                photoLibraryView.refreshAutoBackup(uploadInfo.getCurrentBackupInfo(), uploadCount, PhotoLibraryView.BackupType.BACKUP_NO_WIFI);
                break;
            case AutoUploadPause:
                photoLibraryView.refreshAutoBackup(uploadInfo.getCurrentBackupInfo(), uploadCount, PhotoLibraryView.BackupType.BACKUP_PAUSE);
                break;
            case AutoUploadError:
                photoLibraryView.refreshAutoBackup(uploadInfo.getCurrentBackupInfo(), uploadCount, PhotoLibraryView.BackupType.BACKUP_FAILED);
                break;
            case UploadComplete:
                photoLibraryView.hideTopInfoView();
                break;
            default:
                break;
        }

    }

    /**
     * Contract for the screen: beyond the methods of the two parent views, it adds the backup info
     * bar at the top and photo selection.
     */
    public interface PhotoLibraryView extends CommonListContentView, CommonPhotoListView {
        void showTopWelcome();

        void hideTopInfoView();

        void refreshTopView(FileBean fileInfo, int totalCount, BackupType type);

        void refreshAutoBackup(PhotoBackupInfoBean backupInfoBean, int totalCount, BackupType type);

        void setPhotoListSelectStatus(boolean isSelect);

        List<PhotoBean> getSelectedPhotoList();

        /**
         * Shared by manual and auto updates; the presenter picks the constant from the Running,
         * NoWifi, Pause or Error part of the upload state's name.
         */
        enum BackupType {
            BACKUP_ING,
            BACKUP_NO_WIFI,
            BACKUP_PAUSE,
            BACKUP_FAILED
        }
    }

    /**
     * Data source that the presenter builds itself as PhotoLibraryModelImpl; init subscribes to
     * each returned Observable on the io scheduler and observes it on the main thread.
     */
    public interface PhotoLibraryModel {
        Observable<DateSectionListBean> reqData();

        Observable<Boolean> syncPhotos();

        Observable<Boolean> findLocalAdd();
    }
}
