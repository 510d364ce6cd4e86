/*
 * Loads one album's photos for display and keeps the loaded list in step with photo events from
 * the message bus. The constructor creates the model and registers the listeners. init then starts
 * a background photo sync and, depending on the album type, one of four request methods. Each
 * request runs the model's Observable on the io scheduler, delivers the result on the Android main
 * thread, stores it in absSectionListBean and hands it to the view. The message handlers and
 * getAllPhotoList all work on that stored list, so they only take effect after a request has
 * delivered.
 */
package com.nordenix.newversion.photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.newversion.photo.ActivityOpenAlbumNormal;
import com.nordenix.newversion.photo.model.PhotoOpenAlbumNormalModelImpl;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * albumType decides two things: which listeners the constructor registers and which request init
 * starts.
 */
public class PhotoOpenAlbumNormalPresenter extends BasePresenter {
    private PhotoNormalAlbumView photoNormalAlbumView;
    private PhotoNormalAlbumModel photoNormalAlbumModel;
    private ActivityOpenAlbumNormal.AlbumType albumType;
    /**
     * Holds the section list last delivered by a request. It is null until the first success, and
     * each later delivery replaces it rather than merging into it. The message handlers edit this
     * list in place.
     */
    private AbsSectionListBean absSectionListBean;
    private AlbumBean albumBean;


