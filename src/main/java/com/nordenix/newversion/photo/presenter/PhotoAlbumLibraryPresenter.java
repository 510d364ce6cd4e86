/*
 * Loads the user's albums and the intelligent albums from a model, pushes each result to the view,
 * and reacts to photo events posted on the message bus. The constructor builds the model and
 * registers the event handlers. After that, init starts photo sync, album sync and the
 * local-addition scan as three independent subscriptions, then requests both album lists. Every
 * model call subscribes on a background scheduler and delivers on the Android main thread, so the
 * result and error callbacks can touch the view directly. Create and delete events reload the user
 * albums, while wall-sync completion reloads both lists. Update events are checked against the
 * cached user list, and backup events are forwarded to the view as counts.
 */
package com.nordenix.newversion.photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.photo.model.PhotoAlbumLibraryModelImpl;
import rx.Observable;
import rx.schedulers.Schedulers;

public class PhotoAlbumLibraryPresenter extends BasePresenter {

    /**
     * Each method returns an Observable that the presenter subscribes to on a background
     * scheduler. For the three Boolean sync calls, only success or failure matters here, never the
     * value.
     */
    public interface PhotoLibraryModel {
        Observable<AlbumListBean> reqUserAlbums();

        Observable<AlbumListBean> reqIntelligentAlbums();

        Observable<Boolean> syncAlbums();

        Observable<Boolean> syncPhotos();

        Observable<Boolean> findLocalAdd();
    }

    /**
     * Every call from this presenter comes from a main-thread callback of a model request or from
     * an event handler.
     */
    public interface PhotoLibraryView {
        void setPhotoListViewData(AlbumListBean albumListBean);

        void setIntelligentPhotoListViewData(AlbumListBean albumListBean);

        void setAlbumUpdate(AlbumBean albumBean);

        void setPhotoBackupStatus(int remainCount, int failCount, FileManager.UploadState status);

        void setPhotoAutoBackupBean(int remainCount, int failCount, PhotoBackupInfoBean photoBackupInfoBean);
    }

    private PhotoLibraryModel photoLibraryModel;
    private PhotoLibraryView photoLibraryView;
    /**
     * Holds the latest result of reqAlbums. The photo_UpdateAlbum handler looks up the updated
     * album in it by aid.
     */
    private AlbumListBean albumListBean;

    /**
     * The model is always the concrete PhotoAlbumLibraryModelImpl. Listeners are registered here,
     * before init, so an event that arrives early still triggers its request.
     */
    public PhotoAlbumLibraryPresenter(BaseActivity context, PhotoLibraryView photoLibraryView) {
        super(context);
        photoLibraryModel = new PhotoAlbumLibraryModelImpl();
        this.photoLibraryView = photoLibraryView;
        initMessageListener();
    }

    private void initMessageListener() {
        addMessageListener(PhotoEvent.photo_CreateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                reqAlbums();
            }
        });
        addMessageListener(PhotoEvent.photo_DeleteAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                reqAlbums();
            }
        });
        addMessageListener(PhotoEvent.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                AlbumBean albumBean = (AlbumBean) msg.getObject("albumBean");
                // The update goes to the album of the cached list that has the same aid; an
                // album the wall doesn't show is ignored.
                for (int i = 0; albumListBean != null && i < albumListBean.getAlbumBeanList().size(); i++) {
                    if (albumListBean.getAlbumBeanList().get(i).getAid() == albumBean.getAid()) {
                        // The view receives the incoming bean, not the cached entry, and the
                        // cached list itself is left unchanged.
                        photoLibraryView.setAlbumUpdate(albumBean);
                        break;
                    }
                }
            }
        });
        addMessageListener(PhotoEvent.photo_AlbumWallSyncCompletion.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // Wall-sync completion reloads both the user list and the intelligent list.
                reqAllAlbums();
            }
        });
        addMessageListener(PhotoEvent.photo_AutoBackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                int remainCount = msg.getInt("remainCount");
                int failCount = msg.getInt("failCount");
                FileManager.UploadState status = (FileManager.UploadState) msg.getObject("status");
                // Status is forwarded on every event, but the backup bean only when the message
                // carries one.
                photoLibraryView.setPhotoBackupStatus(remainCount, failCount, status);
                PhotoBackupInfoBean photoBackupInfoBean = (PhotoBackupInfoBean) msg.getObject("photoBackupInfoBean");
                if (photoBackupInfoBean != null) {
                    photoLibraryView.setPhotoAutoBackupBean(remainCount, failCount, photoBackupInfoBean);
                }
            }
        });
        addMessageListener(PhotoEvent.photo_AutoFirstUploadProgressChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                int remainCount = msg.getInt("remainCount");
                int failCount = msg.getInt("failCount");
                PhotoBackupInfoBean photoBackupInfoBean = (PhotoBackupInfoBean) msg.getObject("photoBackupInfoBean");
                // This event updates only the backup-bean view and never the upload status.
                photoLibraryView.setPhotoAutoBackupBean(remainCount, failCount, photoBackupInfoBean);
            }
        });
    }

    @Override
    public void init() {
        // The three subscriptions do not wait on each other, so reqAllAlbums at the end may finish
        // before either sync completes.
        photoLibraryModel.syncPhotos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSuccess) {
                        Logger2.info("照片已同步成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The failure toast joins the localized message and the throwable's
                        // message with a full-width comma.
                        ToastUtil.show(getContext().getResources().getString(R.string.photo_synchronization_fail) + "，" + throwable.getMessage());
                        Logger2.error("", throwable);
                    }
                });


        // An album-sync success is ignored, and a failure shows a toast and is logged.
        photoLibraryModel.syncAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("影集同步失败，" + throwable.getMessage());
                        Logger2.error("影集同步失败", throwable);
                    }
                });

        // This scan runs on a new thread rather than the io scheduler, and its failures are only
        // logged, with no toast.
        photoLibraryModel.findLocalAdd()
                .subscribeOn(Schedulers.newThread())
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

        reqAllAlbums();
    }

    /**
     * The two requests are independent, so either can complete first, and a failure in one does
     * not stop the other.
     */
    public void reqAllAlbums() {
        reqAlbums();
        reqIntelligentAlbums();
    }

    public void reqAlbums() {
        photoLibraryModel.reqUserAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AlbumListBean>() {
                    @Override
                    public void call(AlbumListBean bean) {
                        // The list is cached before it reaches the view, so the photo_UpdateAlbum
                        // handler always matches against the latest list.
                        albumListBean = bean;
                        photoLibraryView.setPhotoListViewData(albumListBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    public void reqIntelligentAlbums() {
        // Intelligent albums are not cached, so update events never match against them.
        photoLibraryModel.reqIntelligentAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AlbumListBean>() {
                    @Override
                    public void call(AlbumListBean bean) {
                        photoLibraryView.setIntelligentPhotoListViewData(bean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }
}
