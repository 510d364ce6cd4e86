package com.nordenix.intergration.bean.photo;

import java.io.Serializable;

/**
 * A section header of a photo list (by date or by a kid's age): its sort date in seconds and the
 * number of photos under it.
 */
public abstract class AbsSectionBean implements Serializable {

    protected long date;
    protected int childCount;

    public abstract void init(long takePhotoTm);

    public abstract String getName();

    public abstract boolean photoBelongTo(PhotoBean photoBean);

    public long getDate() {
        return date;
    }

    public int getChildCount() {
        return childCount;
    }

    public void increaseChildCount() {
        childCount++;
    }

    public void decreaseChildCount() {
        childCount--;
    }
}
