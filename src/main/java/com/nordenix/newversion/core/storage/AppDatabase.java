/*
 * Opens app.db in the configured database directory at schema version 1 and defines its STATE
 * table. StateStore uses this table to keep integer flags per uid, cluster_id and key.
 */
package com.nordenix.newversion.core.storage;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.db.DbOpenHelper;
import com.nordenix.db.TableBuilder;

public class AppDatabase extends DbOpenHelper {
    public static final String DB_NAME = AppConfig.databaseDir + "app.db";
    private static AppDatabase instance;

    /**
     * Created on the first call and reused after that.
     */
    public static AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase();
        }
        return instance;
    }

    public AppDatabase() {
        super(ChainedApp.getAppContext(), DB_NAME, null, 1);
    }

    @Override
    public void createTables() {
        TableBuilder table = createTable("STATE");
        table.addColumn("uid", "TEXT not null", true);
        table.addColumn("cluster_id", "TEXT not null", true);
        table.addColumn("key", "TEXT not null", true);
        // Holds the flag as 0 or 1 and defaults to 0 when a row is inserted without it.
        table.addColumn("value", "INTEGER DEFAULT 0");
        table.createTable(getDb());
    }

    @Override
    public void upgradeTables() {
        newTable("STATE");
    }
}
