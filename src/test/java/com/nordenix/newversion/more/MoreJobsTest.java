/*
 * Drives the More tab's user flows under Robolectric, from the tab or the screen a user reaches
 * them by. Each test opens screens with open(), moreTab() or settings() and clicks real views
 * found by id or by their visible text. It then checks what came back: the Intent the screen
 * started, the latest dialog's text, the URL a WebView loaded, or the backend and file state.
 * Every screen open() builds goes into the static opened list, which tearDown empties newest
 * first. setUp must run before any screen reads AppConfig, and waiting goes through idleFor and
 * await, which advance the main looper and also sleep real time so work on other threads can
 * finish.
 */
package com.nordenix.newversion.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.intergration.module.manager.login.LoginActivity;
import com.nordenix.intergration.module.manager.login.WelcomeActivity;
import com.nordenix.intergration.module.drawer.ActivityShareWeChat;
import com.nordenix.newversion.MainActivity;
import com.nordenix.newversion.more.boxmgr.ActivityCBCIntegral;
import com.nordenix.newversion.more.boxmgr.ActivityCBCScanCodeBind;
import com.nordenix.newversion.more.boxmgr.ActivityNewOpenUrl;
import com.nordenix.newversion.more.boxmgr.ActivityUpgradePower;
import com.nordenix.newversion.more.boxmgr.presenter.UpgradeContentPresenter;
import com.nordenix.newversion.more.movie.MovieListActivity;
import com.nordenix.newversion.more.other.ActivityAuxiliaryFunction;
import com.nordenix.newversion.more.other.ActivityEncryptSetting;
import com.nordenix.newversion.more.setting.ActivityBoxSetting;
import com.nordenix.newversion.more.setting.ActivityImportDevice;
import com.nordenix.newversion.more.setting.ActivityImportDeviceWeb;
import com.nordenix.newversion.more.setting.ActivityLoadWebsite;
import com.nordenix.newversion.more.setting.ActivityReadClipboard;
import com.nordenix.newversion.more.setting.ActivitySettingHelp;
import com.nordenix.newversion.more.super_disk.SuperDiskActivity;
import com.nordenix.newversion.more.super_disk.SuperDiskCashbackPlanActivity;
import com.nordenix.newversion.more.super_disk.SuperDiskGetCashActivity;
import com.nordenix.standin.BackendAccount;
import com.nordenix.standin.BackendMore;
import com.nordenix.standin.Box;
import com.nordenix.standin.Standins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More tab's jobs, each from the screen the user reaches it by (tab 3 of the main screen, then
 * the settings list), against the stand-ins: what is clicked and what came back (the next screen,
 * a dialog, the box's or the backend's state). The screen is tall enough that each settings row is
 * laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MoreJobsTest {
    /**
     * Written into AppConfig.uid by setUp and expected in page URLs as "appuid=" + UID, so
     * changing it changes what the URL assertions accept. It is public so signIn and other test
     * classes can use it.
     */
    public static final String UID = "10000";

    @Before
    public void setUp() {
        // Runs before the AppConfig writes below, so the reset cannot undo them.
        Standins.fresh();
        // AppConfig fields are statics that outlive a test in the same JVM, so each test sets them
        // again. The cluster id "1" is what the CBC URL assertion later expects as "cluster_id=1".
        AppConfig.uid = UID;
        AppConfig.clusterId = "1";
        AppConfig.loggedIn = true;
        AppConfig.appLockEnabled = false; // a level a sign-in of an earlier test gave
        // the start screens have set up the SDK and the signed-in user's box before the main screen opens
        SdkManager.getInstance(RuntimeEnvironment.getApplication());
        AppConfig.currentCluster = new ClusterInfo();
        // storage_ids is empty here. leavingTheSuperDiskReconnectionEndsItsCountdown parses the
        // cluster again with one id so that its page has a disk to ask about.
        AppConfig.currentCluster.parseJson("{\"cluster_id\":\"1\",\"model\":\"L1\",\"role\":1,\"bind\":1,\"storage_ids\":[]}");
    }

    // ---- the More tab ----

    @Test
    public void moreTabOpensItsEntries() {
        // moreTab opens MainActivity and moves its pager to page 3 before any click.
        Activity main = moreTab();
        main.findViewById(R.id.part_movie).performClick();
        // next() waits for the started Intent and takes it off the queue. Each click's Intent is
        // therefore consumed before the next click, and the later assertions don't read an earlier
        // screen.
        assertEquals(MovieListActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.part_setting).performClick();
        assertEquals(ActivityBoxSetting.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.part_auxiliary).performClick();
        assertEquals(ActivityAuxiliaryFunction.class.getName(), next(main).getComponent().getClassName());
    }

    // ---- web pages from More ----

    @Test
    public void cbcPointsOpenTheirPageForThisUserAndBox() {
        Activity main = moreTab();
        main.findViewById(R.id.part_cbc).performClick();
        Intent page = next(main);
        assertEquals(ActivityNewOpenUrl.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The URL is passed as the assertion message, so a failure shows the whole URL. It must
        // start with the nordenix.cbcUrl property plus "app?" and carry this user's uid and
        // cluster id "1".
        assertTrue(url, url.startsWith(System.getProperty("nordenix.cbcUrl") + "app?") && url.contains("appuid=" + UID) && url.contains("cluster_id=1"));
        // a link to the site's own pages stays in the screen, a link to another site opens in the browser
        Activity screen = open(ActivityNewOpenUrl.class, page);
        String own = System.getProperty("nordenix.cbcUrl") + "app/rules";
        // follow() returns the URL the WebView last loaded. For a link on the site's own base,
        // that URL is the link itself.
        assertEquals(own, follow(screen, own));
        // An outside link leaves the last loaded URL where it was. The screen does not load the
        // link and keeps showing its own page.
        assertEquals(own, follow(screen, "http://elsewhere.example/"));
        // Instead, the outside link is handed off as an Intent whose data is the link.
        assertEquals("http://elsewhere.example/", next(screen).getDataString());
    }

    @Test
    public void cbcPageKeepsItsOwnLinksAndSendsOtherSitesToTheBrowser() {
        // The URL type is a static setting, so it is set before either page is built and both
        // pages read the same value.
        ActivityCBCIntegral.CbcUrlType.setUrlType(ActivityCBCIntegral.CbcUrlType.URLTYPE.CBC_HOME_PAGE);
        // The same three checks run on both CBC screens, one after the other.
        for (Activity page : new Activity[]{open(ActivityCBCIntegral.class, null), open(ActivityCBCScanCodeBind.class, null)}) {
            WebView web = find(page.getWindow().getDecorView(), WebView.class);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, System.getProperty("nordenix.cbcUrl") + "app/withdraw");
            assertEquals(System.getProperty("nordenix.cbcUrl") + "app/withdraw", shadowOf(web).getLastLoadedUrl());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://help.other.example/faq");
            assertEquals(System.getProperty("nordenix.cbcUrl") + "app/withdraw", shadowOf(web).getLastLoadedUrl());
            // The outside link left the WebView on the withdraw page and started an ACTION_VIEW
            // Intent in its place.
            assertEquals(Intent.ACTION_VIEW, next(page).getAction());
        }
    }

    @Test
    public void cbcPagesAreForTheBoxChosenNow() {
        ActivityCBCIntegral.CbcUrlType.setUrlType(ActivityCBCIntegral.CbcUrlType.URLTYPE.CBC_HOME_PAGE);
        // Each page is opened once while box "1" is chosen. The second opening below then shows
        // whether the page reads AppConfig.clusterId again or keeps the value from its first
        // opening.
        open(ActivityCBCIntegral.class, null);
        open(ActivityCBCScanCodeBind.class, null);
        AppConfig.clusterId = "2"; // the user switches to another box
        for (Activity page : new Activity[]{open(ActivityCBCIntegral.class, null), open(ActivityCBCScanCodeBind.class, null)}) {
            String url = shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            assertTrue(url, url.contains("cluster_id=2"));
        }
    }

    @Test
    public void superDiskPagesAreForTheBoxChosenNow() {
        // The same check as the CBC one, for the three super disk screens: opened first under box
        // "1", then again after the switch.
        open(SuperDiskActivity.class, null);
        open(SuperDiskCashbackPlanActivity.class, null);
        open(SuperDiskGetCashActivity.class, null);
        AppConfig.clusterId = "2"; // the user switches to another box
        Activity disk = open(SuperDiskActivity.class, null);
        disk.findViewById(R.id.v3_super_disk_check_data).performClick();
        // The check-data button starts a screen whose "url" extra must name the newly chosen box.
        String check = next(disk).getStringExtra("url");
        assertTrue(check, check.contains("cluster_id=2"));
        for (Activity page : new Activity[]{open(SuperDiskCashbackPlanActivity.class, null), open(SuperDiskGetCashActivity.class, null)}) {
            String url = shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            assertTrue(url, url.contains("cluster_id=2"));
        }
    }

    /** The user leaves the super disk page while it counts down the disk's reconnection: the page gone, a minute later nothing asks after the disk. */
    @Test
    public void leavingTheSuperDiskReconnectionEndsItsCountdown() {
        // One storage id, so the page asks the backend about that disk.
        AppConfig.currentCluster.parseJson("{\"cluster_id\":\"1\",\"model\":\"L1\",\"role\":1,\"bind\":1,\"storage_ids\":[\"st-001\"]}");
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // route() answers every SuperDiskInfo2 request with this handler, and the counter records
        // each request made.
        com.nordenix.standin.Backend.route("sc/cluster/SuperDiskInfo2", r -> { // the super disk is unplugged
            asked.incrementAndGet();
            return new org.json.JSONObject().put("status", new org.json.JSONObject().put("state", 2));
        });
        try {
            // This screen is built directly rather than through open(), so it never enters opened
            // and closeAll never destroys it a second time.
            ActivityController<SuperDiskActivity> disk = Robolectric.buildActivity(SuperDiskActivity.class).setup();
            // await polls until the page shows its no-disk view, which comes from the reply routed
            // above.
            await(() -> disk.get().findViewById(R.id.v3_super_disk_no_disk).isShown());
            disk.get().findViewById(R.id.v3_super_disk_no_disk_button).performClick();
            clickDialogButton("尝试重连硬盘");
            // The request count is taken after the reconnection has started and just before the
            // page is destroyed.
            int before = asked.get();
            disk.pause().stop().destroy();
            // Advances the main looper by 61 seconds of looper time, so any callback posted with a
            // delay of up to a minute has had its chance to run. idleFor then gives other threads
            // real time to send a request.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            idleFor(1000);
            // An unchanged count means no request reached the backend after the page was
            // destroyed.
            assertEquals(before, asked.get());
        } finally {
            // In finally, so it runs even when an assertion above fails.
            com.nordenix.standin.BackendDevice.register();
        }
    }

    @Test
    public void withdrawalPageIsForTheSignedInUser() {
        Activity cash = open(SuperDiskGetCashActivity.class, null);
        String url = shadowOf(find(cash.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The expected prefix ends in "&" after the uid, so the uid must be followed by further
        // parameters and cannot be merely a prefix of a longer uid.
        assertTrue(url, url.startsWith(System.getProperty("nordenix.walletUrl") + "app/withDrawMoney?appid=manager.nordenix&appuid=" + UID + "&"));
    }

    @Test
    public void turningTheScreenWhileThePayTypesShowClosesTheChoice() {
        // Built directly because the test needs the controller to recreate the screen. It is still
        // added to opened so closeAll destroys it.
        ActivityController<ActivityUpgradePower> controller = Robolectric.buildActivity(ActivityUpgradePower.class).setup();
        opened.add(controller);
        // the backend offers WeChat pay for the storage the page asks to buy
        controller.get().showOrderDialog(java.util.Collections.singletonList(UpgradeContentPresenter.IUpgradeContentModel.PayType.WE_CHAT));
        // Lets the main looper show the dialog before its text is read.
        idleFor(300);
        assertTrue(dialogText().contains(controller.get().getString(R.string.common_systemAlertTopView_payType)));
        // recreate() runs a configuration change, as when the screen turns. An empty fragment list
        // afterwards means the choice dialog was not brought back.
        controller.recreate();
        idleFor(300);
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void turningTheScreenWhileTheInviteSharePanelShowsClosesThePanel() throws Exception {
        ActivityController<ActivityShareWeChat> controller = Robolectric.buildActivity(ActivityShareWeChat.class).setup();
        opened.add(controller);
        // the invite page asks the app to share its link
        Object bridge = shadowOf(find(controller.get().getWindow().getDecorView(), WebView.class)).getJavascriptInterface("webkit");
        java.lang.reflect.Method share = bridge.getClass().getMethod("shareToWeChat", String.class);
        share.setAccessible(true);
        // The argument is JSON whose params field is itself a JSON string, which is why its quotes
        // are escaped twice.
        share.invoke(bridge, "{\"params\":\"{\\\"title\\\":\\\"Join me\\\",\\\"url\\\":\\\"http://invite.example/1\\\"}\"}");
        idleFor(300);
        assertTrue(dialogText().contains("朋友圈"));
        controller.recreate();
        idleFor(300);
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    // ---- safe box ----

    /** The user of account 13800000001 (uid UID, box "1") signs in on the login screen. */
    public static void signIn() throws Exception {
        // The account itself is not created here. Each caller adds it with
        // BackendAccount.addAccount first and then adds box "1" to it.
        BackendAccount.addCluster("13800000001", "1", "home");
        // Granted up front, so the login flow finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Activity login = open(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.et_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_password)).setText("secret123");
        // setUp left loggedIn true. Clearing it lets the await below wait for the login flow to
        // set it again.
        AppConfig.loggedIn = false;
        AppConfig.devId = ""; // the app keeps its device id in a static, which outlives a test; this test's backend doesn't know it
        login.findViewById(R.id.bt_login).performClick();
        // Returns only once the login flow has marked the user signed in, or fails after await's
        // 15 seconds.
        await(() -> AppConfig.loggedIn);
    }

    @Test
    public void safeBoxPasswordIsSetForTheSignedInUser() throws Exception {
        // signIn needs this account with this password to exist before it runs.
        BackendAccount.addAccount("13800000001", "86", "secret123", null);
        signIn();
        Activity main = moreTab();
        main.findViewById(R.id.part_safe_box).performClick();
        Activity setting = open(ActivityEncryptSetting.class, next(main));
        ((TextView) setting.findViewById(R.id.v3_encrypt_setting_pwd)).setText("safe123");
        ((TextView) setting.findViewById(R.id.v3_encrypt_setting_confirm)).setText("safe123");
        setting.findViewById(R.id.v3_encrypt_setting_button).performClick();
        // Polls the backend's copy of the account until dirpwd is non-empty. An exception counts
        // as false, so polling goes on while the account cannot be read.
        await(() -> {
            try {
                return !BackendAccount.account("13800000001").optString("dirpwd").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        // After the backend has the password, the screen must also close itself.
        await(setting::isFinishing);
        // The latest dialog, shown while the request ran, must no longer be showing.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- settings, help, update check, log upload ----

    @Test
    public void helpRowOpensHelpAndTheWebsite() {
        Activity settings = settings();
        // click() finds the first view whose text contains the label and walks up to the nearest
        // ancestor with a click listener.
        click(settings, settings.getString(R.string.all_onlineHelp));
        Intent help = next(settings);
        assertEquals(ActivitySettingHelp.class.getName(), help.getComponent().getClassName());
        Activity helpScreen = open(ActivitySettingHelp.class, help);
        click(helpScreen, helpScreen.getString(R.string.setting_onlineHelp_officialWebsite));
        assertEquals(ActivityLoadWebsite.class.getName(), next(helpScreen).getComponent().getClassName());
        click(helpScreen, helpScreen.getString(R.string.setting_onlineHelp_newUserHelp)); // the guide the backend's config names
        // The guide URL is the nordenix.wwwUrl property plus the path the backend's config gives.
        assertEquals(System.getProperty("nordenix.wwwUrl") + "help/guide.html", next(helpScreen).getStringExtra("url"));
    }

    @Test
    public void nicknameIsChangedForTheSignedInUser() throws Exception {
        BackendAccount.addAccount("13800000001", "86", "secret123", null);
        signIn();
        Activity settings = settings();
        // The nickname label itself carries no click listener. The loop climbs from the label to
        // the first ancestor that contains the iv_click view of the same row.
        View row = findText(settings.getWindow().getDecorView(), settings.getString(R.string.all_nickname));
        while (row.findViewById(R.id.iv_click) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_click).performClick();
        // Lets the edit dialog appear before its text field is filled.
        idleFor(300);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText("Harbor Fox");
        clickDialogButton(settings.getString(R.string.all_makesure));
        await(() -> {
            try {
                return "Harbor Fox".equals(BackendAccount.account("13800000001").optString("nickname"));
            } catch (Exception e) {
                return false;
            }
        });
        // The success toast comes after the backend update, so it is awaited separately.
        await(() -> settings.getString(R.string.modified_successfully).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }


    @Test
    public void versionRowOffersTheNewerRelease() throws Exception {
        // Integer.MAX_VALUE as the version code is higher than any installed version, so the
        // release counts as newer. The last argument becomes the package's bytes, as the test
        // below reads back.
        BackendMore.publish(Integer.MAX_VALUE, "9.9", "faster uploads", false, "package");
        Activity settings = settings();
        click(settings, settings.getString(R.string.all_app_ver));
        await(() -> dialogText().contains("faster uploads"));
    }

    @Test
    public void installingTheUpdateHandsOverThePackageKeptInTheAppsOwnFolder() throws Exception {
        BackendMore.publish(Integer.MAX_VALUE, "9.9", "faster uploads", false, "package");
        Activity settings = settings();
        click(settings, settings.getString(R.string.all_app_ver));
        // The first button is in the update dialog. The next one confirms a follow-up prompt.
        clickDialogButton(settings.getString(R.string.all_immediate_installation));
        clickDialogButton(settings.getString(R.string.all_makesure)); // on the mobile network
        Intent install = next(settings);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name is built from the version code, here "yh_storage_v2147483647.apk", inside
        // the app's private files folder.
        File apk = new File(settings.getFilesDir(), "yh_storage_v" + Integer.MAX_VALUE + ".apk");
        assertEquals("package", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
        assertEquals("content", install.getData().getScheme()); // read through the grant, not from shared storage
        // The content URI must end in the package's file name, so it points at that file.
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        // Without this flag, the installer could not read the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void versionRowSaysLatestWhenNoRelease() {
        Activity settings = settings();
        click(settings, settings.getString(R.string.all_app_ver));
        await(() -> dialogText().contains(settings.getString(R.string.login_latest_ver)));
    }

    @Test
    public void logOutSignsOutAndReturnsToTheWelcomeScreen() {
        Activity settings = settings();
        click(settings, settings.getString(R.string.all_logout));
        clickDialogButton(settings.getString(R.string.all_makesure));
        Intent next = next(settings);
        // The welcome screen's Intent may be wrapped in a "clear_all" extra. Either form is
        // unwrapped to the same Intent before its class is checked.
        Intent welcome = next.hasExtra("clear_all") ? (Intent) next.getParcelableExtra("clear_all") : next;
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The static uid is emptied on log-out.
        assertEquals("", AppConfig.uid);
    }

    @Test
    public void clearCacheEmptiesTheAppCache() throws Exception {
        // The file sits in a subfolder of the cache folder, so the clearing must reach into
        // subfolders to delete it.
        File cached = new File(AppConfig.cacheDir, "open/film.jpg");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[]{1, 2, 3});
        Activity settings = settings();
        click(settings, settings.getString(R.string.setting_label_clearCache));
        clickDialogButton(settings.getString(R.string.all_makesure));
        await(() -> !cached.exists());
    }

    @Test
    public void sendLogFileUploadsTheArchiveToTheBox() {
        Activity settings = settings();
        click(settings, settings.getString(R.string.setting_label_sendLogFile));
        clickDialogButton(settings.getString(R.string.send));
        clickDialogButton(settings.getString(R.string.setting_sendLogFile_alert_confirm));
        await(() -> {
            // listFiles returns null while the folder does not exist yet. The condition then needs
            // exactly one file, named with the errorLog.zip ending.
            File[] logs = new File(Box.root(), "logs").listFiles();
            return logs != null && logs.length == 1 && logs[0].getName().endsWith("errorLog.zip");
        });
    }

    @Test
    public void sendLogFileTheOtherWayHandsTheArchiveToAnotherApp() throws Exception {
        // as on Android 7 and later: a file URI handed to another app throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // the FileProvider keeps the storage folders of the first test's phone; this test's archive is on its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // try/finally turns StrictMode's file URI check off again even when the test fails, so it
        // doesn't reach later tests.
        try {
            Activity settings = settings();
            click(settings, settings.getString(R.string.setting_label_sendLogFile));
            clickDialogButton(settings.getString(R.string.send));
            clickDialogButton(settings.getString(R.string.setting_sendLogFile_alert_otherWay));
            // The started Intent is a chooser. The share Intent sits in its EXTRA_INTENT, and the
            // archive's URI in that Intent's EXTRA_STREAM.
            Uri archive = next(settings).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            // Reading one byte through the content resolver shows the URI resolves to a readable,
            // non-empty file.
            assertTrue(settings.getContentResolver().openInputStream(archive).read() >= 0);
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }

    // ---- auxiliary functions ----

    @Test
    public void auxiliaryOpensReadClipboard() {
        Activity aux = open(ActivityAuxiliaryFunction.class, null);
        // The row's label is matched by its text, which comes from string resources.
        click(aux, aux.getString(R.string.more_function_title_articleCollection));
        assertEquals(ActivityReadClipboard.class.getName(), next(aux).getComponent().getClassName());
    }

    @Test
    public void importDeviceOpensTheTvSignInPage() {
        Activity main = moreTab();
        main.findViewById(R.id.part_import_device).performClick();
        // The Intent the More tab started is passed to open(), so the device screen gets the
        // extras it was started with.
        Activity devices = open(ActivityImportDevice.class, next(main));
        devices.findViewById(R.id.ll_import_deivce_tv).performClick();
        Intent page = next(devices);
        assertEquals(ActivityImportDeviceWeb.class.getName(), page.getComponent().getClassName());
        // The sign-in page's address is the www base URL with the tv type and the official
        // channel.
        assertEquals(System.getProperty("nordenix.wwwUrl") + "app/auth?type=tv&channel=official", page.getStringExtra("url"));
        // a link on the sign-in page to another site opens in the browser, not in this screen
        Activity screen = open(ActivityImportDeviceWeb.class, page);
        // The screen stays on the sign-in URL it was started with.
        assertEquals(page.getStringExtra("url"), follow(screen, "http://elsewhere.example/"));
        assertEquals("http://elsewhere.example/", next(screen).getDataString());
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so no screen stays alive into the next
        // test.
        closeAll();
    }

    // ---- helpers ----

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Builds a screen as Android starts it; closeAll destroys it, so its message listeners go with it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume until it is visible, as a
        // normal start would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        // Goes newest first, so a screen is destroyed before the screen that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A destroy that throws is swallowed so that the remaining screens are still
                // closed.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that its own flow already finished
            }
        }
        // Emptied so the next test starts with no screens left over.
        opened.clear();
    }

    public static Activity moreTab() {
        // Page index 3 of the pager is the More tab. Passing false sets the page without the
        // scroll animation.
        Activity main = open(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(3, false);
        // Three 100 ms steps of the looper, so the tab's views are laid out before they are
        // clicked.
        idleFor(300);
        return main;
    }

    /**
     * Settings is reached the way a user reaches it: More tab, settings row, then the screen
     * started with that Intent.
     */
    static Activity settings() {
        Activity main = moreTab();
        main.findViewById(R.id.part_setting).performClick();
        return open(ActivityBoxSetting.class, next(main));
    }

    public static Intent next(Activity activity) {
        // peek leaves the Intent in the queue, while getNextStartedActivity removes it. Waiting
        // with peek therefore loses nothing.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void click(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // Starts at the first view whose text contains the string and climbs until a view with a
        // click listener, or the root, is reached.
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // findText returned null, so no view shows this text.
        if (view == null) {
            fail("no " + text);
        }
        view.performClick();
        // Gives the click's effects 300 ms of looper time.
        idleFor(300);
    }

    public static void clickDialogButton(String text) {
        // Waits both for a dialog to exist and for the text to appear in it, since the dialog can
        // show before its buttons are filled.
        await(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        View view = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Same climb as in click(), but starting from the latest dialog's window.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // 500 ms, longer than click()'s 300, so the dialog can close and whatever follows can
        // begin.
        idleFor(500);
    }

    public static String dialogText() {
        // Returns "" when no dialog was ever shown, so contains() on the result is simply false.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null) {
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    public static void texts(View view, StringBuilder out) {
        // Buttons are TextView subclasses, so their labels are collected as well. Each text is
        // followed by a newline.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static View findText(View view, String text) {
        // Matches by contains, not by equality, so a label that is part of a longer text also
        // matches. The first match in depth-first child order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // The root itself is checked first, then children depth first. The first view of the type
        // is returned, or null when none exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user taps a link on a web screen's page; returns the page the screen then shows. */
    static String follow(Activity screen, String link) {
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);
        // The client's shouldOverrideUrlLoading is called directly, as the WebView would call it
        // on a tap. Its return value is not used, and the result is read from the last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        return shadowOf(web).getLastLoadedUrl();
    }

    public static void idleFor(long millis) {
        // Advances in 100 ms steps. idleFor(300) runs t = 0, 100, 200, giving 300 ms of looper
        // time and 60 ms of real sleep. idleFor(250) also runs three steps.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
    }

    public static void await(BooleanSupplier condition) {
        // The 15 second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before the first step, so a condition that already holds
        // returns at once without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the looper on 100 ms and sleeps 20 ms of real time, so threads off
            // the main looper can progress too.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aPastedDeviceCodeFillsEveryBox() {
        Activity code = open(com.nordenix.newversion.more.setting.ActivityImportDeviceCode.class, null);
        ((TextView) code.findViewById(R.id.edit_input_code)).setText("428913");
        StringBuilder shown = new StringBuilder();
        // The six boxes are read in order. For "428913", box 1 must show "4" and box 6 must show
        // "3", and joined they must equal the input.
        for (int box : new int[]{R.id.tv_number_1, R.id.tv_number_2, R.id.tv_number_3, R.id.tv_number_4, R.id.tv_number_5, R.id.tv_number_6}) {
            shown.append(((TextView) code.findViewById(box)).getText());
        }
        assertEquals("428913", shown.toString());
        // the code is sent as soon as it is whole: its answer is let in before the next test
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
    }
}
