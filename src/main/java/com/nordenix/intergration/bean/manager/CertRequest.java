/*
 * Wraps a Cert passed to its constructor; parseJson is empty, so the bean is only built in code.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

public class CertRequest extends JsonDataBean {

    private Cert cert;

    public CertRequest(Cert cert) {
        this.cert = cert;
    }

    @Override
    public void parseJson(String s) {

    }
}
