/*
 * Holds a connection state code and the storage_id of the box it refers to, each with a getter.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

public class ConnectState extends JsonDataBean {
    private int state;
    /**
     * 盒子id
     */
    private String storage_id;

    public int getState() {
        return state;
    }

    public String getStorage_id() {
        return storage_id;
    }

    @Override
    public void parseJson(String s) {

    }
}
