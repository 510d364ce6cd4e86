/*
 * Key/value cache over the CACHE table of CacheDbHelper. Strings are stored as UTF-8 bytes under
 * the type "string" and decoded the same way on read, while putBytes accepts any caller-chosen
 * type label. All methods share one static connection, which getDatabase opens on first use and
 * which each byte method requests before touching the database.
 */
package com.nordenix.db.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.io.UnsupportedEncodingException;

public class CacheStore {
    private static String TAG = CacheStore.class.getSimpleName();

    /**
     * Set on the first getDatabase call and returned as-is on later calls.
     */
    private static SQLiteDatabase database = null;

    public static void putBytes(String key, String type, byte[] value) {
        getDatabase();
        try {
            // The existence check and the write run inside one transaction, so they are committed
            // together.
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT * FROM CACHE where KEY = ?",
                    new String[]{key});
            ContentValues contentValues = new ContentValues();
            // An existing key is overwritten in place; otherwise a new row is inserted.
            if (cursor.moveToFirst()) {
                cursor.close();
                contentValues.put("KEY", key);
                contentValues.put("TYPE", type);
                contentValues.put("VALUE", value);
                database.update("CACHE", contentValues, "KEY = ?", new String[]{key});
                database.setTransactionSuccessful();
            } else {
                cursor.close();
                contentValues.put("KEY", key);
                contentValues.put("TYPE", type);
                contentValues.put("VALUE", value);
                if ((database.insert("CACHE", null, contentValues)) == -1) {
                    Logger2.tag(TAG).log("KEY: " + key);
                }
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger2.tag(TAG).log("", e);
        } finally {
            if (database != null) {
                // Commits only if setTransactionSuccessful was reached; an exception before that
                // point rolls the write back.
                database.endTransaction();
            }
        }
    }

    public static byte[] getBytes(String key) {
        getDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM CACHE where KEY = ?", new String[]{key});
        byte[] value = null;
        // The value stays null when the key is absent.
        if (cursor.moveToFirst()) {
            try {
                value = cursor.getBlob(cursor.getColumnIndex("VALUE"));
            } catch (Exception e) {
                Logger2.tag(TAG).log("", e);
            }
        }
        cursor.close();
        return value;
    }

    public static void putString(String key, String value) {
        Logger2.tag(TAG).log("cacheString key:" + key + ',' + "value: + \n" + value);
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            putBytes(key, "string", value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static String getString(String key) {
        try {
            byte[] data = getBytes(key);
            if (data != null) {
                return new String(data, "UTF-8");
            }
        } catch (Throwable t) {
            Logger2.tag(TAG).log("", t);
        }
        // A missing key and a decoding failure both return an empty string, the same as a stored
        // empty string.
        return "";
    }

    private static SQLiteDatabase getDatabase() {
        if (database != null)
            return database;
        database = CacheDbHelper.getInstance().getWritableDatabase();
        return database;
    }
}
