/*
 * Static entry points that open screens of the manager module. Each one builds an explicit Intent,
 * attaches the extras the target screen reads and starts it from the given context, or forwards to
 * the integration module's UIShowManager. Cluster screens receive the cluster id under
 * "cluster_id". Storage screens add "storage_id" or a "storage" object, member screens a "user",
 * and Wi-Fi activation screens a "wifiData". No state is kept between calls, so these extra keys
 * are the only contract with the target screens.
 */
package com.nordenix.manager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.DevList;
import com.nordenix.intergration.bean.manager.LoginRequest;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.account_safe.change_password.EnterNewPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.change_password.FindPasswordForReceiveCodeActivity;
import com.nordenix.intergration.module.manager.account_safe.my_devices.InputDeviceNameActivity;
import com.nordenix.intergration.module.manager.cluster.user.ClusterAddUserActivity;
import com.nordenix.intergration.module.manager.cluster.user.ClusterDeleteUserActivity;
import com.nordenix.intergration.module.manager.cluster.user.UpdateNameActivity;
import com.nordenix.manager.bean.ClusterInfo;
import com.nordenix.manager.common.request.RequestDispatcher;
import com.nordenix.manager.ui.account.accountSafe.lock.NewPwdActivity;
import com.nordenix.manager.ui.account.accountSafe.lock.SrLoginyzActivity;
import com.nordenix.manager.ui.activate.inner.ActivateResultActivity;
import com.nordenix.manager.ui.activate.inner.WifiActivity;
import com.nordenix.manager.ui.activate.inner.WifiPswActivity;
import com.nordenix.manager.ui.auth.AuthDealActivity;
import com.nordenix.manager.ui.cluster.main.AdminActivity;
import com.nordenix.manager.ui.cluster.main.ClusterMgrActivity;
import com.nordenix.manager.ui.cluster.main.DetailActivity;
import com.nordenix.manager.ui.cluster.main.InfoActivity;
import com.nordenix.manager.ui.cluster.main.QrActivity;
import com.nordenix.manager.ui.cluster.main.UpdateNoteActivity;
import com.nordenix.manager.ui.cluster.storage.DeleteActivity;
import com.nordenix.manager.ui.cluster.storage.DeleteConfirmActivity;
import com.nordenix.manager.ui.cluster.storage.net.BtWifiSetActivity;
import com.nordenix.manager.ui.cluster.storage.net.InstructionOneActivity;
import com.nordenix.manager.ui.cluster.storage.net.InstructionTwoActivity;
import com.nordenix.manager.ui.cluster.storage.net.StateActivity;
import com.nordenix.manager.ui.cluster.user.OpratActivity;
import com.nordenix.manager.ui.cluster.user.UnAccessUserInfoActivity;

import org.json.JSONException;

public class UIShowManager {

