/*
 * Reads a single integer dy_id from a JSON object. optInt gives 0 when the key is missing or not
 * numeric.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class GetShareFilesId extends JsonDataBean
{
    private int dy_id;

    @Override
    public void parseJson(String jsonString)
    {
        JSONObject object = getJsonObject(jsonString);
        dy_id = object.optInt("dy_id");
    }

    public int getDy_id()
    {
        return dy_id;
    }
}
