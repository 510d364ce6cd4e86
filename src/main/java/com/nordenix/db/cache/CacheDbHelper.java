/*
 * Owns the single Cache.db file, which holds one key/value table named CACHE with a text key, a
 * type label and a blob value. The instance is built when the class loads, using the context
 * returned by ChainedApp.getAppContext, so that context must be available before first use.
 */
package com.nordenix.db.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordenix.ChainedApp;

public class CacheDbHelper extends SQLiteOpenHelper {

    private static CacheDbHelper instance = new CacheDbHelper();
    private SQLiteDatabase database = null;

    public static CacheDbHelper getInstance() {
        return instance;
    }

    private CacheDbHelper() {
        super(ChainedApp.getAppContext(), "Cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CACHE(KEY TEXT PRIMARY KEY, TYPE TEXT, VALUE BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the version passed to the constructor is higher than the stored one.
        db.execSQL("DROP TABLE CACHE");
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Keeps the open handle and reuses it until it is found closed.
        if (database == null || !database.isOpen()) {
            database = super.getWritableDatabase();
        }
        return database;
    }
}
