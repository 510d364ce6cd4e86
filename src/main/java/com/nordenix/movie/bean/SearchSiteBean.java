/*
 * Carries no data, and its parseJson ignores whatever JSON it receives.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;

public class SearchSiteBean extends JsonDataBean {

    @Override
    public void parseJson(String json) {

    }
}
