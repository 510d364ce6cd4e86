package com.nordenix.newversion.photo.model;

import c.b_2;

import com.nordenix.intergration.bean.photo.AlbumBean;

/**
 * Album operations; each returns a b_2 of Boolean, and aid identifies the album to delete.
 */
public interface MyAlbumModel {
    b_2<Boolean> deleteAlbum(long aid);

    b_2<Boolean> cancelShareAlbum(AlbumBean bean);

    b_2<Boolean> shareAlbum(AlbumBean bean);
}
