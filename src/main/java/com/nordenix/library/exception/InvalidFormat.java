/*
 * Signals under INVALID_FORMAT malformed input, with the reason in the detail text.
 */
package com.nordenix.library.exception;

public class InvalidFormat extends BaseException {

    public InvalidFormat(String reason) {
        super(ExceptionCode.INVALID_FORMAT, "invalid format: " + reason, "格式不正确");
    }

}
