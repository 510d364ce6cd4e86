/*
 * Drives a kid album screen and keeps its loaded photo list in step with app-wide photo messages.
 * The constructor registers observers for album updates, added photos, photos deleted from storage
 * or from an album, and sync requests. Each observer edits the cached section list or replaces the
 * held album. init loads the album's section list and caches it, and the observers edit that cache
 * in place only after it exists. shareAlbum, cancelShareAlbum and deleteAlbum each show a loading
 * dialog, call the model with the current album and dismiss the dialog on either outcome.
 */
package com.nordenix.newversion.photo.presenter;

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
import com.nordenix.intergration.module.photo.model.MyAlbumModel;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.photo.model.PhotoKidAlbumModelImpl;
import com.nordenix.newversion.widget.CommonContentView;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Describe: 孩子相册的presenter层
 */
public class PhotoAlbumKidPresenter extends BasePresenter {
    private PhotoKidAlbumModel photoKidAlbumModel;
    private PhotoKidAlbumView photoKidAlbumView;

    /**
     * Replaced whenever a photo_UpdateAlbum message carries the same aid, so later requests and id
     * checks use the newest bean.
     */
    private AlbumBean albumBean;
    /**
     * Null until init succeeds; each message handler that edits the list skips its edit while this
     * is null.
     */
    private KidSectionListBean kidSectionListBean;

    public PhotoAlbumKidPresenter(BaseActivity activity, PhotoKidAlbumView view, AlbumBean albumBean) {
        super(activity);
        photoKidAlbumView = view;
        this.albumBean = albumBean;
        photoKidAlbumModel = new PhotoKidAlbumModelImpl();
        // Update messages for other albums, or with no albumBean object, are ignored. A match
        // always replaces the held album and calls setAlbum.
        addMessageListener(PhotoEvent.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                AlbumBean msgAlbum = (AlbumBean) msg.getObject("albumBean");
                if (msgAlbum != null) {
                    if (msgAlbum.getAid() == PhotoAlbumKidPresenter.this.albumBean.getAid()) {
                        // A reload through init happens only when the incoming growUp is present
                        // and its birthday differs. For example, held 100 and incoming 200
                        // reloads; equal birthdays or a null incoming growUp only swap the bean.
                        if (msgAlbum.getGrowUp() != null
                                && msgAlbum.getGrowUp().getBirthday() != PhotoAlbumKidPresenter.this.albumBean.getGrowUp().getBirthday()) {
                            PhotoAlbumKidPresenter.this.albumBean = msgAlbum;
                            init();
                        } else {
                            PhotoAlbumKidPresenter.this.albumBean = msgAlbum;
                        }
                        photoKidAlbumView.setAlbum(msgAlbum);
                    }

                }
            }
        });
        addMessageListener(PhotoEvent.photo_AddPhotoToAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                // The payload is cast unchecked to a PhotoBean list and handed to the section
                // list's add.
                List<PhotoBean> addPhotoList = (List<PhotoBean>) msg.getObject("photoBeanList");
                // Photos added to or deleted from this album are applied to the loaded list in
                // place; messages that arrive before the first load finishes are dropped.
                if (msg.getLong("albumId") == albumBean.getAid() && kidSectionListBean != null) {
                    kidSectionListBean.add(addPhotoList);
                }
            }
        });
        // Unlike the in-album delete below, this handler checks no album id, so photos deleted
        // from storage are removed from whichever album list is loaded. The work runs through
        // postInMainLooper, not inline.
        addMessageListener(PhotoEvent.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, final Msg msg) {
                postInMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        // The message is read inside the runnable, which is why msg is declared
                        // final.
                        List<PhotoBean> addPhotoList = (List<PhotoBean>) msg.getObject("photoBeanList");
                        if (kidSectionListBean != null) {
                            kidSectionListBean.delete(addPhotoList);
                        }
                    }
                });
            }
        });
        addMessageListener(PhotoEvent.photo_DeletePhotoInAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, final Msg msg) {
                List<PhotoBean> deletePhotoList = (List<PhotoBean>) msg.getObject("photoBeanList");
                // In-album deletions apply only when albumId matches this album's aid and the list
                // has loaded.
                if (msg.getLong("albumId") == albumBean.getAid() && kidSectionListBean != null) {
                    kidSectionListBean.delete(deletePhotoList);
                }
            }
        });
        // Any sync message starts syncAlbum for the currently held album, with no check of the
        // message contents.
        addMessageListener(PhotoEvent.photo_SyncAlbumPhoto.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                // The sync result is ignored
                photoKidAlbumModel.syncAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
            }
        });
    }

    @Override
    public void init() {
        // A reload keeps the previous cache until a new list arrives; on failure only the message
        // is toasted.
        photoKidAlbumView.showLoading();
        photoKidAlbumModel.reqDataFromAlbum(albumBean.getAid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<KidSectionListBean>() {
            @Override
            public void call(KidSectionListBean childSectionListBean) {
                // The cache is replaced before the view is updated, so message handlers edit the
                // list the view now shows.
                kidSectionListBean = childSectionListBean;
                photoKidAlbumView.setPhotoListViewData(childSectionListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * 获取所有图片的链表
     */
    public List<PhotoBean> getAllPhotoList() {
        return kidSectionListBean.getPhotoBeanList();
    }

    /**
     * 分享孩子相册
     */
    public void shareAlbum() {
        // Uses the current albumBean, which may have been replaced by an update message since
        // construction.
        LoadingDialog.showLoading(getContext());
        photoKidAlbumModel.shareAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.shared));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * 取消分享孩子相册
     */
    public void cancelShareAlbum(final boolean isDeleteShare) {
        LoadingDialog.showLoading(getContext());
        photoKidAlbumModel.cancelShareAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.cancelled));
                if (isDeleteShare) {
                    photoKidAlbumView.shareAlbumFinish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * 删除孩子相册
     */
    public void deleteAlbum() {
        // Deletion is by aid. Only success finishes the activity, while failure keeps the screen
        // open and toasts the message.
        LoadingDialog.showLoading(getContext());
        photoKidAlbumModel.deleteAlbum(albumBean.getAid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.all_deleteCompleted));
                getContext().finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * Only reqDataFromAlbum is declared here, so syncAlbum, shareAlbum, cancelShareAlbum and
     * deleteAlbum, as called above, must come from MyAlbumModel.
     */
    public interface PhotoKidAlbumModel extends MyAlbumModel {
        Observable<KidSectionListBean> reqDataFromAlbum(long aid);
    }

    /**
     * setAlbum receives each matching updated album bean, and shareAlbumFinish is called only
     * after a cancel made with isDeleteShare true.
     */
    public interface PhotoKidAlbumView extends CommonPhotoListView, CommonContentView {
        void shareAlbumFinish();

        void setAlbum(AlbumBean albumBean);
    }
}
