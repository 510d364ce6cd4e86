/*
 * Shows one album's photos, and the album's type decides the data shape. GROW_UP albums load a
 * KidSectionListBean through reqDataFromChildAlbum, and all others load a DateSectionListBean
 * through reqDataFromAlbum. Every handler, the reload and getAllPhotoList repeat the same type
 * check, so only the field for the current type is read. The constructor registers handlers that
 * patch the loaded list in place on add and delete events, replace the album and reload it on
 * update events, and ask the model to sync on request. The share, cancel-share and delete actions
 * each show a LoadingDialog that is dismissed on both success and error.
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
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.KidSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.MyAlbumModel;
import com.nordenix.intergration.module.photo.presenter.CommonPhotoListView;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.photo.model.PhotoNormalAlbumModelImpl;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class PhotoAlbumNormalPresenter extends BasePresenter {
    /**
     * syncAlbum, shareAlbum, cancelShareAlbum and deleteAlbum are not declared here, so they come
     * from MyAlbumModel.
     */
    public interface PhotoNormalAlbumModel extends MyAlbumModel {
        Observable<DateSectionListBean> reqDataFromAlbum(long aid);

        Observable<KidSectionListBean> reqDataFromChildAlbum(long aid);
    }

    /**
     * showLoading and setPhotoListViewData come from the two parent interfaces.
     */
    public interface PhotoNormalAlbumView extends CommonListContentView, CommonPhotoListView {
        void setAlbum(AlbumBean albumBean);

        void shareAlbumFinish();
    }

    private PhotoNormalAlbumModel photoNormalAlbumModel;
    /**
     * Starts as the album passed to the constructor and is replaced only by an update event with
     * the same aid. Its type picks which of the two section fields is used.
     */
    private AlbumBean albumBean;

    private PhotoNormalAlbumView photoNormalAlbumView;
    /**
     * Stays null until a load for a non-GROW_UP album delivers. Until then the event handlers skip
     * it, so add and delete events that arrive before the load are dropped.
     */
    private DateSectionListBean dateSectionListBean;
    /**
     * The GROW_UP counterpart of dateSectionListBean, also null until its first load delivers.
     */
    private KidSectionListBean kidSectionListBean;

    public PhotoAlbumNormalPresenter(BaseActivity context, PhotoNormalAlbumView normalAlbumView, AlbumBean albumBean) {
        super(context);
        this.photoNormalAlbumView = normalAlbumView;
        this.albumBean = albumBean;
        photoNormalAlbumModel = new PhotoNormalAlbumModelImpl();
        addMessageListener(PhotoEvent.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                AlbumBean receiveAlbumBean = (AlbumBean) msg.getObject("albumBean");
                // When the aid matches, the whole bean is replaced, the view is given the new
                // album, and the photos are reloaded, because the update may change the type or
                // contents.
                if (receiveAlbumBean.getAid() == PhotoAlbumNormalPresenter.this.albumBean.getAid()) {
                    PhotoAlbumNormalPresenter.this.albumBean = receiveAlbumBean;
                    normalAlbumView.setAlbum(receiveAlbumBean);
                    updateAlbum();
                }
            }
        });
        addMessageListener(PhotoEvent.photo_AddPhotoToAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // The event key is logged at error level.
                Logger2.error(key);
                List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                // Added photos are applied only when "albumId" matches this album, to the list of
                // its type.
                if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
                    if (msg.getLong("albumId") == albumBean.getAid() && kidSectionListBean != null) {
                        kidSectionListBean.add(photoBeanList);
                    }
                } else {
                    long albumId = msg.getLong("albumId");
                    if (albumId == albumBean.getAid() && dateSectionListBean != null) {
                        dateSectionListBean.add(photoBeanList);
                    }
                }
            }
        });
        // There is no albumId check, so every storage deletion is applied to this album's loaded
        // list.
        addMessageListener(PhotoEvent.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                // For example, on a GROW_UP album that has finished loading, the listed photos are
                // removed from kidSectionListBean.
                if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
                    if (kidSectionListBean != null) {
                        kidSectionListBean.delete(photoBeanList);
                    }
                } else {
                    if (dateSectionListBean != null) {
                        dateSectionListBean.delete(photoBeanList);
                    }
                }
            }
        });
        addMessageListener(PhotoEvent.photo_DeletePhotoInAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                Logger2.error(key);
                long albumId = msg.getLong("albumId");
                List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                // As with adding photos, albumId has to match this album.
                if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
                    if (albumId == albumBean.getAid() && kidSectionListBean != null) {
                        kidSectionListBean.delete(photoBeanList);
                    }
                } else {
                    if (albumId == albumBean.getAid() && dateSectionListBean != null) {
                        dateSectionListBean.delete(photoBeanList);
                    }
                }
            }
        });
        addMessageListener(PhotoEvent.photo_SyncAlbumPhoto.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // Both the result and the error of the sync are ignored, so only whatever the
                // model itself does in syncAlbum has any effect.
                photoNormalAlbumModel.syncAlbum(albumBean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            }
        });
    }

    @Override
    public void init() {
        // The loading state is shown before the request. On success the bean is stored and passed
        // to setPhotoListViewData, and on failure the error message is shown as a toast.
        photoNormalAlbumView.showLoading();
        if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
            photoNormalAlbumModel.reqDataFromChildAlbum(albumBean.getAid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<KidSectionListBean>() {
                        @Override
                        public void call(KidSectionListBean bean) {
                            // Stored so that later add and delete events can patch this list in
                            // place.
                            kidSectionListBean = bean;
                            photoNormalAlbumView.setPhotoListViewData(bean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtil.show(throwable.getMessage());
                        }
                    });
        } else {
            photoNormalAlbumModel.reqDataFromAlbum(albumBean.getAid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DateSectionListBean>() {
                        @Override
                        public void call(DateSectionListBean bean) {
                            dateSectionListBean = bean;
                            photoNormalAlbumView.setPhotoListViewData(bean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtil.show(throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Repeats the load from init, but with no loading indicator and with errors swallowed. If a
     * refresh after an update fails, the list already on screen stays as it was.
     */
    private void updateAlbum() {
        if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
            photoNormalAlbumModel.reqDataFromChildAlbum(albumBean.getAid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<KidSectionListBean>() {
                        @Override
                        public void call(KidSectionListBean bean) {
                            // Replacing the field means later add and delete events are applied to
                            // the fresh list.
                            kidSectionListBean = bean;
                            photoNormalAlbumView.setPhotoListViewData(bean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else {
            photoNormalAlbumModel.reqDataFromAlbum(albumBean.getAid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DateSectionListBean>() {
                        @Override
                        public void call(DateSectionListBean bean) {
                            dateSectionListBean = bean;
                            photoNormalAlbumView.setPhotoListViewData(bean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    public void shareAlbum() {
        // The dialog is shown before subscribing, and both callbacks dismiss it, so it never
        // outlives the request.
        LoadingDialog.showLoading(getContext());
        photoNormalAlbumModel.shareAlbum(albumBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.shared));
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
     * When finishShare is true, a successful cancel also calls shareAlbumFinish on the view. When
     * it is false, only the toast appears, and a failure never calls it.
     */
    public void cancelShareAlbum(final boolean finishShare) {
        LoadingDialog.showLoading(getContext());
        photoNormalAlbumModel.cancelShareAlbum(albumBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.cancelled));
                        if (finishShare) {
                            photoNormalAlbumView.shareAlbumFinish();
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
     * On success the hosting activity is closed after the toast. On failure it stays open and
     * shows the error message.
     */
    public void deleteAlbum() {
        LoadingDialog.showLoading(getContext());
        photoNormalAlbumModel.deleteAlbum(albumBean.getAid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.all_deleteCompleted));
                        // finish is called on the context passed to the constructor.
                        getContext().finish();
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
     * Requires that the load for the current album type has delivered, because the matching
     * section field is null until then. The list returned is whatever that section bean holds
     * after in-place adds and deletes.
     */
    public List<PhotoBean> getAllPhotoList() {
        return albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP ? kidSectionListBean.getPhotoBeanList() : dateSectionListBean.getPhotoBeanList();
    }
}
