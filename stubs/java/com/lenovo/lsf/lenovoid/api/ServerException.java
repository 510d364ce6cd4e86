/*
 * Stand-in for the Lenovo ID SDK's transport failure (not in the tree): a request that got no
 * answer from the sign-in server. Code 1 is a timeout, which AccountServerApi reports on its own.
 */
package com.lenovo.lsf.lenovoid.api;

public class ServerException extends Exception {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
