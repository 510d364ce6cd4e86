package com.nordenix.newversion.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.library.format.Formater;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.file.ui.common.VideoPlayerActivity;
import com.nordenix.intergration.module.file.ActivityFilePreview;
import com.nordenix.intergration.module.file.ActivitySettingHiddenPass;
import com.nordenix.newversion.MainActivity;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.MoreJobsTest;
import com.nordenix.newversion.more.MoreMainFragment;
import com.nordenix.newversion.more.other.ActivityFileRecycle;
import com.nordenix.newversion.more.other.ActivityFileRecycleList;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.newversion.share.FragmentShare;
import com.nordenix.open.SystemOpenAppChooser;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.standin.BackendAccount;
import com.nordenix.standin.BackendFiles;
import com.nordenix.standin.Box;
import com.nordenix.standin.BoxMovies;
import com.nordenix.standin.Standins;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static com.nordenix.newversion.more.MoreJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Files part's jobs, from the Files tab of the main screen, against the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    private File my;
    private File phone;

    @Before
    public void setUp() throws Exception {
        Standins.fresh();
        BackendFiles.register();
        AppConfig.uid = "u1";
        AppConfig.clusterId = "c1";
        AppConfig.loggedIn = true;
        // the start screens have set up the SDK and the signed-in admin's box before the main screen opens
        SdkManager.getInstance(RuntimeEnvironment.getApplication());
        AppConfig.currentCluster = new ClusterInfo();
        new File(AppConfig.databaseDir).mkdirs(); // the phone has the app's database folder (AppConfig names it absolutely)
        AppConfig.currentCluster.parseJson("{\"cluster_id\":\"c1\",\"model\":\"L1\",\"role\":1,\"bind\":1,\"storage_ids\":[]}");
        my = new File(Box.root(), "files/my");
        new File(my, "Docs").mkdirs();
        Files.write(new File(my, "Docs/a.txt").toPath(), "a".getBytes());
        phone = new File(Box.root().getParentFile(), "phone/Documents");
        phone.mkdirs();
        Files.write(new File(phone, "report.doc").toPath(), "doc".getBytes());
        // the screens' box calls run on Rx io threads; here they run in line
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    public static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // The files tab's pages sit in its own child manager.
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> names(IFileListView view) {
        return view == null || view.getFileListBean() == null ? new ArrayList<String>() : names(view.getFileListBean().getFileBeanList());
    }

    private static List<String> names(List<FileBean> beans) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : beans) {
            names.add(bean.getName());
        }
        return names;
    }

    /** Lays the views out, so lists show their rows. */
    public static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** The row of a file list that shows this name. */
    private static View row(IFileListView list, String name) {
        return row((View) list, R.id.abs_file_list_view, name);
    }

    /** The menu that pops up once a row is selected. */
    private static View popup() {
        idle();
        return laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    private static View row(View list, int rowsId, String name) {
        RecyclerView rows = (RecyclerView) laidOut(list.findViewById(rowsId));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (findText(rows.getChildAt(i), name) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static void clickRow(IFileListView list, String name) {
        row(list, name).performClick();
        idle();
    }

    /** The multi-select menu that pops up over the list once a row is long-pressed. */
    private static View selectMenu(IFileListView list, String name) {
        row(list, name).performLongClick();
        return popup();
    }

    /** The alert dialog on top of the activity. */
    private static CommonAlertDialog alert(FragmentActivity activity) {
        idle();
        CommonAlertDialog last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonAlertDialog) {
                last = (CommonAlertDialog) f;
            }
        }
        assertNotNull("no dialog", last);
        return last;
    }

    private static void press(View root, String label) {
        View button = findText(root, label);
        assertNotNull(label + " not shown", button);
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        idle();
    }

    private static String string(Activity activity, int id) {
        return activity.getResources().getString(id);
    }

    /** Presses an item of the round button's sheet. */
    private static void sheet(MainActivity main, int label) {
        fragment(main, FileMainFragment.class).getView().findViewById(R.id.fragment_file_floating_button).performClick();
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog sheet = shown.get(shown.size() - 1);
        press(sheet.getWindow().getDecorView(), string(main, label));
    }

    /** The round button's sheet: "new folder" asks a name and makes the folder in the box. */
    private static void newFolder(MainActivity main, String name) {
        sheet(main, R.string.all_CreateNewFolder);
        CommonAlertDialog input = alert(main);
        ((EditText) input.getCustomView().findViewById(R.id.text)).setText(name);
        press(input.getView(), string(main, R.string.all_makesure));
    }

    /** Files → All lists the personal space; a folder opens in ActivityFileDirDisplay with its files. */
    @Test
    public void browseFolders() throws Exception {
        MainActivity main = main();
        FileMainAllCustomFragment all = fragment(main, FileMainAllCustomFragment.class);
        assertTrue(names(all.getPresentFileListView()).contains("Docs"));
        clickRow(all.getPresentFileListView(), "Docs");
        ActivityFileDirDisplay docs = next(main, ActivityFileDirDisplay.class);
        assertEquals("[a.txt]", names(docs.getPresentFileListView()).toString());
    }

    /** The round button makes a folder; a name with a character the box refuses is stopped with an alert. */
    @Test
    public void createFolderRefusesInvalidName() throws Exception {
        MainActivity main = main();
        newFolder(main, "Photos2024");
        assertTrue(new File(my, "Photos2024").isDirectory());
        assertTrue(names(fragment(main, FileMainAllCustomFragment.class).getPresentFileListView()).contains("Photos2024"));

        newFolder(main, "a:b");
        String refused = String.format(string(main, R.string.file_checkName_alert_invalidCharacter), "\\/:*?\"<>|");
        assertNotNull(findText(alert(main).getView(), refused));
        assertFalse(new File(my, "a:b").exists());
    }

    /** Long-press selects a folder, the menu marks it, and Files → Marked lists it. */
    @Test
    public void markFromMultiSelectMenu() throws Exception {
        MainActivity main = main();
        FileMainAllCustomFragment all = fragment(main, FileMainAllCustomFragment.class);
        press(selectMenu(all.getPresentFileListView(), "Docs"), string(main, R.string.markFiles));
        assertEquals("[Docs]", names(fragment(main, FileMainMarkCustomFragment.class).getPresentFileListView()).toString());
    }

    /** Files → Recently lists what changed last, newest first. */
    @Test
    public void latestFiles() throws Exception {
        new File(my, "Docs/a.txt").setLastModified(System.currentTimeMillis() - 86400000L);
        Files.write(new File(my, "Docs/b.txt").toPath(), "b".getBytes());
        MainActivity main = main();
        assertEquals("[b.txt, a.txt]", names(fragment(main, FileMainLatelyCustomFragment.class).getFileListDateGroupNormal().getPresentFileListView()).toString());
    }

    /** The toolbar's search finds a file by name; an unknown name shows "nothing found". */
    @Test
    public void searchFromToolbar() throws Exception {
        MainActivity main = main();
        fragment(main, FileMainFragment.class).getToolbar().getMenu().performIdentifierAction(R.id.button_1, 0);
        idle();
        ActivityFileSearchN search = next(main, ActivityFileSearchN.class);
        EditText key = search.findViewById(R.id.v3_file_search_edit);
        key.setText("a.txt");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("[a.txt]", names((IFileListView) search.findViewById(R.id.v3_file_search_list)).toString());
        key.setText("zzz");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(R.id.v3_file_search_info_empty, ((CustomFrameLayout) search.findViewById(R.id.v3_file_search_custom)).getCurForgroundId());
    }

    /** Opens Docs from Files → All. */
    private static ActivityFileDirDisplay docs(MainActivity main) {
        clickRow(fragment(main, FileMainAllCustomFragment.class).getPresentFileListView(), "Docs");
        return next(main, ActivityFileDirDisplay.class);
    }

    /** Rename and delete from the multi-select menu; a name with a refused character changes nothing. */
    @Test
    public void renameAndDeleteFromMenu() throws Exception {
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        press(selectMenu(docs.getPresentFileListView(), "a.txt"), string(docs, R.string.file_operationMenu_rename));
        CommonAlertDialog rename = alert(docs);
        ((EditText) rename.getCustomView().findViewById(R.id.text)).setText("b?.txt");
        press(rename.getView(), string(docs, R.string.all_makesure));
        assertTrue(new File(my, "Docs/a.txt").exists());

        press(selectMenu(docs.getPresentFileListView(), "a.txt"), string(docs, R.string.file_operationMenu_rename));
        rename = alert(docs);
        ((EditText) rename.getCustomView().findViewById(R.id.text)).setText("b.txt");
        press(rename.getView(), string(docs, R.string.all_makesure));
        assertEquals("[b.txt]", Arrays.toString(new File(my, "Docs").list()));

        press(selectMenu(docs.getPresentFileListView(), "b.txt"), string(docs, R.string.all_delete));
        press(alert(docs).getView(), string(docs, R.string.all_confirm));
        assertEquals("[]", Arrays.toString(new File(my, "Docs").list()));
    }

    /** "move" opens the target folder screen; the folder chosen there receives the file. */
    @Test
    public void moveToTargetFolder() throws Exception {
        new File(my, "Archive").mkdirs();
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        press(selectMenu(docs.getPresentFileListView(), "a.txt"), string(docs, R.string.file_operationMenu_move));
        ActivityFileOperation target = next(docs, ActivityFileOperation.class);
        clickRow(target.getPresentFileListView(), "Archive");
        target.findViewById(R.id.btn_operation).performClick();
        idle();
        assertTrue(new File(my, "Archive/a.txt").exists());
        assertFalse(new File(my, "Docs/a.txt").exists());
    }

    /** "download" copies the file to the phone and records the task; More → transfer list opens. */
    @Test
    public void downloadShowsInTransferList() throws Exception {
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        press(selectMenu(docs.getPresentFileListView(), "a.txt"), string(docs, R.string.download_to_phone));
        idle();
        FileBean task = CoreRegistry.getCurrent().getPhotoRepository().getDownloadingFiles().get(0);
        assertEquals("a", new String(Files.readAllBytes(new File(task.getLocalPath()).toPath())));

        fragment(main, MoreMainFragment.class).getView().findViewById(R.id.part_transfer_list).performClick();
        idle();
        ActivityTaskList transfers = next(main, ActivityTaskList.class);
        assertNotNull("a.txt not listed", findText(laidOut(transfers.findViewById(R.id.v3_task_download_list)), "a.txt"));
    }

    /** More → data import opens the box's USB disks; a disk file is backed up into the personal space. */
    @Test
    public void importFromUsbDisk() throws Exception {
        File disk = new File(Box.root(), "disks/USB1");
        disk.mkdirs();
        Files.write(new File(disk, "pic.jpg").toPath(), "jpg".getBytes());
        MainActivity main = main();
        fragment(main, MoreMainFragment.class).getView().findViewById(R.id.ll_data_import).performClick();
        idle();
        ActivityFileDirDisplay disks = next(main, ActivityFileDirDisplay.class);
        assertEquals("USB1", disks.getPresentFileListView().getFileListBean().getHeadFileList().get(0).getName());
        clickRow(disks.getPresentFileListView(), "USB1");
        assertEquals("[pic.jpg]", names(disks.getPresentFileListView()).toString());
        press(selectMenu(disks.getPresentFileListView(), "pic.jpg"), "导入我家云");
        press(alert(disks).getView(), string(disks, R.string.all_makesure));
        assertEquals("jpg", new String(Files.readAllBytes(new File(my, "USB backup/pic.jpg").toPath())));
    }

    /** A deleted file waits in More → recycle bin, and restoring puts it back. */
    @Test
    public void recycleBinRestores() throws Exception {
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        press(selectMenu(docs.getPresentFileListView(), "a.txt"), string(docs, R.string.all_delete));
        press(alert(docs).getView(), string(docs, R.string.all_confirm));
        assertFalse(new File(my, "Docs/a.txt").exists());

        fragment(main, MoreMainFragment.class).getView().findViewById(R.id.part_recycle).performClick();
        idle();
        ActivityFileRecycle bin = next(main, ActivityFileRecycle.class);
        press(laidOut(bin.getWindow().getDecorView()), "a.txt");
        ActivityFileRecycleList deleted = next(bin, ActivityFileRecycleList.class);
        row(deleted.findViewById(R.id.v3_file_recycle_activity_list), R.id.v3_file_recycle_list_view, "a.txt").findViewById(R.id.file_view_normal_item_click).performClick();
        press(popup(), string(deleted, R.string.more_recyclebin_restore));
        press(alert(deleted).getView(), string(deleted, R.string.file_multiSelect_restoreRecycleFiles_alert_confirm));
        assertTrue(new File(my, "Docs/a.txt").exists());
    }

    /** A picture in a folder opens in ActivityFilePhotoDisplay, paging over the folder's pictures. */
    @Test
    public void viewPicture() throws Exception {
        Files.write(new File(my, "Docs/pic.jpg").toPath(), new byte[]{1, 2, 3});
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        clickRow(docs.getPresentFileListView(), "pic.jpg");
        ActivityFilePhotoDisplay photo = next(docs, ActivityFilePhotoDisplay.class);
        assertEquals("pic.jpg", photo.getToolbar().getTitle().toString());
        assertEquals("[pic.jpg]", names(ActivityFilePhotoDisplay.fileList).toString());
    }

    /** A further page of a folder's listing adds each of its pictures once to those the viewer pages over. */
    @Test
    public void nextPageOfAFolderAddsEachPictureOnce() throws Exception {
        Files.write(new File(my, "Docs/pic.jpg").toPath(), new byte[]{1, 2, 3});
        FileListBean shown = docs(main()).getPresentFileListView().getFileListBean();
        FileListBean paged = new FileListBean();
        paged.setParentFileBean(shown.getParentFileBean());
        paged.append(shown.getFileBeanList(), FileSorter.NAME);
        paged.append(shown.getFileBeanList(), FileSorter.NAME); // the same page again: its entries are there already
        assertEquals("[pic.jpg]", names(paged.getMediaFileList()).toString());
    }

    /** A document opens in ActivityFilePreview, which fetches it to the phone. */
    @Test
    public void previewDocument() throws Exception {
        Files.write(new File(my, "Docs/report.doc").toPath(), "doc".getBytes());
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        clickRow(docs.getPresentFileListView(), "report.doc");
        Intent intent = shadowOf(docs).getNextStartedActivity();
        assertEquals(ActivityFilePreview.class.getName(), intent.getComponent().getClassName());
        ActivityFilePreview preview = Robolectric.buildActivity(ActivityFilePreview.class, intent).setup().get();
        idle();
        assertNotNull(findText(laidOut(preview.getWindow().getDecorView()), "report.doc"));
    }

    /** A phone file handed in by another app goes through the target folder screen into the box. */
    @Test
    public void uploadFileSharedIn() throws Exception {
        ModuleMgr.getUploadRequestHolder().setIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(phone, "report.doc"))));
        MainActivity main = main();
        ActivityFileOperation target = next(main, ActivityFileOperation.class);
        target.findViewById(R.id.btn_operation).performClick();
        idle();
        assertEquals("doc", new String(Files.readAllBytes(new File(my, "report.doc").toPath())));
    }

    /** A file handed in whose path can't be read fails once; it is not left pending for the main screen's later intents. */
    @Test
    public void unreadableFileSharedInIsNotLeftPending() {
        ModuleMgr.getUploadRequestHolder().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/file/1")));
        main();
        assertNull(ModuleMgr.getUploadRequestHolder().getIntent());
    }

    /** The round button's "upload file" lists the phone's storage; the file picked in a folder goes into the box. */
    @Test
    public void uploadFromFilePicker() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "Notes/notes.txt");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "n".getBytes());
        MainActivity main = main();
        sheet(main, R.string.file_upload_uploadFile);
        ActivityFilePicker picker = next(main, ActivityFilePicker.class);
        View screen = picker.getWindow().getDecorView();
        press(laidOut(screen), "内部存储");
        press(laidOut(screen), "Notes");
        press(laidOut(screen), "notes.txt");
        picker.findViewById(R.id.btn_upload).performClick();
        idle();
        assertEquals("n", new String(Files.readAllBytes(new File(my, "notes.txt").toPath())));
    }

    /** A video plays: on mobile data the user confirms, then picks the app's player, which gets the box's address of the file. */
    @Test
    public void playVideo() throws Exception {
        Files.write(new File(my, "Docs/movie.mp4").toPath(), new byte[]{0, 0, 0, 24});
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        clickRow(docs.getPresentFileListView(), "movie.mp4");
        for (int i = 0; i < 50 && docs.getSupportFragmentManager().getFragments().stream().noneMatch(CommonAlertDialog.class::isInstance); i++) {
            Thread.sleep(50); // the address is asked of the box on a pool thread
            idle();
        }
        press(alert(docs).getView(), string(docs, R.string.movie_play));
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(docs, R.string.video_play_yh_type));
        Intent player = shadowOf(docs).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        File fetched = File.createTempFile("movie", ".mp4");
        try (InputStream in = new URL(player.getStringExtra("localPath")).openStream()) {
            Files.copy(in, fetched.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertEquals("[0, 0, 0, 24]", Arrays.toString(Files.readAllBytes(fetched.toPath())));
    }

    /** A copy lands in the target folder, the original stays; a copy kept on the phone is removed; a shared file is saved to my files. */
    @Test
    public void copyKeepOnPhoneAndSaveFromShare() throws Exception {
        new File(my, "Archive").mkdirs();
        File trip = new File(Box.root(), "files/share/Trip");
        trip.mkdirs();
        Files.write(new File(trip, "plan.txt").toPath(), "plan".getBytes());
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        press(selectMenu(docs.getPresentFileListView(), "a.txt"), string(docs, R.string.file_operationMenu_copy));
        ActivityFileOperation target = next(docs, ActivityFileOperation.class);
        clickRow(target.getPresentFileListView(), "Archive");
        target.findViewById(R.id.btn_operation).performClick();
        idle();
        assertTrue(new File(my, "Archive/a.txt").exists());
        assertTrue(new File(my, "Docs/a.txt").exists());

        press(selectMenu(docs.getPresentFileListView(), "a.txt"), string(docs, R.string.download_to_phone));
        File kept = new File(CoreRegistry.getCurrent().getPhotoRepository().getDownloadingFiles().get(0).getLocalPath());
        assertTrue(kept.exists());
        press(selectMenu(docs.getPresentFileListView(), "a.txt"), String.format(string(docs, R.string.file_opeartionMenu_removeFromDevice), Formater.formatBytes(1)));
        assertFalse(kept.exists());

        RecyclerView shared = (RecyclerView) laidOut(fragment(main, FragmentShare.class).getView().findViewById(R.id.v3_rv_share_file));
        for (int i = 0; i < 50 && shared.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50); // the share tab asks the box on a pool thread
            idle();
        }
        press(laidOut(shared), "Trip");
        ActivityFileDirDisplay tripDir = next(main, ActivityFileDirDisplay.class);
        press(selectMenu(tripDir.getPresentFileListView(), "plan.txt"), string(tripDir, R.string.share_operationMenu_transferOntoMyFile));
        next(tripDir, ActivityFileOperation.class).findViewById(R.id.btn_operation).performClick();
        idle();
        assertEquals("plan", new String(Files.readAllBytes(new File(my, "plan.txt").toPath())));
        assertTrue(new File(trip, "plan.txt").exists());
    }

    /** A file moves into the safe area; from More → safe box, the files selected there move out into a chosen folder. */
    @Test
    public void safeAreaInAndOut() throws Exception {
        new File(my, ".safe").mkdirs();
        Files.write(new File(my, ".safe/b.txt").toPath(), "b".getBytes());
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        press(selectMenu(docs.getPresentFileListView(), "a.txt"), string(docs, R.string.file_operationMenu_moveIntoSafeArea));
        assertTrue(new File(my, ".safe/a.txt").exists());
        assertFalse(new File(my, "Docs/a.txt").exists());

        ModuleMgr.getUserMgr().setDirPwdVerified(true); // the safe box password was given earlier in the session
        fragment(main, MoreMainFragment.class).getView().findViewById(R.id.part_safe_box).performClick();
        idle();
        ActivityFileDirDisplay safe = next(main, ActivityFileDirDisplay.class);
        selectMenu(safe.getPresentFileListView(), "a.txt");
        clickRow(safe.getPresentFileListView(), "b.txt");
        press(popup(), string(safe, R.string.file_operationMenu_moveOutofSafeArea));
        ActivityFileOperation target = next(safe, ActivityFileOperation.class);
        clickRow(target.getPresentFileListView(), "Docs");
        target.findViewById(R.id.btn_operation).performClick();
        idle();
        assertTrue(new File(my, "Docs/a.txt").exists() && new File(my, "Docs/b.txt").exists());
        assertEquals("[]", Arrays.toString(new File(my, ".safe").list()));
    }

    /** The hidden space's password is set from its setting screen, which closes with its loading dialog. */
    @Test
    public void hiddenSpacePasswordClosesItsLoadingDialog() throws Exception {
        BackendAccount.addAccount("13800000001", "86", "secret123", null);
        MoreJobsTest.signIn();
        Activity setting = Robolectric.buildActivity(ActivitySettingHiddenPass.class).setup().get();
        ((TextView) setting.findViewById(R.id.v2_setting_hidden_edit)).setText("safe123");
        ((TextView) setting.findViewById(R.id.v2_setting_hidden_re_input)).setText("safe123");
        setting.findViewById(R.id.v2_into_hidden_setting_click).performClick();
        for (int i = 0; i < 50 && !setting.isFinishing(); i++) {
            Thread.sleep(50); // the password goes to the server on a pool thread
            idle();
        }
        assertTrue(setting.isFinishing());
        assertFalse(BackendAccount.account("13800000001").optString("dirpwd").isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a file of Docs in the preview screen. */
    private static ActivityFilePreview preview(ActivityFileDirDisplay docs, String name) {
        clickRow(docs.getPresentFileListView(), name);
        return next(docs, ActivityFilePreview.class);
    }

    /** With no WPS a document offers its install page, and "open with" hands the fetched file to the
     *  app picked; a .torrent, once fetched, is read by the box and added as a remote download. */
    @Test
    public void documentOpenWithAndTorrent() throws Exception {
        Files.write(new File(my, "Docs/report.doc").toPath(), "doc".getBytes());
        Files.write(new File(my, "Docs/film.torrent").toPath(), "d4:infod6:lengthi2048e4:name8:film.mkv12:piece lengthi16384e6:pieces0:ee".getBytes());
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.viewer";
        viewer.activityInfo.name = "org.viewer.View";
        viewer.activityInfo.applicationInfo = new ApplicationInfo();
        viewer.nonLocalizedLabel = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File("report.doc")), "application/msword"), viewer);
        MainActivity main = main();
        ActivityFileDirDisplay docs = docs(main);
        ActivityFilePreview preview = preview(docs, "report.doc");
        preview.findViewById(R.id.bt_install).performClick();
        assertEquals("market://details?id=com.kingsoft.moffice_pro", shadowOf(preview).getNextStartedActivity().getDataString());

        preview.findViewById(R.id.tv_open_with_other).performClick();
        idle();
        View app = findText(laidOut(fragment(preview, SystemOpenAppChooser.class).getView()), "Viewer");
        while (!(app.getParent() instanceof ListView)) {
            app = (View) app.getParent();
        }
        ListView apps = (ListView) app.getParent();
        apps.performItemClick(app, apps.indexOfChild(app), 0);
        for (int i = 0; i < 50 && shadowOf(preview).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50); // the file is fetched to the phone on a pool thread
            idle();
        }
        Intent opened = shadowOf(preview).getNextStartedActivity();
        assertEquals("org.viewer", opened.getComponent().getPackageName());
        assertEquals("doc", new String(Files.readAllBytes(new File(opened.getData().getPath()).toPath())));

        preview = preview(docs, "film.torrent");
        for (int i = 0; i < 50 && preview.findViewById(R.id.ll_edit_content).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        preview.findViewById(R.id.bt_edit).performClick();
        idle();
        press(alert(preview).getView(), string(preview, R.string.all_makesure));
        String tasks = BoxMovies.sdk("film", "downs/DownList", new JSONObject().put("tp", 1));
        assertTrue(tasks, tasks.contains("\"name\":\"film.mkv\""));
    }

    /** A folder page told to remove a file it shows no longer lists it. */
    @Test
    public void folderPageRemovesAFile() {
        com.nordenix.file.widget.file.FileDicView page = new com.nordenix.file.widget.file.FileDicView(Robolectric.buildActivity(Activity.class).setup().get());
        FileBean a = FileBean.createDir("u1", "c1", "a", "root", "A"), b = FileBean.createDir("u1", "c1", "b", "root", "B");
        page.resetWithFiles(FileBean.createDir("u1", "c1", "root", "", "Root"), new ArrayList<>(Arrays.asList(a, b)));
        page.removeFile(a);
        assertNull(page.findFileByFid("a"));
        assertEquals(1, page.getDataSize());
    }

    /** In the file picker, sorting a folder with nothing in it keeps it empty; the folder seen before does not come back. */
    @Test
    public void pickerSortKeepsEmptyFolderEmpty() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Notes").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Blank").mkdirs();
        MainActivity main = main();
        sheet(main, R.string.file_upload_uploadFile);
        ActivityFilePicker picker = next(main, ActivityFilePicker.class);
        View screen = picker.getWindow().getDecorView();
        press(laidOut(screen), "内部存储");
        press(laidOut(screen), "Blank");
        picker.getToolbar().getMenu().performIdentifierAction(R.id.button_1, 0);
        press(popup(), string(picker, R.string.ActivityFilePicker_choose_sort));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("the empty folder is not shown empty", R.id.v3_file_pick_empty, ((CustomFrameLayout) picker.findViewById(R.id.v3_file_pick_custom)).getCurForgroundId());
    }
}
