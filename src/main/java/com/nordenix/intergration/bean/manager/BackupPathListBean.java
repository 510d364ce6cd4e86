/*
 * Turns a JSON array of path entries into a list of BackupPath items, each with an id and a name.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupPathListBean extends JsonDataBean implements Serializable {


    private List<BackupPath> backupPathList;

    @Override
    public void parseJson(String json) {
        // The input is array text, not an object.
        JSONArray array = getJsonArray(json);
        // The list is rebuilt on each call, so parsing twice does not add duplicates.
        backupPathList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            BackupPath backupPath = new BackupPath();
            try {
                // add sits after the read, so if element i throws JSONException the stack trace is
                // printed and that entry is skipped; with three elements where the second fails,
                // the list ends with two.
                backupPath.parseJson(array.getString(i));
                backupPathList.add(backupPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    public List<BackupPath> getBackupPathList() {
        return backupPathList;
    }

    /**
     * Inner class, so each BackupPath belongs to an enclosing BackupPathListBean.
     */
    public class BackupPath extends JsonDataBean implements Serializable {

        private String id;
        private String name;

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            id = object.optString("id");
            name = object.optString("name");
        }


        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
