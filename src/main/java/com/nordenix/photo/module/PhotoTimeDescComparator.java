/*
 * Swapping the arguments of Long.compare reverses the order; equal take times compare as 0, so a
 * stable sort keeps their order.
 */
package com.nordenix.photo.module;

import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.Comparator;

/**
 * Newest take time first.
 */
class PhotoTimeDescComparator implements Comparator<PhotoBean> {
    @Override
    public int compare(PhotoBean lhs, PhotoBean rhs) {
        return Long.compare(rhs.getTakePhotoTm(), lhs.getTakePhotoTm());
    }
}
