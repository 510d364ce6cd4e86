/*
 * An LruCache of Files keyed by string, sized by file length in kilobytes. A file is deleted from
 * disk when the cache evicts it to make room.
 */
package com.nordenix.library.cache;

import android.support.v4.util.LruCache;

import com.nordenix.library.utils.FileUtil;

import java.io.File;

public class FileCache extends LruCache<String, File> {

    public FileCache(int maxSize) {
        super(maxSize);
    }
    /**
     * The cast binds before the division, so a 3,500-byte file counts as 3 and files under 1024
     * bytes count as 0.
     */
    @Override
    protected int sizeOf(String key, File value) {
        //指使Cache的容量净算方式
        return (int) value.length() / 1024;
    }
    @Override
    protected void entryRemoved(boolean evicted, String key, File oldValue, File newValue) {
        // evicted is false for explicit remove and for replacement by put, so only eviction for
        // space deletes the file.
        if(evicted)
            FileUtil.forceDeleteFile(oldValue.getAbsolutePath());
    }
}
