/*
 * Signals a failed send to the given sign under NET_ERROR, putting the reason into the detail
 * text.
 */
package com.nordenix.library.exception;

public class AIDLError extends BaseException {

    public AIDLError(String sign, String reason) {
        super(ExceptionCode.NET_ERROR, "send msg to " + sign + " error:\n" + reason, "向Service App发送请求失败");
    }

}
