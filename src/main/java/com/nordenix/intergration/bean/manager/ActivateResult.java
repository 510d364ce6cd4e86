/*
 * A JSON result bean whose parseJson reads nothing, so it fills no fields.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

public class ActivateResult extends JsonDataBean {


    @Override
    public void parseJson(String json) {
    }

}
