package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonValue;
import com.nordenix.library.apputil.CoverInfo;

/**
 * url is set only by the CoverInfo constructor, and the no-argument constructor leaves it null.
 */
public class SearchImageBean extends BaseJsonValue{
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public void parseJson(String json) {

    }

    public SearchImageBean() {
    }

    public SearchImageBean(CoverInfo coverInfo){
        this.url = coverInfo.url;
    }
}
