/*
 * Drives the screen where the user picks an album to receive a set of photos. The constructor
 * stores the view and the target type and creates the model, and init then asks that model for the
 * album list and hands it to the view. addPhotoToAlbum sends the chosen album id and photos to the
 * same model. On success it closes this screen and the one before it, then broadcasts a
 * close-select message. Model and view contracts are nested interfaces at the end of the class.
 */
package com.nordenix.newversion.photo.presenter;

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
import com.nordenix.newversion.photo.ActivityAddPhotoToAlbum;
import com.nordenix.newversion.photo.model.PhotoAddPhotoToAlbumModelImpl;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Describe: 添加图片到相册的presenter层
 */
public class PhotoAddPhotoToAlbumPresenter extends BasePresenter {
    private PhotoAddPhotoToAlbumModel addPhotoToAlbumModel;
    private PhotoAddPhotoToAlbumView photoAddPhotoToAlbumView;

    /**
     * Set once in the constructor and read only in init, where it picks the boolean passed to
     * reqAlbumList.
     */
    private ActivityAddPhotoToAlbum.TargetType targetType;

    public PhotoAddPhotoToAlbumPresenter(BaseActivity activity, PhotoAddPhotoToAlbumView view, ActivityAddPhotoToAlbum.TargetType type) {
        super(activity);
        this.targetType = type;
        photoAddPhotoToAlbumView = view;
        addPhotoToAlbumModel = new PhotoAddPhotoToAlbumModelImpl();
    }

    @Override
    public void init() {
        photoAddPhotoToAlbumView.showLoading();
        // The flag is true only for ADD_TO_SHARE; every other target type, including null,
        // requests with false.
        boolean result = false;
        if (targetType == ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE) {
            result = true;
        }
        // The request is subscribed on a Schedulers scheduler and its results are delivered through
        // AndroidSchedulers.mainThread(); the list is shown only on success.
        addPhotoToAlbumModel.reqAlbumList(result).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AlbumBean>>() {
            @Override
            public void call(List<AlbumBean> albumBeanList) {
                photoAddPhotoToAlbumView.setAlbumList(albumBeanList);
                photoAddPhotoToAlbumView.showList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The failure path only toasts the throwable's message, so setAlbumList and
                // showList are not called.
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * 添加图片到相册
     */
    public void addPhotoToAlbum(long aid, List<PhotoBean> beanList) {
        // The dialog opened here is dismissed first in both the success and the failure callback.
        LoadingDialog.showLoading(getContext());
        addPhotoToAlbumModel.addToAlbum(aid, beanList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
            @Override
            public void call(AlbumBean albumBean) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.more_deviceMember_memberInfo_result_reinvite_success_title));
                // After a successful add, finish and then finishBefore are called on the host
                // activity, and only then is PhotoMsgSender.closeSelect sent.
                getContext().finish();
                getContext().finishBefore();
                PhotoMsgSender.closeSelect();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                // The failure toast joins a localized operation-failed string, a full-width colon
                // and the throwable's message.
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "：" + throwable.getMessage());
            }
        });
    }

    /**
     * Model contract: addToAlbum emits the updated AlbumBean for album id aid, and reqAlbumList
     * takes the share flag computed in init.
     */
    public interface PhotoAddPhotoToAlbumModel {
        Observable<AlbumBean> addToAlbum(long aid, List<PhotoBean> beanList);

        Observable<List<AlbumBean>> reqAlbumList(boolean share);
    }

    /**
     * The view contract adds only setAlbumList to the common list-content view, and init calls it
     * before showList.
     */
    public interface PhotoAddPhotoToAlbumView extends CommonListContentView {
        void setAlbumList(List<AlbumBean> albumBeanList);
    }
}
