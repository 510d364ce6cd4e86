package com.nordenix.newversion.photo.model;

import rx.Observable;

import com.nordenix.intergration.bean.photo.AlbumBean;

/**
 * Album operations; each returns a Observable of Boolean, and aid identifies the album to delete.
 */
public interface MyAlbumModel {
    Observable<Boolean> deleteAlbum(long aid);

    Observable<Boolean> cancelShareAlbum(AlbumBean bean);

    Observable<Boolean> shareAlbum(AlbumBean bean);
}
