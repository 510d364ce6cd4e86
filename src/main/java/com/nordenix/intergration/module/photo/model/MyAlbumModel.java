/*
 * Contract for album operations that each return an Observable emitting true on success;
 * BaseMyAlbumModel implements it.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;

import com.nordenix.intergration.bean.photo.AlbumBean;

public interface MyAlbumModel {

    Observable<Boolean> deleteAlbum(long aid);

    Observable<Boolean> shareAlbum(AlbumBean album);

    Observable<Boolean> cancelShareAlbum(AlbumBean album);

    Observable<Boolean> syncAlbum(AlbumBean album);
}
