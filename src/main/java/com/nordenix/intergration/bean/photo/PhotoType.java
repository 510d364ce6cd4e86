/*
 * Display kinds for album entries; PhotoBean picks photo or video from the name.
 */
package com.nordenix.intergration.bean.photo;

/**
 * 相册中展示的文件类型
 */
public enum PhotoType {
    unknown, photo, video
}
