/*
 * Stand-in for the Lenovo ID SDK's HTTP answer (not in the tree): the status code and the body
 * that HttpParser, HttpJsonParser and AccountServerApi read.
 */
package com.lenovo.lsf.lenovoid.api;

import java.nio.charset.Charset;

public final class HttpResponse {
    public final int statusCode;
    private final byte[] body;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /** The body as UTF-8 text, or null when there is none. */
    public String getBody() {
        return body == null ? null : new String(body, Charset.forName("UTF-8"));
    }

    public byte[] bytes() {
        return body;
    }
}
