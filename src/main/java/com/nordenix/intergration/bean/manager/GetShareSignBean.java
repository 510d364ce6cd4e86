/*
 * Holds four values read from one JSON object: cluster_id, tag_id, tm and sign. Unlike the
 * file-signing bean, tag_id is kept as a string, not an int. The opt getters give an empty string
 * or 0 for absent keys.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class GetShareSignBean extends JsonDataBean
{
    private String cluster_id;
    private String tag_id;

    private long tm;
    private String sign;

    @Override
    public void parseJson(String value)
    {
        JSONObject jsonObject =getJsonObject(value);
        this.cluster_id = jsonObject.optString("cluster_id");
        this.tag_id = jsonObject.optString("tag_id");
        this.tm = jsonObject.optLong("tm");
        this.sign = jsonObject.optString("sign");
    }

    public String getCluster_id()
    {
        return cluster_id;
    }

    public String getTag_id()
    {
        return tag_id;
    }

    public long getTm()
    {
        return tm;
    }

    public String getSign()
    {
        return sign;
    }
}
