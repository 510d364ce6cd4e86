/*
 * Generic listener: onError for exceptions, onComplete with data and success flag.
 */
package com.nordenix.request.sdk;

public interface ISDKRequestCallback<T> {

    void onError(Exception e);

    void onComplete(T data, boolean success);
}
