/*
 * Holds four signing values read from one JSON object: a cluster_id string, an integer dy_id, a
 * long tm and a sign string. All four are read with org.json opt getters, so a missing key gives
 * an empty string or 0 instead of throwing.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class GetShareFileSignBean extends JsonDataBean
{
    private String cluster_id;
    private int dy_id;

    private long tm;
    private String sign;

    @Override
    public void parseJson(String value)
    {
        JSONObject jsonObject =getJsonObject(value);
        this.cluster_id = jsonObject.optString("cluster_id");
        this.dy_id = jsonObject.optInt("dy_id");
        this.tm = jsonObject.optLong("tm");
        this.sign = jsonObject.optString("sign");
    }

    public String getCluster_id()
    {
        return cluster_id;
    }

    public int getDy_id()
    {
        return dy_id;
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
