/*
 * Connects a remote device to a Wi-Fi network and reports each step to one listener on the main
 * thread. startConnect sends the request through the cluster manager on a ThreadPool thread and
 * then polls the state. connectInBackground sends it through the device setup API on a new thread
 * and polls only if the device accepts. Both paths share the connection fields, the cancelled flag
 * and one ConnectState2 parser, so starting a second attempt overwrites the values the first one
 * is polling with. Every result goes through postState. cancel stops polling at its next check and
 * silences the timeout report.
 */
package com.nordenix.newversion.core.activation;

import android.text.TextUtils;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.log.MyLog;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.ResponseHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiConnectManager {

    /**
     * Each state's text is read from app resources when the enum class first loads, so the app
     * context must already be available by then.
     */
    public enum WifiConnectState {

        WIFI_CONNECT_INIT(ChainedApp.getAppContext().getResources().getString(R.string.on_connecting)),
        WIFI_CONNECTING(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_setNetwork)),
        WIFI_CONNECT_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.more_setWIFI_connect_succeed)),
        WIFI_AUTH_FAIL(ChainedApp.getAppContext().getResources().getString(R.string.wifi_password_error)),
        WIFI_CONNECT_FAIL(ChainedApp.getAppContext().getResources().getString(R.string.could_not_connect_to_this_wifi)),
        ERROR(ChainedApp.getAppContext().getResources().getString(R.string.more_setWIFI_connect_error_abnormal));

        /**
         * This field is mutable and shared by every user of the enum; the timeout paths pass their
         * own text with ERROR and leave ERROR's text as it is.
         */
        public String desc;

        WifiConnectState(String desc) {
            this.desc = desc;
        }
    }

    private String deviceIp;
    private String deviceId;
    private String wifiSsid;
    private String wifiMac;
    private String wifiPassword;

    private StateCallback listener;

    /**
     * Each start sets this to false and cancel sets it to true. The polling loops read it only
     * between 2-second sleeps, so a cancel takes effect after at most one sleep and one request.
     */
    private boolean cancelled;

    /**
     * Reused across polls and across both paths. Its state keeps the last parsed value until the
     * next successful parse.
     */
    private ConnectState2 connectStateResponse = new ConnectState2();

    /**
     * The result of setConnectWifi is ignored. Polling always follows, so a rejected request shows
     * up only as polls that never reach a final state.
     */
    public void startConnect(final String deviceIp, final String deviceId, final String wifiSsid, final String wifiMac, final String wifiPassword) {
        cancelled = false;
        this.deviceIp = deviceIp;
        this.deviceId = deviceId;
        this.wifiSsid = wifiSsid;
        this.wifiMac = wifiMac;
        this.wifiPassword = wifiPassword;
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                ModuleMgr.getClusterMgr().setConnectWifi(deviceIp, deviceId, wifiSsid, wifiMac, wifiPassword);
                pollInitResult();
            }
        });
    }

    private void pollInitResult() {
        // Poll every 2 seconds, at most 20 times, until a final state arrives
        for (int i = 0; !cancelled && i < 20; i++) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ResponseHttp responseHttp = ModuleMgr.getClusterMgr().getWifiConnectState(deviceIp, deviceId, wifiSsid);
            // A null body is skipped but still uses up one of the 20 tries.
            if (responseHttp.getResponseBody() == null) {
                continue;
            }
            try {
                JSONObject res = new JSONObject(responseHttp.getResponseBody());
                if (!res.optString("status").equals("ok")) {
                    continue;
                }
                String debugDesc = ChainedApp.getAppContext().getResources().getString(R.string.all_goback) + "："+ connectStateResponse.state;
                Logger2.write("_WIFI", debugDesc);
                connectStateResponse.parseResponse(responseHttp.getResponseBody());
                // States 0 and 1 are progress: they are reported and polling goes on. States 2, 3
                // and 4 are final and end the method. Any other value is ignored and polling
                // continues.
                switch (connectStateResponse.state) {
                    case 0:
                        notifyState(WifiConnectState.WIFI_CONNECT_INIT);
                        break;
                    case 1:
                        notifyState(WifiConnectState.WIFI_CONNECTING);
                        break;
                    case 2:
                        notifyState(WifiConnectState.WIFI_CONNECT_SUCCESS);
                        return;
                    case 3:
                        notifyState(WifiConnectState.WIFI_AUTH_FAIL);
                        return;
                    case 4:
                        notifyState(WifiConnectState.WIFI_CONNECT_FAIL);
                        return;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cancelled) {
            return;
        }
        // Reached after 20 tries without a final state, which is at least 40 seconds of sleeping.
        // The timeout text is passed here, so ERROR keeps its own text.
        postState(WifiConnectState.ERROR, ChainedApp.getAppContext().getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_error_timeout));
    }

    /**
     * Unlike startConnect, polling starts only when requestConnect reports acceptance. A refused
     * request has already posted ERROR by then.
     */
    public void connectInBackground(final String deviceIp, final String deviceId, final String wifiSsid, final String wifiMac, final String wifiPassword) {
        cancelled = false;
        this.deviceIp = deviceIp;
        this.deviceId = deviceId;
        this.wifiSsid = wifiSsid;
        this.wifiMac = wifiMac;
        this.wifiPassword = wifiPassword;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    boolean isConnectAccepted = requestConnect();
                    if (!cancelled && isConnectAccepted) {
                        pollStatus();
                    }
                }
            }
        }).start();
    }

    /**
     * Only a null response is retried. A non-"ok" status, an unknown state, unparsable JSON or an
     * interrupted sleep all post ERROR and stop polling. Returns true only for state 2.
     */
    private boolean pollStatus() {
        boolean isConnected = false;
        int retryCount = 0;
        // Poll every 2 seconds, at most 20 times, until a final state arrives
        while (!cancelled && retryCount < 20) {
            if (cancelled) {
                return isConnected;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                notifyState(WifiConnectState.ERROR);
                return isConnected;
            }
            // Counted after the sleep, so at most 20 requests are made. For example, retryCount 19
            // becomes 20 after the last request, and the loop then exits.
            retryCount++;
            String jsonStr = ModuleMgr.getDeviceSetupApi().getConnectStateError(wifiSsid);
            MyLog.info("检查WIFI连接状态：" + jsonStr);
            if (jsonStr == null) {
                continue;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.optString("status").equals("ok")) {
                    connectStateResponse.parseResponse(jsonStr);
                    int state = connectStateResponse.state;
                    switch (state) {
                        case 0:
                            notifyState(WifiConnectState.WIFI_CONNECT_INIT);
                            break;
                        case 1:
                            notifyState(WifiConnectState.WIFI_CONNECTING);
                            break;
                        case 2:
                            notifyState(WifiConnectState.WIFI_CONNECT_SUCCESS);
                            isConnected = true;
                            return isConnected;
                        case 3:
                            notifyState(WifiConnectState.WIFI_AUTH_FAIL);
                            return isConnected;
                        case 4:
                            notifyState(WifiConnectState.WIFI_CONNECT_FAIL);
                            return isConnected;
                        default:
                            notifyState(WifiConnectState.ERROR);
                            return isConnected;
                    }
                } else {
                    // The device's own "msg" is shown. If it is absent, optString gives "" and
                    // postState falls back to ERROR's text.
                    String msg = jsonObject.optString("msg");
                    postState(WifiConnectState.ERROR, msg);
                    return isConnected;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyState(WifiConnectState.ERROR);
                return isConnected;
            }
        }
        // This is reached only after 20 polls with no final state, or after a cancel. A cancel
        // reports nothing, so the screen that cancelled hears no more of it.
        if (cancelled) {
            return isConnected;
        }
        postState(WifiConnectState.ERROR, ChainedApp.getAppContext().getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_error_timeout));
        return isConnected;
    }

    /**
     * Returns true only when the reply has a "res" object with success equal to 1. For example,
     * {"res":{"success":0}}, a missing "res", a null reply or unparsable text each post ERROR and
     * return false.
     */
    private boolean requestConnect() {
        String jsonStrConnect = ModuleMgr.getDeviceSetupApi().connectWifiError(wifiMac, wifiSsid, wifiPassword);
        MyLog.info("请求连接WIFI：" + jsonStrConnect);
        if (jsonStrConnect != null) {
            try {
                JSONObject connectJson = new JSONObject(jsonStrConnect);
                JSONObject resObj = connectJson.optJSONObject("res");
                if (resObj != null && resObj.optInt("success") == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyState(WifiConnectState.ERROR);
                return false;
            }
        }
        notifyState(WifiConnectState.ERROR);
        return false;
    }

    /**
     * getJSONObject throws JSONException when "res" is missing, and both callers catch that.
     * optInt gives 0 when "state" is absent or not a number, so such a reply reads as
     * WIFI_CONNECT_INIT.
     */
    private class ConnectState2 {
        public int state;

        public void parseResponse(String jsonStr) throws JSONException {
            JSONObject response = new JSONObject(jsonStr);
            JSONObject res = response.getJSONObject("res");
            this.state = res.optInt("state");
        }
    }

    /**
     * Only sets the flag. A sleeping poll is not woken. A state already posted still reaches the
     * listener if one is set.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Called on the main thread. desc is either the caller's text or, when that is empty, the
     * state's own text.
     */
    public interface StateCallback {
        void onStateChanged(WifiConnectState state, String desc);
    }

    public void setListener(StateCallback listener) {
        this.listener = listener;
    }

    /**
     * Passes empty text so that postState uses the state's default description.
     */
    private void notifyState(WifiConnectState state) {
        postState(state, "");
    }

    private void postState(final WifiConnectState state, String desc) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to state.desc.
        final String description = TextUtils.isEmpty(desc) ? state.desc : desc;
        String debugDesc = "_WIFI" + state;
        MyLog.info(debugDesc);
        // The listener is checked here on the caller's thread, and again on the main thread when
        // the Runnable runs, so a screen that cleared it on leaving hears nothing.
        if (listener != null) {
            MsgMgr.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStateChanged(state, description);
                    }

                }
            });
        }
    }

}
