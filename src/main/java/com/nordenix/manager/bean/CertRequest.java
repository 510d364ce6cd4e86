/*
 * Wraps one Cert, which the constructor takes and stores as it is.
 */
package com.nordenix.manager.bean;

import com.nordenix.BaseBean;

public class CertRequest extends BaseBean {
    private Cert cert;

    public CertRequest(Cert cert) {
        this.cert = cert;
    }

    @Override
    public void parseJson(String s) {
        
    }
}
