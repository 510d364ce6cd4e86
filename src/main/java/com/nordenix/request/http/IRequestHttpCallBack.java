/*
 * Callback that receives a ResponseHttp once an HTTP request has a result.
 */
package com.nordenix.request.http;

public interface IRequestHttpCallBack {
    void callBack(ResponseHttp responseHttp);
}
