/*
 * Keeps the RequestBtData handed to its package-private constructor, so only this package can
 * create one.
 */
package com.nordenix.request.bt;

public class RequestBt {
    private RequestBtData requestBtData;

    RequestBt(RequestBtData requestBtData) {
        this.requestBtData = requestBtData;
    }

    public void async() {
    }

    public void sync() {
    }
}
