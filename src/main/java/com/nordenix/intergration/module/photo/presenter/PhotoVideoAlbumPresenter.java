/*
 * Shows the photo and video album as a date-sectioned list. init loads it once through
 * PhotoVideoAlbumModelImpl and keeps the result in dateSectionListBean. getAllPhotoList reads that
 * cached object, and a delete-photo listener registered in the constructor edits it in place.
 */
package com.nordenix.intergration.module.photo.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoVideoAlbumModelImpl;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhotoVideoAlbumPresenter extends BasePresenter {
    public interface PhotoVideoAlbumView extends CommonListContentView, CommonPhotoListView {

    }

    public interface PhotoVideoAlbumModel {
        Observable<DateSectionListBean> reqData();
    }

    private PhotoVideoAlbumModel photoVideoAlbumModel;
    private PhotoVideoAlbumView photoVideoAlbumView;
    /**
     * Set only by the load in init and null until that load succeeds. Deletes and getAllPhotoList
     * both work on this one object.
     */
    private DateSectionListBean dateSectionListBean;

    public PhotoVideoAlbumPresenter(BaseActivity baseActivity, PhotoVideoAlbumView photoVideoAlbumView) {
        super(baseActivity);

        this.photoVideoAlbumView = photoVideoAlbumView;
        this.photoVideoAlbumModel = new PhotoVideoAlbumModelImpl();
        // Removes the photos carried as photoBeanList from the cached sections. Deletes that
        // arrive before the load finishes are dropped.
        addMessageListener(PhotoEvent.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                if (null != dateSectionListBean) {
                    dateSectionListBean.delete(photoBeanList);
                }
            }
        });
    }

    @Override
    public void init() {
        photoVideoAlbumView.showLoading();
        photoVideoAlbumModel.reqData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DateSectionListBean>() {
                    @Override
                    public void call(DateSectionListBean dateSectionListBean) {
                        // Cached before the view gets it, so later deletes edit the object the
                        // view was given.
                        PhotoVideoAlbumPresenter.this.dateSectionListBean = dateSectionListBean;
                        photoVideoAlbumView.setPhotoListViewData(dateSectionListBean);
                    }
                }, new Action1<Throwable>() {
                    // Failure shows the error message and the empty state, and the cache stays
                    // null.
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        photoVideoAlbumView.showEmpty();
                    }
                });
    }

    /**
     * Reads from the cached sections, so it needs a completed load from init first.
     */
    public List<PhotoBean> getAllPhotoList() {
        return dateSectionListBean.getPhotoBeanList();
    }
}
