package com.nordenix.photo.module;

import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

/**
 * Fills a request's background-callback slot when only the main-thread callback handles the answer.
 */
class NoopCallBack implements IRequestSdkCallBack {
    final PhotoRequestModule module;

    NoopCallBack(PhotoRequestModule module) {
        this.module = module;
    }

    @Override
    public void callBack(ResponseSdk result) {
    }
}
