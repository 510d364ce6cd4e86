/*
 * Updates rows of one table. updateValues builds the where from conditions added through the
 * inherited QueryBuilder methods, and updateRows runs the update with the given values.
 */
package com.nordenix.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class UpdateQuery extends  QueryBuilder{
    private SQLiteDatabase database = null;
    private String table = "";

    public UpdateQuery(SQLiteDatabase database, String table) {
        this.database = database;
        this.table = table;
    }

    public boolean updateRows(ContentValues values,String whereClause,String[] whereArgs){
        if(values == null || whereClause == null || whereArgs == null){
            return false;
        }

        long rows = database.update(table,values,whereClause,whereArgs);
        // False when no row matched the where, as well as when any input was null.
        if(rows <= 0){
            return false;
        }
        return true;
    }

    public boolean updateValues(ContentValues values){
        WhereClause whereClause= this.build();
        return this.updateRows(values,whereClause.sql,whereClause.args);
    }
}
