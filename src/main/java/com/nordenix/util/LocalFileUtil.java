package com.nordenix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Files kept on the phone: deleting one also tells the media scanner, so galleries drop it. */
public class LocalFileUtil {
    public static boolean deleteFile(Context context, File file) {
        boolean deleted = file.delete();
        if (deleted) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return deleted;
    }
}
