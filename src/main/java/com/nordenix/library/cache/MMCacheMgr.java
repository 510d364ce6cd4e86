/*
 * Keeps one process-wide helper over mmcache.db, created lazily from the library context on the
 * first getInstance call.
 */
package com.nordenix.library.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordenix.library.YHLibrary;

/**
 * The database behind MMCache: one CACHE table of key, type and value.
 */
public class MMCacheMgr extends SQLiteOpenHelper {
    private static final String DB_NAME = "mmcache.db";
    private static final int DB_VERSION = 1;
    private static MMCacheMgr instance;

    private MMCacheMgr(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two helpers over the
     * same file.
     */
    public static synchronized MMCacheMgr getInstance() {
        if (instance == null) {
            instance = new MMCacheMgr(YHLibrary.getmContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this harmless when the table is already there; ID is the row key,
        // and KEY itself is not declared unique.
        db.execSQL("CREATE TABLE IF NOT EXISTS CACHE (ID INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT, TYPE TEXT, VALUE BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
