/*
 * A result bean whose parseJson only passes the JSON to getJsonObject and keeps nothing.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

public class AddUserResult extends JsonDataBean {

    @Override
    public void parseJson(String json) {
        getJsonObject(json);
    }

}
