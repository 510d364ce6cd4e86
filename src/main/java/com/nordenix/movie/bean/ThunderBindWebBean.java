/*
 * Reads a status code from JSON and reports success only when it equals 1; a missing status reads
 * as 0.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;

public class ThunderBindWebBean extends JsonDataBean {
    private int status;

    @Override
    public void parseJson(String json) {
        status = getJsonObject(json).optInt("status");
    }

    public boolean isOk() {
        return status == 1;
    }
}
