/*
 * Callback through which presenters hand a sectioned photo list to a screen.
 */
package com.nordenix.intergration.module.photo.presenter;

import com.nordenix.intergration.bean.photo.AbsSectionListBean;

public interface CommonPhotoListView {
    void setPhotoListViewData(AbsSectionListBean data);
}
