/*
 * Drives the screen for one normal album: it loads the album's photos grouped into date sections,
 * keeps that grouping in step with app-wide photo messages, and runs share, cancel-share and
 * delete requests. The constructor subscribes to four message types. init starts the load on an IO
 * thread and stores the result on the main thread, and only after that store do add and delete
 * messages change anything. Each request method shows the shared loading dialog, runs its model
 * call off the main thread, and dismisses the dialog on success and on error alike, reporting
 * errors as a toast of the exception's message.
 */
package com.nordenix.intergration.module.photo.presenter;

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
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoNormalAlbumModelImpl;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class PhotoAlbumNormalPresenter extends BasePresenter {

    private PhotoNormalAlbumView photoNormalAlbumView;
    private PhotoNormalAlbumModel photoNormalAlbumModel;
    /**
     * The album being shown. It is replaced only by an update message carrying the same aid, so
     * its id stays fixed after construction.
     */
    private AlbumBean albumBean;
    /**
     * Null until init's load succeeds. The listeners check for null and drop add and delete events
     * that arrive before then.
     */
    private DateSectionListBean dateSectionListBean;

    public PhotoAlbumNormalPresenter(BaseActivity context, final PhotoNormalAlbumView photoAlbumView, final AlbumBean albumBean) {
        super(context);
        this.photoNormalAlbumView = photoAlbumView;
        this.albumBean = albumBean;
        photoNormalAlbumModel = new PhotoNormalAlbumModelImpl();
        addMessageListener(PhotoEvent.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                Logger2.log(s);
                AlbumBean newAlbumBean = (AlbumBean) msg.getObject("albumBean");
                // The id check ignores updates for other albums. A match swaps the held bean and
                // pushes it to the view through the photoAlbumView parameter, the same object
                // stored in the field.
                if (newAlbumBean.getAid() == PhotoAlbumNormalPresenter.this.albumBean.getAid()) {
                    PhotoAlbumNormalPresenter.this.albumBean = newAlbumBean;
                    photoAlbumView.setAlbum(newAlbumBean);
                }
            }
        });
        addMessageListener(PhotoEvent.photo_AddPhotoToAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                Logger2.log(s);
                long albumId = msg.getLong("albumId");
                // albumBean here is the constructor parameter, which shadows the field. The result
                // is the same because the field is only ever replaced by a bean with the same aid.
                if (albumId == albumBean.getAid()) {
                    List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                    if (PhotoAlbumNormalPresenter.this.dateSectionListBean != null) {
                        PhotoAlbumNormalPresenter.this.dateSectionListBean.add(photoBeanList);
                    }
                }
            }
        });
        // Unlike the album-scoped events, no album id is checked: the list from every
        // delete-from-storage message is passed to this album's grouping once it is loaded.
        addMessageListener(PhotoEvent.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                if (dateSectionListBean != null) {
                    dateSectionListBean.delete(photoBeanList);
                }
            }
        });
        addMessageListener(PhotoEvent.photo_DeletePhotoInAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                Logger2.log(s);
                long albumId = msg.getLong("albumId");
                // Uses the same filter as the add listener: only messages whose albumId equals the
                // constructor parameter's aid touch the grouping.
                if (albumId == albumBean.getAid()) {
                    List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                    if (PhotoAlbumNormalPresenter.this.dateSectionListBean != null) {
                        PhotoAlbumNormalPresenter.this.dateSectionListBean.delete(photoBeanList);
                    }
                }
            }
        });
    }

    @Override
    public void init() {
        // The loading state is set before the request. On success the view receives the grouping;
        // on error only a toast is shown.
        photoNormalAlbumView.showLoading();
        photoNormalAlbumModel.reqDataFromAlbum(albumBean.getAid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean dateSectionListBean) {
                // Stored before the view is fed, so that later add and delete messages have a
                // grouping to modify.
                PhotoAlbumNormalPresenter.this.dateSectionListBean = dateSectionListBean;
                photoNormalAlbumView.setPhotoListViewData(dateSectionListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    public void shareAlbum() {
        LoadingDialog.showLoading(getContext());
        photoNormalAlbumModel.shareAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isOK) {
                // The emitted Boolean is not inspected, so any value counts as success and shows
                // the shared message.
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

    public void cancelShareAlbum(final boolean shareFinish) {
        LoadingDialog.showLoading(getContext());
        photoNormalAlbumModel.cancelShareAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isOK) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.cancelled));
                // shareFinish lets the caller choose whether a successful cancel also tells the
                // view the share flow is over. The cancelled toast appears either way.
                if (shareFinish) {
                    PhotoAlbumNormalPresenter.this.photoNormalAlbumView.shareAlbumFinish();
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

    //删除相册
    public void deleteAlbum() {
        LoadingDialog.showLoading(getContext());
        photoNormalAlbumModel.deleteAlbum(albumBean.getAid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isOK) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.all_deleteCompleted));
                // Once the album is deleted, the hosting activity is closed after the completion
                // toast.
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
     * The presenter subscribes to each of these Observables on the IO scheduler and observes it on
     * the main thread.
     */
    public interface PhotoNormalAlbumModel {
        Observable<DateSectionListBean> reqDataFromAlbum(long aid);

        Observable<Boolean> shareAlbum(AlbumBean albumBean);

        Observable<Boolean> cancelShareAlbum(AlbumBean albumBean);

        Observable<Boolean> deleteAlbum(long aid);
    }

    public interface PhotoNormalAlbumView extends CommonListContentView, CommonPhotoListView {
        void setAlbum(AlbumBean albumBean);

        void shareAlbumFinish();
    }

    //获得相册中全部图片
    public List<PhotoBean> getAllPhotoList() {
        // Reads the grouping stored by init's success callback, so it depends on that load having
        // completed.
        return dateSectionListBean.getPhotoBeanList();
    }
}
