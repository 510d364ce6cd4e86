/*
 * Loads a kid album's photos so the user can choose one as the album's head image. It reuses the
 * normal-album model and view contracts from PhotoAlbumNormalPresenter and creates a
 * PhotoNormalAlbumModelImpl for the data. init requests the album's data by aid, caches the result
 * and passes the same bean to the view. getAllPhotoList reads from that cache.
 */
package com.nordenix.newversion.photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.KidSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.photo.model.PhotoNormalAlbumModelImpl;

import java.util.List;
import rx.schedulers.Schedulers;

/**
 * Describe: 给某一个孩子相册设置头像时的presnter层
 */
public class PhotoAlbumChooseHeadPresenter extends BasePresenter {
    private PhotoAlbumNormalPresenter.PhotoNormalAlbumModel photoNormalAlbumModel;
    private PhotoAlbumNormalPresenter.PhotoNormalAlbumView photoNormalAlbumView;

    /**
     * Null until init's request succeeds; a failed request leaves it null.
     */
    private KidSectionListBean kidSectionListBean;
    private AlbumBean albumBean;

    public PhotoAlbumChooseHeadPresenter(BaseActivity activity, PhotoAlbumNormalPresenter.PhotoNormalAlbumView view, AlbumBean albumBean) {
        super(activity);
        photoNormalAlbumView = view;
        this.albumBean = albumBean;
        photoNormalAlbumModel = new PhotoNormalAlbumModelImpl();
    }

    @Override
    public void init() {
        photoNormalAlbumView.showLoading();
        // The album id comes from the AlbumBean given at construction, which never changes in this
        // class.
        photoNormalAlbumModel.reqDataFromChildAlbum(albumBean.getAid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<KidSectionListBean>() {
            @Override
            public void call(KidSectionListBean childSectionListBean) {
                // The bean is cached before it is handed to the view, so getAllPhotoList works
                // once the view has data.
                kidSectionListBean = childSectionListBean;
                photoNormalAlbumView.setPhotoListViewData(childSectionListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * Call only after init has delivered data; before that kidSectionListBean is null and this
     * throws NullPointerException.
     */
    public List<PhotoBean> getAllPhotoList() {
        return kidSectionListBean.getPhotoBeanList();
    }
}
