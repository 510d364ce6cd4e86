/*
 * Contract for beans that expose their photos as a list of PhotoBean.
 */
package com.nordenix.photo.bean;

import java.util.List;

public interface IPhotosBean {

    List<PhotoBean> getPhotoList();


}