    /**
     * Listeners are registered before any data exists. An event that arrives while
     * absSectionListBean is still null is dropped, not queued, so changes made during the first
     * load are not applied to the loaded list.
     */
    public PhotoOpenAlbumNormalPresenter(BaseActivity activity, PhotoNormalAlbumView photoNormalAlbumView, AlbumBean albumBean, ActivityOpenAlbumNormal.AlbumType albumType) {
        super(activity);
        this.photoNormalAlbumView = photoNormalAlbumView;
        this.albumBean = albumBean;
        this.albumType = albumType;
        photoNormalAlbumModel = new PhotoOpenAlbumNormalModelImpl();
        // Deletion events are applied for every album type.
        addMessageListener(PhotoEvent.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, final Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + s);
                // The list change is posted through postInMainLooper instead of running inside the
                // observer callback, in the same way as the request subscribers, which also touch
                // the list on the main thread.
                postInMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        // The event carries the affected photos under the "photoBeanList" key,
                        // read as a List<PhotoBean>.
                        List<PhotoBean> deletedPhotoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                        if (absSectionListBean != null) {
                            absSectionListBean.delete(deletedPhotoBeanList);
                            Logger2.info("PhotoLibrary 根据消息删除的照片数量：  " + deletedPhotoBeanList.size());
                        }

                    }
                });
            }
        });
        // Update and add events are followed only in the all-photos album. In the other album
        // types the loaded list changes only through deletions.
        if (albumType == ActivityOpenAlbumNormal.AlbumType.TYPE_ALL_PHOTO) {
            addMessageListener(PhotoEvent.photo_Update.toString(), new MsgMgr.IObserver() {
                @Override
                public void onMessage(String s, final Msg msg) {
                    Logger2.debug("PhotoLibrary 消息类型：  " + s);
                    postInMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            List<PhotoBean> updatePhotoList = (List<PhotoBean>) msg.getObject("photoBeanList");
                            if (absSectionListBean != null) {
                                absSectionListBean.update(updatePhotoList);
                                Logger2.info("PhotoLibrary 根据消息更新的照片数量：  " + updatePhotoList.size());
                            }
                        }
                    });
                }
            });
            addMessageListener(PhotoEvent.photo_AddPhotoToLibrary.toString(), new MsgMgr.IObserver() {
                @Override
                public void onMessage(String s, final Msg msg) {
                    Logger2.debug("PhotoLibrary 消息类型：  " + s);
                    postInMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            List<PhotoBean> addPhotoList = (List<PhotoBean>) msg.getObject("photoBeanList");
                            if (absSectionListBean != null) {
                                absSectionListBean.add(addPhotoList);
                                Logger2.info("PhotoLibrary 根据消息添加的照片数量：  " + addPhotoList.size());
                            }

                        }
                    });
                }
            });
        }
    }

    @Override
    public void init() {
        // The sync is not chained to the album request below. The two run concurrently, and the
        // list shown does not wait for the sync to finish. A sync failure only shows a toast made
        // of the localized message plus the error text.
        photoNormalAlbumModel.syncPhotos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Logger2.info("照片已同步成功");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(getContext().getResources().getString(R.string.photo_synchronization_fail) + "，" + throwable.getMessage());
            }
        });
        // Each album type maps to exactly one request, and a type with no case here starts no
        // request.
        switch (albumType) {
            case TYPE_TIME:
                // For time albums the album name must be a decimal year. For example, "2019"
                // becomes 2019, while any other name makes parseInt throw NumberFormatException
                // out of init.
                reqPhotoYearData(Integer.parseInt(albumBean.getName()));
                break;
            case TYPE_VIDEO:
                reqPhotoTypeData(PhotoRepository.PhotoFilterType.TYPE_VIDEO);
                break;
            case TYPE_LOCALE:
                reqLocationAlbum(albumBean.getName());
                break;
            case TYPE_SCREEN:
                reqPhotoTypeData(PhotoRepository.PhotoFilterType.TYPE_SCREEN_SHOT);
                break;
            case TYPE_SELFIE:
                reqPhotoTypeData(PhotoRepository.PhotoFilterType.TYPE_SELFIE);
                break;
            case TYPE_ALL_PHOTO:
                reqPhotoData();
                break;
        }
    }

    /**
     * Requests the full photo list, which becomes the list that update and add events modify.
     */
    private void reqPhotoData() {
        Logger2.debug("PhotoLibrary开始获取照片");
        photoNormalAlbumView.showLoading();
        // subscribeOn moves the model work to the io scheduler, and observeOn brings the result
        // back to the main thread, so the field write and the view call both happen there. An
        // error only shows the throwable's message as a toast.
        photoNormalAlbumModel.reqPhotoData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AbsSectionListBean>() {
            @Override
            public void call(AbsSectionListBean dateSectionListBean) {
                absSectionListBean = dateSectionListBean;
                photoNormalAlbumView.setPhotoListViewData(dateSectionListBean);
                Logger2.debug("PhotoLibrary获取照片成功 Size:" + dateSectionListBean.getAllList().size());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * Shared by the video, screenshot and selfie albums, which differ only in the filter passed to
     * the model.
     */
    private void reqPhotoTypeData(PhotoRepository.PhotoFilterType photoFilterType) {
        Logger2.debug("PhotoLibrary开始获取照片");
        photoNormalAlbumView.showLoading();
        photoNormalAlbumModel.reqPhotoTypeData(photoFilterType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AbsSectionListBean>() {
            @Override
            public void call(AbsSectionListBean dateSectionListBean) {
                absSectionListBean = dateSectionListBean;
                photoNormalAlbumView.setPhotoListViewData(dateSectionListBean);
                Logger2.debug("PhotoLibrary获取照片成功 Size:" + dateSectionListBean.getAllList().size());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    private void reqPhotoYearData(int year) {
        Logger2.debug("PhotoLibrary开始获取照片");
        photoNormalAlbumView.showLoading();
        photoNormalAlbumModel.reqPhotoYearData(year).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AbsSectionListBean>() {
            @Override
            public void call(AbsSectionListBean absSectionListBean) {
                // The callback parameter shadows the field, so the field is named through
                // PhotoOpenAlbumNormalPresenter.this. A plain assignment would only rewrite the
                // parameter and leave the event handlers with no list.
                PhotoOpenAlbumNormalPresenter.this.absSectionListBean = absSectionListBean;
                photoNormalAlbumView.setPhotoListViewData(absSectionListBean);
                Logger2.debug("PhotoLibrary获取照片成功 Size:" + absSectionListBean.getAllList().size());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }


    /**
     * Location albums are looked up by album name. Here the callback takes the DateSectionListBean
     * type declared by the model, which is stored in the broader AbsSectionListBean field.
     */
    private void reqLocationAlbum(String name) {
        photoNormalAlbumView.showLoading();
        photoNormalAlbumModel.reqLocationAlbumData(name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean dateSectionListBean) {
                absSectionListBean = dateSectionListBean;
                photoNormalAlbumView.setPhotoListViewData(dateSectionListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }


    /**
     * Returns the photos of the currently loaded list. The field is null until a request delivers,
     * so this relies on a load having completed.
     */
    public List<PhotoBean> getAllPhotoList() {
        return absSectionListBean.getPhotoBeanList();
    }

    /**
     * The view contract adds album and share callbacks to the list and photo-list behaviour it
     * inherits; this presenter itself calls neither of the two added methods.
     */
    public interface PhotoNormalAlbumView extends CommonListContentView,
            com.nordenix.intergration.module.photo.presenter.CommonPhotoListView {

        void setAlbum(AlbumBean album);

        void shareAlbumFinish();
    }

    /**
     * Every Observable returned here is subscribed on the io scheduler, so implementations may
     * block. syncPhotos emits a Boolean that is only logged.
     */
    public interface PhotoNormalAlbumModel {
        Observable<DateSectionListBean> reqPhotoData();

        Observable<DateSectionListBean> reqPhotoTypeData(final PhotoRepository.PhotoFilterType photoFilterType);

        Observable<DateSectionListBean> reqPhotoYearData(final int year);

        Observable<DateSectionListBean> reqLocationAlbumData(String locationName);

        Observable<Boolean> syncPhotos();

        Observable<Boolean> findLocalAdd();
    }
}
