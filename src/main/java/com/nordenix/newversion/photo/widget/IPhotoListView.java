/*
 * Declares what a photo list widget offers: binding a section list bean, looking up views and
 * positions for photos, deleting, selecting, inverting or refreshing items, and reporting clicks
 * through a nested listener.
 */
package com.nordenix.newversion.photo.widget;

import android.view.View;

import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.List;

public interface IPhotoListView {
    void setSectionListBean(AbsSectionListBean bean);

    AbsSectionListBean getSectionListBean();

    View findPositionView(int position);

    int getPosition(PhotoBean data);

    void delete(int position);

    void invertAll();

    void selectAll();

    void updateAll();

    boolean getSelectStatus();

    List<PhotoBean> getSelectList();

    void setOnPhotoClickListener(OnPhotoClickListener listener);

    void setSelecting(boolean isSelecting);

    void setInnerPadding(int padding);

    void showScrollBar(boolean show);

    int scrollToPhoto(PhotoBean data);

    public interface OnPhotoClickListener {
        /**
         * Receives the clicked view, whether the press was long, and the photo it showed.
         */
        public void onPhotoClick(View view, boolean isLongClick, PhotoBean bean);
    }
}
