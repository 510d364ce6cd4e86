/*
 * Drives the photo screen of a child album: init loads the album's photos into a
 * KidSectionListBean, and the remaining methods share, unshare or delete the album through the
 * model. The constructor subscribes to four photo events so the loaded bean stays current when the
 * album is updated or photos are added or deleted elsewhere; each handler that edits the bean
 * skips the change while the bean is still null. An update that changes the birthday reloads the
 * whole album. Model calls run on an RxJava io thread with results handled on the Android main
 * thread.
 */
package com.nordenix.intergration.module.photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.KidSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.MyAlbumModel;
import com.nordenix.intergration.module.photo.model.PhotoKidAlbumModelImpl;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class PhotoAlbumKidPresenter extends BasePresenter {

    /**
     * Current album; replaced by photo_UpdateAlbum messages, and its aid filters the
     * album-specific events.
     */
    private AlbumBean albumBean;
    private PhotoKidAlbumView photoKidAlbumView;
    private PhotoKidAlbumModel photoKidAlbumModel;
    /**
     * Null until the first load succeeds; init replaces it on each successful reload, and the add
     * and delete events edit it in place.
     */
    private KidSectionListBean kidSectionListBean;

    public PhotoAlbumKidPresenter(BaseActivity context, final PhotoKidAlbumView photoKidAlbumView, AlbumBean albumBean) {
        super(context);
        this.photoKidAlbumView = photoKidAlbumView;
        this.albumBean = albumBean;
        photoKidAlbumModel = new PhotoKidAlbumModelImpl();
        addMessageListener(PhotoEvent.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                AlbumBean updatedAlbum = (AlbumBean) msg.getObject("albumBean");
                // Ignores messages that carry no album and updates for any other album.
                if (updatedAlbum == null || updatedAlbum.getAid() != PhotoAlbumKidPresenter.this.albumBean.getAid()) {
                    return;
                }
                // A reload happens only when the new album has grow-up data whose birthday differs
                // from the stored one; the album is replaced before init because init reads its
                // aid. Any other update just swaps the stored album.
                if (updatedAlbum.getGrowUp() != null && updatedAlbum.getGrowUp().getBirthday() != PhotoAlbumKidPresenter.this.albumBean.getGrowUp().getBirthday()) {
                    PhotoAlbumKidPresenter.this.albumBean = updatedAlbum;
                    //生日修改了
                    PhotoAlbumKidPresenter.this.init();
                } else {
                    PhotoAlbumKidPresenter.this.albumBean = updatedAlbum;
                }
                // The view gets the new album in both cases.
                photoKidAlbumView.setAlbum(updatedAlbum);
            }
        });
        addMessageListener(PhotoEvent.photo_AddPhotoToAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                List<PhotoBean> list = (List<PhotoBean>) msg.getObject("photoBeanList");
                // Only photos added to this album count. Messages that come before the first load
                // finishes are dropped; the next load returns the current list anyway.
                if (msg.getLong("albumId") == PhotoAlbumKidPresenter.this.albumBean.getAid() && PhotoAlbumKidPresenter.this.kidSectionListBean != null)
                    PhotoAlbumKidPresenter.this.kidSectionListBean.add(list);
            }
        });
        addMessageListener(PhotoEvent.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, final Msg msg) {
                // Storage deletions apply whatever the album, so no id check is made; the change
                // is posted to the main looper, the thread on which init's callback assigns
                // kidSectionListBean.
                postInMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        List<PhotoBean> list = (List<PhotoBean>) msg.getObject("photoBeanList");
                        // The null check runs inside the posted task, at the moment it executes.
                        if (PhotoAlbumKidPresenter.this.kidSectionListBean != null) {
                            PhotoAlbumKidPresenter.this.kidSectionListBean.delete(list);
                        }
                    }
                });
            }
        });
        addMessageListener(PhotoEvent.photo_DeletePhotoInAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                List<PhotoBean> list = (List<PhotoBean>) msg.getObject("photoBeanList");
                // Same filter as the add handler: this album only, and only once data is loaded.
                if (msg.getLong("albumId") == PhotoAlbumKidPresenter.this.albumBean.getAid() && PhotoAlbumKidPresenter.this.kidSectionListBean != null)
                    PhotoAlbumKidPresenter.this.kidSectionListBean.delete(list);
            }
        });
    }

    @Override
    public void init() {
        photoKidAlbumView.showLoading();
        photoKidAlbumModel.reqDataFromAlbum(albumBean.getAid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<KidSectionListBean>() {
            @Override
            public void call(KidSectionListBean t) {
                PhotoAlbumKidPresenter.this.kidSectionListBean = t;
                photoKidAlbumView.setPhotoListViewData(t);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                // Failure only shows the message; kidSectionListBean keeps its previous value.
                ToastUtil.show(t.getMessage());
            }
        });
    }

    /**
     * Requires a completed load: before init succeeds kidSectionListBean is null and this call
     * throws NullPointerException.
     */
    public List<PhotoBean> getAllPhotoList() {
        return kidSectionListBean.getPhotoBeanList();
    }

    public void shareAlbum() {
        LoadingDialog.showLoading(getContext());
        // The Boolean result is not inspected; any emitted value counts as success.
        photoKidAlbumModel.shareAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean t) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.shared));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                LoadingDialog.dismiss();
                ToastUtil.show(t.getMessage());
            }
        });
    }

    /**
     * finish decides whether shareAlbumFinish is called on the view after a successful unshare;
     * the toast is shown either way.
     */
    public void cancelShareAlbum(final boolean finish) {
        LoadingDialog.showLoading(getContext());
        photoKidAlbumModel.cancelShareAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean t) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.cancelled));
                if (finish)
                    photoKidAlbumView.shareAlbumFinish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                LoadingDialog.dismiss();
                ToastUtil.show(t.getMessage());
            }
        });
    }

    public void deleteAlbum() {
        LoadingDialog.showLoading(getContext());
        photoKidAlbumModel.deleteAlbum(albumBean.getAid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean t) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.all_deleteCompleted));
                // After a successful delete the screen closes, since the album it shows no longer
                // exists.
                getContext().finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                LoadingDialog.dismiss();
                ToastUtil.show(t.getMessage());
            }
        });
    }

    public interface PhotoKidAlbumView extends CommonListContentView, CommonPhotoListView {

        void setAlbum(AlbumBean albumBean);

        void shareAlbumFinish();
    }

    /**
     * shareAlbum, cancelShareAlbum and deleteAlbum used above come from MyAlbumModel; only the
     * child-album load is declared here.
     */
    public interface PhotoKidAlbumModel extends MyAlbumModel {
        Observable<KidSectionListBean> reqDataFromAlbum(long aid);
    }
}
