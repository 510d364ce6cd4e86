/*
 * Declares the selection model for a photo list grouped into sections. Callers hand it a list
 * bean, change the selection by position in that bean's flat list, and read back the chosen
 * photos, their count, and whether a photo or a whole section counts as selected.
 */
package com.nordenix.newversion.photo.widget;

import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.List;
import java.util.Map;

/**
 * 用于计算 选择的 数目
 * 用于根据选择的情况 判断section是否选中
 */
interface PhotoSelector {

    /**
     * 数据修改时 修改bean
     */
    void setListBean(AbsSectionListBean listBean);

    /**
     * 恢复上一次的选择内容，
     */
    void restoreSelection(Map<PhotoBean, Integer> photos);

    boolean isSectionSelected(AbsSectionBean sectionBean);

    boolean isPhotoSelected(PhotoBean photoBean);



    void clearSelection();

    /**
     * 选中所有section和photo
     */
    void selectAll();

    /**
     * 根据position，找到对应的section，对 选择结果map 进行处理
     */
    void togglePhoto(int position);

    /**
     * 反选photo
     */
    void unselectPhoto(int position);

    /**
     * 切换某个日期内所有photo的选中状态
     */
    void toggleSection(int position);

    List<PhotoBean> getSelectedPhotos();

    int getSelectedCount();
}
