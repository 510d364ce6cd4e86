/*
 * Adapts a SearchSource value for callers that need a search URL, handing URL building to it.
 */
package com.nordenix.movie.bean;

import com.nordenix.movie.search.SearchSource;

public class DownloadSearchSiteBean {
    private SearchSource searchSourceEnum;

    public DownloadSearchSiteBean(SearchSource searchSourceEnum) {
        this.searchSourceEnum = searchSourceEnum;
    }

    /**
     * The result depends wholly on how the wrapped SearchSource builds a URL from the keyword.
     */
    public String getUrl(String keyWord) {
        return searchSourceEnum.getUrl(keyWord);
    }

    public SearchSource getSearchSourceEnum() {
        return searchSourceEnum;
    }
}
