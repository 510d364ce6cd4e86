package com.nordenix.library.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key, sized in bytes, so MemoryCache's budget is a byte count.
 */
public class ImageLruCache extends LruCache<String, Bitmap> {

    public ImageLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
