/*
 * Drives device setup. On the server side it looks up and checks device keys, changes a cluster's
 * storage, reads model info and activates a device. Over Bluetooth it asks the hardware for its
 * state, Wi-Fi list, Wi-Fi connection and storage id. Server calls go through RequestHelper's
 * requestAsync and requestSync, and Bluetooth calls through the BluetoothMgr singleton.
 * getBindCertificate runs its cluster call on a background thread and reports back on the main
 * thread. Each *Error helper wraps one synchronous Bluetooth request and reduces it to its raw
 * message or null, and the activation bean and device listener are only stored here for other code
 * to read back.
 */
package com.nordenix.newversion.core.bluetooth;

import com.nordenix.RequestHelper;
import com.nordenix.common.bean.Request;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.intergration.api.StorageApi;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.intergration.bean.manager.Cert;
import com.nordenix.intergration.bean.manager.CertRequest;
import com.nordenix.library.bluetooth.BtResult;
import com.nordenix.library.gson.YHGson;
import com.nordenix.library.log.MyLog;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.activation.DeviceActivator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.sdk.Sdk;

import java.util.HashMap;
import java.util.List;

public class DeviceSetupApi extends RequestHelper {
    public DeviceActivator apiClient = new DeviceActivator();
    /**
     * Holder for the device being activated, shared through getActivateDeviceBean and
     * setActivateDeviceBean; null until set.
     */
    private ActivateDeviceBean activateDeviceBean;
    /**
     * Holder for a BtDeviceInfo listener, null until setListener is called; this class only stores
     * and returns it.
     */
    private BluetoothMgr.BtDeviceInfo listener;

    @Override
    public void initRequests() {
    }

    public void getKeyByMac(String mac, IRequestHttpCallBack callBack) {
        RequestParamMap params = newStringParams("mac", mac);
        requestAsync(ManagerApi.GetKeyByMac, params, null, callBack);
    }

    public void getKeyByMiniKey(String miniKey, IRequestHttpCallBack callBack) {
        RequestParamMap params = newStringParams("mini_key", miniKey);
        requestAsync(ManagerApi.GetKeyByMiniKey, params, null, callBack);
    }

    public void checkKey(String key, IRequestHttpCallBack callBack) {
        // Keys longer than 12 characters are cut to their first 12, so a 16-character key is
        // checked by its first 12. Shorter keys go unchanged, and a null key throws.
        if (key.length() > 12) {
            key = key.substring(0, 12);
        }
        RequestParamMap params = newStringParams("key", key);
        requestAsync(ManagerApi.CheckKey2, params, null, callBack);
    }

    /** The boxes on the phone's network that wait for activation (ActivateDeviceListBean). */
    public void requestLanDevices(IRequestHttpCallBack callBack) {
        requestAsync(ManagerApi.ActivateList, null, null, callBack);
    }

