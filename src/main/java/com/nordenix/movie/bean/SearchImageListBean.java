/*
 * Wraps a list of SearchImageBean entries, empty by default or built as one entry per CoverInfo.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.CoverInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchImageListBean extends JsonDataBean {
    private List<SearchImageBean> images;

    public SearchImageListBean() {
       images = new ArrayList<SearchImageBean>();
    }

    /**
     * Keeps the order of the covers. images1 must be non-null, and an empty input leaves images
     * empty, not null.
     */
    public SearchImageListBean(List<CoverInfo> images1) {
        images = new ArrayList<SearchImageBean>();
        for (CoverInfo cover : images1) {
            images.add(new SearchImageBean(cover));
        }
    }

    public List<SearchImageBean> getImages() {
        return images;
    }
    @Override
    public void parseJson(String json) {

    }

}
