/*
 * Combines an account's appuid and sid, its profile and its cluster list from one JSON response.
 * parseJson passes the "myinfo" value to a new UserInfo and turns the "clusters" array into
 * ClusterInfo objects. The getters return what the last parse produced.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoDetail extends JsonDataBean {

    private String appuid;
    private String sid;
    private UserInfo userInfo;
    private List<ClusterInfo> clusterInfoList;

    public UserInfoDetail() {
    }

    public String getAppuid() {
        return appuid;
    }

    public void setAppuid(String appuid) {
        this.appuid = appuid;
    }

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        appuid = json.optString("appuid");
        sid = json.optString("sid");
        userInfo = new UserInfo();
        // A new UserInfo is built on each parse, and it keeps the raw "myinfo" string it was
        // given.
        userInfo.parseJson(json.optString("myinfo"));
        JSONArray jsonArray = getJsonArray(json.optString("clusters"));
        // getBaseDataList is given ClusterInfo.class so it can build one object per array element.
        clusterInfoList = getBaseDataList(jsonArray, ClusterInfo.class);
    }

    public List<ClusterInfo> getClusterInfoList() {
        return clusterInfoList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getSid() {
        return sid;
    }
}
