/*
 * Drives the Share tab's flows end to end under Robolectric. Each test seeds photos, albums or
 * files through the Box helpers, opens MainActivity, taps menus, sheets and dialogs, and then
 * checks both the screens and what BoxPhotos or BoxShare recorded. setUp signs in UID on CLUSTER
 * and makes RxJava's io and new-thread schedulers run inline. Helpers chain screens: next builds
 * the activity a screen last started, and await polls a condition while real and looper time pass.
 * tearDown resets the hooks and shuts every screen opened by start, newest first.
 */
package com.nordenix.newversion.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.module.share.ActivitySharePhotoInfo;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.newversion.MainActivity;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.ActivityFileOperation;
import com.nordenix.newversion.file.ActivityFileSearchN;
import com.nordenix.newversion.file.FileMainAllCustomFragment;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.photo.ActivityCreateAlbum;
import com.nordenix.newversion.photo.ActivityPhotoAdditionCreate;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.standin.Box;
import com.nordenix.standin.BoxPhotos;
import com.nordenix.standin.BoxShare;
import com.nordenix.standin.Standins;
import com.nordenix.ui.CommonAlertDialog;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static com.nordenix.newversion.file.FileJobsTest.idle;
import static com.nordenix.newversion.file.FileJobsTest.laidOut;
import static com.nordenix.newversion.more.MoreJobsTest.find;
import static com.nordenix.newversion.more.MoreJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share part's jobs, from the Share tab of the main screen, against the box stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone wide enough for the Share tab's three toolbar buttons
public class ShareJobsTest {
    /**
     * UID is the signed-in user and OTHER a second member, whose new-item count shows what the
     * others were told. CLUSTER is the box both belong to.
     */
    private static final String UID = "u1", OTHER = "u2", CLUSTER = "c1";

    @Before
    public void setUp() {
        Standins.fresh();
        // These AppConfig fields are set before any screen opens, so MainActivity starts as if the
        // start screens had already signed u1 in to c1.
        AppConfig.uid = UID;
        AppConfig.clusterId = CLUSTER;
        AppConfig.loggedIn = true;
        CoreRegistry.removeCore(UID, CLUSTER); // a new start of the program: no core (and cached folders) of an earlier box
        // the start screens have set up the SDK and the signed-in user's box before the main screen opens
        SdkManager.getInstance(RuntimeEnvironment.getApplication());
        // The cluster record is parsed from a JSON literal whose cluster_id matches CLUSTER and
        // whose storage_ids list is empty.
        AppConfig.currentCluster = new ClusterInfo();
        AppConfig.currentCluster.parseJson("{\"cluster_id\":\"" + CLUSTER + "\",\"model\":\"L1\",\"role\":1,\"bind\":1,\"storage_ids\":[]}");
        // With Schedulers.immediate() in place, work subscribed on these schedulers runs
        // synchronously on the calling thread, so it has already happened by the time a click plus
        // idle() returns. Tests that need a real worker thread call RxJavaHooks.reset()
        // themselves.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
    }

    /** The screens of a test end with it, so none of them hears the app's messages in the next test. */
    @After
    public void tearDown() {
        // Resetting the hooks here keeps one test's scheduler swap from carrying into the next.
        RxJavaHooks.reset();
        // Controllers are shut in reverse start order, so a screen opened from another is
        // destroyed before the one that opened it. Each goes through pause, stop and destroy, as
        // it would on a device.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        // The list is static and shared by all tests, so it must be emptied or the next tearDown
        // would try to destroy these screens again.
        started.clear();
    }

