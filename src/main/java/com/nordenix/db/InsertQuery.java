/*
 * Writes rows into one table, either as a plain insert or as an upsert. saveValues first reduces
 * the values to the table's primary-key columns and looks for a row matching them through
 * SelectQuery. It then inserts when no row is found, or updates the matching row through
 * UpdateQuery.
 */
package com.nordenix.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class InsertQuery {

    private SQLiteDatabase database = null;
    private String table = "";

    public InsertQuery(SQLiteDatabase database, String table) {
        this.table = table;
        this.database = database;
    }

    public interface Insertable {
        ContentValues toContentValues();
    }

    public boolean insertEntity(Insertable entity) {
        return this.insertRow(entity.toContentValues());
    }

    public boolean insertRow(ContentValues values) {
        boolean isSuccess = false;
        if (values == null) {
            return false;
        }

        long rows = database.insert(table, null, values);
        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        isSuccess = rows != -1;
        return isSuccess;
    }

    public boolean saveEntity(Insertable entity) {
        return this.saveValues(entity.toContentValues());
    }

    /**
     * 1. 表中无数据 直接插入 2. 表中有部分数据 表中有全部数据 更新
     */
    public boolean saveValues(ContentValues values) {
        if (values == null) {
            return false;
        }

        // Example: values {id=5, name=x} for a table keyed on id become {id=5}, which serves as
        // the condition for both the lookup and the update.
        ContentValues insetValues = TableUtils.filterValues(database, table, values);

        SelectQuery _selectQuery = new SelectQuery(database, table, "");
        _selectQuery.whereValues(insetValues);
        HashMap<String, String> query = _selectQuery.queryMap();
        // A null map from queryMap is taken to mean that no row exists yet.
        if (query == null) {// 插入数据
            return insertRow(values);

        } else {// 更新数据
            UpdateQuery _updateQuery = new UpdateQuery(database, table);
            _updateQuery.whereValues(insetValues);
            // The full values, not just the key columns, are written to the matched row.
            return _updateQuery.updateValues(values);
        }
    }
}
