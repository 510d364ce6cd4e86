/*
 * Runs the one-key login on a background thread for its OneKeyLogin owner. It fetches the
 * registration data, bumps a settings counter, registers the SMS receiver and sends the SMS. It
 * then polls the server once a second until a reply gives a final status, the timer sets timedOut,
 * or the user cancels. A usable status leads to startLogin, which logs in with the returned user
 * name and the fetched password, and fetches a token when a rid is set. Every outcome reaches the
 * caller as a Handler message whose what code marks the step or the error.
 */
package com.lenovo.lsf.lenovoid.onekey;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.lenovo.core.util.spi.PlaceholderStub;
import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.api.AccountServerApi;
import com.lenovo.lsf.lenovoid.api.RegisterResult;
import com.lenovo.lsf.lenovoid.auth.SingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.TelephonyUtils;

final class OneKeyPollTask extends AsyncTask {
    final OneKeyLogin owner;

    OneKeyPollTask(OneKeyLogin login) {
        this.owner = login;
    }

    @Override
    protected final Object doInBackground(Object... objs) {
        // Start of the whole flow, used for the total time logged after a successful login.
        this.owner.startTime = System.currentTimeMillis();
        if (this.owner.debugMode) {
            long startTime = System.currentTimeMillis();
            // A null result is caught in runLoginFlow, which then posts 2006.
            this.owner.serverInfo = AccountServerApi
                    .getOneKeyRegisterDataNew(this.owner.context.getApplicationContext());
            Logger2.logDebug("Onekey",
                    "step1#time:" + (System.currentTimeMillis() - startTime));
            new PlaceholderStub();
            runLoginFlow();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    private void runLoginFlow() {
        String userPhone = null;

        this.owner.notifyText = null;

        // Only the auto and native modes bump the counter. Any exception from the write is printed
        // and the flow continues.
        if ("auto".equals(this.owner.loginMode) || "native".equals(this.owner.loginMode)) {
            // Bump the counter kept in the system settings
            int systemSettingInt = SdkUtil.getSystemSettingInt(this.owner.context);
            try {
                Settings.System.putInt(this.owner.context.getContentResolver(),
                        SdkUtil.getDateTag(), systemSettingInt + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The fetched data leads to one of three outcomes: none posts 2006 with a connect
            // error, valid sends the SMS and polls, and invalid posts 2006 with the server's error
            // message.
            if (this.owner.serverInfo == null) {
                this.owner.postResult(2006, "error connect server");
                return;
            } else if (this.owner.serverInfo.isValid()) {
                long startTime = System.currentTimeMillis();

                // Registered before sending so the send-result broadcast is not missed. The
                // receiver unregisters itself after its first matching broadcast.
                this.owner.smsReceiver = new SmsSentReceiver(owner, (byte) 0);
                IntentFilter intentFilter = new IntentFilter("SMS_SEND_ACTION");
                // In a user app the receiver is registered on the application context and accepts
                // broadcasts only from senders that hold the given permission.
                if (SdkUtil.isRunningInUserApp(this.owner.context)==true) {
                    this.owner.context.getApplicationContext()
                    .registerReceiver(this.owner.smsReceiver, intentFilter,
                            "com.lenovo.lsf.permission.sms_callback", null);
                } else {
                    this.owner.context.registerReceiver(this.owner.smsReceiver, intentFilter);
                }

                TelephonyUtils.sendSms(this.owner.context, this.owner.serverInfo);
                // An empty number list throws here, and the catch posts 2006 with error data.
                // userPhone is used only by the log in the finally block.
                userPhone = (String) this.owner.serverInfo.getNumberSendList().get(0);

                this.owner.timer
                        .schedule(new LoginTimeoutTask(this), this.owner.timeLimit);
                this.owner.timedOut = false;
                String accInfo1 = "";
                // Poll the server once a second until a result arrives, the timer fires or the user cancels
                for (; !this.owner.timedOut && !this.owner.cancelled;) {
                    Thread.sleep(1000);
                    accInfo1 = AccountServerApi.getOneKeyRegisterResultNew(
                            this.owner.context.getApplicationContext(),
                            this.owner.serverInfo.getQueryMessage());
                    // Replies starting with USS-0 are failures: USS-0-1 keeps polling, and any
                    // other posts 2006 with the reply and leaves the loop.
                    if (accInfo1.startsWith("USS-0")) {
                        Logger2.logInfo("Onekey", "getOneKeyRegisterResultNew failed : " + accInfo1);
                        if ("USS-0-1".equals(accInfo1)) {
                            continue;
                        }
                        this.owner.postResult(2006, accInfo1);
                        break;
                    }
                    // A status reply needs at least four colon-separated fields: the user name,
                    // notification text, an integer status and one more field. For example,
                    // a:b:0:c gives status 0.
                    String[] split = accInfo1.split(":");
                    if (split != null && split.length >= 4) {
                        // A non-numeric status throws NumberFormatException, which the catch below
                        // turns into 2006 with error data.
                        switch (Integer.valueOf(split[2])) {
                            // Status -2 ends the flow with 2006, while -1 and any unlisted status
                            // poll again.
                            case -2:
                                Logger2.logDebug("Onekey", "step2#time#fail:"
                                        + (System.currentTimeMillis() - startTime));
                                new PlaceholderStub();
                                Logger2.logDebug("Onekey", "register progress at server failed");
                                this.owner.postResult(2006, "register progress at server failed");
                                return;
                            case -1:

                                Logger2.logDebug("Onekey", "retry 1s later");
                                continue;
                            // Status 0 keeps the second field as notification text and sends 2007
                            // directly, which skips the cancelled check, before logging in.
                            case 0:
                                this.owner.notifyText = split[1];
                                Logger2.logDebug("Onekey",
                                        "step2#time#success:" + (System.currentTimeMillis() - startTime));
                                new PlaceholderStub();

                                Message message = this.owner.handler.obtainMessage();
                                message.what = 2007;
                                this.owner.handler.sendMessage(message);
                                startLogin(split);
                                return;
                            // Statuses 1 and 2 log in without notification text and without
                            // sending 2007.
                            case 1:
                            case 2:
                                Logger2.logDebug("Onekey",
                                        "step2#time#success:" + (System.currentTimeMillis() - startTime));
                                new PlaceholderStub();
                                startLogin(split);
                                return;
                            default:
                                Logger2.logDebug("Onekey",
                                        "getOneKeyRegisterResult=" + accInfo1);
                                continue;
                        }
                    } else {
                        // A reply with fewer than four fields ends polling with 2006.
                        this.owner.postResult(2006, "error data");
                        break;
                    }
                }
            } else {
                String errorMessage = this.owner.serverInfo.getErrorMessage();
                Logger2.logDebug("Onekey",
                        "One Key Login: get key value from server error!--" + errorMessage);
                this.owner.postResult(2006, errorMessage);
                return;
            }

            // 2003 is posted only when timedOut is set at this point, not when the loop ended
            // through a break or a cancel.
            if (this.owner.timedOut) {
                Logger2.logDebug("Onekey", "getOneKeyRegisterResult time out");
                this.owner.postResult(2003, "time out");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDebug("Onekey", e.toString());
            this.owner.postResult(2006, "error data");

        } finally {
            Logger2.logDebug("Onekey", "finally");
            // userPhone is set only after the SMS has been sent, so this log marks that the flow
            // got that far.
            if (!TextUtils.isEmpty(userPhone)) {
                Logger2.logDebug("Onekey", "finally and del SMS");
            }
        }
    }

    /**
     * Finishes the login from a status reply split into fields. split[0] is the user name and the
     * password comes from the fetched registration data. It posts 2004 first and then does nothing
     * more if the login was cancelled.
     */
    private void startLogin(String[] split) {
        Message message;
        this.owner.postResult(2004, "start login");
        String userName = split[0];
        String password = this.owner.serverInfo.getPassword();
        if (split[3] != null) {
            split[3].equalsIgnoreCase("0");
        }
        if (!this.owner.cancelled) {
            long startTime2 = System.currentTimeMillis();
            RegisterResult auth_v2 = SingleUserAuthHelper
                    .loginWithPassword(this.owner.context, userName,
                            password, 1, true, this.owner.rid);
            String status = auth_v2.getResult();
            // A result that SdkUtil.isUssName recognises is treated as an error and posted with
            // 2006.
            if (SdkUtil.isUssName(status)) {
                this.owner.postResult(2006, status);
                Logger2.logDebug(
                        "Onekey",
                        "step3#time#fail"
                                + (System.currentTimeMillis() - startTime2));
                if (this.owner.debugMode) {
                    new PlaceholderStub();
                }
            } else {
                // On success the timer is cancelled so the timeout task cannot fire later.
                if (this.owner.timer != null) {
                    this.owner.timer.cancel();
                    this.owner.timer = null;
                    this.owner.timedOut = false;
                }
                Logger2.logDebug("Onekey",
                        "step3#time#suss:" + (System.currentTimeMillis()
                        - startTime2));
                if (this.owner.debugMode) {
                    new PlaceholderStub();
                }
                Logger2.logDebug("Onekey",
                        "step all#suss:" + (System.currentTimeMillis()
                        - this.owner.startTime));
                if (this.owner.debugMode) {
                    new PlaceholderStub();
                }
                // 2005 with the user name goes directly to the handler, bypassing the cancelled
                // check in postResult.
                message = this.owner.handler.obtainMessage();
                message.what = 2005;
                message.obj = userName;
                this.owner.handler.sendMessage(message);
                // notifyText is set only by status 0 replies.
                if (this.owner.notifyText != null) {
                    Logger2.logDebug("Onekey",
                            "[apk onekey background] ONEKEY_SHOWNOTIFICATION");
                    this.owner.postResult(2002,
                            this.owner.notifyText);
                }
                // Without a rid no token is fetched: the user name is cached and 2000 carries a
                // LoginResult with a null ticket.
                if (TextUtils.isEmpty(this.owner.rid)) {
                    Logger2.logInfo("Onekey", "rid = null");
                    AccountStore.getInstance();
                    AccountStore.writeAccountValue(this.owner.context,
                            "DataCache", "UserName", userName, null);
                    if (!this.owner.cancelled) {
                        LoginResult loginResult = new LoginResult(owner);
                        loginResult.ticket = null;
                        loginResult.userName = userName;
                        message = this.owner.handler.obtainMessage();
                        message.what = 2000;
                        message.obj = loginResult;
                        this.owner.handler.sendMessage(message);
                    }
                    Logger2.logDebug("Onekey",
                            "getTgtTime == " + (System.currentTimeMillis()
                            - startTime2));
                } else {
                    long startTime3 = System.currentTimeMillis();
                    // With a rid, the login's getTgtData value is exchanged for a token using the
                    // client id and secret.
                    AuthResult signed_st = SingleUserAuthHelper
                            .getCachedAuthToken(this.owner.context,
                                    this.owner.rid, auth_v2.getTgtData(),
                                    null, this.owner.clientId,
                                    this.owner.clientSecret);
                    // On failure it posts 2001 with the error code and does not cache the user
                    // name.
                    if (!signed_st.isSuccess()) {
                        String errorCode = signed_st.getErrorCode();
                        Logger2.logDebug("Onekey",
                                "[apk onekey background] st USS:" + errorCode);
                        this.owner.postResult(2001, errorCode);
                    } else {
                        AccountStore.getInstance();
                        AccountStore.writeAccountValue(this.owner.context,
                                "DataCache", "UserName", userName, null);
                        Logger2.logDebug("Onekey",
                                "[apk onekey background] st finishLogin");
                        if (!this.owner.cancelled) {
                            LoginResult loginResult = new LoginResult(owner);
                            loginResult.ticket = signed_st.getStData();
                            // userId is filled from the token result's getTtl value.
                            loginResult.userId = signed_st.getTtl();
                            loginResult.userName = userName;
                            message = this.owner.handler.obtainMessage();
                            message.what = 2000;
                            message.obj = loginResult;
                            this.owner.handler.sendMessage(message);
                        }
                    }
                    Logger2.logDebug("Onekey",
                            "getStTime == " + (System.currentTimeMillis()
                            - startTime3));
                }
            }
        }
    }
}
