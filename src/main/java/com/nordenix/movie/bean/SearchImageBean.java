/*
 * Holds one image URL copied from a CoverInfo; with the no-argument constructor the URL stays
 * null.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.CoverInfo;

public class SearchImageBean extends JsonDataBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public SearchImageBean() {
    }

    public SearchImageBean(CoverInfo coverInfo) {
        this.url = coverInfo.url;
    }

    @Override
    public void parseJson(String json) {

    }
}
