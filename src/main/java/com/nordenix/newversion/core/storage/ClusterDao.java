/*
 * Keeps one ClusterInfo per uid in ClusterDatabase's CLUSTER table, stored as its JSON text.
 * getCluster rebuilds a ClusterInfo by parsing that text back.
 */
package com.nordenix.newversion.core.storage;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nordenix.db.InsertQuery;
import com.nordenix.db.SelectQuery;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.manager.ClusterInfo;

import java.util.HashMap;

public class ClusterDao {
    private static ClusterDao instance = new ClusterDao();

    public static ClusterDao getInstance() {
        return instance;
    }

    private ClusterDao() {

    }

    public void saveCluster(final String uid, final ClusterInfo info) {
        ClusterDatabase.getInstance().insert("CLUSTER").saveEntity(new InsertQuery.Insertable() {
            @Override
            public ContentValues toContentValues() {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                // A null info is stored as an empty string, which getCluster later treats as no
                // cluster and answers with null.
                if (info != null) {
                    Logger2.info("insertCurrentClusterInfo " + info.getJsonStr());
                    values.put("json", info.getJsonStr());
                } else {
                    values.put("json", "");
                }
                return values;
            }
        });
    }

    /**
     * Returns null when there is no row for uid or its json is empty. Otherwise it returns a new
     * ClusterInfo parsed from the stored JSON. The elapsed time is logged only when parsing
     * happens.
     */
    public ClusterInfo getCluster(String uid) {
        long tm = System.currentTimeMillis();
        ClusterInfo info = null;
        SelectQuery query = ClusterDatabase.getInstance().query("CLUSTER");
        query.whereEquals("uid", uid);
        HashMap<String, String> result = query.queryMap();
        if (result != null) {
            String json = result.get("json");
            Logger2.info("getCurrentClusterInfo " + json);
            if (!TextUtils.isEmpty(json)) {
                info = new ClusterInfo();
                info.parseJson(json);
                Logger2.writeTm("getCurrentClusterInfo tm " + (System.currentTimeMillis() - tm));
            }
        }
        return info;
    }
}
