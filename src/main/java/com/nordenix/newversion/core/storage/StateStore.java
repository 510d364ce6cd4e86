/*
 * Keeps boolean flags per signed-in user and cluster in AppDatabase's STATE table, as 1 or 0. Each
 * read or write is scoped to whatever AppConfig.uid and AppConfig.clusterId hold at the time of
 * the call, so switching either of them changes which rows are seen.
 */
package com.nordenix.newversion.core.storage;

import android.content.ContentValues;

import com.nordenix.AppConfig;
import com.nordenix.db.SelectQuery;

import java.util.HashMap;

public class StateStore {
    private static StateStore instance;


    public static StateStore getInstance() {
        if (instance == null) {
            instance = new StateStore();
        }
        return instance;
    }

    /**
     * A missing row reads as false. A stored value of 1 reads as true and any other number reads
     * as false; for example, "0" gives false. Integer.parseInt throws NumberFormatException if the
     * value is null or not numeric.
     */
    public boolean getFlag(StateKey key) {
        SelectQuery query = AppDatabase.getInstance().query("STATE");
        query.select("value");
        query.whereEquals("uid", AppConfig.uid);
        query.whereEquals("cluster_id", AppConfig.clusterId);
        query.whereEquals("key", key.toString());
        HashMap<String, String> result = query.queryMap();
        if (result != null) {
            int value = Integer.parseInt(result.get("value"));
            return value == 1;
        } else {
            return false;
        }
    }

    /**
     * Writes 1 for true and 0 for false. The boolean returned is saveValues' own result.
     */
    public boolean setFlag(StateKey key, boolean flag) {
        ContentValues values = new ContentValues();
        values.put("uid", AppConfig.uid);
        values.put("cluster_id", AppConfig.clusterId);
        values.put("key", key.toString());
        values.put("value", flag ? 1 : 0);
        return AppDatabase.getInstance().insert("STATE").saveValues(values);
    }

    public enum StateKey {
        PHOTO_IS_AUTO_UPLOAD("PHOTO_IS_AUTO_UPLOAD"),
        PHOTO_IS_BACKGROUND_UPLOAD("PHOTO_IS_BACKGROUND_UPLOAD"),
        PHOTO_IS_USE("PHOTO_IS_USE"),
        MOVIE_IS_USE("MOVIE_IS_USE"),
        FILE_IS_USE("FILE_IS_USE");


        private String keyName;

        StateKey(String keyName) {
            this.keyName = keyName;
        }

        /**
         * The stored key column holds this string, not the constant's name, so rows still match
         * after a constant is renamed as long as its keyName stays the same.
         */
        @Override
        public String toString() {
            return keyName;
        }
    }
}
