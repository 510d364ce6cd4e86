/*
 * Wraps one Cert, which the constructor takes and stores as it is.
 */
package com.nordenix.manager.bean;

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