    /**
     * AuthDealActivity casts the "data" extra back to its Data class, so the key and the type must
     * match on both sides.
     */
    public static void startAuthDeal(Context context, AuthDealActivity.Data data){
        Intent intent = new Intent(context, AuthDealActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }


    /**
     * Phone and e-mail recovery share one screen. The "type" extra tells them apart as phonetype
     * or emailtype, with the account in "account" and the dialing zone in "zone".
     */
    public static void startFindPasswordByPhone(Context context, String phone, String zone) {
        Intent intent = new Intent(context, FindPasswordForReceiveCodeActivity.class);
        intent.putExtra("account", phone);
        intent.putExtra("type", "phonetype");
        intent.putExtra("zone", zone);

        context.startActivity(intent);
    }

    /**
     * E-mail has no dialing zone, so "zone" is sent as an empty string rather than left out.
     */
    public static void startFindPasswordByEmail(Context context, String email) {
        Intent intent = new Intent(context, FindPasswordForReceiveCodeActivity.class);
        intent.putExtra("account", email);
        intent.putExtra("type", "emailtype");
        intent.putExtra("zone", "");
        context.startActivity(intent);
    }

    /**
     * Carries the account, the verification code and the zone forward to the new-password screen
     * under those three keys.
     */
    public static void startEnterNewPassword(Context context, String accout, String code, String zone) {
        Intent intent = new Intent(context, EnterNewPwdActivity.class);
        intent.putExtra("account", accout);
        intent.putExtra("code", code);
        intent.putExtra("zone", zone);
        context.startActivity(intent);
    }

    /**
     * Builds a dispatcher with the caller's app, device, tdbc and transaction ids and this app's
     * package name, then dispatches a LoginRequest; RequestDispatcher picks the screen from that
     * request's type. A JSONException from dispatch is only logged, and no screen opens in that
     * case, since the launch is the last step of dispatch.
     */
    public static void startAuthRequest(Context context, String app_id, String dev_id, String tdbc_id, String transaction) {
        RequestDispatcher dispatcher = new RequestDispatcher(context);
        dispatcher.setAppId(app_id);
        dispatcher.setDevId(dev_id);
        // RequestDispatcher has no class-name setter, so this request always carries an empty
        // class name.
        dispatcher.setPackageName(context.getPackageName());
        dispatcher.setTransaction(transaction);
        dispatcher.setTdbcId(tdbc_id);
        try {
            dispatcher.dispatch(new LoginRequest());
        } catch (JSONException e) {
            Log.d("json error:", e.toString());
        }
    }

    /**
     * Opens the same NewPwdActivity as startNewPwd; both start it with no extras.
     */
    public static void showNewLockPassword(Context context) {
        context.startActivity(new Intent(context, NewPwdActivity.class));
    }

    public static void startNewPwd(Context context) {
        context.startActivity(new Intent(context, NewPwdActivity.class));
    }

    /** The account-password check that turns the lock off ("closePwd"). */
    public static void showForgetLockPassword(Context context) {
        // The "closePwd" marker is set as the Intent's MIME type, not as an extra, so the target
        // reads it through getType.
        context.startActivity(new Intent(context, SrLoginyzActivity.class).setType("closePwd"));
    }

    public static void startFindPwd(Context context) {
        // The true flag is passed unchanged to the integration module's find-password screen.
        com.nordenix.intergration.module.UIShowManager.showFindPwdActivity(context, true);
    }

    public static void startMainActivity(Context context) {
        // The main screen lives in the integration module; this only forwards to it.
        com.nordenix.intergration.module.UIShowManager.showMainActivity(context);
    }

    public static void startInputDeviceName(Context context, DevList.Devs devs) {
        // The device object goes under "data", the same key that startAuthDeal uses for a
        // different type.
        context.startActivity(new Intent(context, InputDeviceNameActivity.class).putExtra("data", devs));
    }

    public static void showActivateStorage(Context context) {
        com.nordenix.intergration.module.UIShowManager.showActivateStorageBoot(context);
    }

    public static void showScanJoin(Context context) {
        // Scanning to join goes straight to the integration module's capture screen.
        com.nordenix.intergration.module.UIShowManager.showCaptureActivity(context);
    }

    /** False, with the bind request shown, while this phone is not bound to the cluster. */
    public static boolean checkClusterAvailable(Context context, ClusterInfo info) {
        // Only the cluster id is used from info. The cluster is looked up again in the cluster
        // manager, and that record is what the integration check receives.
        return com.nordenix.intergration.module.UIShowManager.checkClusterIsBind(context, ModuleMgr.getClusterMgr().findClusterById(info.getCluster_id()));
    }

    public static void showClusterManager(Context context, String clusterId) {
        context.startActivity(new Intent(context, ClusterMgrActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void showClusterDetail(Context context, String clusterId) {
        context.startActivity(new Intent(context, DetailActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startClusterAdmin(Context context, String clusterId) {
        context.startActivity(new Intent(context, AdminActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startClusterInfo(Context context, String clusterId) {
        context.startActivity(new Intent(context, InfoActivity.class).putExtra("cluster_id", clusterId));
    }

    /** The cluster's own settings: its name, note and QR code. */
    public static void showOptions(Context context, String clusterId) {
        // Opens the same InfoActivity as startClusterInfo, with the same cluster_id extra.
        context.startActivity(new Intent(context, InfoActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startClusterQr(Context context, String clusterId) {
        context.startActivity(new Intent(context, QrActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startClusterUpdateName(Context context, String clusterId) {
        // Fully qualified because a different UpdateNameActivity, the one used by
        // startUserUpdateName, is imported.
        context.startActivity(new Intent(context, com.nordenix.manager.ui.cluster.main.UpdateNameActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startClusterUpdateNote(Context context, String clusterId) {
        context.startActivity(new Intent(context, UpdateNoteActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void showUserManage(Context context, String clusterId) {
        // Fully qualified because both the cluster user package and the storage package have a
        // ManageActivity; this is the user one.
        context.startActivity(new Intent(context, com.nordenix.manager.ui.cluster.user.ManageActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startClusterAddUser(Context context, String clusterId) {
        context.startActivity(new Intent(context, ClusterAddUserActivity.class).putExtra("cluster_id", clusterId));
    }

    /**
     * Member screens get the cluster id plus the whole user object under "user".
     */
    public static void startUnAccessUserInfo(Context context, String clusterId, UserList.User user) {
        context.startActivity(new Intent(context, UnAccessUserInfoActivity.class).putExtra("cluster_id", clusterId).putExtra("user", user));
    }

    /** A member who has joined: enable, admin, rename and delete (OpratActivity). */
    public static void startAccessUserInfo(Context context, String clusterId, UserList.User user) {
        context.startActivity(new Intent(context, OpratActivity.class).putExtra("cluster_id", clusterId).putExtra("user", user));
    }

    public static void startUserUpdateName(Context context, String clusterId, UserList.User user) {
        context.startActivity(new Intent(context, UpdateNameActivity.class).putExtra("cluster_id", clusterId).putExtra("user", user));
    }

    public static void startUserDelete(Context context, String clusterId, UserList.User user) {
        context.startActivity(new Intent(context, ClusterDeleteUserActivity.class).putExtra("cluster_id", clusterId).putExtra("user", user));
    }

    public static void showDeviceManage(Context context, String clusterId) {
        // The storage package's ManageActivity, also fully qualified.
        context.startActivity(new Intent(context, com.nordenix.manager.ui.cluster.storage.ManageActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startStorageDetail(Context context, String clusterId, StorageList.Storage storage) {
        // Fully qualified because the imported DetailActivity is the cluster one used by
        // showClusterDetail.
        context.startActivity(new Intent(context, com.nordenix.manager.ui.cluster.storage.DetailActivity.class).putExtra("cluster_id", clusterId).putExtra("storage", storage));
    }

    public static void showStorageOperation(Context context, String clusterId, StorageList.Storage storage) {
        // Opens DeleteActivity with the storage object; the confirmation step is
        // DeleteConfirmActivity, which showStorageDelete opens.
        context.startActivity(new Intent(context, DeleteActivity.class).putExtra("cluster_id", clusterId).putExtra("storage", storage));
    }

    public static void showStorageDelete(Context context, String clusterId, StorageList.Storage storage) {
        context.startActivity(new Intent(context, DeleteConfirmActivity.class).putExtra("cluster_id", clusterId).putExtra("storage", storage));
    }

    public static void showWifiConnection(Context context, String clusterId, String storageId) {
        // Wi-Fi screens for a storage take its id under "storage_id" instead of the storage
        // object.
        context.startActivity(new Intent(context, StateActivity.class).putExtra("cluster_id", clusterId).putExtra("storage_id", storageId));
    }

    public static void startInstructionOne(Context context, String clusterId, String storageId) {
        context.startActivity(new Intent(context, InstructionOneActivity.class).putExtra("cluster_id", clusterId).putExtra("storage_id", storageId));
    }

    public static void startInstructionTwo(Context context, String storageId) {
        // Unlike step one, only the storage id is passed; no cluster_id extra is set.
        context.startActivity(new Intent(context, InstructionTwoActivity.class).putExtra("storage_id", storageId));
    }

    /** An online storage's Wi-Fi is set over the network. */
    public static void startClusterStorageWifiSet(Context context, String clusterId, String storageId) {
        com.nordenix.intergration.module.UIShowManager.showNetWifiSet(context, clusterId, storageId);
    }

    public static void startClusterStorageBluetooth(Context context, String clusterId, String storageId) {
        // Fully qualified: this is the storage.net BluetoothActivity, not the activate.inner one
        // used for extension.
        context.startActivity(new Intent(context, com.nordenix.manager.ui.cluster.storage.net.BluetoothActivity.class).putExtra("cluster_id", clusterId).putExtra("storage_id", storageId));
    }

    /**
     * Takes only the cluster id; no storage id is passed to BtWifiSetActivity.
     */
    public static void startBtWifiSet(Context context, String clusterId) {
        context.startActivity(new Intent(context, BtWifiSetActivity.class).putExtra("cluster_id", clusterId));
    }

    /** A new storage for the cluster is looked for over Bluetooth and the LAN (the inner activation). */
    public static void startClusterBluetoothExtend(Context context, String clusterId) {
        // Opens the same activate.inner BluetoothActivity as startClusterInstruction, both with
        // the cluster id.
        context.startActivity(new Intent(context, com.nordenix.manager.ui.activate.inner.BluetoothActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startClusterInstruction(Context context, String clusterId) {
        context.startActivity(new Intent(context, com.nordenix.manager.ui.activate.inner.BluetoothActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startClusterWifiExtend(Context context, String clusterId) {
        // WifiActivity gets a cluster_id when a cluster is extended and no extra for plain inner
        // activation, so that extra is the only difference between the two calls.
        context.startActivity(new Intent(context, WifiActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startExtendResult(Context context, String clusterId) {
        // ActivateResultActivity gets only cluster_id here, while startInnerActivateResult sends
        // only wifiData.
        context.startActivity(new Intent(context, ActivateResultActivity.class).putExtra("cluster_id", clusterId));
    }

    public static void startInnerWifiActivate(Context context) {
        context.startActivity(new Intent(context, WifiActivity.class));
    }

    /** Started for a result: WifiActivity reads the network and the password back. */
    public static void startInnerWifiPsw(Activity activity, WifiList.WifiData wifiData) {
        // Request code 0 comes back to the calling activity's onActivityResult, which is why an
        // Activity is required here rather than any Context.
        activity.startActivityForResult(new Intent(activity, WifiPswActivity.class).putExtra("wifiData", wifiData), 0);
    }

    public static void startInnerActivateResult(Context context, WifiList.WifiData wifiData) {
        context.startActivity(new Intent(context, ActivateResultActivity.class).putExtra("wifiData", wifiData));
    }

    public static void startWifiActivate(Context context) {
        // Outer activation screens live in the integration module and are reached through its
        // UIShowManager.
        com.nordenix.intergration.module.UIShowManager.showActivateWIFI(context);
    }

    public static void startActivateResult(Context context, WifiList.WifiData wifiData) {
        com.nordenix.intergration.module.UIShowManager.showActivateResult(context, wifiData);
    }
}
