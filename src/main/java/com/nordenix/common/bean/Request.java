/*
 * Plain holder pairing a request URI with an arbitrary body object; both fields are public and
 * mutable.
 */
package com.nordenix.common.bean;

public class Request{
    public String uri;
    public Object body;

    public Request(String uri, Object body) {
        this.uri = uri;
        this.body = body;
    }
}
