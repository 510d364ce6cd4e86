/*
 * Base helper for a database holding one table whose name and column types a subclass supplies.
 * The first open creates the table from the column map, a higher version drops and recreates it,
 * and the writable handle is cached and reopened only when closed.
 */
package com.nordenix.library.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordenix.library.YHLibrary;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 数据库添加表的基类
 */
public abstract class BaseDb extends SQLiteOpenHelper {
    private SQLiteDatabase db = null;

    /*
    * name 数据库名字
    * version 版本号
     */
    public BaseDb(String name, int version) {
        super(YHLibrary.getmContext(), name, null, version);

    }

    /**
     * Each constant's text is the SQL column type written into CREATE TABLE, and toString returns
     * it so it can be appended directly.
     */
    public enum FieldType {
        TEXT_PRIMARY_KEY(
                "TEXT PRIMARY KEY"), INTEGER_PRIMARY_KEY("INTEGER PRIMARY KEY"), REAL_PRIMARY_KEY("REAL PRIMARY KEY"), TEXT(
                "TEXT"), REAL("REAL"), BLOB("BLOB"), INTEGER("INTEGER");
        public String value;

        FieldType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the handle the framework passes in, so getWritableDatabase can reuse it.
        this.db = db;
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(getTableName());
        sql.append("(");
        // Columns follow HashMap iteration order, so their order is not fixed; count adds a comma
        // before every column but the first. For table users with {id: INTEGER_PRIMARY_KEY, name:
        // TEXT} this yields CREATE TABLE IF NOT EXISTS users(id INTEGER PRIMARY KEY,name TEXT), or
        // the columns swapped.
        Set<String> keys = getField_map().keySet();
        Iterator<String> iterator = keys.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            if (count != 0)
                sql.append(",");
            count += 1;
            String key = iterator.next();
            FieldType value = getField_map().get(key);
            sql.append(key + " ");
            sql.append(value);

        }
        sql.substring(0, sql.length() - 1);
        sql.append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade all rows are discarded; the table is dropped and created again.
        db.execSQL("DROP TABLE " + getTableName());
        onCreate(db);
    }

    /*
    * 表名
     */
    public abstract String getTableName();

    /*
    * 字段集合
     */
    public abstract HashMap<String, FieldType> getField_map();

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (db == null || !db.isOpen()) {
            // super.getWritableDatabase opens the file and runs onCreate or onUpgrade when the
            // stored version requires it.
            db = super.getWritableDatabase();
        }
        return db;
    }

    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }
}
