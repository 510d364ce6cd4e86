package com.nordenix.intergration.module.manager.storage_control;

import static com.nordenix.newversion.more.MoreJobsTest.find;
import static com.nordenix.newversion.more.MoreJobsTest.findText;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.intergration.module.manager.login.AccountJobsTest;
import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.ClusterUpgradeActivity;
import com.nordenix.intergration.module.manager.QRCodeScanActivity;
import com.nordenix.intergration.module.manager.cluster.user.ClusterAddUserActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivityInviteList;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageDamageActivateResultActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageDamageWelActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageDamageWifiSearchActivity;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.BtWifiSetInstructionActivity;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.manager.ui.auth.AuthDealActivity;
import com.nordenix.newversion.MainActivity;
import com.nordenix.newversion.more.boxmgr.ActivityBoxManage;
import com.nordenix.newversion.more.boxmgr.ActivityDoubleBackup;
import com.nordenix.newversion.more.boxmgr.ActivityUserManage;
import com.nordenix.newversion.more.boxmgr.ActivityWifiSetPsw;
import com.nordenix.newversion.more.setting.ActivityClusterList;
import com.nordenix.newversion.more.super_disk.SuperDiskGuideActivity;
import com.nordenix.newversion.more.super_disk.SuperDiskInfoActivity;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.standin.Box;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateResultActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateWifiActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateWifiPswActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageBootActivate;
import com.nordenix.intergration.module.manager.storage_control.connect.InputKeyActivity;
import com.nordenix.manager.account.cache.StorageCache;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.standin.Backend;
import com.nordenix.standin.BackendAccount;
import com.nordenix.standin.BackendDevice;
import com.nordenix.standin.BoxDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The device jobs, each from the screen the user reaches it by, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1600dp")
public class DeviceJobsTest {
    /**
     * The full product key registered in setUp; the tests type only its first four characters,
     * M1A2.
     */
    private static final String KEY = "M1A2B3C4D5E6";

    @Before
    public void setUp() throws Exception {
        new AccountJobsTest().setUp(); // fresh stand-ins, no session, phone-state permission
        // observers of screens from earlier tests (their app is gone) would hear this test's events
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getField(com.nordenix.message.MsgMgr.getInstance(), "observers").clear();
        // the phone: Bluetooth LE, switched on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Logs in an account that is created bound to this phone's device id.
        login("13800000001");
        // Registers KEY for model M1 and storage st-001, then powers that box on; it sees the two
        // networks Home and Cafe, which is why the Wi-Fi lists below wait for two entries.
        BackendDevice.addKey(KEY, "M1", "st-001");
        BoxDevice.powerOn("M1", "st-001", "Home", "secret12", "Cafe", "");
    }

    /** A new box that is on no network is found over Bluetooth, joins the Wi-Fi and is activated. */
    @Test
    public void activateNewBoxOverBluetooth() throws Exception {
        Activity boot = Robolectric.buildActivity(StorageBootActivate.class).setup().get();
        // Through the M1 tile, the key prefix M1A2 and the list of networks, choosing Home.
        ActivateWifiActivity wifi = keyThenWifi(boot, "M1A2", ActivateWifiActivity.class, "Home");
        // Choosing a network starts the password screen for a result, and its intent is used to
        // build that screen.
        Intent askPassword = shadowOf(wifi).getNextStartedActivityForResult().intent;
        Activity psw = Robolectric.buildActivity(ActivateWifiPswActivity.class, askPassword).setup().get();
        ((EditText) psw.findViewById(R.id.et_password)).setText("secret12");
        psw.findViewById(R.id.bt_sure).performClick();
        // The two screens were built separately, so the password screen's result is handed back to
        // the Wi-Fi screen by hand.
        shadowOf(wifi).receiveResult(askPassword, Activity.RESULT_OK, shadowOf(psw).getResultIntent());
        ActivateResultActivity result = next(wifi, ActivateResultActivity.class);
        final TextView title = result.findViewById(R.id.tv_title);
        // Success shows only once the title reads the activation success prompt.
        waitFor(() -> result.getString(R.string.activate_result_prompt_activateSuccess).contentEquals(title.getText()));
        assertTrue(BoxDevice.online());
        // The account's first cluster is the one activation created, and its storage is the box's
        // st-001.
        String clusterId = BackendAccount.account("13800000001").getJSONArray("clusters").getJSONObject(0).getString("cluster_id");
        assertEquals("st-001", BackendDevice.cluster(clusterId).getString("storage_id"));
        result.findViewById(R.id.tv_btn).performClick();
        started(result, MainActivity.class);
    }

