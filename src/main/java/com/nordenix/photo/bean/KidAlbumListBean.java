/*
 * Holds one page of kid album sections; parseJson does nothing, so pageInfo is set only through
 * setPageInfo.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

public class KidAlbumListBean extends JsonDataBean {

    private PageInfo<KidAlbumSectionBean> pageInfo;

    @Override
    public void parseJson(String jsonString) {

    }

    public PageInfo<KidAlbumSectionBean> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo<KidAlbumSectionBean> pageInfo) {
        this.pageInfo = pageInfo;
    }
}
