/*
 * Finds a table's primary-key column names by parsing the CREATE statement stored in
 * sqlite_master, then uses them to cut a set of values down to its key columns. Results are cached
 * in a static map keyed only by table name. The cache is shared across connections and never
 * cleared, so a schema change after the first lookup is not seen.
 */
package com.nordenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.HashMap;
import java.util.Set;

public class TableUtils {

    public static HashMap<String, String[]> schemaCache = new HashMap<String, String[]>();

    public static String[] getPrimaryKeys(SQLiteDatabase db, String table) {
        String[] fields = schemaCache.get(table);
        if (fields == null) {
            // sqlite_master keeps the statement text as written, so the parsing depends on how the
            // table was created.
            Cursor cursor = db.rawQuery("select sql from sqlite_master where type=? and name=?",
                    new String[]{"table", table});
            if (cursor.moveToNext()) {
                String sqlString = cursor.getString(0);
                cursor.close();
                // Keeps only the text between the first ( and the last ), which is the column and
                // constraint list.
                String sqlColumns = sqlString.substring(sqlString.indexOf('(') + 1,
                        sqlString.lastIndexOf(')'));
                // Splits on a comma followed by a space, or on CONSTRAINT. TableBuilder output
                // uses bare commas, so it stays one piece and is handled by the parenthesis
                // branch.
                String[] columns = sqlColumns.split(", |CONSTRAINT");
                for (String column : columns) {
                    column = column.trim();
                    // If several pieces contain PRIMARY KEY, the last one wins.
                    if (column.contains("PRIMARY KEY")) {
                        if (column.startsWith("`")) {
                            fields = column.trim().split(" ");
                            // Example: `id` INTEGER PRIMARY KEY gives [id], with the backticks
                            // stripped.
                            fields = new String[]{fields[0].substring(1, fields[0].length() - 1)};
                            if (column.contains("INCREMENT")) {
                            }
                        } else if (column.indexOf('(') < 0) {
                            // Example: KEY TEXT PRIMARY KEY gives [KEY], the first word of the
                            // piece.
                            fields = new String[]{column.split(" ")[0]};
                        } else {
                            // Example: a piece ending in PRIMARY KEY(a,b) gives [a, b], read from
                            // the first parenthesis in that piece.
                            fields = column.substring(column.indexOf('(') + 1, column.indexOf(')'))
                                    .split(",");
                        }
                    }
                }
                if (fields == null) {
                    fields = new String[]{};
                }
                schemaCache.put(table, fields);
            } else {
                Logger2.e("cannot find the schema of table " + table);
                cursor.close();
                fields = new String[]{};
            }
        }
        return fields;
    }

    public static ContentValues filterValues(SQLiteDatabase database, String table,
                                             ContentValues data) {

        String[] keys = TableUtils.getPrimaryKeys(database, table);
        HashMap<String, Boolean> keysMap = new HashMap<>();
        for (String key : keys) {
            keysMap.put(key, true);
        }
        Set<String> keySet = data.keySet();
        ContentValues filteredData = new ContentValues();
        for (String key : keySet) {
            Object value = data.get(key);
            // Only primary-key columns with non-null values are kept; for example {id=5, name=x}
            // with key id gives {id=5}.
            if (keysMap.get(key) == null || value == null) {
                continue;
            }
            String type = value.getClass().getName();
            // Types are matched on the class-name suffix, so java.lang.Integer matches Integer.
            if (type.endsWith("String")) {
                filteredData.put(key, value.toString());
            } else if (type.endsWith("int") || type.endsWith("Integer")) {
                filteredData.put(key, (Integer) value);
            } else if (type.endsWith("long") || type.endsWith("Long")) {
                filteredData.put(key, (Long) value);
            } else if (type.endsWith("double") || type.endsWith("Double")) {
                filteredData.put(key, (Double) value);
            } else if (type.endsWith("float") || type.endsWith("Float")) {
                filteredData.put(key, (Float) value);
            } else {
                // Other types, such as byte arrays or booleans, are logged and left out of the
                // result.
                Logger2.e("TableInsert类型转换异常");
            }
        }
        return filteredData;
    }
}
