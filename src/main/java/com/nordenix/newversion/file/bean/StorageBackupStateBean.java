/*
 * Parses a JSON body into two integers, total and progress; optInt leaves either at 0 when its key
 * is missing or not a number.
 */
package com.nordenix.newversion.file.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class StorageBackupStateBean extends JsonDataBean {
    private int total;
    private int progress;

    @Override
    public void parseJson(String body) {
        JSONObject jsonObject = getJsonObject(body);
        this.total = jsonObject.optInt("total");
        this.progress = jsonObject.optInt("progress");
    }

    public int getTotal() {
        return total;
    }

    public int getProgress() {
        return progress;
    }
}
