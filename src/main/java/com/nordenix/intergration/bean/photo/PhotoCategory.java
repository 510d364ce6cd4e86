/*
 * Photo categories whose ordinals are stored as AppModulePhotoInfo type values.
 */
package com.nordenix.intergration.bean.photo;

/**
 * 照片类型，对应AppModulePhotoInfo的type
 */
public enum PhotoCategory {
    unknown, photo, video, screenShot, selfie
}