    /**
     * Static so the static start helper can record controllers; only tearDown empties it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * setup() takes the new activity through create, start and resume, and idle() then runs what
     * it posted, so its first load has happened before the test goes on. The intent may be null,
     * as main() passes.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        idle();
        return screen.get();
    }

    /**
     * Writes a three-byte temp jpg, registers it as a photo of uid, creates a normal album and
     * adds that one photo, then shares the album. The aid is returned. The album therefore always
     * holds exactly one photo, which the feed test counts.
     */
    private static long sharedAlbumOf(String uid, String name) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        long pid = BoxPhotos.addPhoto(uid, CLUSTER, file.getPath(), BoxPhotos.PHOTO, 1589000000L, "", "", 1, 1).getLong("pid");
        long aid = BoxPhotos.createAlbum(uid, CLUSTER, name, BoxPhotos.NORMAL, "", false).getLong("aid");
        BoxPhotos.addToAlbum(aid, new long[]{pid});
        BoxPhotos.shareAlbum(aid, uid, true);
        return aid;
    }

    private static MainActivity main() {
        return start(MainActivity.class, null);
    }

    /**
     * getNextStartedActivity consumes the intent, so a later call sees the following start. The
     * intent is passed on unchanged so the new screen gets its extras. The helper fails if the
     * screen started nothing or started a different class.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The Share tab (tab 2) of the main screen. */
    private static FragmentShare shareTab(MainActivity main) {
        // Only the main activity's top-level fragments are searched; the first FragmentShare found
        // is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentShare) {
                return (FragmentShare) f;
            }
        }
        throw new AssertionError("no share tab");
    }

    /** Waits for the box's answers: real time and the main looper's clock pass together. */
    private static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, so one already true costs nothing. At most
        // 100 rounds of 50 ms sleep plus 50 ms looper time give about 5 s. On timeout it returns
        // quietly and leaves the caller's assertion to fail.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The Share tab's list once its first load has come in. */
    private static RecyclerView listed(MainActivity main) throws Exception {
        // If nothing ever arrives, the still-empty list is returned after the timeout.
        await(() -> shared(main).getAdapter().getItemCount() > 0);
        return shared(main);
    }

    private static RecyclerView shared(MainActivity main) {
        // The list is looked up afresh each call and laid out, so findViewHolderForAdapterPosition
        // has view holders to return.
        return laidOut((RecyclerView) shareTab(main).getView().findViewById(R.id.v3_rv_share_file));
    }

    private static void menu(FragmentShare tab, int id) {
        // performIdentifierAction runs the toolbar item's handler as a tap would, with no flags.
        // idle() then runs whatever the handler posted, such as showing a sheet or starting a
        // screen.
        tab.getToolbar().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static CommonAlertDialog latestAlert(MainActivity main) {
        // All fragments are walked and the last CommonAlertDialog in the manager's list is kept,
        // which is the newest one added. The result is null when no alert is shown.
        CommonAlertDialog last = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonAlertDialog) {
                last = (CommonAlertDialog) f;
            }
        }
        return last;
    }

    private static View button(CommonAlertDialog dialog, int index) {
        // The dialog's buttons are children of button_content in order, and each child's own but
        // view is the one with the click handler. Index 1 is used as confirm below.
        return ((ViewGroup) dialog.findViewById(R.id.button_content)).getChildAt(index).findViewById(R.id.but);
    }

    @Test
    public void shareTabListsTheAlbumsMembersShare() throws Exception {
        // The album belongs to OTHER, so this checks that the tab lists albums shared by other
        // members.
        sharedAlbumOf(OTHER, "Holiday");

        RecyclerView list = listed(main());

        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v3_share_album_item_title);
        assertEquals("Holiday", title.getText().toString());
    }

    @Test
    public void createSharedAlbumFromTheShareTab() throws Exception {
        // A photo of UID must exist so the picker screen has something to select.
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        BoxPhotos.addPhoto(UID, CLUSTER, file.getPath(), BoxPhotos.PHOTO, 1589000000L, "", "", 1, 1);
        MainActivity main = main();

        menu(shareTab(main), R.id.button_3); // create a share group
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The create sheet's choices are a RecyclerView: row 0 is shared folder (see the folder
        // test) and row 1 is shared album.
        RecyclerView items = laidOut(find(sheet.getWindow().getDecorView(), RecyclerView.class));
        items.findViewHolderForAdapterPosition(1).itemView.performClick(); // shared album
        ActivityCreateAlbum create = next(main, ActivityCreateAlbum.class);
        ((EditText) create.findViewById(R.id.v2_create_album_normal_name)).setText("Party");
        // The name is typed before button_1 is tapped, which moves on to the photo picker.
        create.getToolbar().getMenu().performIdentifierAction(R.id.button_1, 0);
        idle();
        ActivityPhotoAdditionCreate pick = next(create, ActivityPhotoAdditionCreate.class);
        // selectAll marks every listed photo, here the one seeded above, before button_1 confirms
        // the album.
        find(pick.getWindow().getDecorView(), AbstractPhotoListView.class).selectAll();
        pick.getToolbar().getMenu().performIdentifierAction(R.id.button_1, 0);
        idle();

        // Exactly one shared album must exist, carrying the typed name.
        List<JSONObject> shared = BoxPhotos.sharedAlbums();
        assertEquals(1, shared.size());
        assertEquals("Party", shared.get(0).getString("name"));
        // the family hears of it in the feed
        AppConfig.uid = OTHER;
        assertEquals(1, BoxShare.countNew(OTHER));
    }

    @Test
    public void filesSharedWithTheFamilyAppearOnTheShareTab() throws Exception {
        // The file sits in files/my under Box.root(), the personal area that searchPersonalFiles
        // finds once the main screen is open.
        File my = new File(Box.root(), "files/my");
        my.mkdirs();
        Files.write(new File(my, "plan.txt").toPath(), "plan".getBytes());
        MainActivity main = main();
        // CoreRegistry.getCurrent() is read only after main() has started, since setUp removed any
        // earlier core.
        FileBean plan = CoreRegistry.getCurrent().getFileManager().searchPersonalFiles("plan.txt").get(0);

        UIShowFile.showFileBottomDialog(main, plan); // the file's action sheet
        RecyclerView items = laidOut(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class));
        // On the file's action sheet, row 0 is Share and row 1 is Send, which the send test uses.
        items.findViewHolderForAdapterPosition(0).itemView.performClick(); // Share
        ActivityFileOperation target = next(main, ActivityFileOperation.class);
        target.findViewById(R.id.btn_operation).performClick(); // into the shared space
        idle();

        // The share copies the file into files/share with the same content; the tab then lists one
        // file row, and OTHER has one new item.
        assertEquals("plan", new String(Files.readAllBytes(new File(Box.root(), "files/share/plan.txt").toPath())));
        RecyclerView list = shared(main);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v3_share_file_item_title);
        assertEquals("plan.txt", title.getText().toString());
        assertEquals(1, BoxShare.countNew(OTHER));
    }

    /** A shared folder made by a super admin who has no members yet: he is told to invite them. */
    @Test
    public void createSharedFolderTellsALoneAdminToInvite() throws Exception {
        MainActivity main = main();

        menu(shareTab(main), R.id.button_3); // create a share group
        RecyclerView items = laidOut(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class));
        // Row 0 of the create sheet opens a name dialog rather than a new screen, so latestAlert
        // finds that dialog.
        items.findViewHolderForAdapterPosition(0).itemView.performClick(); // shared folder
        idle();
        CommonAlertDialog name = latestAlert(main);
        ((EditText) name.findViewById(R.id.text)).setText("Trip");
        button(name, 1).performClick(); // confirm
        idle();

        // The folder appears on disk under files/share. The newest alert is then a second dialog,
        // checked by its message for an admin with no other members.
        assertTrue(new File(Box.root(), "files/share/Trip").isDirectory());
        TextView told = (TextView) latestAlert(main).findViewById(R.id.content_text);
        assertEquals(main.getString(R.string.share_createGroup_success_noOther), told.getText().toString());
    }

    /** A file gone from the box by the time it is shared: the user is told, the family hears nothing. */
    @Test
    public void sharingAFileTheBoxNoLongerHasFails() throws Exception {
        File plan = new File(Box.root(), "files/my/plan.txt");
        plan.getParentFile().mkdirs();
        Files.write(plan.toPath(), "plan".getBytes());
        MainActivity main = main();
        UIShowFile.showFileBottomDialog(main, CoreRegistry.getCurrent().getFileManager().searchPersonalFiles("plan.txt").get(0));
        laidOut(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityFileOperation target = next(main, ActivityFileOperation.class);

        // The file is deleted after the target screen has opened but before the operation button
        // is tapped, so the share itself meets a missing file.
        Files.delete(plan.toPath());
        target.findViewById(R.id.btn_operation).performClick();
        // Only the prefix is compared, since the toast may carry more text after the fixed
        // message.
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.file_share_failedAttention)));
        // A failed share leaves OTHER with no new feed item.
        assertEquals(0, BoxShare.countNew(OTHER));
    }

    @Test
    public void feedShowsWhatMembersSharedAndIsThenRead() throws Exception {
        sharedAlbumOf(OTHER, "Holiday");
        MainActivity main = main();
        // Before the feed is opened, OTHER's shared album counts as one new item for UID.
        assertEquals(1, BoxShare.countNew(UID));

        // button_1 opens the feed in a dialog, found below as the latest dialog.
        menu(shareTab(main), R.id.button_1); // the ring: recent activity

        RecyclerView feed = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        await(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals(2, feed.getAdapter().getItemCount()); // the day's heading and the album entry
        // Opening the feed marks its entries as read, so UID's new count drops from 1 to 0.
        assertEquals(0, BoxShare.countNew(UID));
        // Position 1 is clicked because position 0 is the day's heading.
        laidOut(feed).findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivitySharePhotoInfo info = next(main, ActivitySharePhotoInfo.class);
        PhotoListViewNormal photos = info.findViewById(R.id.v2_share_album_info_list);
        // Waits until the album screen's photo list has its sections; sharedAlbumOf put exactly
        // one photo in the album.
        await(() -> photos.getSectionListBean() != null);
        assertEquals(1, photos.getSectionListBean().getPhotoCount());
    }

    @Test
    public void sendingAnAlbumToWeChatWithoutWeChatSaysSo() throws Exception {
        RxJavaHooks.reset(); // the WeChat call prepares a looper on its own worker thread
        // The album is UID's own, shared, so the tab lists it with a share icon.
        sharedAlbumOf(UID, "Holiday");
        MainActivity main = main();
        RecyclerView list = listed(main);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v3_share_album_item_share_icon).performClick();

        String expected = main.getString(R.string.photo_wechatAuthorizationUser_send_error_noWechat);
        // Polls for the exact message rather than for any toast, in up to 100 rounds of 50 ms,
        // about 5 s, running idle() each round.
        for (int i = 0; i < 100 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Send to other apps: the chosen app gets the file, first fetched from the box to the phone. */
    @Test
    public void sendingAFileToAnotherAppHandsItTheDownloadedFile() throws Exception {
        File my = new File(Box.root(), "files/my");
        my.mkdirs();
        Files.write(new File(my, "plan.txt").toPath(), "plan".getBytes());
        // The receiving app is registered before the main screen opens, so the chooser built later
        // lists it.
        ComponentName mail = mailApp(Intent.ACTION_SEND);
        MainActivity main = main();

        UIShowFile.showFileBottomDialog(main, CoreRegistry.getCurrent().getFileManager().searchPersonalFiles("plan.txt").get(0));
        // Row 1 of the action sheet is Send; idle() lets the chooser dialog appear.
        laidOut(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class)).findViewHolderForAdapterPosition(1).itemView.performClick(); // Send
        idle();
        Intent sent = pickFirstApp(main);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(mail, sent.getComponent());
        Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // EXTRA_STREAM carries a content Uri. Reading it through the resolver yields "plan", so
        // the file reached the phone before it was handed over.
        assertEquals("plan", new Scanner(main.getContentResolver().openInputStream(file)).next());
    }

    @Test
    public void shareSearchOpensTheSearchInSharedFiles() {
        MainActivity main = main();

        menu(shareTab(main), R.id.button_2);

        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFileSearchN.class.getName(), search.getComponent().getClassName());
        // The search screen learns through the "FromType" extra that it searches shared files.
        assertEquals(FileSearchNPresenter.IFileSearchNView.FromType.FROM_SHARE, search.getSerializableExtra("FromType"));
        }

    /** Another app on the phone that takes files sent with this action. */
    private static ComponentName mailApp(String action) throws Exception {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter takesFiles = new IntentFilter(action);
        takesFiles.addDataType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, takesFiles);
        return mail;
    }

    /** Picks the first app of the chooser dialog; what the app then starts. */
    private static Intent pickFirstApp(MainActivity main) throws Exception {
        ListView apps = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The chooser's first row view is built with getView and clicked. The start is awaited
        // because the chosen app is started only after the download finishes, and the returned
        // intent is consumed.
        apps.getAdapter().getView(0, null, apps).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Files tab: long-press the first file, tap the others, then "send to other apps" of the menu: the sheet of ways. */
    private static ListView sendSheetOf(MainActivity main, String... names) {
        // Every top-level fragment's child manager is searched and the last
        // FileMainAllCustomFragment found is kept. If none exists, all stays null and the next
        // line fails.
        FileMainAllCustomFragment all = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The files tab's pages sit in its own child manager.
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof FileMainAllCustomFragment) {
                    all = (FileMainAllCustomFragment) child;
                }
            }
        }
        RecyclerView rows = ((View) all.getPresentFileListView()).findViewById(R.id.abs_file_list_view);
        for (int i = 0; i < names.length; i++) {
            View row = findText(laidOut(rows), names[i]);
            // Climbs from the matching text view up to the row that is a direct child of the list,
            // so the click reaches the row's own listeners.
            while (row.getParent() != rows) {
                row = (View) row.getParent();
            }
            // The first long-press starts selection mode and later taps add to it, so names[0] is
            // always the file that begins the selection.
            if (i == 0) {
                row.performLongClick();
            } else {
                row.performClick();
            }
            idle();
        }
        // The send item lives in the latest popup window. The loop climbs from its text to the
        // first ancestor that has a click listener.
        View send = findText(laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()), main.getString(R.string.shareToOtherApp));
        while (!send.hasOnClickListeners()) {
            send = (View) send.getParent();
        }
        send.performClick();
        idle();
        // The sheet of ways is a ListView: index 0 sends to WeChat friends and index 2 is "more",
        // the phone's apps.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    }

    /** Several files sent to another app ("more" of the sheet): all are fetched from the box and handed over in one go. */
    @Test
    public void sendingSeveralFilesToAnotherAppHandsItAllOfThem() throws Exception {
        File my = new File(Box.root(), "files/my");
        my.mkdirs();
        Files.write(new File(my, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(my, "b.txt").toPath(), "b".getBytes());
        ComponentName mail = mailApp(Intent.ACTION_SEND_MULTIPLE);
        MainActivity main = main();

        ListView ways = sendSheetOf(main, "a.txt", "b.txt");
        // Index 2 of the sheet hands the files to the phone's apps through the system chooser.
        ways.getAdapter().getView(2, null, ways).performClick(); // more: the phone's apps
        idle();
        Intent sent = pickFirstApp(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(mail, sent.getComponent());
        List<String> contents = new ArrayList<>();
        // Each stream's first token is collected and then sorted, because the order of the Uris is
        // not checked, only that both files arrive.
        for (Uri file : sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            contents.add(new Scanner(main.getContentResolver().openInputStream(file)).next());
        }
        Collections.sort(contents);
        assertEquals("[a, b]", contents.toString());
    }

    /**
     * Several files sent to WeChat as a link: the box shares them (a feed entry), the backend signs that entry
     * for the mini program, and only then is WeChat found missing.
     */
    @Test
    public void sendingSeveralFilesToWeChatSignsTheirShareFirst() throws Exception {
        RxJavaHooks.reset(); // the WeChat call prepares a looper on its own worker thread
        File my = new File(Box.root(), "files/my");
        my.mkdirs();
        Files.write(new File(my, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(my, "b.txt").toPath(), "b".getBytes());
        MainActivity main = main();

        ListView ways = sendSheetOf(main, "a.txt", "b.txt");
        ways.getAdapter().getView(0, null, ways).performClick(); // WeChat friends
        // Any toast ends the wait here; the assertion below then checks which message it was.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }

        assertEquals(main.getString(R.string.photo_wechatAuthorizationUser_send_error_noWechat), ShadowToast.getTextOfLatestToast());
        // OTHER has one new feed entry counting two files, which shows the box shared both files
        // before the missing app was reported.
        assertEquals(1, BoxShare.countNew(OTHER));
        JSONObject shared = BoxShare.dynamics(OTHER, "", 20).getJSONObject("dynamics").getJSONArray("list").getJSONObject(0);
        assertEquals(2, shared.getJSONObject("files").getInt("num"));
    }
}
