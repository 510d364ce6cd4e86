package com.nordenix.util.media;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Photo file helpers of the photo beans: pixel size, and the taking time written in the EXIF data.
 */
public class ExifUtils {

    /** {width, height} read from the file's header. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The EXIF taking time in milliseconds; 0 when the file has none. */
    public static long getTakeTimeFromExif(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String time = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (time == null) {
                time = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            return time == null ? 0 : new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
