/*
 * Carries a single int success field for a Wi-Fi connect result.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

public class ConnectWifiResult extends JsonDataBean {
    private int success;

    @Override
    public void parseJson(String s) {

    }
}
