/*
 * Declares the selection contract for a sectioned photo list. Callers toggle or deselect entries
 * by their list position, query the selected photos and whether a whole section is selected, reset
 * or preload the selection, and swap the backing list.
 */
package com.nordenix.intergration.module.photo.widget;

import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.List;
import java.util.Map;

interface PhotoSelection {

    void toggleSection(int index);

    void togglePhoto(int index);

    void deselectPhoto(int index);

    int getSelectedCount();

    List<PhotoBean> getSelectedPhotos();

    boolean isSectionSelected(AbsSectionBean sectionBean);

    boolean isPhotoSelected(PhotoBean photo);

    void clearSelection();

    void setListBean(AbsSectionListBean listBean);

    void loadSelection();

    void addExistingPhotos(Map<PhotoBean, Integer> allPhotos);
}
