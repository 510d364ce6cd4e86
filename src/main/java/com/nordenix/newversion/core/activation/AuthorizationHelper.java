/*
 * Gets a storage box's bind certificate and has the server bind this phone with it, then reports
 * the outcome to an AuthCallback. There are two routes to the certificate. One asks the
 * device-setup API by storage id. The other opens a Bluetooth link to a discovered box and sends
 * it this phone's login certificate. Both routes hand the reply to the same bindOnServer handler,
 * which passes the certificate JSON to the cluster manager. The shown code reports only
 * AUTH_SUCCESS or ERROR, and every failure carries the same authorization-failed text.
 */
package com.nordenix.newversion.core.activation;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.StorageApi;
import com.nordenix.intergration.bean.manager.Cert;
import com.nordenix.intergration.bean.manager.CertRequest;
import com.nordenix.library.gson.YHGson;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.sdk.Sdk;

public class AuthorizationHelper {
    /**
     * Steps of an authorization, each with a display text read from app resources when the enum is
     * first used. ERROR has an empty text because its message comes as the callback's second
     * argument.
     */
    public enum AuthStep {
        CONNECT_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.AuthCore_bluetooth_connection_success)),
        STCP_LOGIN_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.AuthCore_bluetooth_login_success)),
        GET_CERT_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.AuthCore_bluetooth_certificate_success)),
        AUTH_SUCCESS(ChainedApp.getAppContext().getResources().getString(R.string.authorization_result_succeed)),
        ERROR(""),
        ;

        public String desc;

        AuthStep(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Called once per authorize call. The error string is empty on AUTH_SUCCESS and holds the
     * failure text on ERROR.
     */
    public interface AuthCallback {
        void onAuthResult(AuthStep step, String error);
    }

    /**
     * The storage-id route. getBindCertificate takes a BluetoothMgr.ResultCallback here, so the
     * same server-binding handler serves both routes.
     */
    public void authorize(String storageId, final AuthCallback callback) {
        ModuleMgr.getDeviceSetupApi().getBindCertificate(storageId, bindOnServer(callback));
    }

    /** The box's bind certificate goes to the server, which reports the result to callback. */
    private BluetoothMgr.ResultCallback bindOnServer(final AuthCallback callback) {
        return new BluetoothMgr.ResultCallback() {
            @Override
            public void onResult(BluetoothMgr.BtResponse btResponse) {
                // The response JSON is passed to bindByBluetooth unchanged. A failed certificate
                // fetch and a failed server bind give the caller the same message, so the two
                // cannot be told apart from it.
                if (btResponse.isOk()) {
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
        };
    }

    /**
     * The same for a box found over Bluetooth: the link is opened and the box is asked for its
     * bind certificate over it, with this phone's login certificate, before the server call.
     */
    public void authorize(BluetoothMgr.BtDeviceInfo device, final AuthCallback callback) {
        BluetoothMgr.getInstance().connectBt(device.getDevice(), new BluetoothMgr.ConnectCallback() {
            @Override
            public void onConnected() {
                CertRequest request;
                try {
                    // The login certificate JSON is parsed into a Cert. A parse failure or any
                    // other exception reports ERROR and returns before anything is sent over the
                    // link.
                    request = new CertRequest(new YHGson().fromJson(Sdk.getApi().getLoginCert(), Cert.class));
                } catch (Exception e) {
                    callback.onAuthResult(AuthStep.ERROR, ChainedApp.getAppContext().getResources().getString(R.string.manager_authorization_failed));
                    return;
                }
                BluetoothMgr.getInstance().sendRequestAsync(StorageApi.getBindCertificate, request, null, bindOnServer(callback));
            }

            @Override
            public void onConnectFailed() {
                callback.onAuthResult(AuthStep.ERROR, ChainedApp.getAppContext().getResources().getString(R.string.manager_authorization_failed));
            }

            @Override
            public void onConnectBusy() {
                // A busy Bluetooth manager is treated like a failed connection.
                callback.onAuthResult(AuthStep.ERROR, ChainedApp.getAppContext().getResources().getString(R.string.manager_authorization_failed));
            }
        });
    }
}
