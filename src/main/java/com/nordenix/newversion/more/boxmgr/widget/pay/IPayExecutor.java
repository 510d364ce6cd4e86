/*
 * The contract behind PayUtil: an executor starts a payment for a pay type and price, optionally
 * with a quantity, and reports back through IPayCallBack with a status code and an error message.
 */
package com.nordenix.newversion.more.boxmgr.widget.pay;

import android.app.Activity;
import android.support.annotation.NonNull;

interface IPayExecutor {
    interface IPayCallBack{
        void payCallBack(int payStatus, String errorMsg);
    }
    void pay(Activity activity, int payType, long price, @NonNull IPayCallBack callBack);
    void payWithQuantity(Activity activity, int payType, long price,int quantity, @NonNull IPayCallBack callBack);
}
