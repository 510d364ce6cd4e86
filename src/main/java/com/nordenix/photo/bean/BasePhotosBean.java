/*
 * Base for beans that hold a list of PhotoBean and can remove one photo by its storage id.
 * Subclasses supply parseJson and fill photoBeanList.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotosBean extends JsonDataBean {

    protected List<PhotoBean> photoBeanList = new ArrayList<>();

    public List<PhotoBean> getPhotoList() {
        return photoBeanList;
    }

    public void setPhotoBeanList(List<PhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }

    /**
     * Scans in order and removes only the first photo whose storage id matches; returns it, or
     * null when none matches.
     */
    public PhotoBean deletePhoto(long storage_photo_id){
        PhotoBean deletePhoto = null;
        for (int i=0;i<photoBeanList.size();i++){
            if(photoBeanList.get(i).getPid() == storage_photo_id){
                deletePhoto = photoBeanList.remove(i);
                break;
            }
        }
        return deletePhoto;
    }
}
