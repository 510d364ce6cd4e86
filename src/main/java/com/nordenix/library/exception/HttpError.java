/*
 * Signals under HTTP_ERROR a failed request, with the url and reason in the detail.
 */
package com.nordenix.library.exception;

public class HttpError extends BaseException {

    public HttpError(String url, String reason) {
        super(ExceptionCode.HTTP_ERROR, "request " + url + " error:\n" + reason, "向服务器发送请求失败");
    }

}
