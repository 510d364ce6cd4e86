/*
 * Names the photo-module events: photo and album changes, share membership, backup state, scans
 * and USB content. Each constant is a bare identifier with no data or behavior attached.
 */
package com.nordenix.photo.api;

public enum PhotoEventType {
    photo_Add,
    photo_Remove,
    photo_Change,
    photo_albumChange,
    photo_shareAlbumChange,
    photo_createAlbumSuccess, //创建成功
    photo_AutoUploadStateChange,//自动备份状态变化
    photo_createShareAlbumSuccess,//创建共享相册成功
    photo_addPhotoToAlbum,
    photo_collectPhoto,
    photo_serverDeletePhotoComplete,
    photo_deletePhotoFromAlbum,
    photo_deletePhotoFromLib,
    photo_renameAlbum,
    photo_renamePerson,
    photo_changeBirth,
    photo_addUserToShare,
    photo_delUserFromShare,
    photo_addAllUserToShare,
    photo_delAllUserFromShare,
    photo_deleteAlbum,
    photo_deleteShareAlbum,
    photo_beginScanPhoto,
    photo_usbContent
}
