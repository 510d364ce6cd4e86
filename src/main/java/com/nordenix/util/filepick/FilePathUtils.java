package com.nordenix.util.filepick;

import android.content.Context;
import android.net.Uri;

import com.nordenix.share.ShareUtils;

/**
 * The local path of a file handed in by another app: a file:// uri names it, a content:// uri is
 * looked up in the media store.
 */
public class FilePathUtils {
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return ShareUtils.getRealPathFromURI(context, uri);
    }
}
