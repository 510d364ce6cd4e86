/*
 * Callback through which a presenter hands a loaded sectioned photo list to its view.
 */
package com.nordenix.newversion.photo.presenter;

import com.nordenix.intergration.bean.photo.AbsSectionListBean;

public interface CommonPhotoListView {

    void setPhotoListViewData(AbsSectionListBean data);

}
