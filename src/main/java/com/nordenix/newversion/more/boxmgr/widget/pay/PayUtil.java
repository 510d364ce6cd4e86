/*
 * Static entry points that forward a payment request, with or without a quantity, to one shared
 * IPayExecutor.
 */
package com.nordenix.newversion.more.boxmgr.widget.pay;

import android.app.Activity;
import android.support.annotation.NonNull;

public class PayUtil {
    public static void startPay(Activity activity, int payType, long price, @NonNull IPayExecutor.IPayCallBack callBack){
        ExecutorHolder.executor.pay(activity, payType, price, callBack);
    }
    public static void startPay(Activity activity, int payType, long price,int quantity ,@NonNull IPayExecutor.IPayCallBack callBack){
        ExecutorHolder.executor.payWithQuantity(activity, payType, price,quantity, callBack);
    }

    /**
     * The nested holder delays creating the DefaultPayExecutor until the first startPay call,
     * because the JVM initialises a nested class only on first use.
     */
    private static class ExecutorHolder{
        private static IPayExecutor executor = new DefaultPayExecutor();
    }
}
