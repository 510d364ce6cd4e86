/*
 * Loads the shared albums once through ShareAlbumListModelImpl, then keeps the resulting
 * AlbumListBean in step with album events from the message manager. init() shows the loading
 * state, fetches on an IO thread and hands the bean to the view on the main thread. The create,
 * delete and update listeners registered in the constructor edit that same bean in place. Until
 * the first fetch succeeds, albumListBean is null and each listener returns at once, so events
 * arriving earlier are not applied.
 */
package com.nordenix.intergration.module.share.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.share.model.ShareAlbumListModelImpl;
import com.nordenix.ToastUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ShareAlbumPresenter extends BasePresenter {
    private SharePhotoView sharePhotoView;
    private ShareAlbumModel shareAlbumModel;

    public ShareAlbumPresenter(BaseActivity baseActivity, SharePhotoView sharePhotoView) {
        super(baseActivity);
        this.sharePhotoView = sharePhotoView;
        shareAlbumModel = new ShareAlbumListModelImpl();

        // A created album joins the list only if it is marked as in the share list; other new
        // albums are ignored.
        addMessageListener(PhotoEvent.photo_CreateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                AlbumBean albumBean = (AlbumBean) msg.getObject("albumBean");
                if (albumListBean == null) {
                    return;
                }
                if (albumBean.isInShareList()) {
                    albumListBean.add(albumBean);
                }
            }
        });
        addMessageListener(PhotoEvent.photo_DeleteAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // The delete event carries only the album id, so removal goes by id.
                long aid = msg.getLong("albumId");
                if (albumListBean == null) {
                    return;
                }
                albumListBean.delete(aid);
            }
        });
        addMessageListener(PhotoEvent.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                AlbumBean albumBean = (AlbumBean) msg.getObject("albumBean");
                if (albumListBean == null) {
                    return;
                }
                // An update can move an album in or out of sharing. If it is still shared, it is
                // updated in place; if it is no longer shared, it is deleted by aid.
                if (albumBean.isInShareList()) {
                    albumListBean.update(albumBean);
                }else{
                    albumListBean.delete(albumBean.getAid());
                }
            }
        });
    }

    private AlbumListBean albumListBean;

    @Override
    public void init() {
        sharePhotoView.showLoading();
        // The fetch runs on Schedulers.io() and the result is delivered on AndroidSchedulers.mainThread(), so the view is
        // updated from the UI-side scheduler.
        shareAlbumModel.getShareAlbums().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumListBean>() {
            @Override
            public void call(AlbumListBean albumListBean) {
                // Stored before the view gets it, so the view and the event listeners above work
                // on this one object.
                ShareAlbumPresenter.this.albumListBean = albumListBean;
                sharePhotoView.setAlbumBeanList(albumListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show("获取共享影集失败");
            }
        });

    }

    /**
     * View contract: the common list content states plus receiving the album list.
     */
    public interface SharePhotoView extends CommonListContentView{
        void setAlbumBeanList(AlbumListBean albumListBean);
    }

    public interface ShareAlbumModel{
        Observable<AlbumListBean> getShareAlbums();
    }

}
