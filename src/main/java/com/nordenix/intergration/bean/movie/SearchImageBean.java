/*
 * Holds one image URL taken from a CoverInfo. parseJson reads nothing, and the no-argument
 * constructor leaves url null.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.CoverInfo;

public class SearchImageBean extends JsonDataBean{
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
