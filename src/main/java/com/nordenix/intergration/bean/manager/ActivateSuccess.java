/*
 * A result bean exposing a cluster id field, which parseJson leaves untouched.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

public class ActivateSuccess extends JsonDataBean {

    private String cluster_id;

    @Override
    public void parseJson(String json) {
    }

    public String getCluster_id() {
        return this.cluster_id;
    }
}
