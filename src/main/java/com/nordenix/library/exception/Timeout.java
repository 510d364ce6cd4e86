/*
 * Signals under TIMEOUT an operation that ran out of time, adding a prefix to the detail.
 */
package com.nordenix.library.exception;

public class Timeout extends BaseException {
    public Timeout(String detail){
        super(ExceptionCode.TIMEOUT,"timeout:"+detail,"超时");
    }
}
