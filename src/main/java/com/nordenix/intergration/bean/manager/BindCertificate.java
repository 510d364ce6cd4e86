/*
 * Declares a bean whose parseJson does nothing, so it holds no data.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

public class BindCertificate extends JsonDataBean {

    @Override
    public void parseJson(String json) {

    }
}
