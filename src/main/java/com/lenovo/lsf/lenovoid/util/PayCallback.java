/*
 * Callback interface with one method for each payment outcome: cancelled, failed or succeeded.
 */
package com.lenovo.lsf.lenovoid.util;

public interface PayCallback {
    void onCancel();

    void onError();

    void onSuccess();
}
