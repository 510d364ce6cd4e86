/*
 * Loads the photos of one location album, picked by the city name given at construction, as a
 * date-sectioned list and hands it to the view. init shows loading, runs the request on the io
 * scheduler and delivers on the main thread; the loaded list is kept for getAllPhotoList.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoLocationAlbumModelImpl;
import com.nordenix.ToastUtil;

import java.util.List;

public class PhotoLocationAlbumPresenter extends BasePresenter {
    private PhotoLocationAlbumView view;
    private PhotoLocationAlbumModel model;
    private String cityName;
    private DateSectionListBean dateSectionListBean;

    public PhotoLocationAlbumPresenter(BaseActivity activity, PhotoLocationAlbumView view, String cityName) {
        super(activity);
        this.view = view;
        this.cityName = cityName;
        model = new PhotoLocationAlbumModelImpl();
    }

    @Override
    public void init() {
        view.showLoading();
        model.reqDataFromAlbum(cityName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DateSectionListBean>() {
                    @Override
                    public void call(DateSectionListBean dateSectionListBean) {
                        // Qualified with the outer class name because the callback parameter
                        // shadows the field of the same name.
                        PhotoLocationAlbumPresenter.this.dateSectionListBean = dateSectionListBean;
                        view.setPhotoListViewData(dateSectionListBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The failure path only shows the error message as a toast; unlike the
                        // success path it gives the view no data, and it does not call showEmpty.
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Valid only after the request started in init has succeeded; before that dateSectionListBean
     * is null.
     */
    public List<PhotoBean> getAllPhotoList() {
        return dateSectionListBean.getPhotoBeanList();
    }

    public interface PhotoLocationAlbumView extends CommonListContentView, CommonPhotoListView {
    }

    public interface PhotoLocationAlbumModel {
        Observable<DateSectionListBean> reqDataFromAlbum(String cityName);
    }
}
