/*
 * Drives album creation from backed-up photos: init loads the photos grouped by date into the
 * view, and createAlbum creates a child or normal album from the selected ones. The kind of album,
 * its name, the child's birth value and its shared flag all come from the CreateAlbumData given at
 * construction. Model requests run on an RxJava io thread and results come back on the Android
 * main thread. After a successful creation the creating view is closed and the new album's photo
 * screen is opened.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.ActivityAlbumPhotoChild;
import com.nordenix.intergration.module.photo.ActivityAlbumPhotoNormal;
import com.nordenix.intergration.module.photo.ActivityCreateAlbum;
import com.nordenix.intergration.module.photo.UIShowPhoto;
import com.nordenix.intergration.module.photo.model.PhotoAdditionCreateModelImpl;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class PhotoAdditionCreatePresenter extends BasePresenter {

    private PhotoAdditionCreateView photoAdditionCreateView;
    private PhotoAdditionCreateModel photoAdditionCreateModel;
    /**
     * Holds what was chosen on earlier steps; createAlbum reads the sub-object that matches
     * getAlbumType, so CHILD_ALBUM needs getChildAlbumData and NORMAL_ALBUM needs
     * getNormalAlbumData.
     */
    private ActivityCreateAlbum.CreateAlbumData createAlbumData;

    public PhotoAdditionCreatePresenter(BaseActivity context, PhotoAdditionCreateView photoAdditionCreateView, ActivityCreateAlbum.CreateAlbumData createAlbumData) {
        super(context);
        this.photoAdditionCreateView = photoAdditionCreateView;
        this.createAlbumData = createAlbumData;
        photoAdditionCreateModel = new PhotoAdditionCreateModelImpl();
    }

    @Override
    public void init() {
        photoAdditionCreateView.showLoading();
        photoAdditionCreateModel.reqBackedPhotos().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean t) {
                // Success only passes the data on; unlike the failure path it calls no state
                // method here.
                photoAdditionCreateView.setPhotoListViewData(t);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                ToastUtil.show(t.getMessage());
                // On failure the empty state replaces the loading one.
                photoAdditionCreateView.showEmpty();
            }
        });
    }

    /**
     * share only picks the FromType of the album screen opened after success; whether the album is
     * created as shared comes from createAlbumData.isShareAlbum(). Example: share true with a
     * CHILD_ALBUM opens the child screen with FROM_SHARE.
     */
    public void createAlbum(List<PhotoBean> photoBeanList, final boolean share) {
        // Paired with hideCreateLoading in each success and failure callback below.
        photoAdditionCreateView.showCreateLoading();
        switch (createAlbumData.getAlbumType()) {
            case CHILD_ALBUM: {
                String name = createAlbumData.getChildAlbumData().getChildName();
                long birthDay = createAlbumData.getChildAlbumData().getChildBirth();
                // The child album is created with the name and birth value from the child data
                // plus the selected photos.
                photoAdditionCreateModel.createKidAlbum(createAlbumData.isShareAlbum(), name, birthDay, photoBeanList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
                    @Override
                    public void call(AlbumBean t) {
                        photoAdditionCreateView.hideCreateLoading();
                        // Order on success: hide loading, close this view, open the new album,
                        // then show the toast.
                        photoAdditionCreateView.finishPresentView();
                        UIShowPhoto.showChildAlbumPhotoActivity(getContext(), t, (share ? ActivityAlbumPhotoChild.FromType.FROM_SHARE : ActivityAlbumPhotoChild.FromType.FROM_NORMAL));
                        ToastUtil.show(getContext().getResources().getString(R.string.photo_createNewAlbum_createAlbumSucceed));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        // Failure leaves the view open, since finishPresentView is not called, and
                        // shows the error text.
                        photoAdditionCreateView.hideCreateLoading();
                        ToastUtil.show(t.getMessage());
                    }
                });
                break;
            }
            case NORMAL_ALBUM: {
                String name = createAlbumData.getNormalAlbumData().getAlbumName();
                // A normal album needs only its name; the callbacks mirror the child branch.
                photoAdditionCreateModel.createNormalAlbum(createAlbumData.isShareAlbum(), name, photoBeanList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
                    @Override
                    public void call(AlbumBean t) {
                        photoAdditionCreateView.hideCreateLoading();
                        photoAdditionCreateView.finishPresentView();
                        UIShowPhoto.showNormalAlbumPhotoActivity(getContext(), t, (share ? ActivityAlbumPhotoNormal.FromType.FROM_SHARE : ActivityAlbumPhotoNormal.FromType.FROM_NORMAL));
                        ToastUtil.show(getContext().getResources().getString(R.string.photo_createNewAlbum_createAlbumSucceed));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        photoAdditionCreateView.hideCreateLoading();
                        ToastUtil.show(t.getMessage());
                    }
                });
                break;
            }
        }
    }


    /**
     * Adds a creation-progress state and a way to close the view to the list-state and photo-list
     * contracts.
     */
    public interface PhotoAdditionCreateView extends CommonListContentView, CommonPhotoListView {

        void showCreateLoading();

        void hideCreateLoading();

        void finishPresentView();
    }

    /**
     * Each method returns an Observable; the presenter picks the threads and subscribes.
     */
    public interface PhotoAdditionCreateModel {
        Observable<DateSectionListBean> reqBackedPhotos();

        Observable<AlbumBean> createNormalAlbum(boolean isShare, String name, List<PhotoBean> photoBeanList);

        Observable<AlbumBean> createKidAlbum(boolean isShare, String name, long birthDay, List<PhotoBean> photoBeanList);
    }
}
