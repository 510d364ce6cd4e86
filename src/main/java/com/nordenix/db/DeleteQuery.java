/*
 * Deletes rows of one table, using either conditions gathered through the inherited QueryBuilder
 * methods or a ready-made where string with its arguments.
 */
package com.nordenix.db;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.util.Logger2;

public class DeleteQuery extends QueryBuilder {

    private SQLiteDatabase database = null;
    private String table = "";

    public DeleteQuery(SQLiteDatabase database, String table) {
        this.table = table;
        this.database = database;
    }

    public boolean delete() {
        WhereClause whereClause = this.build();

        // Refuses when build produced no bound arguments, so nothing is deleted without
        // conditions; a where made only of null checks also has no arguments and is refused too.
        if (whereClause.args.length == 0) {
            new Exception(
                    "使用delete()方法时，必须调用where()方法增加条件，如果要删除所有数据，请调用" +
            				"");
            return false;
        } else {
            return this.deleteRows(whereClause.sql, whereClause.args);
        }
    }

    public boolean deleteRows(String whereClause, String[] whereArgs) {
        if (whereClause == null || whereArgs == null) {
            return false;
        }
        long rows = database.delete(table, whereClause, whereArgs);
        Logger2.debug("===========rowId=========== Delete" + rows);
        // True only if at least one row was removed.
        return rows > 0;
    }

}
