/*
 * Drives the screen that picks a target album for a set of photos: init loads the album list, and
 * addPhotoToAlbum sends the photos to the chosen album. Both calls run the model's request on an
 * RxJava io thread and handle results on the Android main thread, where the view, toasts and
 * loading dialog are touched. The target type given at construction selects shared or non-shared
 * albums, and the optional source album is left out of the list. A successful add closes this
 * activity, calls finishBefore on it and sends the closeSelect message.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.ActivityAddPhotoToAlbum;
import com.nordenix.intergration.module.photo.model.PhotoAddPhotoToAlbumModelImpl;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class PhotoAddPhotoToAlbumPresenter extends BasePresenter {

    private PhotoAddPhotoToAlbumModel addPhotoToAlbumModel;
    private PhotoAddPhotoToAlbumView photoAddPhotoToAlbumView;
    private ActivityAddPhotoToAlbum.TargetType targetType;
    /**
     * Album the photos come from; when it is null, no entry is filtered out of the loaded list.
     */
    private AlbumBean fromAlbumBean;

    public PhotoAddPhotoToAlbumPresenter(BaseActivity context, PhotoAddPhotoToAlbumView photoAddPhotoToAlbumView, ActivityAddPhotoToAlbum.TargetType targetType, AlbumBean fromAlbumBean) {
        super(context);
        this.targetType = targetType;
        this.photoAddPhotoToAlbumView = photoAddPhotoToAlbumView;
        this.fromAlbumBean = fromAlbumBean;
        addPhotoToAlbumModel = new PhotoAddPhotoToAlbumModelImpl();
    }

    @Override
    public void init() {
        photoAddPhotoToAlbumView.showLoading();
        // Shared albums are requested only for ADD_TO_SHARE; every other target type asks for the
        // non-shared list.
        boolean share = targetType == ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE;
        addPhotoToAlbumModel.reqAlbumList(share).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AlbumBean>>() {
            @Override
            public void call(List<AlbumBean> t) {
                if (PhotoAddPhotoToAlbumPresenter.this.fromAlbumBean != null) {
                    // Removes the album whose aid matches the source album, so photos are not
                    // offered their own album as a target. The break is needed because continuing
                    // a for-each after removing from t would throw
                    // ConcurrentModificationException, and it also means at most one match is
                    // removed.
                    for (AlbumBean albumBean : t) {
                        if (albumBean.getAid() == PhotoAddPhotoToAlbumPresenter.this.fromAlbumBean.getAid()) {
                            t.remove(albumBean);
                            break;
                        }
                    }
                }
                // The album list is filled before showList replaces the loading state.
                photoAddPhotoToAlbumView.setAlbumList(t);
                photoAddPhotoToAlbumView.showList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                // On failure the loading state is replaced by the (empty) list and the message is shown.
                photoAddPhotoToAlbumView.showList();
                ToastUtil.show(t.getMessage());
            }
        });
    }

    public void addPhotoToAlbum(long aid, final List<PhotoBean> photoBeanList) {
        // The dialog opened here is dismissed in both the success and the failure callback.
        LoadingDialog.showLoading(getContext());
        addPhotoToAlbumModel.addToAlbum(aid, photoBeanList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
            @Override
            public void call(AlbumBean t) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.more_deviceMember_memberInfo_result_reinvite_success_title));
                // Order on success: toast, close this activity, call finishBefore on it, then send
                // the closeSelect message.
                getContext().finish();
                getContext().finishBefore();
                PhotoMsgSender.closeSelect();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                LoadingDialog.dismiss();
                // On failure the screen stays open so another album can be picked; the message is
                // prefixed with the generic failure text.
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "：" + t.getMessage());
            }
        });
    }


    /**
     * Data source for this presenter; the constructor always uses PhotoAddPhotoToAlbumModelImpl.
     */
    public interface PhotoAddPhotoToAlbumModel {
        Observable<List<AlbumBean>> reqAlbumList(boolean share);

        Observable<AlbumBean> addToAlbum(long aid, List<PhotoBean> photoBeanList);
    }

    /**
     * Screen contract: the loading, list and empty states of CommonListContentView plus the album
     * list itself.
     */
    public interface PhotoAddPhotoToAlbumView extends CommonListContentView {
        void setAlbumList(List<AlbumBean> albums);
    }
}
