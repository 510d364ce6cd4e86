/*
 * Presenter and view contract for a screen that adds photos to an album. The view accepts the
 * album list and the selected photos. As written, only the activity reaches BasePresenter, and
 * init has an empty body.
 */
package com.nordenix.intergration.module.photo.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.ActivityAddPhotoToAlbum;

import java.util.List;

public class PhotoAddToAlbumPresenter extends BasePresenter {
    public PhotoAddToAlbumPresenter(BaseActivity baseActivity, PhotoAddToAlbumView photoAddToAlbumView, List<PhotoBean> checkedList, ActivityAddPhotoToAlbum.TargetType photo) {
        super(baseActivity);
    }

    @Override
    public void init() {

    }

    public interface PhotoAddToAlbumView {
        void setAlbumBeanList(List<AlbumBean> albumBeanList);

        void setSelectedPhotoBeanList(List<PhotoBean> photoBeanList);
    }
}
