/*
 * Holds a file's fid, name, numeric id and size, read from a JSON object by parseJson.
 */
package com.nordenix.intergration.bean.common;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class SimpleFileBean extends JsonDataBean{
    /**
     * fid and name are null until parseJson runs; after that, a missing key gives an empty string.
     */
    private String fid;
    private String name;
    private long id;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public long getSize() {
        return size;
    }

    private long size;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        fid = jsonObject.optString("fid");
        name = jsonObject.optString("name");
        // optLong gives 0 for a missing or non-numeric id or size.
        id = jsonObject.optLong("id");
        size = jsonObject.optLong("size");
    }
}
