package com.nordenix.request;

/**
 * The failure of a request: the server's or SDK's code and message, and the cause when there is one.
 */
public class ResponseException extends Exception {
    /** Network failure of an SDK call; RequestSdk retries on it. */
    public static final int CODE_NET_ERROR_5000 = 5000;

    private final int code;
    private final String msg;
    private final Throwable e;

    public ResponseException(String msg) {
        this(0, msg, null);
    }

    public ResponseException(String msg, Throwable e) {
        this(0, msg, e);
    }

    public ResponseException(int code, String msg) {
        this(code, msg, null);
    }

    public ResponseException(int code, String msg, Throwable e) {
        super(msg, e);
        this.code = code;
        this.msg = msg;
        this.e = e;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Throwable getE() {
        return e;
    }
}
