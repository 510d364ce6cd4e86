/*
 * Delivers request results to an ISDKRequestCallback on the main thread via
 * ChainedApp.postToMainThread. The null check runs inside the posted task, so a null callback
 * still posts a task that does nothing.
 */
package com.nordenix.request.sdk;

import com.nordenix.ChainedApp;

public class UiCallbackProxy<T> {
    public void onError(final ISDKRequestCallback<T> callback, final Exception e) {
        ChainedApp.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * resultIsCache is passed through so the callback can tell cached data from a live reply.
     */
    public void onComplete(final ISDKRequestCallback<T> callback, final T data, final boolean resultIsCache) {
        ChainedApp.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(data, resultIsCache);
                }
            }
        });
    }
}
