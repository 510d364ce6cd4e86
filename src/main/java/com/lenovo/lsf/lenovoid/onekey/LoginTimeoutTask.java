/*
 * Timer callback that runs on the Timer's thread once the login time limit has passed, and sets
 * the timed-out flag that stops the poll loop.
 */
package com.lenovo.lsf.lenovoid.onekey;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.TimerTask;

final class LoginTimeoutTask extends TimerTask {
    final OneKeyPollTask owner;

    LoginTimeoutTask(OneKeyPollTask task) {
        this.owner = task;
    }

    @Override
    public final void run() {
        Logger2.logDebug("Onekey", "timer out");

        this.owner.owner.timedOut = true;
    }
}
