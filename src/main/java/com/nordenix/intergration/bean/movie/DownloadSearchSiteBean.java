/*
 * Wraps one SearchSiteEnum entry so callers can ask it for the first-page search URL of a keyword.
 */
package com.nordenix.intergration.bean.movie;

public class DownloadSearchSiteBean {

    private SearchSiteEnum searchSourceEnum;

    public DownloadSearchSiteBean(SearchSiteEnum searchSourceEnum) {
        this.searchSourceEnum = searchSourceEnum;
    }

    public String getUrl(String keyWord) {
        return searchSourceEnum.getUrl(keyWord);
    }

    public SearchSiteEnum getSearchSourceEnum() {
        return searchSourceEnum;
    }
}
