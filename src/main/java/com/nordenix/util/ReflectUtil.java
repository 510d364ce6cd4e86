package com.nordenix.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image bytes for the WeChat share thumbnails (ShareWeChatUtil).
 */
public class ReflectUtil {

    /** The bitmap as JPEG, quality lowered step by step until it fits in maxBytes. */
    public static byte[] compressToBytes(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality > 0);
        return out.toByteArray();
    }
}
