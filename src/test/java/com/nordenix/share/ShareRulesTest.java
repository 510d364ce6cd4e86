/*
 * Uses Robolectric to check which apps ShareUtils offers for a set of files, and that a launched
 * share hands over readable content. setUp registers MIME mappings and fake receiver activities
 * before each test. offered() builds paths in the share folder, then runs getShareApps followed by
 * sortApps and returns package names in order. Each assertion is order-sensitive, so the sort
 * order is part of what is tested.
 */
package com.nordenix.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import com.nordenix.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Which apps "send to other apps" offers (ShareUtils, under SystemShareUtilExtend). */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The shadow MimeTypeMap starts empty, so without these mappings no extension would
        // resolve to a type and no receiver could match.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        receiver("org.gallery", "image/*");
        receiver("com.tencent.mm", "*/*");
        receiver("org.reader", "application/*");
        receiver(context.getPackageName(), "*/*");
    }

    /**
     * Registers an activity named pkg + ".Send" that accepts ACTION_SEND_MULTIPLE for one data
     * type. CATEGORY_DEFAULT is added because implicit intents only resolve to activities whose
     * filters carry it.
     */
    private void receiver(String pkg, String type) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Send");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The files are named as SystemShareUtilExtend names them: in the share folder. */
    private List<String> offered(String... names) {
        ArrayList<String> files = new ArrayList<>();
        for (String name : names) {
            // Paths are joined by plain concatenation, so the result depends on how shareDir is
            // written.
            files.add(AppConfig.shareDir + name);
        }
        List<String> packages = new ArrayList<>();
        for (ShareUtils.ShareAppInfo app : ShareUtils.sortApps(ShareUtils.getShareApps(context, files))) {
            packages.add(app.getPackageName());
        }
        return packages;
    }

    @Test
    public void photosOfTwoKindsGoToImageAppsWeChatFirstNeverThisApp() {
        assertEquals(Arrays.asList("com.tencent.mm", "org.gallery"), offered("a.jpg", "b.png"));
    }

    @Test
    public void aPhotoWithADocumentGoesToAppsForAnyFile() {
        assertEquals(Arrays.asList("com.tencent.mm", "org.reader"), offered("a.jpg", "c.pdf"));
    }

    @Test
    public void twoPhotosReachTheChosenAppAsFilesItCanRead() throws Exception {
        // as on Android 7 and later: a file URI handed to another app throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            ArrayList<String> photos = new ArrayList<>();
            for (String name : new String[]{"a.jpg", "b.png"}) {
                File photo = new File(AppConfig.shareDir, name);
                photo.getParentFile().mkdirs();
                // Each file holds the single byte 1, which the final read checks for.
                Files.write(photo.toPath(), new byte[]{1});
                photos.add(photo.getPath());
            }
            ShareUtils.getShareApps(context, photos).get(0).launch(context);
            ArrayList<Uri> sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // Reads the second sent URI (b.png) through the content resolver and expects the byte
            // written above.
            assertEquals(1, context.getContentResolver().openInputStream(sent.get(1)).read());
        } finally {
            // Runs in finally so the StrictMode setting cannot leak into later tests.
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }
}
