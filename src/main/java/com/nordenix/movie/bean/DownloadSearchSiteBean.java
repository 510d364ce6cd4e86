/*
 * Adapts a SearchSiteEnum value for callers that need a search URL, handing URL building to it.
 */
package com.nordenix.movie.bean;

import com.nordenix.intergration.bean.movie.SearchSiteEnum;

public class DownloadSearchSiteBean {
    private SearchSiteEnum searchSourceEnum;

    public DownloadSearchSiteBean(SearchSiteEnum searchSourceEnum) {
        this.searchSourceEnum = searchSourceEnum;
    }

    /**
     * The result depends wholly on how the wrapped SearchSiteEnum builds a URL from the keyword.
     */
    public String getUrl(String keyWord) {
        return searchSourceEnum.getUrl(keyWord);
    }

    public SearchSiteEnum getSearchSourceEnum() {
        return searchSourceEnum;
    }
}
