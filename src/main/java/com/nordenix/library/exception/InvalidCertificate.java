/*
 * Signals under INVALID_CERTIFICATE that certificate checking failed, with the reason in the
 * detail.
 */
package com.nordenix.library.exception;

public class InvalidCertificate extends BaseException {
    public InvalidCertificate(String reason) {
        super(ExceptionCode.INVALID_CERTIFICATE, "invalid certificate: " + reason, "证书验证失败");
    }
}
