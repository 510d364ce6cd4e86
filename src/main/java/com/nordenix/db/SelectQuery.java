/*
 * Builds and runs one SQLite query on a table. The conditions come from QueryBuilder.build(), and
 * the columns collected by select and an optional limit go into SQLiteDatabase.query. Each row is
 * read either as a column-to-text map (queryMap) or copied by reflection into a new instance of a
 * class (queryList, queryOne). With no selected column, every column is read. An empty where or
 * order string is passed as null. queryMap and queryOne set the limit to 1 on this object, and it
 * stays set for later calls.
 */
package com.nordenix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A SELECT on one table: where-conditions (QueryBuilder), the columns to read and a row limit;
 * queryList fills one object of the given class per row, by field name.
 */
public class SelectQuery extends QueryBuilder {
    private final SQLiteDatabase database;
    private final String table;
    /**
     * Must not be null because isEmpty is called on it; an empty string means no ORDER BY.
     */
    private final String orderBy;
    private final List<String> columns = new ArrayList<>();
    /**
     * Null means no row limit; it is kept as text because SQLiteDatabase.query takes the limit as
     * a String.
     */
    private String limit;

    public SelectQuery(SQLiteDatabase database, String table, String orderBy) {
        this.database = database;
        this.table = table;
        this.orderBy = orderBy;
    }

    public SelectQuery select(String column) {
        columns.add(column);
        return this;
    }

    public SelectQuery limit(int count) {
        limit = String.valueOf(count);
        return this;
    }

    /** The first row, column name to its text, or null when no row matches. */
    public HashMap<String, String> queryMap() {
        // Reads at most one row; this limit stays on the object for later queries.
        limit(1);
        WhereClause where = build();
        Cursor cursor = database.query(table, columns.isEmpty() ? null : columns.toArray(new String[0]),
                where.sql.isEmpty() ? null : where.sql, where.args, null, null, orderBy.isEmpty() ? null : orderBy, limit);
        try {
            if (!cursor.moveToNext()) {
                return null;
            }
            HashMap<String, String> row = new HashMap<>();
            // Every value is read with getString, whatever its column type.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            return row;
        } finally {
            cursor.close();
        }
    }

    /** The first row as an object of cls, or null when no row matches. */
    public Object queryOne(Class<?> cls) {
        // For example, with two matching rows only the first is returned, since limit(1) is set
        // before the query runs.
        List<?> list = limit(1).queryList(cls);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<?> queryList(Class<?> cls) {
        List<Object> result = new ArrayList<>();
        WhereClause where = build();
        Cursor cursor = database.query(table, columns.isEmpty() ? null : columns.toArray(new String[0]),
                where.sql.isEmpty() ? null : where.sql, where.args, null, null, orderBy.isEmpty() ? null : orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                // cls needs a no-argument constructor that newInstance can call.
                Object item = cls.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each column name must match a field declared by cls itself, not an inherited
                    // one; otherwise NoSuchFieldException is thrown.
                    Field field = cls.getDeclaredField(cursor.getColumnName(i));
                    field.setAccessible(true);
                    if (field.getType() == long.class) {
                        field.setLong(item, cursor.getLong(i));
                    } else if (field.getType() == int.class) {
                        field.setInt(item, cursor.getInt(i));
                    } else {
                        // Any field that is neither long nor int is set from getString, so it must
                        // accept a String.
                        field.set(item, cursor.getString(i));
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection errors are rethrown unchecked, and the finally block still closes the
            // cursor.
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
