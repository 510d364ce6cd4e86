/*
 * Stores byte-array values, each tagged with a type, in the CACHE table of a SQLite database. The
 * string helpers encode and decode as UTF-8. Each operation calls getDB first, which fetches the
 * writable database from MMCacheMgr once and keeps it in a static field for later calls. cache
 * does an update-or-insert inside one transaction. Reads return null when the key is absent.
 */
package com.nordenix.library.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordenix.library.log.MMLog;

import java.io.UnsupportedEncodingException;

public class MMCache {
    private static SQLiteDatabase db = null;

    private MMCache() {

    }

    /**
     * 将一个键值对存入缓存
     *
     * @param key   键
     * @param type  值的类型
     * @param value 值
     */
    public static void cache(String key, String type, byte[] value) {
        // This fills the static db before it is used below; the returned value is not needed.
        getDB();
        try {
            // The existence check and the update or insert share one transaction, so they commit
            // together.
            db.beginTransaction();
            // 查找是否已经存在一个键值对
            Cursor cc = db.rawQuery("SELECT * FROM CACHE where KEY = ?", new String[]{String.valueOf(key)});
            ContentValues values = new ContentValues();

            if (cc.moveToFirst()) { // 存在一个键值对
                cc.close();
                values.put("KEY", key);
                values.put("TYPE", type);
                values.put("VALUE", value);
                db.update("CACHE", values, "KEY = ?", new String[]{key});
                db.setTransactionSuccessful();

            } else { // 不存在，则插入一个键值对
                cc.close();
                values.put("KEY", key);
                values.put("TYPE", type);
                values.put("VALUE", value);

                // insert returns -1 on failure. The key is logged and the transaction is still
                // marked successful.
                if (db.insert("CACHE", null, values) == -1) {
                    MMLog.d("MMCache", "KEY: " + key);
                }
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            MMLog.printThrowable(e);
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, so after a
            // caught exception the work is rolled back.
            if (db != null)
                db.endTransaction();
        }
    }

    public static void delCache(String key) {
        getDB();
        db.delete("CACHE", "KEY >= ?", new String[]{key});
    }

    /**
     * Deletes every row with the given TYPE, for example all values stored through cacheString
     * under the type "string".
     */
    public static void delCacheOfType(String type) {
        getDB();
        db.delete("CACHE", "TYPE = ?", new String[]{type});
    }

    /**
     * Returns the VALUE blob of the first matching row. It returns null when no row matches or
     * when reading the column fails, which is logged.
     */
    public static byte[] getCache(String key) {
        getDB();
        // The cursor is closed whether or not a row is found.
        Cursor cc = db.rawQuery("SELECT * FROM CACHE where KEY = ?", new String[]{String.valueOf(key)});
        byte[] value = null;
        if (cc.moveToFirst()) {
            try {
                value = cc.getBlob(cc.getColumnIndex("VALUE"));
            } catch (Exception e) {
                MMLog.printObjectFields(e);
            }
        }
        cc.close();
        return value;
    }

    public static void cacheString(String key, String value) {
        try {
            // Java guarantees UTF-8 support, so this catch is not expected to run. A null value
            // throws NullPointerException to the caller.
            cache(key, "string", value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void delStringCache(String key) {
        delCache(key);
    }

    /**
     * Returns null both for a missing key and for any failure while reading or decoding, which is
     * logged.
     */
    public static String getStringCache(String key) {
        try {
            byte[] value = getCache(key);
            if (value != null) {
                return new String(value, "UTF-8");
            }
        } catch (Throwable e) {
            MMLog.printThrowable(e);
        }
        return null;
    }

    /**
     * Removes all rows and resets the CACHE entry in sqlite_sequence, so an AUTOINCREMENT key, if
     * the table has one, starts again from 1. Failures are logged, not thrown.
     */
    public static void clear() {
        getDB();
        try {
            db.execSQL("DELETE FROM CACHE");
            db.execSQL("update sqlite_sequence set seq=0 where name='CACHE'");
        } catch (Exception e) {
            MMLog.printThrowable(e);
        }
    }

    /**
     * 获取缓存大小，未实现
     *
     * @return
     */
    public static long getCacheSize() {
        return 0;
    }

    /**
     * 获取一个SQLiteDatabase实例
     *
     * @return
     */
    private static SQLiteDatabase getDB() {
        // Later calls reuse the stored instance, so MMCacheMgr is asked for a database only while
        // db is null.
        if (db != null)
            return db;
        else {
            db = MMCacheMgr.getInstance().getWritableDatabase();
            return db;
        }
    }
}
