package com.nordenix.intergration.module.share.model;

import c.b_2;
import c.f_2;

import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.module.share.presenter.ShareAlbumPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreManager;

/**
 * Wraps the photo module's shared-album query in a deferred stream, so the SDK call runs only when
 * something subscribes.
 */
public class ShareAlbumListModelImpl implements ShareAlbumPresenter.ShareAlbumModel {

    @Override
    public b_2<AlbumListBean> getShareAlbums() {
        return b_2.a(new b_2.a_2<AlbumListBean>() {
            @Override
            public void a(f_2<? super AlbumListBean> emitter) {
                try {

                    AlbumListBean albumListBean = new AlbumListBean();

                    // A YHSdkException here goes to the error path and nothing is emitted first.
                    albumListBean.init(CoreManager.getInstance().getPhotoModule().getShareAlbums());

                    emitter.a(albumListBean);
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }
}
