/*
 * Base for beans that hold a list of NewPhotoBean and can remove one photo by its storage id.
 * Subclasses supply parseJson and fill photoBeanList.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.photo.module.core.data.bean.NewPhotoBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotosBean extends JsonDataBean {

    protected List<NewPhotoBean> photoBeanList = new ArrayList<>();

    public List<NewPhotoBean> getPhotoList() {
        return photoBeanList;
    }

    public void setPhotoBeanList(List<NewPhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }

    /**
     * Scans in order and removes only the first photo whose storage id matches; returns it, or
     * null when none matches.
     */
    public NewPhotoBean deletePhoto(long storage_photo_id){
        NewPhotoBean deletePhoto = null;
        for (int i=0;i<photoBeanList.size();i++){
            if(photoBeanList.get(i).getStorageId() == storage_photo_id){
                deletePhoto = photoBeanList.remove(i);
                break;
            }
        }
        return deletePhoto;
    }
}
