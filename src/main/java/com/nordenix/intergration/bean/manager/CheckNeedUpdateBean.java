/*
 * Reads the single integer need_upgrade from a JSON reply; a missing or non-numeric value becomes
 * 0 through optInt.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class CheckNeedUpdateBean extends JsonDataBean {

    private int need_upgrade;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        need_upgrade = json.optInt("need_upgrade");
    }

    public int getNeed_upgrade() {
        return need_upgrade;
    }
}
