/*
 * Long.compare on the two take times gives ascending order without the overflow risk of
 * subtracting them; equal times give 0.
 */
package com.nordenix.photo.module;

import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.Comparator;

/**
 * Take time in order, oldest first.
 */
class PhotoTimeOrderComparator implements Comparator<PhotoBean> {
    @Override
    public int compare(PhotoBean lhs, PhotoBean rhs) {
        return Long.compare(lhs.getTakePhotoTm(), rhs.getTakePhotoTm());
    }
}
