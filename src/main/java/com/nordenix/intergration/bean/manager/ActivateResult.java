package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonValue;

/**
 * parseJson reads nothing, so an instance carries no fields from the response.
 */
public class ActivateResult extends BaseJsonValue {


    @Override
    public void parseJson(String json) {
    }

}
