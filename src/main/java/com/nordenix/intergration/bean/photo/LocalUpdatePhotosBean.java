/*
 * Holds lists of added and deleted photos. Both lists start empty, and the constructor does not
 * read its argument.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.library.apputil.LocalUpdatedPhotos;

import java.util.ArrayList;
import java.util.List;

public class LocalUpdatePhotosBean {

    private List<PhotoBean> deletedPhotoList = new ArrayList<>();
    private List<PhotoBean> addedPhotoList = new ArrayList<>();

    public LocalUpdatePhotosBean(LocalUpdatedPhotos localUpdatedPhotos) {
    }

    /**
     * True only when both lists are empty, which holds for a freshly built instance.
     */
    public boolean isEmpty() {
        return getAddedPhotoList().isEmpty() && getDeletedPhotoList().isEmpty();
    }

    public List<PhotoBean> getDeletedPhotoList() {
        return deletedPhotoList;
    }

    public List<PhotoBean> getAddedPhotoList() {
        return addedPhotoList;
    }
}
