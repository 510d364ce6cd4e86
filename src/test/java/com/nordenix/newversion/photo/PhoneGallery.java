/*
 * Answers MediaStore's "media" authority from one in-memory SQLite table, so the app's gallery
 * queries see the files the tests add. add writes a 3-byte file under DCIM/bucketName in the app's
 * external files folder and inserts its row through the content resolver. insert tags each row
 * with the kind taken from its URI and notifies that URI's observers. query keeps every read
 * inside that kind. install must run before add or any screen query, since it registers the
 * provider.
 */
package com.nordenix.newversion.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The phone's gallery for the tests: MediaStore's images and videos ("media" authority) as rows of
 * one SQLite table, queried as MediaStore's provider does (the selection in brackets), each row's
 * file written where its _data says. A new row is told to the observers of its URI.
 */
public class PhoneGallery extends ContentProvider {
    /**
     * Created by onCreate with no path, so it lives in memory and each new provider starts empty.
     */
    private SQLiteDatabase db;

    static void install() {
        Robolectric.setupContentProvider(PhoneGallery.class, "media");
    }

    /** A new photo (kind "images") or video in the folder (bucket) bucketName; returns its file. */
    static File add(String kind, String bucketName, String name, long takenMillis) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + bucketName);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("datetaken", takenMillis);
        // datetaken keeps milliseconds while date_modified holds seconds, as MediaStore stores
        // them. For example, 1589000000000 becomes 1589000000.
        values.put("date_modified", takenMillis / 1000);
        // Photos of one folder share a bucket_id, the hash of its name.
        values.put("bucket_id", bucketName.hashCode());
        values.put("bucket_display_name", bucketName);
        values.put("mime_type", kind.equals("video") ? "video/mp4" : "image/jpeg");
        // Any kind other than "video" lands among the images.
        Uri uri = kind.equals("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " datetaken INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT, mime_type TEXT,"
                + " latitude REAL, longitude REAL, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = uri.getPathSegments().get(1);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        // The caller's selection is bracketed so that an OR inside it cannot widen the kind
        // filter. A null projection selects every column.
        return db.rawQuery("SELECT " + (projection == null ? "*" : TextUtils.join(",", projection)) + " FROM media WHERE kind=?"
                + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The kind comes from the same path segment that query reads, so a row inserted under the
        // video URI is returned only to video queries.
        values.put("kind", uri.getPathSegments().get(1));
        long id = db.insert("media", null, values);
        // Observers registered on this URI are told of the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
