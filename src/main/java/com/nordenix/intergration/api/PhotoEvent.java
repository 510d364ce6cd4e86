package com.nordenix.intergration.api;

public enum PhotoEvent {
    // 同步：相册照片同步通知刷新
    photo_SyncAlbumPhoto,
    // 手动备份首次上传进度变化（包含时间暂停、磁盘不足、磁盘满）
    photo_ManualFirstUploadProgressChange,
    // 手动备份状态改变（包含时间暂停、磁盘不足、磁盘满、自动备份所有照片完成）
    photo_ManualBackupStatusChange,
    // 手动上传进度通知：手动备份上传过程中，需要显示进度（完成的剩余状态直接查询备份状态获取）（需要通知上传成功状态）
    photo_ManualUploadProgressChange,
    // 自动上传进度通知：自动备份上传过程中，需要显示进度（完成的剩余状态直接查询备份状态获取）（需要通知上传成功状态）
    photo_AutoUploadProgressChange,
    // 同步：自动首次上传进度变化（包含时间暂停、磁盘不足、磁盘满）
    photo_AutoFirstUploadProgressChange,
    // 自动备份状态改变（包含时间暂停、磁盘不足、磁盘满、自动备份所有照片完成）
    photo_AutoBackupStatusChange,
    // 备份开关状态变更（准备手动备份，开关打开、关闭成功才会通知）
    photo_BackupSwitchChange,
    // 下载中下载队列列表状态变化（下载完成直接到下载完成列表页面，因为下载完成列表页面的删除需要进一步操作）（删除或者上传成功，更新下载列表）（手机模拟上传时，也发通知）
    photo_DownloadListStatusChange,
    // 下载进度发生变化（通知对应id的下载进度）
    photo_DownloadProgressChange,
    // 照片更新（更新照片属性）
    photo_Update,
    // 照片添加至相册中（已经上传成功，可以进入相册）
    photo_AddPhotoToAlbum,
    // 照片添加至照片列表（从相册中删除不需要添加至照片列表，携带参数照片列表）
    photo_AddPhotoToLibrary,
    // 照片从照片列表删除（从相册里面只能删除其中一个，携带参数onlyId或者一组照片id列表）
    photo_DeletePhotoInStorage,
    // 照片从相册列表删除
    photo_DeletePhotoInAlbum,
    // 相册创建
    photo_CreateAlbum,
    // 相册删除
    photo_DeleteAlbum,
    // 相册更新（有可能是封面更新，有可能只是照片数量更新）
    photo_UpdateAlbum,
    // 照片墙同步完成
    photo_AlbumWallSyncCompletion,
    // 关闭选择模块：删除完成、移动完成、取消勾选
    photo_close_select ,
    // Transfer count changed (uploads or downloads still to run)
    photo_FileTransferCountChange,
}
