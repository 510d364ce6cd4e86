/*
 * Base for request models: call and send both throw unless a subclass overrides them.
 */
package com.nordenix.request.sdk;

public class BaseModel {
    public Object call() throws Exception {
        throw new Exception("非法请求");
    }

    public void send(long handle) throws Exception {
        throw new Exception("非法请求");
    }
}
