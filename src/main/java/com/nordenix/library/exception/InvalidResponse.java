/*
 * Signals under INVALID_RESPONSE an unacceptable reply, with the reason in the detail.
 */
package com.nordenix.library.exception;

public class InvalidResponse extends BaseException {
    public InvalidResponse(String reason) {
        super(ExceptionCode.INVALID_RESPONSE, "invalid response:" + reason, "非法返回值");
    }
}
