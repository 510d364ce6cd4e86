/*
 * Loads the list of location albums and switches the screen between loading, list and empty
 * states. The constructor builds its own model; init shows loading and subscribes to the request
 * on the io scheduler, with results on the main thread.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoLocationAlbumListModelImpl;

import java.util.List;

/**
 * Unlike the other presenters here it does not extend BasePresenter and takes no activity.
 */
public class PhotoLocationAlbumListPresenter {
    private PhotoLocationAlbumListView view;
    private PhotoLocationAlbumListModel model;

    public PhotoLocationAlbumListPresenter(PhotoLocationAlbumListView view) {
        this.view = view;
        model = new PhotoLocationAlbumListModelImpl();
    }

    public void init() {
        view.showLoading();
        model.reqLocationAlbumList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AlbumBean>>() {
                    @Override
                    public void call(List<AlbumBean> albumBeans) {
                        // An empty result and a failed request both end on the empty page; the
                        // data is set before showList, so the list is shown already filled.
                        if (albumBeans.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.setLocationListData(albumBeans);
                            view.showList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showEmpty();
                    }
                });
    }

    public interface PhotoLocationAlbumListView extends CommonListContentView {
        void setLocationListData(List<AlbumBean> albumBeans);
    }

    public interface PhotoLocationAlbumListModel {
        Observable<List<AlbumBean>> reqLocationAlbumList();
    }
}