    public ResponseHttp changeStorageById(String clusterId, String storageId, String snNum) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        // storage_id and serial_num form the request parameters, while cluster_id travels in the
        // separate map that requestSyncWithCookies takes as its third argument. The call returns
        // the reply directly rather than through a callback.
        RequestParamMap requestParam = newStringParams("storage_id", storageId).add("serial_num", snNum);
        return requestSyncWithCookies(ManagerApi.ChangeStorage, requestParam, params);
    }

    public ResponseHttp changeStorageByKey(String clusterId, String key, String snNum) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        // Same call as changeStorageById, with the device key in place of storage_id; unlike
        // checkKey, the key is not cut to 12 characters.
        RequestParamMap requestParam = newStringParams("key", key).add("serial_num", snNum);
        return requestSyncWithCookies(ManagerApi.ChangeStorage, requestParam, params);
    }

    public ResponseHttp getModelInfos(List<String> list) {
        // The list is passed as one object value under sns rather than as a string. This overload
        // returns the reply, while the next one delivers it through callBack.
        return requestSync(ManagerApi.ModelInfos, newObjectParams("sns", list));
    }

    public void getModelInfos(List<String> list, IRequestHttpCallBack callBack) {
        requestAsync(ManagerApi.ModelInfos, newObjectParams("sns", list), null, callBack);
    }


    public void getBindCertificate(final String clusterId, final BluetoothMgr.ResultCallback callback) {
        // Runs on a new thread because getLoginCert and callCluster return their results directly.
        // Whenever the callback is reached, it runs on the main thread via runOnMainThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    final String cert = Sdk.getApi().getLoginCert();
                    MyLog.info(" cert: \n" + (cert != null ? "<present>" : null));
                    // With no login certificate nothing is sent and the callback is never called,
                    // so callers waiting on it get no answer.
                    if (cert != null) {
                        YHGson gson = new YHGson();
                        Cert localCert = gson.fromJson(cert, Cert.class);
                        CertRequest requestData = new CertRequest(localCert);
                        // The certificate is wrapped in a CertRequest and paired with the
                        // getBindCertificate URI in a Request. That Request is serialized to JSON
                        // bytes and sent to the cluster by id.
                        final byte[] rawData = Sdk.getApi().callCluster(gson.toJson(new Request(StorageApi.getBindCertificate.getUri(), requestData)).getBytes(), clusterId);
                        BtResult btResult = new BtResult();
                        btResult.setBtStatus(BtResult.BtStatus.BT_OK);
                        btResult.setMsg(rawData);
                        // The cluster reply is wrapped in a BT_OK result so BtResponse.parse can
                        // decode it with the getBindCertificate response class, the same way as a
                        // Bluetooth reply.
                        final BluetoothMgr.BtResponse btResponse = BluetoothMgr.BtResponse.parse(btResult, StorageApi.getBindCertificate.getCls(), true);
                        if (callback != null) {
                            MsgMgr.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(btResponse);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception, parse errors included, yields a response marked not ok on the
                    // main thread, and the stack trace is printed afterwards.
                    final BluetoothMgr.BtResponse btResponse = new BluetoothMgr.BtResponse();
                    btResponse.setOk(false);
                    if (callback != null) {
                        MsgMgr.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(btResponse);
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        }.start();
    }


    // 获取 硬件设备状态
    public BluetoothMgr.BtResponse getStorageState() {
        return BluetoothMgr.getInstance().sendRequest(StorageApi.storageState, null);
    }

    public String getStorageError() {
        BluetoothMgr.BtResponse btResponse = getStorageState();
        // The raw message is returned only when getError() is false; otherwise the result is null.
        if (!btResponse.getError()) {
            return btResponse.getRawMsg();
        }
        return null;
    }


    // 获取wifi列表
    public void getWifiList(BluetoothMgr.ResultCallback callback) {
        // Asynchronous: the result reaches callback from BluetoothMgr instead of being returned.
        BluetoothMgr.getInstance().sendRequestAsync(StorageApi.wifiList, null, null, callback);
    }

    // 硬件连接wifi
    public BluetoothMgr.BtResponse connectWifi(String mac, String ssid, String pwd) {
        HashMap<String, String> par = new HashMap<>();
        // The mac argument is sent as the bssid, ssid and password go under their own keys, and
        // the device's answer is returned to the caller.
        par.put("bssid", mac);
        par.put("ssid", ssid);
        par.put("password", pwd);
        return BluetoothMgr.getInstance().sendRequest(StorageApi.connectWifi, par);
    }

    public String connectWifiError(String mac, String ssid, String pwd) {
        BluetoothMgr.BtResponse btResponse = connectWifi(mac, ssid, pwd);
        // Same reduction as getStorageError: the raw message when getError() is false, else null.
        if (!btResponse.getError()) {
            return btResponse.getRawMsg();
        }
        return null;
    }

    // 获取连接状态
    public BluetoothMgr.BtResponse getConnectState(String ssid) {
        HashMap<String, String> par = new HashMap<>();
        par.put("ssid", ssid);
        // Asks the device about the connection to the one network named by ssid.
        return BluetoothMgr.getInstance().sendRequest(StorageApi.connectState, par);
    }

    public String getConnectStateError(String ssid) {
        BluetoothMgr.BtResponse btResponse = getConnectState(ssid);
        // Same reduction as getStorageError, applied to the connection-state reply.
        if (!btResponse.getError()) {
            return btResponse.getRawMsg();
        }
        return null;
    }

    public BluetoothMgr.BtResponse getStorageId() {
        return BluetoothMgr.getInstance().sendRequest(StorageApi.getStorageId, null);
    }

    public String getStorageIdError() {
        BluetoothMgr.BtResponse btResponse = getStorageId();
        // Same reduction as getStorageError, applied to the storage-id reply.
        if (!btResponse.getError()) {
            return btResponse.getRawMsg();
        }
        return null;
    }


    public ResponseHttp activateByKey(String key) {
        // Cut to 12 characters as in checkKey, so the key activated matches the key that was
        // checked.
        if (key.length() > 12) {
            key = key.substring(0, 12);
        }
        RequestParamMap parmaKey = newStringParams("key", key);
        return requestSync(ManagerApi.Activate, parmaKey);
    }

    public ResponseHttp activateByStorageId(String storageId) {
        RequestParamMap params = newStringParams("storage_id", storageId);
        // Same Activate endpoint, identifying the device by storage id instead of key; no
        // truncation applies.
        return requestSync(ManagerApi.Activate, params);
    }

    public ActivateDeviceBean getActivateDeviceBean() {
        return activateDeviceBean;
    }

    public void setActivateDeviceBean(ActivateDeviceBean activateDeviceBean) {
        this.activateDeviceBean = activateDeviceBean;
    }

    public void setListener(BluetoothMgr.BtDeviceInfo listener) {
        this.listener = listener;
    }

    public BluetoothMgr.BtDeviceInfo getListener() {
        return listener;
    }

}
