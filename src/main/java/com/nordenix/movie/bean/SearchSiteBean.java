/*
 * Carries no data, and its parseJson ignores whatever JSON it receives.
 */
package com.nordenix.movie.bean;

import com.nordenix.BaseBean;

public class SearchSiteBean extends BaseBean {

    @Override
    public void parseJson(String json) {

    }
}
