package com.nordenix.newversion.core.activation;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

/**
 * Authorizes a device in two hops: a Bluetooth exchange with the device, then a server call that
 * carries the device's reply.
 */
public class AuthorizationHelper {
    public enum AuthStep {
        CONNECT_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.AuthCore_bluetooth_connection_success)),
        STCP_LOGIN_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.AuthCore_bluetooth_login_success)),
        GET_CERT_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.AuthCore_bluetooth_certificate_success)),
        AUTH_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.authorization_result_succeed)),
        /**
         * ERROR has no text of its own; the message comes through the callback's error argument.
         */
        ERROR(""),
        ;

        public String desc;

        AuthStep(String desc) {
            this.desc = desc;
        }
    }

    public interface AuthCallback {
        void onAuthResult(AuthStep step, String error);
    }

    /**
     * The callback fires exactly once, with AUTH_SUCCESS and an empty error, or with ERROR and a
     * failure message. The intermediate steps are never reported here.
     */
    public void authorize(String storageId, final AuthCallback callback) {
        ModuleMgr.getDeviceSetupApi().getBindCertificate(storageId, new BluetoothMgr.ResultCallback() {
            @Override
            public void onResult(BluetoothMgr.BtResponse btResponse) {
                if (btResponse.isOk()) {
                    // The server is only contacted after the Bluetooth step succeeds; its JSON
                    // result is passed on unchanged.
                    ModuleMgr.getClusterMgr().bindByBluetooth(btResponse.getResJson(), new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp http) {
                            if (http.isOk()) {
                                callback.onAuthResult(AuthStep.AUTH_SUCCESS, "");
                            } else {
                                callback.onAuthResult(AuthStep.ERROR, ChainedApp.getAppContext().getResources().getString(R.string.manager_authorization_failed));
                            }
                        }
                    });
                } else {
                    callback.onAuthResult(AuthStep.ERROR, ChainedApp.getAppContext().getResources().getString(R.string.manager_authorization_failed));
                }
            }
        });
    }
}
