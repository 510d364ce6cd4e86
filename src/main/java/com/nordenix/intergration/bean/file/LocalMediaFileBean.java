/*
 * Reads one MediaStore files row into a bean holding the row id, the file path and the parent id.
 * createFromCursor looks up the three columns by name on each call and reads the cursor's current
 * row, so the cursor must already sit on a row.
 */
package com.nordenix.intergration.bean.file;

import android.database.Cursor;
import android.provider.MediaStore;

public class LocalMediaFileBean {
    private long id;
    private String local_path;
    private long parent_id;

    public static LocalMediaFileBean createFromCursor(Cursor cursor) {
        LocalMediaFileBean localMediaFileBean = new LocalMediaFileBean();
        int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        int parentIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.PARENT);
        localMediaFileBean.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        localMediaFileBean.local_path = cursor.getString(pathIndex);
        localMediaFileBean.parent_id = cursor.getLong(parentIndex);
        return localMediaFileBean;
    }

    public long getParent_id() {
        return parent_id;
    }

    public long getId() {
        return id;
    }

    public String getLocal_path() {
        return local_path;
    }
}
