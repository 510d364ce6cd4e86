/*
 * Opens serNum.db at schema version 2 and defines the SER_NUM table that SerialDao uses, which
 * maps a storage_id to a serial number. The single instance is built when the class first loads.
 */
package com.nordenix.newversion.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.db.DbOpenHelper;
import com.nordenix.db.TableBuilder;

public class SerialNumDatabase extends DbOpenHelper {

    public static final String DB_NAME = AppConfig.databaseDir + "serNum.db";
    private static SerialNumDatabase instance = new SerialNumDatabase(ChainedApp.getAppContext(), DB_NAME, null, 2);

    public static SerialNumDatabase getInstance() {
        return instance;
    }

    public SerialNumDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void createTables() {
        TableBuilder table = createTable("SER_NUM");
        table.addColumn("storage_id", "TEXT not null", true);
        // Both columns are not null, so saving a SerialBean with a null field cannot store a row.
        table.addColumn("serial_num", "TEXT not null");
        table.createTable(getDb());
    }

    @Override
    public void upgradeTables() {

    }
}
