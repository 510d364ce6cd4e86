package com.nordenix.intergration.module.manager.storage_control;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateResultActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateWifiActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateWifiPswActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageBootActivate;
import com.nordenix.intergration.module.manager.storage_control.connect.InputKeyActivity;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.standin.Backend;
import com.nordenix.standin.BackendAccount;
import com.nordenix.standin.BackendDevice;
import com.nordenix.standin.BoxDevice;
import com.nordenix.standin.Standins;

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

/** The device jobs (issue 5), each from the screen the user reaches it by, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final String KEY = "M1A2B3C4D5E6";

    @Before
    public void setUp() throws Exception {
        Standins.fresh();
        // the phone: Bluetooth LE, switched on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        login("13800000001");
        BackendDevice.addKey(KEY, "M1", "st-001");
        BoxDevice.powerOn("M1", "st-001", "Home", "secret12", "Cafe", "");
    }

    /** Job 1: a new box that is on no network is found over Bluetooth, joins the Wi-Fi and is activated. */
    @Test
    public void activateNewBoxOverBluetooth() throws Exception {
        Activity boot = Robolectric.buildActivity(StorageBootActivate.class).setup().get();
        boot.findViewById(R.id.ll_storage_m1_l1).performClick();
        InputKeyActivity input = next(boot, InputKeyActivity.class);
        type(input.findViewById(R.id.small_input_view), "M1A2");
        clickDialogButton(input.getString(R.string.all_confirm));
        ActivateWifiActivity wifi = next(input, ActivateWifiActivity.class);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        final ListView list = wifi.findViewById(R.id.lv_wifi);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickText(list, "Home");
        Intent askPassword = shadowOf(wifi).getNextStartedActivityForResult().intent;
        Activity psw = Robolectric.buildActivity(ActivateWifiPswActivity.class, askPassword).setup().get();
        ((EditText) psw.findViewById(R.id.et_password)).setText("secret12");
        psw.findViewById(R.id.bt_sure).performClick();
        shadowOf(wifi).receiveResult(askPassword, Activity.RESULT_OK, shadowOf(psw).getResultIntent());
        ActivateResultActivity result = next(wifi, ActivateResultActivity.class);
        final TextView title = result.findViewById(R.id.tv_title);
        waitFor(() -> result.getString(R.string.activate_result_prompt_activateSuccess).contentEquals(title.getText()));
        assertTrue(BoxDevice.online());
        String clusterId = BackendAccount.account("13800000001").getJSONArray("clusters").getJSONObject(0).getString("cluster_id");
        assertEquals("st-001", BackendDevice.cluster(clusterId).getString("storage_id"));
        result.findViewById(R.id.tv_btn).performClick();
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        assertEquals(com.nordenix.newversion.MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 1, error branch: a short key the backend does not know shows its message and goes no further. */
    @Test
    public void wrongProductKeyIsRefused() throws Exception {
        InputKeyActivity input = Robolectric.buildActivity(InputKeyActivity.class).setup().get();
        type(input.findViewById(R.id.small_input_view), "ZZZZ");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "product key not found"));
        assertEquals(null, shadowOf(input).getNextStartedActivity());
    }

    // ---- helpers ----

    /** A user of this phone: the phone registers, the account knows it, the user logs in. */
    private static void login(String account) throws Exception {
        AtomicReference<Boolean> registered = new AtomicReference<>();
        ModuleMgr.getLoginMgr().ensureDeviceRegistered(registered::set);
        waitFor(() -> registered.get() != null);
        BackendAccount.addAccount(account, "86", "pass1234", com.nordenix.AppConfig.devId);
        AtomicReference<ResponseHttp> done = new AtomicReference<>();
        ModuleMgr.getLoginMgr().loginWithPassword(account, "pass1234", "86", "", done::set);
        waitFor(() -> done.get() != null);
        assertTrue(done.get().isOk());
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(View codeInput, String text) {
        ((EditText) find((ViewGroup) codeInput, EditText.class)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialogButton(String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(ViewGroup root, Class<?> cls) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (cls.isInstance(child)) {
                return child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, cls) != null) {
                return find((ViewGroup) child, cls);
            }
        }
        return null;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
