/*
 * Presents an album list screen. init shows loading and starts an album sync, which only shows a
 * toast on failure. At the same time it loads the location and video album covers and the user's
 * albums from the model. Every model call runs on the io scheduler and reports on the main thread.
 * The loaded AlbumListBean is held and then edited in place by create, delete and update events.
 * Those events are ignored until the load has stored the bean, and albums not flagged as belonging
 * to the normal list are skipped.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoAlbumListModelImpl;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

public class PhotoAlbumListPresenter extends BasePresenter {

    private PhotoAlbumListView photoAlbumListView;
    private PhotoAlbumListModel photoAlbumListModel;
    /**
     * Null until getUserAlbums emits, so album events that arrive before the first load are
     * dropped.
     */
    private AlbumListBean albumListBean;

    public PhotoAlbumListPresenter(BaseActivity baseActivity, PhotoAlbumListView photoAlbumListView) {
        super(baseActivity);
        this.photoAlbumListView = photoAlbumListView;
        photoAlbumListModel = new PhotoAlbumListModelImpl();
        addMessageListener(PhotoEvent.photo_CreateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String ssid, Msg msgMgr) {
                AlbumBean albumBean = (AlbumBean) msgMgr.getObject("albumBean");
                // When a normal-list album is added, showList is called, which moves the screen
                // off the empty view, for example when the first album is created.
                if (albumListBean != null && albumBean.isInNormalList()) {
                    albumListBean.add(albumBean);
                    photoAlbumListView.showList();
                }
            }
        });
        addMessageListener(PhotoEvent.photo_DeleteAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String ssid, Msg msgMgr) {
                long albumId = msgMgr.getLong("albumId");
                if (albumListBean != null) {
                    // Deletes by id. The empty view is shown once the list becomes empty; a list
                    // that still has albums keeps its current view.
                    albumListBean.delete(albumId);
                    if (albumListBean.isEmpty()) {
                        photoAlbumListView.showEmpty();
                    }
                }
            }
        });
        addMessageListener(PhotoEvent.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String ssid, Msg msgMgr) {
                AlbumBean albumBean = (AlbumBean) msgMgr.getObject("albumBean");
                if (albumListBean != null && albumBean.isInNormalList()) {
                    // Updated in place with no view switch.
                    albumListBean.update(albumBean);
                }
            }
        });
    }

    @Override
    public void init() {
        // Loading stays on screen until getUserAlbums emits, because only that path, or a create
        // event after it, calls showList or showEmpty.
        photoAlbumListView.showLoading();
        // refresh is not chained after the sync, so it starts straight away and may read albums
        // and covers before the sync completes. A successful sync does nothing.
        photoAlbumListModel.syncAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        //同步成功
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("影集同步失败，" + throwable.getMessage());
                    }
                });
        refresh();
    }

    /**
     * Starts three independent loads whose results can arrive in any order; each one updates only
     * its own part of the view.
     */
    private void refresh() {
        photoAlbumListModel.getLocationAlbumsCover()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PhotoBean>() {
                    @Override
                    public void call(PhotoBean photoBean) {
                        // A pid of 0 means no cover photo, so pid 0 shows the empty location album
                        // and any other pid sets it as the cover.
                        if (photoBean.getPid() != 0) {
                            photoAlbumListView.setLocationAlbumCover(photoBean);
                        } else {
                            photoAlbumListView.showLocationAlbumEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    // A failed cover load leaves that cover as it was and shows no message.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        photoAlbumListModel.getVideoAlbumCover()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PhotoBean>() {
                    @Override
                    public void call(PhotoBean photoBean) {
                        // Same pid 0 test for the video album cover.
                        if (photoBean.getPid() != 0) {
                            photoAlbumListView.setVideoAlbumCover(photoBean);
                        } else {
                            photoAlbumListView.showVideoAlbumEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        photoAlbumListModel.getUserAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AlbumListBean>() {
                    @Override
                    public void call(AlbumListBean albumListBean) {
                        // Qualified with the outer class because the parameter shadows the field.
                        // Storing it here is what lets the album listeners take effect.
                        PhotoAlbumListPresenter.this.albumListBean = albumListBean;
                        photoAlbumListView.setAlbumList(albumListBean);
                        // Chooses between the empty view and the list view on load; later add
                        // or delete events switch the view when the list changes state.
                        if (albumListBean.isEmpty()) {
                            photoAlbumListView.showEmpty();
                        } else {
                            photoAlbumListView.showList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Adds the two cover slots and the album list to the common list content view that this
     * presenter also calls showLoading, showList and showEmpty on.
     */
    public interface PhotoAlbumListView extends CommonListContentView {
        void setLocationAlbumCover(PhotoBean photoBean);

        void showLocationAlbumEmpty();

        void setVideoAlbumCover(PhotoBean photoBean);

        void showVideoAlbumEmpty();

        void setAlbumList(AlbumListBean albumListBean);
    }

    /**
     * The Boolean from syncAlbums is not read. Each cover observable emits a PhotoBean in which
     * pid 0 stands for no cover.
     */
    public interface PhotoAlbumListModel {

        Observable<Boolean> syncAlbums();

        Observable<AlbumListBean> getUserAlbums();

        Observable<PhotoBean> getLocationAlbumsCover();

        Observable<PhotoBean> getVideoAlbumCover();
    }
}
