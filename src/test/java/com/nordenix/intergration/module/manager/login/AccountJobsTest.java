package com.nordenix.intergration.module.manager.login;

import static com.nordenix.newversion.more.MoreJobsTest.find;
import static com.nordenix.newversion.more.MoreJobsTest.findText;
import static com.nordenix.newversion.more.MoreJobsTest.idleFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.AccountManager2;
import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.DevList;
import com.nordenix.intergration.module.AppLockActivity;
import com.nordenix.intergration.module.manager.ActivityNewDeviceBind;
import com.nordenix.intergration.module.manager.ActivityReleaseMoreDeviceCheckCode;
import com.nordenix.intergration.module.manager.account_safe.change_password.EnterNewPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.change_password.FindPasswordForReceiveCodeActivity;
import com.nordenix.intergration.module.manager.account_safe.change_password.FindPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.lock.ConfirmLockActivity;
import com.nordenix.intergration.module.manager.account_safe.lock.RepeatPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.lock.SetPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.EnterVertification;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.PhoneBindActivity;
import com.nordenix.intergration.module.manager.login.reg.ActivityRegister;
import com.nordenix.intergration.module.manager.cluster.choose.SortModel;
import com.nordenix.manager.ui.auth.ChooseCountryCodeActivity;
import com.nordenix.manager.ui.auth.LoginRequestManageActivity;
import com.nordenix.newversion.more.setting.ActivityBoxSetting;
import com.nordenix.newversion.more.setting.ActivityDeviceInfo;
import com.nordenix.newversion.MainActivity;
import com.nordenix.newversion.more.setting.ActivityDeviceManage;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.standin.Backend;
import com.nordenix.standin.BackendAccount;
import com.nordenix.standin.Standins;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each from the screen the user reaches it by, against the backend stand-in:
 * what is typed, what is clicked, and what came back (the next screen, a dialog or toast, the
 * stand-in's accounts, codes and devices).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Used both to seed the account in BackendAccount and to type into the screens, so the two
     * always agree.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "secret123";
    /** The device part's activation screen, opened when the account has no storage yet. */
    private static final String ACTIVATION = "com.nordenix.intergration.module.manager.storage_control.activate.StorageBootActivate";
    /**
     * Compared as a class-name string, the same way ACTIVATION is.
     */
    private static final String MAIN = "com.nordenix.newversion.MainActivity";

    @Before
    public void setUp() {
        Standins.fresh();
        // The app keeps its session in statics, which outlive one test in the same sandbox.
        AppConfig.uid = "";
        AppConfig.sid = "";
        AppConfig.devId = "";
        AppConfig.clusterId = "";
        AppConfig.currentCluster = null;
        AppConfig.loggedIn = false;
        // Granted before any screen is built, so screens that check the phone-state permission
        // find it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // ---- welcome ----

    @Test
    public void welcomeOpensLoginAndRegister() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.v2_welcome_login_text).performClick();
        // next pops the intent it returns, so the check after the second click sees only the
        // register intent.
        assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());
        welcome.findViewById(R.id.v2_welcome_re_button).performClick();
        assertEquals(ActivityRegister.class.getName(), next(welcome).getComponent().getClassName());
    }

    // ---- log in ----

    @Test
    public void loginOnNewDeviceTakesTheSmsCodeThenOpensActivation() throws Exception {
        // The account has one bound device other than this phone, so logging in here counts as
        // logging in on a new device.
        BackendAccount.addAccount(PHONE, "86", PASSWORD, "other-phone");
        Activity login = login(PHONE, PASSWORD);
        // For an unknown device the login answer shows a dialog, and confirming it starts
        // ActivityNewDeviceBind.
        clickDialogButton(login.getString(R.string.all_doit));
        Intent bind = next(login);
        assertEquals(ActivityNewDeviceBind.class.getName(), bind.getComponent().getClassName());

        Activity newDevice = Robolectric.buildActivity(ActivityNewDeviceBind.class, bind).setup().get();
        // The bind screen has a code sent when it opens, and the code reaches BackendAccount
        // asynchronously, so the test waits for it before typing it.
        await(() -> !BackendAccount.lastCode(PHONE).isEmpty());
        type(newDevice, R.id.et_vertification, BackendAccount.lastCode(PHONE));
        newDevice.findViewById(R.id.bt_sure).performClick();
        assertEquals(ACTIVATION, next(newDevice).getComponent().getClassName());
        // Two devices: the other phone plus this one, which was bound by the correct code.
        assertEquals(2, BackendAccount.account(PHONE).getJSONArray("devices").length());
        assertTrue(AppConfig.loggedIn);
    }

    @Test
    public void loginOnNewDeviceWithWrongCodeIsRefused() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, "other-phone");
        Activity login = login(PHONE, PASSWORD);
        clickDialogButton(login.getString(R.string.all_doit));
        Activity newDevice = Robolectric.buildActivity(ActivityNewDeviceBind.class, next(login)).setup().get();
        await(() -> !BackendAccount.lastCode(PHONE).isEmpty());
        // Picks a code that cannot match the sent one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(newDevice, R.id.et_vertification, "000000".equals(BackendAccount.lastCode(PHONE)) ? "111111" : "000000");
        newDevice.findViewById(R.id.bt_sure).performClick();
        // Gives the refused request time to answer; after that no screen may have been started.
        idleFor(3000);
        assertNull(shadowOf(newDevice).peekNextStartedActivity());
        assertEquals(1, BackendAccount.account(PHONE).getJSONArray("devices").length());
        assertFalse(AppConfig.loggedIn);
    }

    @Test
    public void loginWithWrongPasswordTwiceOffersToFindThePassword() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, "other-phone");
        Activity login = login(PHONE, "wrong-one");
        // The helper already clicked once with the wrong password; this second click is the one
        // that brings up the dialog offering recovery.
        login.findViewById(R.id.bt_login).performClick();
        idleFor(2000);
        clickDialogButton(login.getString(R.string.all_retrievePassword));
        assertEquals(FindPwdActivity.class.getName(), next(login).getComponent().getClassName());
        assertFalse(AppConfig.loggedIn);
    }

    @Test
    public void loginOnOneDeviceTooManyReleasesTheOldestWithACode() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, "phone-1");
        // Fills the account up to MAX_DEVICES devices, phone-1 to phone-MAX_DEVICES, so this phone
        // would be one device too many.
        for (int i = 2; i <= BackendAccount.MAX_DEVICES; i++) {
            BackendAccount.addDevice(PHONE, "phone-" + i, "phone " + i);
        }
        Activity login = login(PHONE, PASSWORD);
        clickDialogButton(login.getString(R.string.all_doit));
        Intent release = next(login);
        assertEquals(ActivityReleaseMoreDeviceCheckCode.class.getName(), release.getComponent().getClassName());
        Activity code = Robolectric.buildActivity(ActivityReleaseMoreDeviceCheckCode.class, release).setup().get();
        // Reads the latest code BackendAccount holds for the phone, which was sent on the way to
        // this screen.
        type(code, R.id.edit_check_code_number, BackendAccount.lastCode(PHONE));
        code.findViewById(R.id.btn_check_code).performClick();
        assertEquals(ACTIVATION, next(code).getComponent().getClassName());
        // The count stays at MAX_DEVICES because the oldest device was released and this one was
        // added.
        assertEquals(BackendAccount.MAX_DEVICES, devices());
        // The closing quote in the pattern makes it match the id phone-1 exactly and not a longer
        // id such as phone-10.
        assertFalse(BackendAccount.account(PHONE).getJSONArray("devices").toString().contains("phone-1\""));
    }

    @Test
    public void loginOfAnAccountWithStorageOpensTheMainScreen() throws Exception {
        // With no bound device (null) and a cluster named home, the login goes straight to the
        // main screen and makes c1 the current cluster.
        BackendAccount.addAccount(PHONE, "86", PASSWORD, null);
        BackendAccount.addCluster(PHONE, "c1", "home");
        Activity login = login(PHONE, PASSWORD);
        assertEquals(MAIN, next(login).getComponent().getClassName());
        assertEquals("c1", AppConfig.clusterId);
    }

    // ---- register ----

    @Test
    public void registerByPhoneWithTheSentCode() throws Exception {
        Activity register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(register, R.id.v3_register_account, PHONE);
        register.findViewById(R.id.v3_register_send).performClick();
        await(() -> !BackendAccount.lastCode(PHONE).isEmpty());
        type(register, R.id.v3_register_code, BackendAccount.lastCode(PHONE));
        type(register, R.id.v3_register_word, PASSWORD);
        register.findViewById(R.id.v3_register_button).performClick();
        assertEquals(ACTIVATION, next(register).getComponent().getClassName());
        // BackendAccount stores the password as the Base64 SHA-256 of its UTF-8 bytes, and sha
        // computes the same value for comparison.
        assertEquals(sha(PASSWORD), BackendAccount.account(PHONE).getString("pwd"));
    }

    @Test
    public void registerWithWrongCodeIsRefused() throws Exception {
        Activity register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(register, R.id.v3_register_account, PHONE);
        register.findViewById(R.id.v3_register_send).performClick();
        await(() -> !BackendAccount.lastCode(PHONE).isEmpty());
        type(register, R.id.v3_register_code, "000000".equals(BackendAccount.lastCode(PHONE)) ? "111111" : "000000");
        type(register, R.id.v3_register_word, PASSWORD);
        register.findViewById(R.id.v3_register_button).performClick();
        // The refusal appears as dialog text, and no account may exist afterwards.
        await(() -> dialogText().contains("wrong verification code"));
        assertNull(BackendAccount.account(PHONE));
    }

    // ---- find password ----

    @Test
    public void findPasswordByPhoneSetsTheNewPassword() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, "other-phone");
        // isPhone set to true selects recovery by phone number.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class).putExtra("isPhone", true);
        Activity find = Robolectric.buildActivity(FindPwdActivity.class, start).setup().get();
        type(find, R.id.et_content, PHONE);
        find.findViewById(R.id.bt_sure).performClick();
        clickDialogButton(find.getString(R.string.all_makesure));
        Intent receive = next(find);
        assertEquals(FindPasswordForReceiveCodeActivity.class.getName(), receive.getComponent().getClassName());

        Activity code = Robolectric.buildActivity(FindPasswordForReceiveCodeActivity.class, receive).setup().get();
        type(code, R.id.et_vertification, BackendAccount.lastCode(PHONE));
        code.findViewById(R.id.bt_complete).performClick();
        Intent enter = next(code);
        assertEquals(EnterNewPwdActivity.class.getName(), enter.getComponent().getClassName());

        Activity newPwd = Robolectric.buildActivity(EnterNewPwdActivity.class, enter).setup().get();
        type(newPwd, R.id.et_newpwd, "another456");
        type(newPwd, R.id.et_sure_pwd, "another456");
        newPwd.findViewById(R.id.bt_complete).performClick();
        // The last step only changes the stored password hash, so the test waits for that value
        // rather than for a screen.
        await(() -> sha("another456").equals(BackendAccount.account(PHONE).optString("pwd")));
    }

    // ---- app lock ----

    @Test
    public void appLockIsSetTwiceThenUnlocksOnlyWithIt() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, null);
        BackendAccount.addCluster(PHONE, "c1", "home");
        signIn();
        Activity confirm = Robolectric.buildActivity(ConfirmLockActivity.class).setup().get();
        View lockSwitch = confirm.findViewById(R.id.sv_lock);
        // A single ACTION_UP at (0,0), with no preceding ACTION_DOWN, is what toggles the switch
        // here; the switch then starts SetPwdActivity.
        lockSwitch.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        Intent set = next(confirm);
        assertEquals(SetPwdActivity.class.getName(), set.getComponent().getClassName());
        Activity setPwd = Robolectric.buildActivity(SetPwdActivity.class, set).setup().get();
        // The lock code is typed on the set screen and again on the repeat screen, and the lock is
        // on only after both have been entered.
        typeLockPassword(setPwd, "1357");
        Intent repeat = next(setPwd);
        Activity repeatPwd = Robolectric.buildActivity(RepeatPwdActivity.class, repeat).setup().get();
        typeLockPassword(repeatPwd, "1357");
        assertTrue(AccountManager2.isAppLockOn());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With the lock on, opening the main screen starts AppLockActivity.
        Intent unlock = next(main.get());
        assertEquals(AppLockActivity.class.getName(), unlock.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(AppLockActivity.class, unlock).setup().get();
        // A wrong code leaves the lock screen open; only the code that was set finishes it.
        typeLockPassword(lock, "2468");
        assertFalse(lock.isFinishing());
        typeLockPassword(lock, "1357");
        assertTrue(lock.isFinishing());
        main.pause().stop().destroy(); // its tabs' message observers go with it
    }

    // ---- bind a phone ----

    @Test
    public void bindPhoneWithTheSentCode() throws Exception {
        // The account is keyed by an email address, with no country code and no bound device.
        BackendAccount.addAccount("me@example.com", "", PASSWORD, null);
        // The login helper sees the @ and switches the login screen to email style before typing.
        signIn("me@example.com");
        Activity bind = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        type(bind, R.id.et_bind_phone, PHONE);
        bind.findViewById(R.id.bt_send).performClick();
        Intent enter = next(bind);
        assertEquals(EnterVertification.class.getName(), enter.getComponent().getClassName());
        Activity code = Robolectric.buildActivity(EnterVertification.class, enter).setup().get();
        // The code is the one sent to the number being bound, not to the signed-in account.
        type(code, R.id.et_vertification, BackendAccount.lastCode(PHONE));
        code.findViewById(R.id.bt_sure).performClick();
        await(() -> PHONE.equals(BackendAccount.account("me@example.com").optString("phone")));
    }

    // ---- login devices ----

    @Test
    public void releaseAnotherLoginDevice() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, null);
        signIn();
        // Added after signing in, so the management list has to load the tablet from
        // BackendAccount.
        BackendAccount.addDevice(PHONE, "old-tablet", "tablet");
        Activity manage = Robolectric.buildActivity(ActivityDeviceManage.class).setup().get();
        android.support.v7.widget.RecyclerView list = manage.findViewById(R.id.v3_device_list);
        await(() -> list.getAdapter().getItemCount() == 3);
        // The list is measured and laid out by hand at 1000 by 2000 so that its rows exist as
        // child views findText can search.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        click(findText(list, "tablet"));
        Intent info = next(manage);
        assertEquals(ActivityDeviceInfo.class.getName(), info.getComponent().getClassName());
        Activity device = Robolectric.buildActivity(ActivityDeviceInfo.class, info).setup().get();
        device.findViewById(R.id.v3_device_info_release).performClick();
        clickDialogButton(device.getString(R.string.all_makesure));
        // After the release, only one device is left on the account.
        await(() -> devices() == 1);
    }

    @Test
    public void anotherLoginDevicesSheetNamesItsAction() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, null);
        signIn();
        BackendAccount.addDevice(PHONE, "old-tablet", "tablet");
        Activity screen = Robolectric.buildActivity(com.nordenix.intergration.module.manager.account_safe.my_devices.MyLoginDeviceActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getCount() == 4); // the header, this phone, the tablet and the footer
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only the item that is a Devs with the tablet's id is clicked; the header and footer
            // items fail the instanceof check and are skipped.
            if (list.getAdapter().getItem(i) instanceof DevList.Devs && "old-tablet".equals(((DevList.Devs) list.getAdapter().getItem(i)).getDevid())) {
                // getView builds a new row for that position, and its ll_item is clicked directly.
                list.getAdapter().getView(i, null, list).findViewById(R.id.ll_item).performClick();
            }
        }
        // Waits for the sheet's title text, then requires its action text in the same dialog;
        // dialogText joins every text, so a failure message shows all of them.
        await(() -> dialogText().contains("设备操作"));
        assertTrue(dialogText(), dialogText().contains("解除授权"));
    }

    @Test
    public void releaseButtonOfALoginDevicesStorageReloadsAndClosesTheLoading() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, null);
        BackendAccount.addCluster(PHONE, "c1", "home");
        signIn();
        // DevBindCluster is routed to answer with the account's clusters, so the screen lists
        // home.
        Backend.route("s/user/DevBindCluster", r -> new JSONObject().put("clusters", BackendAccount.account(PHONE).getJSONArray("clusters")));
        DevList.Devs tablet = new DevList.Devs();
        // The tablet is passed in as a Devs parsed from JSON carrying only its id and name.
        tablet.parseJson(new JSONObject().put("devid", "old-tablet").put("dev_name", "tablet").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.nordenix.manager.ui.account.accountSafe.myDevices.LoginDeviceActivity.class).putExtra("data", tablet);
        Activity screen = Robolectric.buildActivity(com.nordenix.manager.ui.account.accountSafe.myDevices.LoginDeviceActivity.class, intent).setup().get();
        ListView list = ((com.nordenix.ui.PtrRefreshView) screen.findViewById(R.id.ptr_listview)).getListView();
        await(() -> list.getAdapter().getCount() == 3); // the header, "home" and the load-more footer
        // Position 1 is the home row, right after the header at 0.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_relieve).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog has to be showing right after the click and has to close once the
        // reload answers.
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
    }

    // ---- authorise another app ----

    @Test
    public void anotherAppIsAuthorisedForTheChosenStorage() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, null);
        BackendAccount.addCluster(PHONE, "c1", "home");
        BackendAccount.addApp("app.notes", "Notes");
        signIn();
        // A login request from another app: an app id that BackendAccount knows, the device, the
        // package and class to return to, and a transaction id.
        JSONObject req = new JSONObject().put("reqType", "ReqLogin").put("appid", "app.notes").put("devid", "dev-notes")
                .put("packagename", "org.notes").put("classname", "org.notes.Back").put("transaction", "t1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRequestManageActivity.class).putExtra("YReqJSon", req.toString());
        Activity auth = Robolectric.buildActivity(LoginRequestManageActivity.class, intent).setup().get();
        // The confirm button exists and the name Notes is shown only after the app lookup has
        // answered.
        await(() -> auth.findViewById(R.id.bt_confirm) != null && findText(auth.getWindow().getDecorView(), "Notes") != null);
        auth.findViewById(R.id.bt_confirm).performClick();
        // Confirming records exactly one grant for the app.
        await(() -> BackendAccount.grants("app.notes") == 1);
    }

    @Test
    public void countryPickerFindsACountryByItsCodeAndHandsItBack() {
        Activity picker = Robolectric.buildActivity(ChooseCountryCodeActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.lv_contacts);
        // More than 30 entries means the country list has loaded.
        await(() -> list.getAdapter().getCount() > 30);
        // Searching by dialing code leaves a single match.
        type(picker, R.id.et_search, "+852");
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker finishes with RESULT_OK, and the SortModel extra carries the number without
        // the plus sign.
        assertEquals("852", ((SortModel) shadowOf(picker).getResultIntent().getSerializableExtra("model")).number);
    }

    // ---- log out ----

    @Test
    public void logoutReturnsToWelcomeAndEndsTheSession() throws Exception {
        BackendAccount.addAccount(PHONE, "86", PASSWORD, null);
        signIn();
        Activity settings = Robolectric.buildActivity(ActivityBoxSetting.class).setup().get();
        // clickRow builds every row through the adapter, so the logout row is found even when it
        // is scrolled out of view.
        clickRow(settings, settings.getString(R.string.all_logout));
        clickDialogButton(settings.getString(R.string.all_makesure));
        // The session is ended first (loggedIn becomes false), and then the welcome screen is
        // started.
        await(() -> !AppConfig.loggedIn);
        Intent welcome = next(settings);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }

    // ---- helpers ----

    private Activity login(String account, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An account containing @ is an email, so the login style toggle is clicked first to
        // switch the screen to email login.
        if (account.contains("@")) {
            login.findViewById(R.id.tv_change_login_style).performClick();
        }
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
        // 1.5 s of looper time lets the login request answer before callers look for dialogs or
        // started screens.
        idleFor(1500);
        return login;
    }

    private Activity signIn() throws Exception {
        return signIn(PHONE);
    }

    private Activity signIn(String account) throws Exception {
        Activity login = login(account, PASSWORD);
        await(() -> AppConfig.loggedIn);
        next(login); // the screen a login opens (main or activation)
        return login;
    }

    /**
     * The number of devices on the PHONE account; it throws if that account does not exist.
     */
    private static int devices() throws Exception {
        return BackendAccount.account(PHONE).getJSONArray("devices").length();
    }

    /**
     * Sets the text directly with no key events; any text watchers on the field still run.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Each digit goes into the first empty EditText under password_content in view-tree order; for
     * example, 1357 fills cells 0 to 3 with 1, 3, 5 and 7. When every cell is full, the digit is
     * dropped.
     */
    private static void typeLockPassword(Activity activity, String digits) {
        ViewGroup content = activity.findViewById(R.id.password_content);
        for (char digit : digits.toCharArray()) {
            for (EditText cell : cells(content)) {
                if (cell.getText().length() == 0) {
                    cell.setText(String.valueOf(digit));
                    break;
                }
            }
        }
        // Half a second of looper time lets the screen react to the last cell being filled.
        idleFor(500);
    }

    /**
     * Collects every EditText depth-first, in the order the cells are laid out in the tree.
     */
    private static java.util.List<EditText> cells(View view) {
        java.util.List<EditText> out = new java.util.ArrayList<>();
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(cells(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static Intent next(Activity activity) {
        // Waits up to 15 s for a started intent, then pops it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clickDialogButton(String text) {
        // Waits until the latest dialog shows the text, clicks the nearest clickable view that
        // holds it, then gives the answer one second of looper time.
        await(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        idleFor(1000);
    }

    /** Clicks the list row that shows the text, as a tap on it does, also when it is scrolled out of view. */
    private static void clickRow(Activity activity, String text) {
        // Uses the first ListView found in the window.
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Building every row through getView reaches rows that are off screen, with no
            // scrolling needed.
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                click(findText(row, text));
                return;
            }
        }
        fail("no row " + text);
    }

    /** Clicks the row or button that holds the view, as a tap on its text does. */
    private static void click(View view) {
        // Climbs from the text view to the nearest ancestor that has a click listener; if none has
        // one, the topmost view reached is the one clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Returns an empty string when no dialog has been shown, so checks with contains keep waiting
     * instead of failing.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null) {
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * Depth-first, each TextView's text followed by a newline; buttons are TextViews, so their
     * labels are included.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A check that may throw checked exceptions, so conditions can read JSON from BackendAccount
     * directly.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls the condition; between checks it runs 100 ms of main-looper time and sleeps 20 ms of
     * real time so background threads can answer. It fails once 15 s of wall-clock time have
     * passed, checked only while the condition is false.
     */
    private static void await(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
    }

    private static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            // Rethrows as unchecked, so a lookup that throws, for example on a missing JSON key,
            // fails the test immediately instead of being retried.
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha(String password) throws Exception {
        // Base64 of the SHA-256 of the UTF-8 bytes, the form the stored pwd is compared against.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")));
    }
}
