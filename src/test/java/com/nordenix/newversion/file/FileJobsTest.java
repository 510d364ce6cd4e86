package com.nordenix.newversion.file;

import android.app.Activity;
import android.content.Intent;

import com.nordenix.AppConfig;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.standin.BackendFiles;
import com.nordenix.standin.Box;
import com.nordenix.standin.Standins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The Files part's jobs, each from the screen the user reaches it by, against the box stand-in. */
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
        my = new File(Box.root(), "files/my");
        new File(my, "Docs").mkdirs();
        Files.write(new File(my, "Docs/a.txt").toPath(), "a".getBytes());
        phone = new File(Box.root().getParentFile(), "phone/Documents");
        phone.mkdirs();
        Files.write(new File(phone, "report.doc").toPath(), "doc".getBytes());
    }

    private static FileManager files() {
        return CoreRegistry.getCurrent().getFileManager();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private static List<String> names(IFileListView view) {
        List<String> names = new ArrayList<>();
        if (view != null && view.getFileListBean() != null) {
            for (FileBean bean : view.getFileListBean().getFileBeanList()) {
                names.add(bean.getName());
            }
        }
        return names;
    }

    private static FileBean named(IFileListView view, String name) {
        for (FileBean bean : view.getFileListBean().getFileBeanList()) {
            if (name.equals(bean.getName())) {
                return bean;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** All → a folder: the root lists Docs, opening it lists its file. */
    @Test
    public void browseFolders() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIShowFile.showDirDisplayActivity(host, FileDirPresenter.IFileDirView.DirectoryType.NORMAL, files().getMyRootBean());
        Intent next = shadowOf(host).getNextStartedActivity();
        final ActivityFileDirDisplay screen = Robolectric.buildActivity(ActivityFileDirDisplay.class, next).setup().get();
        await(() -> names(screen.getPresentFileListView()).contains("Docs"));
        FileMsgSender.openDir(named(screen.getPresentFileListView(), "Docs"));
        await(() -> names(screen.getPresentFileListView()).contains("a.txt"));
    }

    /** Create folder: a new name lands in the box; an existing name is refused and nothing changes. */
    @Test
    public void createFolderRefusesClashingName() throws Exception {
        FileBean root = files().getMyRootBean();
        FileBean made = files().createDir(root, "Photos2024");
        assertTrue(new File(my, "Photos2024").isDirectory());
        assertEquals(root.getFid(), made.getParentFid());
        try {
            files().createDir(root, "Docs");
            fail("a clashing name was accepted");
        } catch (YHSdkException e) {
            assertTrue(new File(my, "Docs/a.txt").exists());
        }
    }

    /** Upload: a phone file picked for Docs is listed there with its content. */
    @Test
    public void uploadLocalFile() throws Exception {
        files().uploadFile(child(files().getMyRootBean().getFid(), "Docs").getFid(), "", new File(phone, "report.doc").getAbsolutePath(), "");
        assertEquals("doc", new String(Files.readAllBytes(new File(my, "Docs/report.doc").toPath())));
        assertEquals("report.doc", child(child(files().getMyRootBean().getFid(), "Docs").getFid(), "report.doc").getName());
    }

    private static FileBean child(String dirFid, String name) {
        final List<FileBean> listed = new ArrayList<>();
        files().getDirFiles(dirFid, new FileCallbacks.FileBrowserCallback() {
            public void onCancel() {
            }

            public void onError(String info) {
            }

            public void onPageLoaded(List<FileBean> beans) {
                listed.addAll(beans);
            }

            public void onInfosLoaded(AppModuleFileInfo[] infos) {
            }
        });
        for (FileBean bean : listed) {
            if (bean.getName().equals(name)) {
                return bean;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Rename, mark, latest, search and delete to the recycle bin and back, on one file. */
    @Test
    public void fileActionsOnOneFile() throws Exception {
        FileBean a = files().searchPersonalFiles("a.txt").get(0);
        files().renameFile(a, "b.txt");
        assertTrue(new File(my, "Docs/b.txt").exists());
        files().markFiles(Collections.singletonList(a.getFid()));
        assertEquals("b.txt", files().getUserMarkedFiles().get(0).getName());
        assertEquals("b.txt", files().getLatestFiles("").getFileBeanList().get(0).getName());
        files().moveToRecyclebin(Collections.singletonList(a), null);
        assertFalse(new File(my, "Docs/b.txt").exists());
        files().recoverTrash(files().listRecyclebinFiles("", "").getFileBeanList(), null);
        assertTrue(new File(my, "Docs/b.txt").exists());
    }

    /** Target folder: moving a file opens ActivityFileOperation, which moves it into the folder chosen. */
    @Test
    public void moveToTargetFolder() throws Exception {
        new File(my, "Archive").mkdirs();
        FileBean a = files().searchPersonalFiles("a.txt").get(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIShowFile.showFileOperationActivity(host, new ArrayList<>(Collections.singletonList(a)), null, null,
                FileOperationPresenter.OperationType.MOVE, FileOperationPresenter.OperationRootType.NORMAL);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityFileOperation.class.getName(), next.getComponent().getClassName());
        final ActivityFileOperation screen = Robolectric.buildActivity(ActivityFileOperation.class, next).setup().get();
        await(() -> names(screen.getPresentFileListView()).contains("Archive"));
        FileMsgSender.openDir(named(screen.getPresentFileListView(), "Archive"));
        await(() -> screen.getPresentFileListView().getParentFileBean() != null && "Archive".equals(screen.getPresentFileListView().getParentFileBean().getName()));
        files().moveFiles(Collections.singletonList(a), screen.getPresentFileListView().getParentFileBean().getFid(), true, (IAppModuleProgressCallback) null);
        assertTrue(new File(my, "Archive/a.txt").exists());
    }

    /** Download: the file is copied to the app's download folder on the phone. */
    @Test
    public void downloadToPhone() throws Exception {
        FileBean a = files().searchPersonalFiles("a.txt").get(0);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
        dir.mkdirs();
        files().startDownloadFile(a.getFid(), dir.getAbsolutePath());
        assertEquals("a", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
    }

    /** USB disk import: a file of the disk plugged into the box is backed up into the personal space. */
    @Test
    public void importFromUsbDisk() throws Exception {
        File disk = new File(Box.root(), "disks/USB1");
        disk.mkdirs();
        Files.write(new File(disk, "pic.jpg").toPath(), "jpg".getBytes());
        FileBean usb = files().listDiskFiles().get(0);
        assertEquals("USB1", usb.getName());
        FileBean pic = files().listDiskDirFilesPage(usb.getFid(), "", 100).getFileBeanList().get(0);
        files().backupFiles(Collections.singletonList(pic.getFid()));
        assertEquals("jpg", new String(Files.readAllBytes(new File(my, "USB backup/pic.jpg").toPath())));
    }
}
