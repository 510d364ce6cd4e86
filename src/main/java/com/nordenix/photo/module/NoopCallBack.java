package com.nordenix.photo.module;

import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

/**
 * Fills a request's background-callback slot when only the main-thread callback handles the answer.
 */
class NoopCallBack implements IRequestSdkCallBack {
    final PhotoRequestModule module;

    NoopCallBack(PhotoRequestModule par) {
        this.module = par;
    }

    @Override
    public void callBack(ResponseSdk result) {
    }
}
