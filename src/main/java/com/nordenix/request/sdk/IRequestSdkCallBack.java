/*
 * Receives the finished ResponseSdk when RequestSdkData.callBack runs.
 */
package com.nordenix.request.sdk;

public interface IRequestSdkCallBack {
    public void callBack(ResponseSdk responseSdk);
}
