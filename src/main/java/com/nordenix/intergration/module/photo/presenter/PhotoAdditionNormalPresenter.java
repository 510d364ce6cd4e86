/*
 * Drives adding photos to an existing album: init asks the model to build the addition state from
 * the album's current photos, and addPhotoToAlbum sends the chosen photos along with that state.
 * The PhotoAdditionBean from init is shared between both steps, so addPhotoToAlbum must only run
 * after init has succeeded. While the screen is open, changes to the bean's photo map are
 * forwarded to the view through a listener. Model calls run on an RxJava io thread and results are
 * handled on the Android main thread.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoAdditionBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoAdditionNormalModelImpl;

import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.schedulers.Schedulers;

public class PhotoAdditionNormalPresenter extends BasePresenter {

    private PhotoAdditionNormalView photoAddView;
    private PhotoAdditionNormalModel photoAddModel;
    private AlbumBean albumBean;
    /**
     * Photos the album holds when the screen opens; they are the input of reqData.
     */
    private List<PhotoBean> albumPhotoBeanList;
    /**
     * Set only in init's success callback and null until then; addPhotoToAlbum passes it to
     * modifyAlbumPhotos.
     */
    private PhotoAdditionBean photoAdditionBean;


    public PhotoAdditionNormalPresenter(BaseActivity context, PhotoAdditionNormalView photoAddView, AlbumBean albumBean, List<PhotoBean> albumPhotoBeanList) {
        super(context);
        this.albumBean = albumBean;
        this.photoAddView = photoAddView;
        this.albumPhotoBeanList = albumPhotoBeanList;
        photoAddModel = new PhotoAdditionNormalModelImpl();
    }

    @Override
    public void init() {
        photoAddView.showLoading();
        photoAddModel.reqData(albumPhotoBeanList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PhotoAdditionBean>() {
            @Override
            public void call(PhotoAdditionBean t) {
                photoAdditionBean = t;
                // Either part of the result may be null; each is pushed to the view only when
                // present.
                if (t.getDateSectionListBean() != null)
                    photoAddView.setPhotoListViewData(t.getDateSectionListBean());
                if (t.getPhotoBeanMap() != null)
                    photoAddView.setExistPhotoMap(t.getPhotoBeanMap());
                // After the initial map above, this listener keeps the view's map in step with
                // later changes to the same bean.
                t.setOnPhotoAdditionChangeListener(new PhotoAdditionBean.OnPhotoAdditionChangeListener() {
                    @Override
                    public void onChange(Map<PhotoBean, Integer> map) {
                        photoAddView.setExistPhotoMap(map);
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                // A load failure is reported and the screen is closed, since nothing can be added without the loaded state.
                t.printStackTrace();
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "：" + t.getMessage());
                getContext().finish();
            }
        });
    }

    public void addPhotoToAlbum(final List<PhotoBean> photoBeanList) {
        photoAddModel
                .modifyAlbumPhotos(albumBean.getAid(), photoAdditionBean, photoBeanList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
            @Override
            public void call(AlbumBean t) {
                // The count toast appears only when photos were sent; for example, a list of 3
                // fills addPhotosWithCount with the text 3. An empty list still closes the screen,
                // just without a toast.
                if (photoBeanList.size() > 0) {
                    ToastUtil.show(String.format(getContext().getResources().getString(R.string.addPhotosWithCount), String.valueOf(photoBeanList.size())));
                }
                getContext().finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                // On failure the screen stays open for another attempt.
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "：" + t.getMessage());
            }
        });
    }


    public interface PhotoAdditionNormalView extends CommonListContentView, CommonPhotoListView {

        void setExistPhotoMap(Map<PhotoBean, Integer> existPhotoMap);
    }

    public interface PhotoAdditionNormalModel {
        Observable<PhotoAdditionBean> reqData(List<PhotoBean> photoBeanList);

        /**
         * Receives the album id, the state built by reqData and the newly chosen photos.
         */
        Observable<AlbumBean> modifyAlbumPhotos(long aid, PhotoAdditionBean photoAdditionBean, List<PhotoBean> incrementList);
    }

}
