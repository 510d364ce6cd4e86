/*
 * Drives album creation from the backed-up photo list. init loads a date-sectioned photo list into
 * the view so the user can pick photos. createAlbum then creates either a child album or a normal
 * album, depending on the album type in the CreateAlbumData given at construction. Both branches
 * send the share flag stored in that data. On success each branch hides the create spinner, closes
 * the presenting view and opens the new album's photo screen. On failure each branch hides the
 * spinner and toasts the error message.
 */
package com.nordenix.newversion.photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.photo.ActivityAlbumPhotoNormal;
import com.nordenix.newversion.photo.ActivityCreateAlbum;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.newversion.photo.model.PhotoAdditionCreateModelImpl;
import com.nordenix.newversion.widget.CommonContentView;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Describe: 从相册创建相册的presenter层
 */
public class PhotoAdditionCreatePresenter extends BasePresenter {
    private PhotoAdditionCreateView photoAdditionCreateView;
    private PhotoAdditionCreateModel photoAdditionCreateModel;

    /**
     * Holds the album type, the share flag and the type-specific fields that createAlbum reads:
     * child name, birth and gender, or the album name.
     */
    private ActivityCreateAlbum.CreateAlbumData createAlbumData;

    public PhotoAdditionCreatePresenter(BaseActivity activity, PhotoAdditionCreateView view, ActivityCreateAlbum.CreateAlbumData albumData) {
        super(activity);
        photoAdditionCreateView = view;
        createAlbumData = albumData;
        photoAdditionCreateModel = new PhotoAdditionCreateModelImpl();
    }

    @Override
    public void init() {
        photoAdditionCreateView.showLoading();
        // The success path only passes the list to setPhotoListViewData and does not cache it.
        photoAdditionCreateModel.reqBackedPhotos().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean dateSectionListBean) {
                photoAdditionCreateView.setPhotoListViewData(dateSectionListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failure only toasts the message, so no list reaches the view.
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * 根据不同的类型，创建相册（普通相册和孩子相册）
     */
    public void createAlbum(List<PhotoBean> imageGroup, boolean addToShare) {
        // The switch has no default, so only CHILD_ALBUM and NORMAL_ALBUM send a request. Each of
        // those branches calls hideCreateLoading in both of its callbacks.
        photoAdditionCreateView.showCreateLoading();
        switch (createAlbumData.getAlbumType()) {
            case CHILD_ALBUM:
                // For CHILD_ALBUM, getChildAlbumData is dereferenced three times, so it must be
                // non-null for this type. Birth and gender are passed through unchanged to
                // createKidAlbum.
                photoAdditionCreateModel.createKidAlbum(createAlbumData.isShareAlbum(), createAlbumData.getChildAlbumData().getChildName(),
                        createAlbumData.getChildAlbumData().getChildBirth(), createAlbumData.getChildAlbumData().getGender(), imageGroup)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
                    @Override
                    public void call(AlbumBean albumBean) {
                        photoAdditionCreateView.hideCreateLoading();
                        photoAdditionCreateView.finishPresentView();
                        // addToShare only picks FROM_SHARE or FROM_NORMAL for the opened screen.
                        // The share flag sent to the model comes from
                        // createAlbumData.isShareAlbum, so the two can differ.
                        UIShowPhoto.showNormalAlbumPhotoActivity(getContext(), albumBean,
                                addToShare ? ActivityAlbumPhotoNormal.FromType.FROM_SHARE : ActivityAlbumPhotoNormal.FromType.FROM_NORMAL, true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        photoAdditionCreateView.hideCreateLoading();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
                break;
            case NORMAL_ALBUM:
                // For NORMAL_ALBUM, getNormalAlbumData must be non-null; only its album name and
                // the share flag are sent along with the photos.
                photoAdditionCreateModel.createNormalAlbum(createAlbumData.isShareAlbum(),
                        createAlbumData.getNormalAlbumData().getAlbumName(), imageGroup).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
                    @Override
                    public void call(AlbumBean albumBean) {
                        photoAdditionCreateView.hideCreateLoading();
                        photoAdditionCreateView.finishPresentView();
                        // Same navigation as the child branch: the final true argument and the
                        // FromType rule match those in the CHILD_ALBUM branch.
                        UIShowPhoto.showNormalAlbumPhotoActivity(getContext(), albumBean,
                                addToShare ? ActivityAlbumPhotoNormal.FromType.FROM_SHARE : ActivityAlbumPhotoNormal.FromType.FROM_NORMAL, true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        photoAdditionCreateView.hideCreateLoading();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
                break;
        }
    }

    /**
     * Model contract: both create methods emit the created AlbumBean, which createAlbum forwards
     * to showNormalAlbumPhotoActivity. reqBackedPhotos emits the list used by init.
     */
    public interface PhotoAdditionCreateModel {
        Observable<DateSectionListBean> reqBackedPhotos();

        Observable<AlbumBean> createNormalAlbum(boolean addToShare, String name, List<PhotoBean> imageGroup);

        Observable<AlbumBean> createKidAlbum(boolean addToShare, String name, long birth, int gender, List<PhotoBean> imageGroup);
    }

    /**
     * The view combines the photo-list callback and the common content view, and adds a
     * create-time spinner and a way to close itself.
     */
    public interface PhotoAdditionCreateView extends CommonPhotoListView, CommonContentView {
        void showCreateLoading();

        void hideCreateLoading();

        void finishPresentView();
    }
}