    /** The box's networks are first asked for while the Bluetooth link is down; once it is up, a later round lists them. */
    @Test
    public void wifiListIsAskedForAgainAfterAFailedRound() throws Exception {
        // The Bluetooth link is closed before the screen opens, so its first request for networks
        // fails.
        BluetoothMgr.getInstance().closeConnection();
        ActivateWifiActivity wifi = Robolectric.buildActivity(ActivateWifiActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the first round, on no link
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle(); // its failed answer
        // Once the link is up, the screen's next round of asking lists the box's two networks.
        BluetoothMgr.getInstance().connectBle(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:00:00:00:00:01"), null);
        final ListView list = wifi.findViewById(R.id.lv_wifi);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    /** A short key the backend does not know shows its message and goes no further. */
    @Test
    public void wrongProductKeyIsRefused() throws Exception {
        InputKeyActivity input = Robolectric.buildActivity(InputKeyActivity.class).setup().get();
        // ZZZZ is four characters, like a key prefix, but it matches no registered key.
        type(input.findViewById(R.id.small_input_view), "ZZZZ");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "product key not found"));
        // null means the key screen started nothing.
        assertEquals(null, shadowOf(input).getNextStartedActivity());
    }

    /** The key of a box already activated: the backend's message, and no way on to the network steps. */
    @Test
    public void keyOfAnActivatedBoxIsRefused() throws Exception {
        // withBox makes st-001 a box that is already in a cluster, so its key is refused.
        withBox();
        InputKeyActivity input = Robolectric.buildActivity(InputKeyActivity.class).setup().get();
        type(input.findViewById(R.id.small_input_view), "M1A2");
        clickDialogButton(input.getString(R.string.all_confirm));
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "already activated") != null);
        assertEquals(null, shadowOf(input).getNextStartedActivity());
    }

    /** Another user's invitation, accepted from the device-choice screen, makes the box this user's. */
    @Test
    public void joinAnotherUsersBox() throws Exception {
        // The second user owns a cluster on the box with no bound device and invites the first
        // user to it.
        BackendAccount.addAccount("13800000002", "86", "pass1234", null);
        BoxDevice.joinNetwork("Home");
        String clusterId = BackendDevice.addCluster("13800000002", "M1", "st-001", null);
        BackendDevice.invite(clusterId, "13800000001");
        Activity boot = Robolectric.buildActivity(StorageBootActivate.class).setup().get();
        // tv_add_other_storage leads to the list of invitations.
        boot.findViewById(R.id.tv_add_other_storage).performClick();
        Activity invites = next(boot, ActivityInviteList.class);
        waitFor(() -> invites.findViewById(R.id.v3_invite_item_join) != null);
        invites.findViewById(R.id.v3_invite_item_join).performClick();
        started(invites, MainActivity.class);
        // Joining makes the invited cluster the current one.
        assertEquals(clusterId, AppConfig.clusterId);
    }

    /** A bound box is switched to at once; on a box this phone is not bound to, the user asks his other phones. */
    @Test
    public void chooseClusterOrAskForAuthorisation() throws Exception {
        // home stays current, while other is a cluster on box L1 that is bound only to another
        // phone, so this phone is not bound to it.
        String home = withBox();
        BackendAccount.addAccount("13800000002", "86", "pass1234", null);
        String other = BackendDevice.addCluster("13800000001", "L1", "st-002", "another-phone");
        // Refetches the cluster list so the app also knows the second cluster.
        fetchClusters();
        Activity list = Robolectric.buildActivity(ActivityClusterList.class).setup().get();
        waitFor(() -> findText(list.getWindow().getDecorView(), "L1") != null);
        clickText(list.getWindow().getDecorView(), "L1");
        // Two dialogs follow, the first asking how to authorise and the second choosing the user's
        // other devices; their texts are matched exactly as shown.
        clickDialogButton("选择授权方式");
        clickDialogButton("通过自己的其他设备授权");
        // One bind request is recorded against the other cluster, and the current cluster has not
        // changed.
        waitFor(() -> BackendDevice.binds(other) == 1);
        assertEquals(home, AppConfig.clusterId);
    }

    /** In the box list's manage mode a box the user holds is deleted with the code sent to his phone. */
    @Test
    public void deleteOwnBoxWithTheSentCode() throws Exception {
        String home = withBox();
        com.nordenix.BaseActivity list = Robolectric.buildActivity(ActivityClusterList.class).setup().get();
        list.getToolbar().getMenu().performIdentifierAction(R.id.button_1, 0); // manage
        waitFor(() -> findText(list.getWindow().getDecorView(), list.getString(R.string.all_delete)) != null);
        clickText(list.getWindow().getDecorView(), list.getString(R.string.all_delete));
        // Two confirmations come before the dialog that asks for the code.
        clickDialogButton(list.getString(R.string.all_next));
        clickDialogButton(list.getString(R.string.all_makesure));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_verification_code) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_verification_code)).setText(BackendAccount.lastCode("13800000001"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_verification_code_confirm).performClick();
        // The list screen closes once the deletion is done, and the cluster is gone from
        // BackendDevice.
        waitFor(list::isFinishing);
        assertEquals(null, BackendDevice.cluster(home));
    }

    /** The box's capacity, from its management screen, lists the disks that make it up. */
    @Test
    public void capacityListsTheBoxDisks() throws Exception {
        withBox();
        Activity manage = Robolectric.buildActivity(ActivityBoxManage.class).setup().get();
        // The capacity row appears only once the box information has loaded.
        waitFor(() -> findText(manage.getWindow().getDecorView(), manage.getString(R.string.more_deviceManage_totalCapacity)) != null);
        clickText(manage.getWindow().getDecorView(), manage.getString(R.string.more_deviceManage_totalCapacity));
        Activity capacity = next(manage, com.nordenix.newversion.more.boxmgr.ActivityBoxCapacity.class);
        View list = capacity.findViewById(R.id.v3_box_capacity_list);
        waitFor(() -> {
            // Measured and laid out on every poll, so rows that arrived since the last poll become
            // child views findText can see.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return findText(list, "Disk 2 2TB") != null;
        });
    }

    /** The box is renamed from its management screen. */
    @Test
    public void renameBox() throws Exception {
        String clusterId = withBox();
        Activity manage = Robolectric.buildActivity(ActivityBoxManage.class).setup().get();
        // The name row's label is the device-name string followed by the device string; the loop
        // climbs from that text to the ancestor holding the iv_click edit icon.
        View nameRow = findText(manage.getWindow().getDecorView(), manage.getString(R.string.all_deviceName) + manage.getString(R.string.device_name));
        while (nameRow.findViewById(R.id.iv_click) == null) {
            nameRow = (View) nameRow.getParent();
        }
        nameRow.findViewById(R.id.iv_click).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText("Attic");
        clickDialogButton(manage.getString(R.string.all_makesure));
        // The new name is checked in BackendDevice, not on the screen.
        waitFor(() -> "Attic".equals(BackendDevice.cluster(clusterId).getString("cluster_name")));
    }

    /** An online box is moved to the network the phone is on; an offline one sends the user to the Bluetooth way. */
    @Test
    public void changeBoxWifi() throws Exception {
        withBox();
        // The box is online on Cafe while the phone is on Home.
        BoxDevice.joinNetwork("Cafe");
        WifiList.WifiData phoneWifi = new WifiList.WifiData();
        phoneWifi.setSsid("Home");
        phoneWifi.setBssid("02:00:00:00:00:01");
        // NET sends the change through the backend to the online box, and wifiData is the phone's
        // own network.
        Intent intent = new Intent().putExtra("wifiSetType", WifiSetType.NET).putExtra("wifiData", phoneWifi);
        Activity psw = Robolectric.buildActivity(ActivityWifiSetPsw.class, intent).setup().get();
        ((EditText) psw.findViewById(R.id.et_password)).setText("secret12");
        psw.findViewById(R.id.bt_sure).performClick();
        // The box reports Home once the change has reached it, and the confirm dialog then closes
        // the flow.
        waitFor(() -> "Home".equals(Box.state("device").optString("ssid")));
        clickDialogButton(psw.getString(R.string.all_makesure));

        // An empty ssid takes the box offline, and the management screen's Wi-Fi row then leads to
        // the Bluetooth instructions.
        Box.save("device", Box.state("device").put("ssid", ""));
        Activity manage = Robolectric.buildActivity(ActivityBoxManage.class).setup().get();
        clickText(manage.getWindow().getDecorView(), manage.getString(R.string.more_deviceManage_setWIFI));
        started(manage, BtWifiSetInstructionActivity.class);
    }

    /** A box change of Wi-Fi that timed out, then one over Bluetooth that fails: the second says it failed, not that it timed out. */
    @Test
    public void boxWifiFailureAfterATimeoutIsNotShownAsATimeout() throws Exception {
        withBox();
        Box.save("device", Box.state("device").put("ssid", "")); // the box is off the network, so the backend can't reach it
        WifiList.WifiData phoneWifi = new WifiList.WifiData();
        phoneWifi.setSsid("Home");
        phoneWifi.setBssid("02:00:00:00:00:01");
        Activity net = Robolectric.buildActivity(ActivityWifiSetPsw.class, new Intent().putExtra("wifiSetType", WifiSetType.NET).putExtra("wifiData", phoneWifi)).setup().get();
        ((EditText) net.findViewById(R.id.et_password)).setText("secret12");
        net.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), net.getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_error_timeout)) != null); // 20 polls, 40 s

        // With the link closed, the Bluetooth attempt fails outright, and the dialog has to show
        // the connection error, not the timeout message left by the first attempt.
        BluetoothMgr.getInstance().closeConnection();
        Activity bt = Robolectric.buildActivity(ActivityWifiSetPsw.class, new Intent().putExtra("wifiSetType", WifiSetType.BT).putExtra("wifiData", phoneWifi)).setup().get();
        ((EditText) bt.findViewById(R.id.et_password)).setText("secret12");
        bt.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bt.getString(R.string.more_setWIFI_connect_error_abnormal)) != null);
    }

    /** The phone is turned while the box's Wi-Fi is being changed: the screen, made anew, stays open for another try. */
    @Test
    public void phoneTurnedWhileBoxWifiIsChanging() throws Exception {
        withBox();
        Box.save("device", Box.state("device").put("ssid", "")); // no answer yet from the box
        WifiList.WifiData phoneWifi = new WifiList.WifiData();
        phoneWifi.setSsid("Home");
        org.robolectric.android.controller.ActivityController<ActivityWifiSetPsw> psw = Robolectric.buildActivity(ActivityWifiSetPsw.class,
                new Intent().putExtra("wifiSetType", WifiSetType.NET).putExtra("wifiData", phoneWifi)).setup();
        ((EditText) psw.get().findViewById(R.id.et_password)).setText("secret12");
        psw.get().findViewById(R.id.bt_sure).performClick();
        // recreate destroys and rebuilds the screen while the connect is still running, as turning
        // the phone does.
        psw.recreate();
        for (int i = 0; i < 50; i++) { // the cancelled connect's last poll, 2 s on
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The rebuilt screen still shows its confirm button, so the old attempt's late answers did
        // not close it.
        assertTrue(psw.get().findViewById(R.id.bt_sure).isShown());
    }

    /** The phone's Wi-Fi on but on no network: an online box gets the list of networks, not a password for an unknown one. */
    @Test
    public void changeBoxWifiWhenThePhoneIsOnNoNetwork() throws Exception {
        withBox();
        BoxDevice.joinNetwork("Cafe");
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        // Wi-Fi is switched on, but the connection info below joins no network.
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(org.robolectric.shadows.ShadowWifiInfo.newInstance()); // network id -1
        Activity manage = Robolectric.buildActivity(ActivityBoxManage.class).setup().get();
        clickText(manage.getWindow().getDecorView(), manage.getString(R.string.more_deviceManage_setWIFI));
        // The online box gets NetWifiSetActivity, the network list, instead of a password screen.
        started(manage, com.nordenix.intergration.module.manager.storage_control.wifi_set.NetWifiSetActivity.class);
    }

    /** An offline box's Wi-Fi row, through the instructions, opens the Bluetooth way for the box's own cluster. */
    @Test
    public void offlineBoxWifiRowLeadsToBluetoothForItsCluster() throws Exception {
        String clusterId = BackendDevice.addCluster("13800000001", "M1", "st-001", AppConfig.devId); // the box is on no network
        // StorageList is routed to report the box's live status, 0 while it is on no network, so
        // the detail screen sees the box as offline.
        Backend.route("sca/cluster/StorageList", r -> new org.json.JSONObject().put("storages", new org.json.JSONArray().put(new org.json.JSONObject()
                .put("storage_id", BoxDevice.storageId()).put("status", BoxDevice.online() ? 1 : 0).put("model", "M1"))));
        AtomicReference<ResponseHttp> loaded = new AtomicReference<>();
        // Loads the storage list into StorageCache and waits for it, so the st-001 entry can be
        // passed to the detail screen.
        StorageCache.loadStorageList(clusterId, loaded::set);
        waitFor(() -> loaded.get() != null);
        Intent intent = new Intent().putExtra("cluster_id", clusterId).putExtra("storage", StorageCache.getStorageList().getStorageById("st-001"));
        Activity detail = Robolectric.buildActivity(com.nordenix.manager.ui.cluster.storage.DetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.ll_wifi_connection).performClick();
        Activity state = next(detail, com.nordenix.manager.ui.cluster.storage.net.StateActivity.class);
        state.findViewById(R.id.ll_set_wifi).performClick();
        Activity instruction = next(state, com.nordenix.manager.ui.cluster.storage.net.InstructionOneActivity.class);
        instruction.findViewById(R.id.ll_set_bluetooth).performClick();
        // The cluster_id extra is carried through the detail, state and instruction screens to the
        // Bluetooth screen.
        assertEquals(clusterId, started(instruction, com.nordenix.manager.ui.cluster.storage.net.BluetoothActivity.class).getStringExtra("cluster_id"));
    }

    /** Bluetooth authorization, left while it searches: the phone's search ends with it. */
    @Test
    public void leavingBluetoothAuthorizationEndsTheSearch() {
        Activity auth = Robolectric.buildActivity(com.nordenix.manager.ui.auth.BluetoothAuthActivity.class).setup().get();
        ((com.nordenix.BaseActivity) auth).back();
        // No LE scan callbacks remain registered once the screen has been left.
        assertTrue(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /** A new box, found over Bluetooth and put on a network, takes the damaged box's place in its cluster. */
    @Test
    public void replaceDamagedBox() throws Exception {
        String clusterId = withBox();
        AtomicReference<ResponseHttp> serial = new AtomicReference<>();
        // The box's serial number is asked for and answered before the replacement starts.
        ModuleMgr.getClusterMgr().getSerialNum(java.util.Collections.singletonList("st-001"), clusterId, serial::set);
        waitFor(() -> serial.get() != null);
        // A second key and box, st-009, on the same networks as the first.
        BackendDevice.addKey("M1Z9Y8X7W6V5", "M1", "st-009");
        BoxDevice.powerOn("M1", "st-009", "Home", "secret12", "Cafe", "");
        // With isAdmin set to true, the replacement is allowed to go on.
        Intent intent = new Intent().putExtra("cluster_id", clusterId).putExtra("isAdmin", true);
        Activity welcome = Robolectric.buildActivity(StorageDamageWelActivity.class, intent).setup().get();
        welcome.findViewById(R.id.tv_change_btn).performClick();
        clickDialogButton(welcome.getString(R.string.all_makesure));
        Activity boot = next(welcome, StorageBootActivate.class);
        // The key prefix M1Z9 selects the new box; on the replacement path the network screen is
        // StorageDamageWifiSearchActivity, and Cafe is chosen.
        Activity wifi = keyThenWifi(boot, "M1Z9", StorageDamageWifiSearchActivity.class, "Cafe");
        Activity result = next(wifi, StorageDamageActivateResultActivity.class);
        final TextView title = result.findViewById(R.id.tv_title);
        waitFor(() -> result.getString(R.string.replaced_successfully).contentEquals(title.getText()));
        // The cluster now points to the new storage st-009.
        assertEquals("st-009", BackendDevice.cluster(clusterId).getString("storage_id"));
    }

    /** A member who is no admin: the admin alert, and the replacement goes no further. */
    @Test
    public void memberCannotReplaceBox() throws Exception {
        Intent intent = new Intent().putExtra("cluster_id", withBox()).putExtra("isAdmin", false);
        Activity welcome = Robolectric.buildActivity(StorageDamageWelActivity.class, intent).setup().get();
        welcome.findViewById(R.id.tv_change_btn).performClick();
        // Dismisses the admin alert; after that nothing may have been started.
        clickDialogButton(welcome.getString(R.string.all_doit));
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    /** A member is invited by phone number. */
    @Test
    public void inviteMember() throws Exception {
        String clusterId = withBox();
        BackendAccount.addAccount("13800000003", "86", "pass1234", null);
        Activity users = Robolectric.buildActivity(ActivityUserManage.class).setup().get();
        final ListView rows = users.findViewById(R.id.listview);
        AtomicReference<View> addRow = new AtomicReference<>();
        // Scans every row built by getView for a visible add-member footer and keeps the last one
        // found; the wait ends once the member list has loaded and shows it.
        waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                View row = rows.getAdapter().getView(i, null, rows);
                if (row.findViewById(R.id.v3_user_list_foot_click) != null && row.findViewById(R.id.v3_user_list_foot_click).getVisibility() == View.VISIBLE) {
                    addRow.set(row);
                }
            }
            return addRow.get() != null;
        });
        addRow.get().findViewById(R.id.v3_user_list_foot_click).performClick();
        Activity add = next(users, ClusterAddUserActivity.class);
        ((EditText) add.findViewById(R.id.et_account)).setText("13800000003");
        add.findViewById(R.id.tv_req).performClick();
        // The invitation is sent only after its confirm dialog.
        clickDialogButton(add.getString(R.string.more_mailList_invitation));
        String uid = BackendAccount.account("13800000003").getString("uid");
        // Membership is checked in BackendDevice by the invited account's uid.
        waitFor(() -> BackendDevice.cluster(clusterId).getJSONObject("members").has(uid));
    }

    /** Double backup is switched on. */
    @Test
    public void switchOnDoubleBackup() throws Exception {
        withBox();
        Activity backup = Robolectric.buildActivity(ActivityDoubleBackup.class).setup().get();
        // The switch becomes visible once the box's setting has loaded; the click goes to a
        // separate area view, not to the switch itself.
        waitFor(() -> backup.findViewById(R.id.v3_double_back_switch).getVisibility() == View.VISIBLE);
        backup.findViewById(R.id.v3_double_back_click_switch).performClick();
        clickDialogButton(backup.getString(R.string.setting_accountSecurity_softwareLock_open));
        // The box reports dual_backup as the string 1 once the setting is on.
        waitFor(() -> "1".equals(BoxDevice.setting("dual_backup")));
    }

    /** The super disk is activated on the disk the user picks. */
    @Test
    public void activateSuperDisk() throws Exception {
        withBox();
        Activity guide = Robolectric.buildActivity(SuperDiskGuideActivity.class).setup().get();
        guide.findViewById(R.id.v3_super_guide_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Disk 2") != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Disk 2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        // Picking Disk 2 and confirming makes the box report d2 as its super disk.
        waitFor(() -> "d2".equals(BoxDevice.setting("super_disk")));
    }

    /** On a box with old firmware the main screen opens the upgrade screen, which says so when the box reports it done. */
    @Test
    public void upgradeFirmware() throws Exception {
        withBox();
        // Firmware older than BoxDevice.LATEST_FIRMWARE makes the main screen start the upgrade
        // screen.
        BoxDevice.set("firmware", "0.9.0");
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        Activity upgrade = next(mainScreen.get(), ClusterUpgradeActivity.class);
        mainScreen.pause().stop().destroy();
        upgrade.findViewById(R.id.btn_upgrade).performClick();
        clickDialogButton(upgrade.getString(R.string.all_doit));
        // The button stays disabled while the upgrade runs; setting the firmware to the latest
        // version lets the next check find it done and show the success alert.
        waitFor(() -> !upgrade.findViewById(R.id.btn_upgrade).isEnabled());
        BoxDevice.set("firmware", BoxDevice.LATEST_FIRMWARE);
        clickDialogButton(upgrade.getString(R.string.clusterUpgrade_upgrate_alert_success));
    }

    /** The camera sees a command code of the backend; the command opens the super disk page. */
    @Test
    public void qrCommandOpensSuperDisk() throws Exception {
        String clusterId = withBox();
        // BackendDevice registers the command with its cluster and returns the URL that the QR
        // code encodes.
        String url = BackendDevice.addQrCommand("open_super_disk_info", new org.json.JSONObject().put("cluster_id", clusterId));
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        android.hardware.Camera camera = android.hardware.Camera.open();
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(url, com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 preview frame: width times height luminance bytes plus half as many chroma
        // bytes; for example, 640 by 480 gives 307200 plus 153600, 460800 in all.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is written, 0 (black) for each set QR module and 255
                // (white) otherwise, which is enough for the decoder to read the URL.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The frame is handed to the scan screen directly, as the camera would hand it.
        scan.onPreviewFrame(frame, camera);
        started(scan, SuperDiskInfoActivity.class);
    }

    /** A pushed join request opens the screen that answers it, and accepting makes the asker a member; a bind request refused there is dropped. */
    @Test
    public void joinRequestPushOpensAuthDeal() throws Exception {
        String home = withBox();
        BackendAccount.addAccount("13800000002", "86", "pass1234", null);
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = mainScreen.get();
        // A join request for home, pushed from the second user's tablet-1, makes the main screen
        // start AuthDealActivity.
        BackendDevice.ask("join", home, "13800000002", "tablet-1", "Tablet");
        Activity deal = next(main, AuthDealActivity.class);
        deal.findViewById(R.id.bt_accept).performClick();
        String uid = BackendAccount.account("13800000002").getString("uid");
        waitFor(() -> BackendDevice.cluster(home).getJSONObject("members").has(uid));

        BackendDevice.ask("bind", home, "13800000002", "tablet-2", "Tablet");
        // A bind request from tablet-2 is refused on a fresh AuthDealActivity.
        next(main, AuthDealActivity.class).findViewById(R.id.bt_refuse).performClick();
        waitFor(() -> BackendDevice.binds(home) == 0);
        // The bound list holds this phone and tablet-1, in that order; the refused tablet-2 was
        // never added.
        assertEquals("[\"" + AppConfig.devId + "\",\"tablet-1\"]", BackendDevice.cluster(home).getJSONArray("bound").toString());
        mainScreen.pause().stop().destroy();
    }

    // ---- helpers ----

    /** The user holds the box on the home network, bound to this phone, and the app has it as its current box. */
    private static String withBox() throws Exception {
        // The box joins Home, a cluster for it is created bound to this phone's devId, and the
        // list is fetched before findClusterById runs, because the new cluster can only be found
        // after that fetch.
        BoxDevice.joinNetwork("Home");
        String clusterId = BackendDevice.addCluster("13800000001", "M1", "st-001", AppConfig.devId);
        fetchClusters();
        ModuleMgr.getClusterMgr().setCurrentCluster(ModuleMgr.getClusterMgr().findClusterById(clusterId));
        return clusterId;
    }

    private static void fetchClusters() throws Exception {
        AtomicReference<ResponseHttp> done = new AtomicReference<>();
        // Waits for the callback's answer, whatever it is; the answer itself is not checked.
        ModuleMgr.getClusterMgr().fetchClusterList(done::set);
        waitFor(() -> done.get() != null);
    }


    /** A user of this phone: the phone registers, the account knows it, the user logs in. */
    private static void login(String account) throws Exception {
        Robolectric.buildActivity(com.nordenix.intergration.module.manager.login.WelcomeActivity.class).setup();
        AtomicReference<Boolean> registered = new AtomicReference<>();
        // Registers this phone with the backend first, so AppConfig.devId holds the id the account
        // is then created with.
        ModuleMgr.getLoginMgr().ensureDeviceRegistered(registered::set);
        waitFor(() -> registered.get() != null);
        BackendAccount.addAccount(account, "86", "pass1234", com.nordenix.AppConfig.devId);
        AtomicReference<ResponseHttp> done = new AtomicReference<>();
        ModuleMgr.getLoginMgr().loginWithPassword(account, "pass1234", "86", "", done::set);
        waitFor(() -> done.get() != null);
        // The test setup stops here if the login answer is not ok.
        assertTrue(done.get().isOk());
    }

    /** The screen of this class that the app started (screens started before it are passed over). */
    /** The M1 tile → the product key → the Wi-Fi networks the box sees over Bluetooth → the chosen one. */
    private static <T extends Activity> T keyThenWifi(Activity boot, String key, Class<T> wifiScreen, String network) throws Exception {
        // The M1 tile leads to the product-key screen.
        boot.findViewById(R.id.ll_storage_m1_l1).performClick();
        InputKeyActivity input = next(boot, InputKeyActivity.class);
        type(input.findViewById(R.id.small_input_view), key);
        clickDialogButton(input.getString(R.string.all_confirm));
        T wifi = next(input, wifiScreen);
        // One second of looper time, then a wait until the box's two networks, Home and Cafe, are
        // listed over Bluetooth.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        final ListView list = wifi.findViewById(R.id.lv_wifi);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickText(list, network);
        return wifi;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Builds the started screen from the intent that started it, so that its extras reach it.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /**
     * Pops started intents until one targets cls; intents for other classes popped before it are
     * dropped, and intents after the match stay queued.
     */
    private static Intent started(Activity from, Class<?> cls) throws Exception {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            for (Intent i; found.get() == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found.set(i);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    private static void type(View codeInput, String text) {
        ((EditText) find((ViewGroup) codeInput, EditText.class)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialogButton(String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull(text, v);
        // Climbs to the nearest clickable ancestor but stops below an AdapterView; a row that
        // cannot be clicked directly inside a list is clicked as a list item with its position and
        // id, so the list's item-click listener runs.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        // Runs the main looper so whatever the click posted happens before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 1200 rounds of 50 ms of looper time plus 50 ms of sleep, about 60 s of each; the
     * condition is checked after each looper step, so even a condition that is already true costs
     * one step. Package-private so other tests in the package can use it.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The upgrade screen, left without upgrading, is not opened again when the main screen comes back. */
    @Test
    public void upgradeScreenLeftWithoutUpgradingIsNotReopenedOnReturn() throws Exception {
        withBox();
        BoxDevice.set("firmware", "0.9.0");
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        // The first upgrade intent is used up here, and upgradesStarted then drains 3 s of further
        // starts from the main screen's first checks.
        started(mainScreen.get(), ClusterUpgradeActivity.class);
        upgradesStarted(mainScreen.get()); // the first checks' other answers
        mainScreen.pause().stop(); // the upgrade screen is in front; the user goes back from it
        mainScreen.restart().resume();
        // After being paused and stopped, then restarted and resumed, the main screen may not
        // start the upgrade screen again.
        assertEquals(0, upgradesStarted(mainScreen.get()));
    }

    /** How often the upgrade screen was started in the next 3 seconds. */
    private static int upgradesStarted(Activity from) throws Exception {
        // 30 rounds of 100 ms of looper time and 50 ms of sleep; every started intent is popped,
        // and only those for ClusterUpgradeActivity are counted.
        int count = 0;
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                count += next.getComponent() != null && ClusterUpgradeActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
            }
            Thread.sleep(50);
        }
        return count;
    }
}
