/*
 * Opens commonHistory.db at schema version 1 and defines the COMMON_HISTORY table that HistoryDao
 * reads and writes. The single instance is built when the class first loads, so the app context
 * must exist by then.
 */
package com.nordenix.newversion.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.db.DbOpenHelper;
import com.nordenix.db.TableBuilder;

public class CommonHistoryDatabase extends DbOpenHelper {
    public static final String DB_NAME = AppConfig.databaseDir + "commonHistory.db";
    private static CommonHistoryDatabase instance = new CommonHistoryDatabase(ChainedApp.getAppContext(), DB_NAME, null, 1);


    public static CommonHistoryDatabase getInstance() {
        return instance;
    }

    public CommonHistoryDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void createTables() {
        TableBuilder table = createTable("COMMON_HISTORY");
        table.addColumn("key", "TEXT not null", true);
        table.addColumn("value", "TEXT not null", true);
        // HistoryDao fills this with System.currentTimeMillis() at insert time.
        table.addColumn("tm", "INTEGER DEFAULT 0");
        table.createTable(getDb());

    }

    @Override
    public void upgradeTables() {

    }
}
