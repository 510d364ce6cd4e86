/*
 * Runs the photo part's user jobs in Robolectric against BoxPhotos, BackendPhotos and the
 * PhoneGallery provider. Each test seeds albums and photos, opens the main screen's Photo tab or a
 * screen reached from it, acts on the views, and checks the box's records or the screen. setUp
 * resets the fixtures, signs user u1 into cluster c1 and drops any cached core. It also routes Rx
 * io and new-thread work onto the calling thread, so most results need only the main looper idled.
 * The helpers locate the album wall, the first photo list holding data, the latest popup and the
 * toolbar buttons, and click a view by its shown text.
 */
package com.nordenix.newversion.photo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.newversion.more.MoreJobsTest;
import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.ActivityAlbumSetting;
import com.nordenix.intergration.module.photo.ActivityAutoUploadList;
import com.nordenix.intergration.module.photo.ActivityTransferList;
import com.nordenix.intergration.module.photo.ActivityPhotoAdditionNormal;
import com.nordenix.intergration.module.photo.widget.PhotoListViewAddition;
import com.nordenix.intergration.module.photo.ActivitySelectBackupFolder;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.MainActivity;
import com.nordenix.photo.ui.main.album.panel.AlbumBottomTabPanel;
import com.nordenix.standin.BackendPhotos;
import com.nordenix.standin.BoxPhotos;
import com.nordenix.standin.Standins;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static com.nordenix.newversion.file.FileJobsTest.idle;
import static com.nordenix.newversion.file.FileJobsTest.laidOut;
import static com.nordenix.newversion.file.FileJobsTest.main;
import static com.nordenix.newversion.file.FileJobsTest.next;
import static com.nordenix.newversion.more.MoreJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo part's jobs, from the Photo tab of the main screen, against the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    /**
     * The user and cluster every seeded photo and album belongs to. setUp puts the same pair into
     * AppConfig, so the screens read those records.
     */
    private static final String UID = "u1", CLUSTER = "c1";
    /**
     * A moment in seconds, as BoxPhotos takes it. PhoneGallery.add wants milliseconds, hence the
     * multiplication by 1000 wherever it is passed there.
     */
    private static final long MAY_2020 = 1589000000L;

    @Before
    public void setUp() {
        Standins.fresh();
        AppConfig.uid = UID;
        AppConfig.clusterId = CLUSTER;
        AppConfig.loggedIn = true;
        CoreRegistry.removeCore(UID, CLUSTER); // each test is a new start of the program
        // the start screens have set up the SDK and the signed-in user's box before the main screen opens
        SdkManager.getInstance(RuntimeEnvironment.getApplication());
        // The cluster JSON gives the current box a model, a role and a binding with an empty
        // storage_ids list. The screens read it from AppConfig.currentCluster.
        AppConfig.currentCluster = new ClusterInfo();
        AppConfig.currentCluster.parseJson("{\"cluster_id\":\"" + CLUSTER + "\",\"model\":\"L1\",\"role\":1,\"bind\":1,\"storage_ids\":[]}");
        // the screens' box calls run on Rx io threads; here they run in line, and their results
        // still reach the views through the main looper
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // New-thread work is inlined too, so nothing the screens start on that scheduler outlives
        // the call that started it.
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // Restores Rx's own schedulers, so the inline hooks do not carry over into other test
        // classes.
        RxJavaHooks.reset();
    }

    /**
     * Each photo is a temporary 3-byte file registered on the box for u1 in c1. The download tests
     * expect exactly 3 bytes back. The returned JSON supplies the pid, name and box_path the tests
     * read.
     */
    private static JSONObject photo(String name, long taken, String province) throws Exception {
        File file = File.createTempFile("photo", name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return BoxPhotos.addPhoto(UID, CLUSTER, file.getPath(), BoxPhotos.PHOTO, taken, province, province, 1, 1);
    }

    /**
     * Polls at most 100 times, idling the main looper and sleeping 50 ms between tries. After
     * about five seconds it gives up without failing, so the caller's own assertion reports the
     * miss.
     */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /** The program's main screen, Photo tab (tab 1): its album wall. */
    private static RecyclerView wall(MainActivity main) {
        // Searches the main screen's fragments for the PhotoMainFragment. It lays out that
        // fragment's wall so view holders exist for the tests to click, and fails the test when
        // there is no photo tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoMainFragment) {
                return laidOut((RecyclerView) f.getView().findViewById(R.id.rv_photo_main));
            }
        }
        throw new AssertionError("no photo tab");
    }

    /** A text of the wall's first user album (row 3). */
    private static String wallText(MainActivity main, int id) {
        // Idles first, so a change the box has just made reaches the wall before it is read. Row 3
        // is the first user album only while the box holds photos; with none, the create tile
        // moves up to row 1.
        idle();
        return ((TextView) wall(main).findViewHolderForAdapterPosition(3).itemView.findViewById(id)).getText().toString();
    }

    /** The photo list a screen shows (the first that holds photos). */
    private static AbstractPhotoListView photoList(Activity activity) {
        // Searches the whole window from its decor view, so the list is found whichever fragment
        // or layout holds it.
        AbstractPhotoListView found = find(activity.getWindow().getDecorView());
        assertNotNull("no photo list", found);
        return found;
    }

    private static AbstractPhotoListView find(View view) {
        // A list counts only once its section data is set. An empty one is passed over, and the
        // search goes on depth first, in child order.
        if (view instanceof AbstractPhotoListView && ((AbstractPhotoListView) view).getSectionListBean() != null) {
            return (AbstractPhotoListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbstractPhotoListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertPhotos(Activity activity, int count) {
        // Counts the photos in the list's section data, not the grid's rows, which also hold day
        // headers.
        assertEquals(count, photoList(activity).getSectionListBean().getPhotoBeanList().size());
    }

    /** Clicks the clickable view that shows this text, in a view tree laid out as a phone screen would. */
    private static void clickText(View root, String text) {
        // Lays the tree out first, so list rows exist and carry their text.
        laidOut(root);
        View found = findText(root, text);
        assertNotNull("no " + text, found);
        // Climbs from the text's view to the nearest ancestor with a click listener. A row inside
        // an AdapterView has no listener of its own, so the climb stops there, and the click goes
        // through performItemClick with the row's position instead.
        while (!found.hasOnClickListeners() && !(found.getParent() instanceof AdapterView)) {
            found = (View) found.getParent();
        }
        if (found.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) found.getParent();
            list.performItemClick(found, list.getPositionForView(found), 0);
        } else {
            found.performClick();
        }
        // Idles so that whatever the click posted, such as a new screen or dialog, is in place on
        // return.
        idle();
    }

    private static View popup() {
        // The content of the popup window shown last. The selection menus tested here are read
        // through it once photos are selected.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static AlbumBean album(long aid) {
        // Reads the album bean the album screens take from the current core's photo repository.
        return CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(aid);
    }

    private static void menu(BaseActivity activity, int index) {
        // Index 0 to 2 picks the toolbar button with that id, and a higher index throws. The tests
        // use 0 for continue, complete or save, and 1 for more.
        int[] ids = {R.id.button_1, R.id.button_2, R.id.button_3};
        activity.getToolbar().getMenu().performIdentifierAction(ids[index], 0);
        idle();
    }

    @Test
    public void photoTabShowsTheUsersAlbumsAndTheSmartAlbums() throws Exception {
        // One user album, Trip, holding one photo taken in Beijing.
        long aid = BoxPhotos.createAlbum(UID, CLUSTER, "Trip", BoxPhotos.NORMAL, "", false).getLong("aid");
        BoxPhotos.addToAlbum(aid, new long[]{photo("a.jpg", MAY_2020, "Beijing").getLong("pid")});

        RecyclerView wall = wall(main());

        // the smart albums row, all photos, the create tile, then the user's album
        assertEquals(4, wall.getAdapter().getItemCount());
        // Row 3 is the user's album, and row 0 holds the smart albums as a nested RecyclerView of
        // its own.
        assertEquals("Trip", ((TextView) wall.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_album_name)).getText().toString());
        RecyclerView smart = wall.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_album_list);
        assertEquals(2, smart.getAdapter().getItemCount()); // time and location
    }

    @Test
    public void anAlbumTabStripShowsItsAlbumsAndReportsTheTappedTab() throws Exception {
        // Beans from the other photo package feed the strip directly, with no box involved: one
        // NORMAL album named Trip and one VIDEO album.
        com.nordenix.photo.bean.AlbumBean trip = new com.nordenix.photo.bean.AlbumBean(), videos = new com.nordenix.photo.bean.AlbumBean();
        trip.setType(com.nordenix.photo.bean.AlbumBean.NORMAL);
        trip.setName("Trip");
        videos.setType(com.nordenix.photo.bean.AlbumBean.VIDEO);
        // The panel is instantiated as an anonymous subclass, so only its adapter and its listener
        // are exercised.
        AlbumBottomTabPanel panel = new AlbumBottomTabPanel() {};
        List<Object> events = new ArrayList<>();
        // Each event is recorded joined to its tab, so the tap on position 1 below must record
        // changeTab1.
        panel.setOnPanelEventListener((event, tab) -> events.add(event + tab));
        // A bare Activity hosts the strip. setContentView attaches the strip, so laidOut can bind
        // its view holders.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity));
        strip.setAdapter(panel.new BottomRecycleAdapter(activity, Arrays.asList(trip, videos)));
        activity.setContentView(strip);
        laidOut(strip);

        assertEquals("Trip", ((TextView) strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        strip.findViewHolderForAdapterPosition(1).itemView.performClick(); // the video tab
        assertEquals(Arrays.asList("changeTab1"), events);
    }

    @Test
    public void allPhotosTileOpensEveryPhotoOfTheBox() throws Exception {
        photo("a.jpg", MAY_2020, "Beijing");
        // Two photos one day (86400 seconds) apart; the all-photos tile must open both.
        photo("b.jpg", MAY_2020 + 86400, "");
        MainActivity main = main();

        // Row 1 is the all-photos tile while the box holds photos.
        wall(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityOpenAlbumNormal all = next(main, ActivityOpenAlbumNormal.class);

        assertPhotos(all, 2);
    }

    @Test
    public void dateAlbumsListTheYearsAndOpenOneYear() throws Exception {
        photo("a.jpg", MAY_2020, "Beijing");
        // Taken 366 days after the first, so the two photos fall in different years and the time
        // album lists two years.
        photo("b.jpg", MAY_2020 + 366L * 86400, "Beijing");
        MainActivity main = main();

        // Row 0 of the wall holds the smart albums strip, which needs laying out before its tiles
        // can be clicked.
        RecyclerView smart = laidOut((RecyclerView) wall(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_album_list));
        smart.findViewHolderForAdapterPosition(0).itemView.performClick(); // the time album
        ActivityAlbumLocaleTimeNormal years = next(main, ActivityAlbumLocaleTimeNormal.class);
        RecyclerView list = laidOut((RecyclerView) years.findViewById(R.id.rv_album_list));
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // 2020
        ActivityOpenAlbumNormal year = next(years, ActivityOpenAlbumNormal.class);
        // Only one photo belongs to the year at position 1.
        assertPhotos(year, 1);
    }

    @Test
    public void locationAlbumOpensThePhotosTakenThere() throws Exception {
        photo("a.jpg", MAY_2020, "Beijing");
        // The second photo has no province, so it forms no place. Only Beijing is listed, holding
        // one photo.
        photo("b.jpg", MAY_2020, "");
        MainActivity main = main();

        RecyclerView smart = laidOut((RecyclerView) wall(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_album_list));
        smart.findViewHolderForAdapterPosition(1).itemView.performClick(); // the location album
        ActivityAlbumLocaleTimeNormal places = next(main, ActivityAlbumLocaleTimeNormal.class);
        RecyclerView list = laidOut((RecyclerView) places.findViewById(R.id.rv_album_list));
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertPhotos(next(places, ActivityOpenAlbumNormal.class), 1);
    }

    @Test
    public void createTileMakesANormalAlbumWithThePickedPhotos() throws Exception {
        photo("a.jpg", MAY_2020, "Beijing");
        MainActivity main = main();

        // With a photo on the box, row 2 is the create tile.
        wall(main).findViewHolderForAdapterPosition(2).itemView.performClick();
        ActivityCreateAlbum create = next(main, ActivityCreateAlbum.class);
        ((EditText) create.findViewById(R.id.v2_create_album_normal_name)).setText("Family");
        menu(create, 0); // continue
        ActivityPhotoAdditionCreate pick = next(create, ActivityPhotoAdditionCreate.class);
        // Picks every photo the addition list shows, here only a.jpg.
        photoList(pick).selectAll();
        menu(pick, 0); // complete

        // The box must now hold one album, Family, whose photo_count is 1.
        List<JSONObject> albums = BoxPhotos.albumsOf(UID);
        assertEquals(1, albums.size());
        assertEquals("Family", albums.get(0).getString("name"));
        assertEquals(1, albums.get(0).getInt("photo_count"));
    }

    @Test
    public void anEmptyAlbumNameIsRefused() throws Exception {
        MainActivity main = main();
        wall(main).findViewHolderForAdapterPosition(1).itemView.performClick(); // no photos: the create tile is first
        ActivityCreateAlbum create = next(main, ActivityCreateAlbum.class);

        // Continues with the name field left empty.
        menu(create, 0);

        await(() -> ShadowToast.getTextOfLatestToast() != null); // toasts are posted from a thread of their own
        assertEquals(create.getString(R.string.photo_album_name_not_nil), ShadowToast.getTextOfLatestToast());
        // The refused name must start no screen.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void openingAnAlbumShowsItsPhotosAndItsSettingsRenameIt() throws Exception {
        // Trip with two photos; row 3 of the wall opens it.
        long aid = BoxPhotos.createAlbum(UID, CLUSTER, "Trip", BoxPhotos.NORMAL, "", false).getLong("aid");
        BoxPhotos.addToAlbum(aid, new long[]{photo("a.jpg", MAY_2020, "").getLong("pid"), photo("b.jpg", MAY_2020, "").getLong("pid")});
        MainActivity main = main();

        wall(main).findViewHolderForAdapterPosition(3).itemView.performClick();
        ActivityAlbumPhotoNormal album = next(main, ActivityAlbumPhotoNormal.class);
        assertPhotos(album, 2);

        album.findViewById(R.id.ll_photo_setting).performClick();
        ActivityAlbumPhotoSetting settings = next(album, ActivityAlbumPhotoSetting.class);
        // The rename dialog's R.id.text field takes the new name, and all_makesure confirms it.
        // tv_album_right_menu then saves the change.
        settings.findViewById(R.id.iv_album_name).performClick();
        idle();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) input.findViewById(R.id.text)).setText("Holiday");
        clickText(input, settings.getString(R.string.all_makesure));
        settings.findViewById(R.id.tv_album_right_menu).performClick(); // save
        idle();

        // Both the box record and the wall's album row must carry the new name.
        assertEquals("Holiday", BoxPhotos.album(aid).getString("name"));
        assertEquals("Holiday", wallText(main, R.id.tv_album_name)); // back on the wall
    }

    @Test
    public void kidAlbumShowsItsPhotosAndItsSettingsChangeTheBirthday() throws Exception {
        // A GROW_UP album for Mia whose growUp record holds MAY_2020 as the birthday, which the
        // settings screen must show formatted as yyyy/MM/dd.
        long aid = BoxPhotos.createAlbum(UID, CLUSTER, "Mia", BoxPhotos.GROW_UP, BoxPhotos.growUp("Mia", MAY_2020, 2, ""), false).getLong("aid");
        BoxPhotos.addToAlbum(aid, new long[]{photo("a.jpg", MAY_2020, "").getLong("pid")});
        MainActivity main = main();

        // Opened straight through UIShowPhoto with FROM_NORMAL, not from a wall row.
        UIShowPhoto.showChildAlbumPhotoActivity(main, album(aid), ActivityAlbumPhotoChild.FromType.FROM_NORMAL, false);
        ActivityAlbumPhotoChild kid = next(main, ActivityAlbumPhotoChild.class);
        assertPhotos(kid, 1);
        menu(kid, 1); // more
        clickText(popup(), kid.getString(R.string.album_edit));
        ActivityAlbumSetting settings = next(kid, ActivityAlbumSetting.class);
        assertEquals(TimeUtil.formatDate(MAY_2020, "yyyy/MM/dd"), ((TextView) settings.findViewById(R.id.v2_album_setting_child_birth)).getText().toString());
        ((TextView) settings.findViewById(R.id.v2_album_setting_child_birth)).setText("2019/01/02");
        // The new date is typed into the birthday view, then saved.
        menu(settings, 0); // save

        // grow_up is stored as a JSON string. Its birthday is in seconds: the typed date parsed
        // with a Chinese-locale yyyy/MM/dd format in the default time zone, divided by 1000.
        long birthday = new JSONObject(BoxPhotos.album(aid).getString("grow_up")).getLong("birthday");
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.CHINESE).parse("2019/01/02").getTime() / 1000, birthday);
    }

    @Test
    public void kidAlbumSettingsKeepTheBirthdayWhenItsPickerIsCancelled() throws Exception {
        long aid = BoxPhotos.createAlbum(UID, CLUSTER, "Mia", BoxPhotos.GROW_UP, BoxPhotos.growUp("Mia", MAY_2020, 2, ""), false).getLong("aid");
        MainActivity main = main();
        UIShowPhoto.showChildAlbumPhotoActivity(main, album(aid), ActivityAlbumPhotoChild.FromType.FROM_NORMAL, false);
        ActivityAlbumPhotoChild kid = next(main, ActivityAlbumPhotoChild.class);
        menu(kid, 1); // more
        clickText(popup(), kid.getString(R.string.album_edit));
        ActivityAlbumSetting settings = next(kid, ActivityAlbumSetting.class);
        ((EditText) settings.findViewById(R.id.v2_album_setting_child_name)).setText("Mila");
        // Opening the date picker and cancelling it must leave the shown birthday as it was.
        settings.findViewById(R.id.v2_album_setting_child_birth).performClick(); // the date picker
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.v2_data_select_cancel).performClick();
        // The save must still send the name change, Mila, while the birthday stays MAY_2020.
        menu(settings, 0); // save

        assertEquals(TimeUtil.formatDate(MAY_2020, "yyyy/MM/dd"), ((TextView) settings.findViewById(R.id.v2_album_setting_child_birth)).getText().toString());
        assertEquals("Mila", new JSONObject(BoxPhotos.album(aid).getString("grow_up")).getString("name"));
    }

    @Test
    public void selectionMenuAddsThePickedPhotosToAnotherAlbum() throws Exception {
        long pid = photo("a.jpg", MAY_2020, "").getLong("pid");
        long home = BoxPhotos.createAlbum(UID, CLUSTER, "Home", BoxPhotos.NORMAL, "", false).getLong("aid");
        long trip = BoxPhotos.createAlbum(UID, CLUSTER, "Trip", BoxPhotos.NORMAL, "", false).getLong("aid");
        // Only Trip holds the photo; Home starts empty.
        BoxPhotos.addToAlbum(trip, new long[]{pid});
        MainActivity main = main();

        wall(main).findViewHolderForAdapterPosition(3).itemView.performClick(); // Trip, the newest
        ActivityAlbumPhotoNormal album = next(main, ActivityAlbumPhotoNormal.class);
        // Turning selection on and selecting everything brings up the menu that popup() reads
        // after idling.
        photoList(album).setSelecting(true);
        photoList(album).selectAll();
        idle();
        clickText(popup(), album.getString(R.string.add_to_otherAlbum));
        com.nordenix.intergration.module.photo.ActivityAddPhotoToAlbum pick = next(album, com.nordenix.intergration.module.photo.ActivityAddPhotoToAlbum.class);
        // Home, tapped by its name in the album picker, must then hold exactly the one photo.
        clickText(pick.getWindow().getDecorView(), "Home");

        assertEquals(1, BoxPhotos.albumPhotos(home).size());
        assertEquals(pid, BoxPhotos.albumPhotos(home).get(0).getLong("pid"));
    }

    @Test
    public void selectionMenuDownloadsThePhotosToThePhoneAndDeletesTheirFiles() throws Exception {
        JSONObject a = photo("a.jpg", MAY_2020, "");
        MainActivity main = main();
        wall(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityOpenAlbumNormal all = next(main, ActivityOpenAlbumNormal.class);
        photoList(all).setSelecting(true);
        photoList(all).selectAll();
        idle();
        clickText(popup(), all.getString(R.string.download_to_phone));
        // The downloaded photo is expected under AppConfig.appDataDir, with the box's name and its
        // 3 bytes.
        File fetched = new File(AppConfig.appDataDir, a.getString("name"));
        await(() -> fetched.length() == 3);
        assertEquals(3, fetched.length());

        // Deleting the source files asks for confirmation first. Afterwards the box has no photos
        // and the file at box_path is gone.
        clickText(popup(), all.getString(R.string.delete_source_files));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all.getString(R.string.all_confirm));
        await(() -> BoxPhotos.photos().isEmpty());
        assertTrue(BoxPhotos.photos().isEmpty());
        assertTrue(!new File(a.getString("box_path")).exists());
    }

    @Test
    public void tappingAPhotoOpensTheViewerAtThatPhoto() throws Exception {
        photo("a.jpg", MAY_2020, "");
        // b is 60 seconds newer than a, and both fall on one day.
        photo("b.jpg", MAY_2020 + 60, "");
        MainActivity main = main();
        wall(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityOpenAlbumNormal all = next(main, ActivityOpenAlbumNormal.class);

        RecyclerView grid = laidOut(MoreJobsTest.find(photoList(all), RecyclerView.class));
        grid.findViewHolderForAdapterPosition(2).itemView.performClick(); // the day's header, b, then a
        PhotoDisplayActivity viewer = next(all, PhotoDisplayActivity.class);

        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The viewer holds both photos and starts at a, the one tapped.
        assertTrue(PhotoDisplayActivity.photoList.get(pager.getCurrentItem()).getName().endsWith("a.jpg"));
        viewer.findViewById(R.id.rl_bottom3).performClick(); // its menu downloads the original
        // The viewer's bottom menu offers the original image. Choosing it saves the shown photo
        // into AppConfig.originalPicDir under its fid, 3 bytes long.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), viewer.getString(R.string.photo_operationMenuAlert_originalImage));
        PhotoBean shown = PhotoDisplayActivity.photoList.get(pager.getCurrentItem());
        await(() -> new File(AppConfig.originalPicDir, shown.getFid()).length() == 3);
        assertEquals(3, new File(AppConfig.originalPicDir, shown.getFid()).length());
    }

    @Test
    public void uploadButtonSendsThePickedPhonePhotosToTheBox() throws Exception {
        // PhoneGallery must be installed before add, which inserts through the content resolver.
        PhoneGallery.install();
        // The time goes in milliseconds, as PhoneGallery.add expects.
        File taken = PhoneGallery.add("images", "Camera", "a.jpg", MAY_2020 * 1000);
        MainActivity main = main();
        // The upload button is the Photo tab fragment's floating button.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoMainFragment) {
                f.getView().findViewById(R.id.fragment_photo_floating_button).performClick();
            }
        }
        ActivityUploadPhoto upload = next(main, ActivityUploadPhoto.class);
        photoList(upload).setSelecting(true);
        photoList(upload).selectAll();
        upload.findViewById(R.id.btn_upload).performClick();
        idle();

        assertEquals(1, BoxPhotos.photos().size());
        // The box records the phone path of the uploaded file as its lpath.
        assertEquals(taken.getPath(), BoxPhotos.photos().get(0).getString("lpath"));
    }

    @Test
    public void autoBackupSendsTheCameraFolderThenEachNewPhotoOfIt() throws Exception {
        PhoneGallery.install();
        PhoneGallery.add("images", "Camera", "a.jpg", MAY_2020 * 1000);
        PhoneGallery.add("images", "Downloads", "d.jpg", MAY_2020 * 1000);
        MainActivity main = main();

        UIShowMore.showBackupSettingActivity(main);
        ActivityBackupSetting settings = next(main, ActivityBackupSetting.class);
        // The backup folder row opens folder selection. Completing it with the folders as offered
        // turns auto backup on.
        settings.findViewById(R.id.photo_backup_directory_layout).performClick();
        ActivitySelectBackupFolder folders = next(settings, ActivitySelectBackupFolder.class);
        folders.findViewById(R.id.v3_select_backup_folder_complete).performClick();
        idle();
        assertTrue(BoxPhotos.switchOn("auto"));
        assertEquals(1, BoxPhotos.photos().size()); // the camera's, not the downloads'

        // Two more camera photos, a minute apart in taking time, are added back to back. Each
        // insert notifies the gallery's observers.
        PhoneGallery.add("images", "Camera", "b.jpg", (MAY_2020 + 60) * 1000);
        File taken = PhoneGallery.add("images", "Camera", "c.jpg", (MAY_2020 + 120) * 1000); // back to back
        await(() -> BoxPhotos.photos().size() == 3); // the gallery's observer backs up on a thread of its own
        Thread.sleep(500); // a second pass, if any, has ended
        // The box lists c.jpg, the last one added, first.
        assertEquals(taken.getPath(), BoxPhotos.photos().get(0).getString("lpath"));

        UIShowMore.showAutoUploadActivity(main); // the progress list shows all three, each backed up once
        ActivityAutoUploadList progress = next(main, ActivityAutoUploadList.class);
        assertEquals(3, ((RecyclerView) progress.findViewById(R.id.v2_auto_main_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void autoBackupOfAPhotoNamedWithoutADotKeepsItsName() throws Exception {
        PhoneGallery.install();
        // A display name with no extension.
        PhoneGallery.add("images", "Camera", "IMG_0001", MAY_2020 * 1000);
        MainActivity main = main();
        UIShowMore.showBackupSettingActivity(main);
        ActivityBackupSetting settings = next(main, ActivityBackupSetting.class);
        settings.findViewById(R.id.photo_backup_directory_layout).performClick();
        next(settings, ActivitySelectBackupFolder.class).findViewById(R.id.v3_select_backup_folder_complete).performClick();
        idle();
        // The backup record keeps the bare name as it was.
        assertEquals("IMG_0001", BoxPhotos.backups().get(0).getString("name"));
    }

    @Test
    public void theAutoBackupRowAsksForTheFoldersBeforeBackingUp() throws Exception {
        MainActivity main = main();
        UIShowMore.showBackupSettingActivity(main);
        ActivityBackupSetting settings = next(main, ActivityBackupSetting.class);
        settings.findViewById(R.id.photo_backup_phone_layout).performClick(); // the row, as the switch
        idle();
        next(settings, ActivitySelectBackupFolder.class);
        // Leaving folder selection open must not switch auto backup on.
        assertFalse(BoxPhotos.switchOn("auto"));
    }

    @Test
    public void anAlbumsAddButtonAddsThePickedPhotos() throws Exception {
        long trip = BoxPhotos.createAlbum(UID, CLUSTER, "Trip", BoxPhotos.NORMAL, "", false).getLong("aid");
        // Trip holds a; b is on the box but in no album.
        BoxPhotos.addToAlbum(trip, new long[]{photo("a.jpg", MAY_2020, "").getLong("pid")});
        photo("b.jpg", MAY_2020 + 60, "");
        MainActivity main = main();
        wall(main).findViewHolderForAdapterPosition(3).itemView.performClick();
        ActivityAlbumPhotoNormal album = next(main, ActivityAlbumPhotoNormal.class);

        album.findViewById(R.id.ll_add_photo).performClick();
        ActivityPhotoAdditionNormal add = next(album, ActivityPhotoAdditionNormal.class);
        // The addition screen's list is a PhotoListViewAddition, found by its type. Selecting all
        // and completing must leave Trip with two photos, a once and b.
        MoreJobsTest.find(add.getWindow().getDecorView(), PhotoListViewAddition.class).selectAll();
        menu(add, 0); // complete

        assertEquals(2, BoxPhotos.albumPhotos(trip).size());
        // The wall row's info text is file_shareToFriends_photo_count filled with 2.
        assertEquals(String.format(main.getString(R.string.file_shareToFriends_photo_count), "2"), wallText(main, R.id.tv_album_info));
    }

    @Test
    public void photosTakenOutOfAnotherAlbumStayInAnOpenKidAlbum() throws Exception {
        // One photo sits in both Mia's kid album and Home.
        long mia = BoxPhotos.createAlbum(UID, CLUSTER, "Mia", BoxPhotos.GROW_UP, BoxPhotos.growUp("Mia", MAY_2020, 2, ""), false).getLong("aid");
        long home = BoxPhotos.createAlbum(UID, CLUSTER, "Home", BoxPhotos.NORMAL, "", false).getLong("aid");
        long pid = photo("a.jpg", MAY_2020, "").getLong("pid");
        BoxPhotos.addToAlbum(mia, new long[]{pid});
        BoxPhotos.addToAlbum(home, new long[]{pid});
        MainActivity main = main();
        // Mia is held open twice, once as a kid album screen and once as the wall opens it, before
        // Home changes.
        UIShowPhoto.showChildAlbumPhotoActivity(main, album(mia), ActivityAlbumPhotoChild.FromType.FROM_NORMAL, false);
        ActivityAlbumPhotoChild kid = next(main, ActivityAlbumPhotoChild.class);
        wall(main).findViewHolderForAdapterPosition(4).itemView.performClick(); // Mia, as the wall opens it
        ActivityAlbumPhotoNormal kidFromWall = next(main, ActivityAlbumPhotoNormal.class);

        wall(main).findViewHolderForAdapterPosition(3).itemView.performClick(); // Home, the newest
        ActivityAlbumPhotoNormal album = next(main, ActivityAlbumPhotoNormal.class);
        photoList(album).setSelecting(true);
        photoList(album).selectAll();
        idle();
        // Removes the photo from Home, then confirms.
        clickText(popup(), album.getString(R.string.remove_from_album));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), album.getString(R.string.all_confirm));

        // Home loses the photo, while both open Mia screens keep their one photo.
        assertTrue(BoxPhotos.albumPhotos(home).isEmpty());
        assertPhotos(kid, 1);
        assertPhotos(kidFromWall, 1);
    }

    @Test
    public void anAlbumsWeChatViewersAreListed() throws Exception {
        // Trip is created with true as its last argument and is given one viewer, Lin, with id 7.
        long aid = BoxPhotos.createAlbum(UID, CLUSTER, "Trip", BoxPhotos.NORMAL, "", true).getLong("aid");
        BackendPhotos.addViewer(7, "Lin", aid);
        MainActivity main = main();

        wall(main).findViewHolderForAdapterPosition(2).itemView.performClick(); // no photos: the create tile, then Trip
        ActivityAlbumPhotoNormal album = next(main, ActivityAlbumPhotoNormal.class);
        View row = album.findViewById(R.id.id_photo_album_wechat_share); // the album's WeChat row, with its count
        assertEquals(View.VISIBLE, row.getVisibility());
        // The row's text is all_have_shared_wechat_members filled with the count 1.
        assertNotNull(findText(row, String.format(album.getString(R.string.all_have_shared_wechat_members), "1")));
        row.findViewById(R.id.iv_wechat_head_arrow).performClick();
        WeChatUserActivity viewers = next(album, WeChatUserActivity.class);
        // The viewer list loads asynchronously, so the test waits for Lin to show.
        await(() -> findText(laidOut(viewers.getWindow().getDecorView()), "Lin") != null);

        assertNotNull(findText(viewers.getWindow().getDecorView(), "Lin"));
    }

    @Test
    public void aDaysHeaderTappedAfterSelectionEndsSelectsNothing() throws Exception {
        photo("a.jpg", MAY_2020, "");
        photo("b.jpg", MAY_2020 + 60, "");
        MainActivity main = main();
        wall(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityOpenAlbumNormal all = next(main, ActivityOpenAlbumNormal.class);
        AbstractPhotoListView photos = photoList(all);
        RecyclerView grid = laidOut(MoreJobsTest.find(photos, RecyclerView.class));
        // Selection is turned on and then off, idling after each change so that it reaches the
        // grid.
        photos.setSelecting(true);
        idle();
        photos.setSelecting(false); // the selection ends
        idle();

        grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // the day's header
        idle();

        // Tapping a header outside selection mode must select no photo.
        assertEquals(0, photos.getSelectList().size());
    }

    @Test
    public void theTransferListsTabsShowTheirTaskCounts() throws Exception {
        // Built directly, not reached by taps.
        ActivityTransferList transfers = Robolectric.buildActivity(ActivityTransferList.class).setup().get();
        android.support.design.widget.TabLayout tabs = transfers.findViewById(R.id.v2_transfer_tab_layout);
        // Each tab title carries its task count in full-width brackets. The counts arrive after
        // the screen is built, so the test waits for both tabs to read zero before asserting.
        await(() -> "上传（0）".contentEquals(tabs.getTabAt(0).getText()) && "下载（0）".contentEquals(tabs.getTabAt(1).getText()));

        assertEquals("上传（0）", tabs.getTabAt(0).getText().toString());
        assertEquals("下载（0）", tabs.getTabAt(1).getText().toString());
    }
}
