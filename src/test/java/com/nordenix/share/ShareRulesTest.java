package com.nordenix.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.MimeTypeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        receiver("org.gallery", "image/*");
        receiver("com.tencent.mm", "*/*");
        receiver("org.reader", "application/*");
        receiver(context.getPackageName(), "*/*");
    }

    private void receiver(String pkg, String type) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Send");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private List<String> offered(String... files) {
        List<String> packages = new ArrayList<>();
        for (ShareUtils.ShareAppInfo app : ShareUtils.sortApps(ShareUtils.getShareApps(context, new ArrayList<>(Arrays.asList(files))))) {
            packages.add(app.getPackageName());
        }
        return packages;
    }

    @Test
    public void photosOfTwoKindsGoToImageAppsWeChatFirstNeverThisApp() {
        assertEquals(Arrays.asList("com.tencent.mm", "org.gallery"), offered("/sdcard/a.jpg", "/sdcard/b.png"));
    }

    @Test
    public void aPhotoWithADocumentGoesToAppsForAnyFile() {
        assertEquals(Arrays.asList("com.tencent.mm", "org.reader"), offered("/sdcard/a.jpg", "/sdcard/c.pdf"));
    }
}
