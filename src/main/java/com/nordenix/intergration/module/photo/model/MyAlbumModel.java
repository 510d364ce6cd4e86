package com.nordenix.intergration.module.photo.model;

import b.b_2;

import com.nordenix.intergration.bean.photo.AlbumBean;

/**
 * Each method emits a single true on success, or an error when the core call throws.
 */
public interface MyAlbumModel {

    b_2<Boolean> deleteAlbum(long aid);

    b_2<Boolean> shareAlbum(AlbumBean album);

    b_2<Boolean> cancelShareAlbum(AlbumBean album);

    b_2<Boolean> syncAlbum(AlbumBean album);
}
