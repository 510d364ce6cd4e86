/*
 * An LruCache of string keys whose Integer values are used directly as entry sizes. When an entry
 * is evicted for space, rows matching its key are deleted from each table and column given at
 * construction. The database comes from the subclass.
 */
package com.nordenix.library.cache;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LruCache;

public abstract class SQLiteLruCache extends LruCache<String, Integer> {

    /**
     * cols[i] names the column matched against the key in tables[i]; the two arrays are paired by
     * index.
     */
    private String[] cols;
    private String[] tables;

    public SQLiteLruCache(String[] cols, String[] tables, int maxSize) {
        super(maxSize);
        this.cols = cols;
        this.tables = tables;
    }
    @Override
    protected int sizeOf(String key, Integer value) {
        return value;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Integer oldValue, Integer newValue) {
        if(evicted) {
            // If the lengths differ, all deletes are skipped rather than pairing only part of the
            // arrays.
            if(cols.length != tables.length) {
                //系统异常
                return;
            }
            SQLiteDatabase database = getDatabase();
            if(null != database) {
                // Example: cols {"ID"} and tables {"T"} delete rows of T where ID equals the
                // evicted key, bound as a parameter.
                for(int i = 0; i < cols.length; i++) {
                    database.delete(tables[i], cols[i] + "=?", new String[] { key });
                }
            }

        }
    }
    /**
     * When this returns null, evicted keys stay in the database.
     */
    public abstract SQLiteDatabase getDatabase();

}
