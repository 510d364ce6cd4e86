/*
 * Opens userCluster.db at schema version 1 and defines its CLUSTER table. ClusterDao keeps one
 * JSON text per uid there. The instance is created on the first getInstance call.
 */
package com.nordenix.newversion.core.storage;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.db.DbOpenHelper;
import com.nordenix.db.TableBuilder;

public class ClusterDatabase extends DbOpenHelper {
    public static final String DB_NAME = AppConfig.databaseDir + "userCluster.db";
    private static ClusterDatabase instance;

    public static ClusterDatabase getInstance() {
        if (instance == null) {
            instance = new ClusterDatabase();
        }
        return instance;
    }

    public ClusterDatabase() {
        super(ChainedApp.getAppContext(), DB_NAME, null, 1);
    }

    @Override
    public void createTables() {
        TableBuilder table = createTable("CLUSTER");
        table.addColumn("uid", "TEXT not null", true);
        // Nullable, unlike uid. ClusterDao writes "" rather than null when there is no cluster.
        table.addColumn("json", "TEXT");
        table.createTable(getDb());
    }

    @Override
    public void upgradeTables() {
        newTable("CLUSTER");
    }


}
