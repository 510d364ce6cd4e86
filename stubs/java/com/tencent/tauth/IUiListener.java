/*
 * Stand-in for the unserved QQ SDK (com.tencent.tauth): the listener its calls report to.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
