/*
 * Handles the result broadcast of the one-key SMS send. When the send does not report RESULT_OK,
 * it retries through TelephonyUtils.sendSmsDualSim with the same registration data. After any
 * SMS_SEND_ACTION broadcast it unregisters itself through its owner, so it acts once per
 * registration.
 */
package com.lenovo.lsf.lenovoid.onekey;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.TelephonyUtils;

final class SmsSentReceiver extends BroadcastReceiver {
    final OneKeyLogin owner;

    private SmsSentReceiver(OneKeyLogin login) {
        this.owner = login;
    }

    /**
     * This is the only constructor callable from outside the class; the byte is ignored.
     */
    SmsSentReceiver(OneKeyLogin client, byte b) {
        this(client);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        int resultCode = getResultCode();
        Logger2.logDebug("Onekey", "send msg to SmsService retCode = " + resultCode);
        if ("SMS_SEND_ACTION".equals(intent.getAction())) {
            if (resultCode != Activity.RESULT_OK) {
                Logger2.logDebug("Onekey",
                        "send msg to SmsService failed(error is !" + resultCode + ")");

                TelephonyUtils.sendSmsDualSim(this.owner.context,
                        this.owner.serverInfo);
            }

            owner.unregisterSmsReceiver();
        }
    }
}
