/*
 * Base for app databases whose tables are declared by a subclass in createTables and
 * upgradeTables, with reads and writes done through fluent query objects that share one writable
 * connection. The framework calls onCreate or onUpgrade with its own connection. That connection
 * is stored first, so getDb hands the same handle to the subclass during setup. After that, getDb
 * reopens the connection lazily whenever it is null or closed.
 */
package com.nordenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.lsf.lenovoid.util.Logger2;

public abstract class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * The single connection handed to every query object built here; it is replaced only when
     * found null or closed.
     */
    private SQLiteDatabase database = null;

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int currentVersion) {
        super(context, name, factory, currentVersion);
    }

    /**
     * 在oncreate和onUpdate方法创建和更新表
     *
     * @param tableName 表名
     */
    public TableBuilder createTable(String tableName) {
        return new TableBuilder(tableName);
    }

    /**
     * Same as createTable; neither method touches the database until TableBuilder.createTable is
     * given a connection.
     */
    public TableBuilder newTable(String tableName) {
        return new TableBuilder(tableName);
    }


    /**
     * 查询
     */
    public SelectQuery query(String tableName) {
        return new SelectQuery(this.getDb(), tableName, "");
    }


    public InsertQuery insert(String tableName) {
        return new InsertQuery(this.getDb(), tableName);
    }

    public DeleteQuery delete(String tableName) {
        return new DeleteQuery(this.getDb(), tableName);
    }

    /**
     * 创建表
     */
    public abstract void createTables();

    /**
     * 更新表
     */
    public abstract void upgradeTables();

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Stored before createTables runs, so getDb inside it returns this handle instead of
        // calling getWritableDatabase again, which SQLiteOpenHelper rejects while it is still
        // opening the database.
        this.database = db;
        createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.database = db;
        upgradeTables();
    }

    /**
     * Synchronized so that concurrent first calls open only one connection and all callers see the
     * same handle.
     */
    public synchronized SQLiteDatabase getDb() {
        if (database == null || !database.isOpen()) {
            Logger2.tag(getClass().getSimpleName()).log("===========================getDb========" + database);
            database = super.getWritableDatabase();
        }
        return database;
    }
}
