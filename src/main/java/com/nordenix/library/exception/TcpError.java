/*
 * Signals a failed request under HTTP_ERROR, with the same code and show text as HttpError.
 */
package com.nordenix.library.exception;

public class TcpError extends BaseException {

    public TcpError(String request, String reason) {
        super(ExceptionCode.HTTP_ERROR, "request " + request + " error:\n" + reason, "向服务器发送请求失败");
    }
}
