/*
 * Entry points for pushed messages: onCall returns a reply string, onSend returns none.
 */
package com.nordenix.request.sdk;

public interface ISdkPushCallBack {
    String onCall(String json);

    void onSend(long who, String json);
}
