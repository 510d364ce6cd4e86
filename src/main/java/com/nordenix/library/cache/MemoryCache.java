/*
 * A process-wide singleton holding bitmaps in an ImageLruCache whose limit is one eighth of the
 * VM's maximum heap. Empty keys and null bitmaps are ignored on both read and write.
 */
package com.nordenix.library.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nordenix.library.log.MMLog;

public class MemoryCache {
    private static MemoryCache ourInstance = new MemoryCache();

    public static MemoryCache getInstance() {
        return ourInstance;
    }

    private ImageLruCache lruCache;
    private  MemoryCache() {
        // maxMemory is in bytes, so a 256 MB heap gives 33,554,432. How entries count against this
        // limit is up to ImageLruCache.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        lruCache = new ImageLruCache(maxSize);
        MMLog.autoDebug(maxSize + "");
    }

    public Bitmap getCacheBitmap(String key) {
        return TextUtils.isEmpty(key) ? null : lruCache.get(key);
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key) || bitmap == null) return;
        lruCache.put(key, bitmap);
        MMLog.autoDebug(lruCache.size() + "");
    }
}
