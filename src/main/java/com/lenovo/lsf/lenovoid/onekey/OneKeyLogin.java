/*
 * Holds the state of one SMS-based one-key login and lets callers start and cancel it. start
 * creates the Timer and launches a OneKeyPollTask. That task reads and writes these fields from
 * its background thread and reports progress through postResult or directly to the handler. cancel
 * raises the cancelled flag, interrupts the task and unregisters the SMS receiver.
 */
package com.lenovo.lsf.lenovoid.onekey;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.OneKeyInfo;

import java.util.Timer;

public final class OneKeyLogin extends OneKeyBase {
    Context context;
    String loginMode;
    Handler handler;
    String rid;
    String clientId;
    String clientSecret;
    /**
     * Volatile because cancel runs on the caller's thread while the poll loop and postResult read
     * it from the background thread.
     */
    volatile boolean cancelled;
    OneKeyInfo serverInfo;
    long startTime;
    Timer timer;
    volatile boolean timedOut;
    long timeLimit;

    private OneKeyPollTask workTask;

    SmsSentReceiver smsReceiver;
    String notifyText;
    boolean debugMode;

    public OneKeyLogin(final Context ctx, final Handler h, final long limitTime,
                       final String rid, final String loginMode, final String clientId,
                       final String clientSecret) {
        this.loginMode = loginMode;
        this.context = ctx;
        this.handler = h;
        this.rid = rid;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.timeLimit = limitTime;
        // limitTime is given in seconds
        this.timeLimit *= 1000;
        Logger2.logDebug("Onekey", "[apk onekey background] limitTime:" + limitTime);
    }

    public final void start() {
        this.timer = new Timer();
        this.cancelled = false;
        // The poll task runs its flow only when this flag is set, so it is switched on here.
        this.debugMode = true;
        this.workTask = new OneKeyPollTask(this);
        this.workTask.execute();
    }

    public final void cancel() {
        if (this.workTask != null) {
            this.cancelled = true;
            // Interrupting the background thread makes the one-second sleep throw. The catch then
            // posts an error, which postResult drops because cancelled is already set.
            this.workTask.cancel(true);
            this.workTask = null;
            Logger2.logDebug("Onekey", "user canceld");
        }
        unregisterSmsReceiver();
    }

    final void postResult(int what, String obj) {
        // Drops every result once cancelled. Messages the poll task sends directly to the handler
        // skip this check.
        if (!this.cancelled) {
            Message message = this.handler.obtainMessage();
            message.what = what;
            message.obj = obj;
            this.handler.sendMessage(message);
        }
    }

    final void unregisterSmsReceiver() {
        if (this.smsReceiver != null) {
            try {
                this.context.unregisterReceiver(this.smsReceiver);
            } catch (Exception e) {
            }
            this.smsReceiver = null;
        }
    }
}
