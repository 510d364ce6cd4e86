/*
 * Holds an integer state code and a storage id behind read-only getters.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

public class ConnectState extends JsonDataBean {
    private int state;
    private String storage_id;

    @Override
    public void parseJson(String jsonStr) {
    }

    public int getState() {
        return state;
    }

    public String getStorage_id() {
        return storage_id;
    }
}
