package com.nordenix.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decodes images at a reduced size (thumbnails, uploads) and saves them as JPEG.
 */
public class BitmapUtil {
    /**
     * Decodes path, halving the size while it is larger than maxWidth x maxHeight; with
     * fitInside the result is also scaled down to fit inside that box.
     */
    public static Bitmap sampleBitmap(String path, int maxWidth, int maxHeight, boolean fitInside) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && fitInside && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    public static boolean sampleBitmapAndSave(String path, String outPath, int maxWidth, int maxHeight, boolean fitInside) {
        Bitmap bitmap = sampleBitmap(path, maxWidth, maxHeight, fitInside);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** A copy at most 480x800 beside the original; "" when it can't be made. */
    public static String getSmallBitmapAndSave(String path) {
        String outPath = new File(new File(path).getParentFile(), "small_" + new File(path).getName()).getPath();
        return sampleBitmapAndSave(path, outPath, 480, 800, true) ? outPath : "";
    }

    public static Bitmap bytesToBitmap(byte[] data) {
        return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
