/*
 * Wraps a list of CoverInfo as SearchImageBean items, one per entry and in the same order;
 * parseJson reads nothing.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.CoverInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchImageListBean extends JsonDataBean{

    private List<SearchImageBean> images = new ArrayList<>();

    public List<SearchImageBean> getImages() {
        return images;
    }

    @Override
    public void parseJson(String json) {

    }

    public SearchImageListBean() {
    }

    public SearchImageListBean(List<CoverInfo> list){
        // An empty list yields an empty images list; a null list throws NullPointerException.
        for(CoverInfo info:list) {
            this.images.add(new SearchImageBean(info));
        }
    }
}
