/*
 * A JSON bean type with a single integer field, success.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

public class ConnectWifiResult extends JsonDataBean {

    private int success;

    @Override
    public void parseJson(String jsonStr) {
    }
}
