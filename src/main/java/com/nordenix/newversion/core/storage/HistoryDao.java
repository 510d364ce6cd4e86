/*
 * Static helpers for key/value history entries in COMMON_HISTORY. addHistory writes an entry
 * stamped with the current time, updateHistory removes an exact key/value pair, and getHistory
 * reads up to a given number of entries for one key.
 */
package com.nordenix.newversion.core.storage;

import android.content.ContentValues;

import com.nordenix.common.bean.config.HistoryRecord;
import com.nordenix.db.DeleteQuery;
import com.nordenix.db.InsertQuery;
import com.nordenix.db.SelectQuery;

import java.util.List;

public class HistoryDao {
    public static void addHistory(final String key, final String value) {
        CommonHistoryDatabase.getInstance().insert("COMMON_HISTORY").saveEntity(new InsertQuery.Insertable() {
            @Override
            public ContentValues toContentValues() {
                ContentValues contentValues = new ContentValues();
                contentValues.put("key", key);
                contentValues.put("value", value);
                // Records the time in milliseconds at the moment the row is built.
                contentValues.put("tm", System.currentTimeMillis());
                return contentValues;
            }
        });
    }

    /**
     * Despite its name, this only deletes the rows that match both key and value, and writes
     * nothing new.
     */
    public static void updateHistory(final String key, final String value) {
        DeleteQuery delete = CommonHistoryDatabase.getInstance().delete("COMMON_HISTORY");
        delete.whereEquals("key", key);
        delete.whereEquals("value", value);
        delete.delete();
    }

    /**
     * Only tm and value are selected, so the returned HistoryRecord objects are filled from those
     * two columns. limit caps the row count, and no sort order is requested here.
     */
    public static List<HistoryRecord> getHistory(String key, int limit) {
        SelectQuery query = CommonHistoryDatabase.getInstance().query("COMMON_HISTORY");
        query.whereEquals("key", key);
        query.limit(limit);
        query.select("tm");
        query.select("value");
        return (List<HistoryRecord>) query.queryList(HistoryRecord.class);
    }


}
