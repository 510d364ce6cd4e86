/*
 * Drives a storage box through network setup and activation on background threads, reporting every
 * step as an ActivationStatus to one listener. Each public entry point starts a new thread that
 * runs a fixed chain of blocking calls: checkDeviceStatus, then either straight to fetchDeviceId
 * or through requestWifiConnect and waitForWifi first, then fetchActivationResult or
 * changeStorage. Both of those end in waitForUpgrade. Each step shows its own failure status
 * before returning false, so the caller just returns. setListener and connectWifi must be called
 * before starting a flow that needs them, and the fields are shared by every flow started on one
 * instance.
 */
package com.nordenix.newversion.core.activation;

import android.text.TextUtils;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.CheckNeedUpdateBean;
import com.nordenix.library.log.MyLog;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.request.http.ResponseHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivator {


    // 网络状态
    protected class NetworkState {
        public String netType;
        public String netStateText;
        public String wifi;
        public String storageState;

        public void parseNetState(String state) throws JSONException {
            JSONObject json = new JSONObject(state);
            JSONObject objRes = json.optJSONObject("res");
            this.netType = objRes.optString("net_type");
            this.netStateText = objRes.optString("net_state");
            this.wifi = objRes.optString("wifi");
            this.storageState = objRes.optString("storage_state");
        }

        public boolean isConnected() {
            // Only an exact match counts. An absent net_state parses to "" and counts as not
            // connected, which sends the flow down the wifi route.
            return netStateText.equals("connected");
        }
    }

    /**
     * Holds the numeric wifi connection state polled by waitForWifi. getJSONObject makes a reply
     * without "res" throw JSONException, which waitForWifi turns into ERROR. A "res" without
     * "state" reads as 0, which means WIFI_CONNECT_INIT.
     */
    protected class ActivationState {
        public int state;

        public void parseState(String ret) throws JSONException {
            JSONObject json = new JSONObject(ret);
            JSONObject objRes = json.getJSONObject("res");
            state = objRes.optInt("state");
        }
    }

    // 状态码
    public enum ActivationStatus {
        ACTIVATION_BEGIN(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_setNetwork),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_default), true, "", ""), // 开始激活
        WIFI_CONNECT_INIT(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_setNetwork),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_default), true, "", ""), // Wifi连接初始化
        WIFI_CONNECTING(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_setNetwork),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_default), true, "", ""), // 正在连接Wifi
        WIFI_CONNECT_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_activating),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_default), true, "", ""), // 连接Wifi成功
        WIFI_AUTH_FAIL(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_noNetwork),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_wifiPasswordError), false,
                ChainedApp.getAppContext().getResources().getString(R.string.all_goback), "backWifiSelectPage"), // Wifi认证失败
        WIFI_CONNECT_FAIL(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_noNetwork),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_cannotConnectWifi), false,
                ChainedApp.getAppContext().getResources().getString(R.string.all_goback), "backWifiSelectPage"), // Wifi连接失败
        ETHERNET_CONNECT_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_activating),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_default), true, "", ""), // 以太网连接成功
        GET_STORAGE_ID(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_activating),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_default), true, "", ""), // 获取到设备标识
        ACTIVATION_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_activateSuccess),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_activateSuccess), false,
                ChainedApp.getAppContext().getResources().getString(R.string.all_complete), "goMain"), // 设备激活成功
        EXTEND_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.explodeCluster_result_prompt_explodeSuccess),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_activateSuccess), false,
                ChainedApp.getAppContext().getResources().getString(R.string.all_complete), "exit"), // 集群扩容成功
        CHANGE_STORAGE_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.replaced_successfully),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_activateSuccess), false,
                ChainedApp.getAppContext().getResources().getString(R.string.all_complete), "exit"), // 更换设备成功
        ACTIVATION_ERROR(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_activateFailed),
                ChainedApp.getAppContext().getResources().getString(R.string.all_reason), false,
                ChainedApp.getAppContext().getResources().getString(R.string.all_goback), "backSelectStoragePage"), // 设备激活失败
        UPGRADE(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_checkUpdate),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_default), true, "", ""), // 升级
        UPGRADE_ERROR(ChainedApp.getAppContext().getResources().getString(R.string.clusterUpgrade_prompt_beginUpgrade_fail),
                ChainedApp.getAppContext().getResources().getString(R.string.all_reason), false,
                ChainedApp.getAppContext().getResources().getString(R.string.all_goback), "backSelectStoragePage"), // 升级失败
        /**
         * Starts with an empty count in the title. fetchActivationResult and changeStorage
         * overwrite the title with the attempt number before showing it.
         */
        RETRY_ACTIVATION(String.format(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_retryActivation), ""),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_default), true, "", ""), // 重试激活
        ERROR(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_activateFailed),
                ChainedApp.getAppContext().getResources().getString(R.string.activate_result_subPrompt_unknownError), false,
                ChainedApp.getAppContext().getResources().getString(R.string.all_goback), "backSelectStoragePage"), // 未知错误

        ;

        /**
         * These fields are public and writable. The activation code rewrites
         * ACTIVATION_ERROR.desc, RETRY_ACTIVATION.title and UPGRADE.title before showing them.
         * Enum constants are single shared objects, so a rewritten text stays for every later
         * reader until the next rewrite.
         */
        public String title;
        public String desc;
        public String but;
        public String butAction;
        public boolean isLoading = false;

        ActivationStatus(String title, String desc, boolean isLoading, String but, String butAction) {
            this.title = title;
            this.desc = desc;
            this.but = but;
            this.butAction = butAction;
            this.isLoading = isLoading;
        }

        @Override
        public String toString() {
            // Used for the log line in showStatus.
            return title + "   " + desc;
        }
    }

    /**
     * Wifi details stored by connectWifi and read by requestWifiConnect and waitForWifi.
     */
    protected class WifiInfo2 {
        public String ssid;
        public String password;
        public String encryption;

        public void setWifi(String ssid, String password, String encryption) {
            this.ssid = ssid;
            this.password = password;
            this.encryption = encryption;
        }

        public boolean isComplete() {
            // Only null counts as missing. Empty strings pass, so connectWifi with "" values still
            // lets the wifi route run.
            return ssid != null && password != null && encryption != null;
        }
    }

    /**
     * volatile because the entry points write these on the caller's thread and the worker threads
     * read them. fetchDeviceId also writes storageId from a worker.
     */
    protected volatile String storageId;
    protected volatile String ethernetId;
    protected NetworkState netState = new NetworkState();
    protected ActivationState stateInfo = new ActivationState();
    protected ActivationListener listener;
    protected WifiInfo2 wifiInfo = new WifiInfo2();

    public interface ActivationListener {
        void onStatusChanged(ActivationStatus status);
    }

    /**
     * Key-based replacement: ethernetId identifies the box, and storageId here is the new storage
     * passed to changeStorage with isEthernet true.
     */
    public void activateEthernetWithStorage(String ethernetId, final String clusterId, final String storageId) {
        this.ethernetId = ethernetId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                showStatus(ActivationStatus.ETHERNET_CONNECT_SUCCESS);
                changeStorage(clusterId, storageId, true);
            }
        }).start();
    }

    /**
     * Skips the status and device-id steps and polls activation by the ethernet key alone.
     */
    public void activateEthernet(String ethernetId) {
        this.ethernetId = ethernetId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                showStatus(ActivationStatus.ETHERNET_CONNECT_SUCCESS);
                fetchActivationResult(true);
            }
        }).start();
    }

    /**
     * Skips the status and device-id steps and activates by the given storageId.
     */
    public void activateWithStorageId(String storageId) {
        this.storageId = storageId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                showStatus(ActivationStatus.ETHERNET_CONNECT_SUCCESS);
                fetchActivationResult(false);
            }
        }).start();
    }

    public void startWifiActivation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the box already reports a connection, the wifi steps are skipped. Otherwise
                // the credentials from connectWifi are required, and ERROR shows at once when any
                // of them is null.
                showStatus(ActivationStatus.WIFI_CONNECT_SUCCESS);

                // 第1步：检查设备状态（是否能上网）
                if (!checkDeviceStatus()) return;
                if (netState.isConnected()) {
                    Logger2.log("能上网激活");
                    // 已连接：开始激活
                    showStatus(ActivationStatus.ETHERNET_CONNECT_SUCCESS);
                    // 获取设备标识
                    if (!fetchDeviceId()) return;
                    // 分配集群
                    fetchActivationResult(false);
                } else {
                    MyLog.info("不能上网激活");
                    // 未连接：连接网络
                    if (wifiInfo.isComplete()) {
                        // 第2步：连接WIFI
                        if (!requestWifiConnect()) return;

                        // 第3步：等待连接完成
                        if (!waitForWifi()) return;

                        // 第4步：获取设备标识
                        if (!fetchDeviceId()) return;

                        // 第5步：分配集群（激活）
                        fetchActivationResult(false);
                    } else {
                        showStatus(ActivationStatus.ERROR);
                    }
                }
            }
        }).start();
    }

    /**
     * storageId is the storage being replaced and newStorageId its replacement. changeStorage
     * reads the old one from the field set here.
     */
    public void switchWifiStorage(final String clusterId, String storageId, final String newStorageId) {
        this.storageId = storageId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                showStatus(ActivationStatus.ETHERNET_CONNECT_SUCCESS);
                changeStorage(clusterId, newStorageId, false);
            }
        }).start();
    }

    // 开始连接设备
    public void switchStorage(final String clusterId, final String newStorageId) {
        // Same chain as startWifiActivation, but it begins at ACTIVATION_BEGIN and ends in
        // changeStorage. fetchDeviceId fills this.storageId, which changeStorage then uses as the
        // old storage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                showStatus(ActivationStatus.ACTIVATION_BEGIN);

                // 第1步：检查设备状态（是否能上网）
                if (!checkDeviceStatus()) return;
                if (netState.isConnected()) {
                    Logger2.log("能上网切换存储");
                    // 已连接：开始更换
                    showStatus(ActivationStatus.ETHERNET_CONNECT_SUCCESS);
                    // 获取设备标识
                    if (!fetchDeviceId()) return;
                    // 切换设备
                    changeStorage(clusterId, newStorageId, false);
                } else {
                    Logger2.log("不能上网切换设备");
                    // 未连接：连接网络
                    if (wifiInfo.isComplete()) {
                        // 第2步：连接WIFI
                        if (!requestWifiConnect()) return;

                        // 第3步：等待连接完成
                        if (!waitForWifi()) return;

                        // 第4步：获取设备标识
                        if (!fetchDeviceId()) return;

                        // 第5步：切换设备
                        changeStorage(clusterId, newStorageId, false);
                    } else {
                        showStatus(ActivationStatus.ERROR);
                    }
                }
            }
        }).start();
    }

    public void setListener(ActivationListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the values; nothing is sent until a flow reaches requestWifiConnect.
     */
    public void connectWifi(String ssid, String password, String encryption) {
        wifiInfo.setWifi(ssid, password, encryption);
    }

    private void fetchActivationResult(boolean isEthernet) {
        // Up to 10 attempts, 2 seconds apart. A reply without cluster_id ends in ACTIVATION_ERROR,
        // carrying the server msg if there is one. A cluster_id hands over to waitForUpgrade, and
        // ACTIVATION_SUCCESS shows only if that check finishes.
        for (int count = 0; count < 10; count++) {
            ResponseHttp http;
            if (isEthernet) {
                http = ModuleMgr.getDeviceSetupApi().activateByKey(ethernetId);
            } else {
                http = ModuleMgr.getDeviceSetupApi().activateByStorageId(storageId);
            }

            if (http.isOk()) {
                String json = http.getResult();
                try {
                    JSONObject jsObj = new JSONObject(json);
                    String clusterId = jsObj.optString("cluster_id");
                    if (clusterId == null || clusterId.equals("")) {
                        if (!TextUtils.isEmpty(jsObj.optString("msg"))) {
                            ActivationStatus.ACTIVATION_ERROR.desc = ChainedApp.getAppContext().getResources().getString(R.string.all_reason) + jsObj.optString("msg");
                        } else {
                            ActivationStatus.ACTIVATION_ERROR.desc = ChainedApp.getAppContext().getResources().getString(R.string.device_identification_cannot_be_obtained);
                        }
                        showStatus(ActivationStatus.ACTIVATION_ERROR);
                        return;
                    }

                    // 等待升级
                    if (waitForUpgrade(clusterId)) {
                        showStatus(ActivationStatus.ACTIVATION_SUCCESS);
                    }
                    // Returns in either case, because waitForUpgrade has already shown
                    // UPGRADE_ERROR when it times out.
                    return;
                } catch (JSONException e) {
                    // 解析失败则重试，最后一次仍失败才报错
                    if (count == 9) {
                        showStatus(ActivationStatus.ERROR);
                        e.printStackTrace();
                    }
                }
            } else {
                // Example: the first failed request has count 0, so the retry title shows 1. The
                // tenth (count 9) shows ACTIVATION_ERROR with the exception message instead.
                if (count == 9) {
                    ActivationStatus.ACTIVATION_ERROR.desc = ChainedApp.getAppContext().getResources().getString(R.string.all_reason) + http.getException().getMsg();
                    showStatus(ActivationStatus.ACTIVATION_ERROR);
                    return;
                } else {
                    // 显示正在重试
                    ActivationStatus.RETRY_ACTIVATION.title = String.format(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_retryActivation), String.valueOf(count + 1));
                    showStatus(ActivationStatus.RETRY_ACTIVATION);
                }
            }

            // Reached after a failed request or an unparsable reply. An interrupt only cuts this
            // pause short, and the loop goes on.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter storageId is the new storage. On the id route the old one is this.storageId,
     * while the key route names the box by ethernetId. Retries follow the same 10 attempts, 2
     * seconds apart, and success leads through waitForUpgrade to CHANGE_STORAGE_SUCCESS.
     */
    protected void changeStorage(String clusterId, String storageId, boolean isEthernet) {
        ResponseHttp http = null;
        for (int count = 0; count < 10; count++) {
            if (isEthernet) {
                http = ModuleMgr.getDeviceSetupApi().changeStorageByKey(clusterId, ethernetId, storageId);
            } else {
                http = ModuleMgr.getDeviceSetupApi().changeStorageById(clusterId, this.storageId, storageId);
            }

            if (http.isOk()) {
                if (waitForUpgrade(clusterId)) {
                    showStatus(ActivationStatus.CHANGE_STORAGE_SUCCESS);
                }
                break;
            } else {
                if (count == 9) {
                    ActivationStatus.ACTIVATION_ERROR.desc = ChainedApp.getAppContext().getResources().getString(R.string.all_reason) + http.getException().getMsg();
                    showStatus(ActivationStatus.ACTIVATION_ERROR);
                    return;
                } else {
                    // 显示正在重试
                    ActivationStatus.RETRY_ACTIVATION.title = String.format(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_retryActivation), String.valueOf(count + 1));
                    showStatus(ActivationStatus.RETRY_ACTIVATION);
                }
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // 等待升级，最多等300*2 = 10分钟
    protected boolean waitForUpgrade(String clusterId) {
        // Reset because earlier polls leave the progress text with a count in it.
        ActivationStatus.UPGRADE.title = ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_checkUpdate);
        showStatus(ActivationStatus.UPGRADE);

        // Sleeps before each check, so even an immediate answer takes 2 seconds. A failed request
        // counts as not finished, and polling goes on until need_upgrade is 0.
        for (int i = 0; i < 300; ++i) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ResponseHttp http = ModuleMgr.getClusterMgr().checkNeedUpgrade(clusterId);
            if (http.isOk()) {
                CheckNeedUpdateBean checkNeedUpdateBean = (CheckNeedUpdateBean) http.getBaseBean();
                // 升级完成
                if (checkNeedUpdateBean.getNeed_upgrade() == 0) {
                    return true;
                }
            }
            //显示升级中。。。
            ActivationStatus.UPGRADE.title = String.format(ChainedApp.getAppContext().getResources().getString(R.string.activate_result_prompt_updating), String.valueOf(i + 1));
            // Example: after the third unfinished check, i is 2 and the title shows 3.
            showStatus(ActivationStatus.UPGRADE);
        }

        // All 300 checks passed without need_upgrade 0, so false tells the caller to show no
        // success.
        showStatus(ActivationStatus.UPGRADE_ERROR);
        return false;
    }

    // 检查设备是否能上网。返回是否能继续下一步
    protected boolean checkDeviceStatus() {
        // A null reply ends the flow with ERROR. Status "ok" fills netState for the caller's
        // isConnected test, and any other status shows the server msg.
        String json = ModuleMgr.getDeviceSetupApi().getStorageError();
        MyLog.info("获取设备状态：" + json);
        if (json == null) {
            showStatus(ActivationStatus.ERROR);
        } else {
            try {
                JSONObject jsObj = new JSONObject(json);
                if (jsObj.optString("status").equals("ok")) {
                    netState.parseNetState(json);
                    return true;
                } else {
                    ActivationStatus.ACTIVATION_ERROR.desc = ChainedApp.getAppContext().getResources().getString(R.string.all_reason) + jsObj.optString("msg");
                    showStatus(ActivationStatus.ACTIVATION_ERROR);
                }
            } catch (JSONException e) {
                showStatus(ActivationStatus.ERROR);
                e.printStackTrace();
            }
        }
        return false;
    }

    // 获取设备标识（最多试30秒）。返回是否能继续下一步
    protected boolean fetchDeviceId() {
        // 30 attempts 1 second apart, about 30 seconds. An ok reply with an empty id is the only
        // case that waits and retries; null, a non-ok status or bad JSON stop at once.
        for (int i = 30; i > 0; --i) {
            String json = ModuleMgr.getDeviceSetupApi().getStorageIdError();
            Logger2.log("获取设备ID：" + json);
            if (json == null) {
                showStatus(ActivationStatus.ERROR);
                return false;
            } else {
                try {
                    JSONObject jsObj = new JSONObject(json);
                    if (jsObj.optString("status").equals("ok")) {
                        JSONObject objRes = jsObj.optJSONObject("res");
                        // Stored in the shared field that fetchActivationResult(false) and
                        // changeStorage read later.
                        storageId = objRes.optString("id");
                        if (!TextUtils.isEmpty(storageId)) {
                            showStatus(ActivationStatus.GET_STORAGE_ID);
                            return true;
                        }
                    } else {
                        ActivationStatus.ACTIVATION_ERROR.desc = ChainedApp.getAppContext().getResources().getString(R.string.all_reason) + jsObj.optString("msg");
                        showStatus(ActivationStatus.ACTIVATION_ERROR);
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showStatus(ActivationStatus.ERROR);
                    return false;
                }
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Unlike the other polling loops, an interrupt here aborts the step.
                showStatus(ActivationStatus.ERROR);
                return false;
            }
        }

        showStatus(ActivationStatus.ERROR);
        return false;
    }

    // 请求连接WIFI。返回是否能继续下一步
    protected boolean requestWifiConnect() {
        // The box takes the network's bssid (kept as encryption), ssid and password.
        String json = ModuleMgr.getDeviceSetupApi().connectWifiError(wifiInfo.encryption, wifiInfo.ssid, wifiInfo.password);
        MyLog.info("请求连接WIFI：" + json);
        if (json == null) {
            showStatus(ActivationStatus.ERROR);
            return false;
        } else {
            try {
                JSONObject jsObj = new JSONObject(json);
                JSONObject objRes = jsObj.optJSONObject("res");
                // Success needs res.success equal to 1. A missing res or any other value falls
                // through to ERROR below.
                if (objRes != null && objRes.optInt("success") == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showStatus(ActivationStatus.ERROR);
                return false;
            }
        }

        showStatus(ActivationStatus.ERROR);
        return false;
    }

    // 等待WIFI激活。返回是否能继续下一步
    protected boolean waitForWifi() {
        // Up to 30 polls 2 seconds apart, about one minute. A null reply is skipped and polled
        // again. States 0 and 1 keep waiting, 2 succeeds, and 3 and 4 fail with wifi statuses
        // whose button leads back to wifi selection. Any other value is ERROR.
        for (int i = 30; i > 0; --i) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                showStatus(ActivationStatus.ERROR);
                return false;
            }

            String json = ModuleMgr.getDeviceSetupApi().getConnectStateError(wifiInfo.ssid);
            MyLog.info("检查WIFI连接状态：" + json);
            try {
                if (json == null) {
                    continue;
                }

                JSONObject jsObj = new JSONObject(json);
                if (jsObj.optString("status").equals("ok")) {
                    stateInfo.parseState(json);
                    switch (stateInfo.state) {
                        case 0:
                            showStatus(ActivationStatus.WIFI_CONNECT_INIT);
                            break;
                        case 1:
                            showStatus(ActivationStatus.WIFI_CONNECTING);
                            break;
                        case 2:
                            showStatus(ActivationStatus.WIFI_CONNECT_SUCCESS);
                            return true;
                        case 3:
                            showStatus(ActivationStatus.WIFI_AUTH_FAIL);
                            return false;
                        case 4:
                            showStatus(ActivationStatus.WIFI_CONNECT_FAIL);
                            return false;
                        default:
                            showStatus(ActivationStatus.ERROR);
                            return false;
                    }
                } else {
                    ActivationStatus.ACTIVATION_ERROR.desc = ChainedApp.getAppContext().getResources().getString(R.string.all_reason) + jsObj.optString("msg");
                    showStatus(ActivationStatus.ACTIVATION_ERROR);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showStatus(ActivationStatus.ERROR);
                return false;
            }
        }

        // Reached when all 30 polls gave state 0 or 1, or no reply.
        showStatus(ActivationStatus.ERROR);
        return false;
    }

    /**
     * Runs the listener on the worker thread that called it. With no listener set, the status is
     * only logged.
     */
    protected void showStatus(ActivationStatus status) {
        MyLog.info("=====showData======" + status.toString());
        if (this.listener != null) {
            this.listener.onStatusChanged(status);
        }
    }
}
