/*
 * Reads five int flags for binding methods and exposes each one as a boolean check.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class BindWays extends JsonDataBean {

    private int myself;
    private int admin;
    private int blue_tooth;
    private int other_admin;
    private int wlan;


    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        // Each flag defaults to 0 when its key is missing, and every can method reads 0 as false.
        myself = object.optInt("myself");
        admin = object.optInt("admin");
        blue_tooth = object.optInt("blue_tooth");
        other_admin = object.optInt("other_admin");
        wlan = object.optInt("wlan");

    }


    /**
     * Every check tests for exactly 1, so 2 or -1 also give false: myself 1 makes canMySelf true,
     * while admin 2 makes canAdmin false.
     */
    public boolean canMySelf() {
        if (myself == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canAdmin() {
        if (admin == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canOtherAdmin() {
        if (other_admin == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canBluetooth() {
        if (blue_tooth == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canWlan() {
        if (wlan == 1) {
            return true;
        } else {
            return false;
        }
    }

}
