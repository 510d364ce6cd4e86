/*
 * Declares what a photo list view offers its callers. It covers looking up a photo's position and
 * view, a selection mode with select-all and invert, scrollbar visibility, section data, deletion
 * by index, a full refresh and reading back the selected photos.
 */
package com.nordenix.intergration.module.photo.widget;

import android.view.View;

import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.List;

public interface IPhotoListView {



    public interface OnPhotoClickListener{
        /**
         * Reports a tapped photo together with whether selection mode was on at the time.
         */
        void onPhotoClick(View view, boolean isSelectModel, PhotoBean photoBean);
    }


    int getPosition(PhotoBean photoBean);

    View findPositionView(int position);

    void setInnerPadding(int innerPadding);

    void setOnPhotoClickListener(OnPhotoClickListener photoClickListener);

    void setSelecting(boolean isSelecting);

    boolean getSelectStatus();

    void selectAll();


    void invertAll();


    void showScrollBar(boolean isShow);

    void setSectionListBean(AbsSectionListBean sectionListBean);

    AbsSectionListBean getSectionListBean();


    int scrollToPhoto(PhotoBean photoBean);

    void delete(int index);

    void updateAll();

    List<PhotoBean> getSelectList();

}
