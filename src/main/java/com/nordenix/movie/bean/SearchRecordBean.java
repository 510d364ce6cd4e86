/*
 * Holds a search record's content and tm. parseJson is empty and no setter or constructor assigns
 * them, so they stay null and 0.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;

public class SearchRecordBean extends JsonDataBean {
    private String content;
    private long tm;

    @Override
    public void parseJson(String json) {

    }

    public String getContent() {
        return content;
    }

    public long getTm() {
        return tm;
    }

}
