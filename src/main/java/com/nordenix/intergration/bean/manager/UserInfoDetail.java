/*
 * Parses a user's detail reply: reads the invite flag, appuid and sid directly, hands the "myinfo"
 * text to a fresh UserInfo, and turns the "clusters" array text into ClusterInfo items through the
 * inherited list helpers.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户详细信息
 */
public class UserInfoDetail extends JsonDataBean {
    private UserInfo userInfo;
    private List<ClusterInfo> clusterInfoList;
    private String sid;
    private String appuid;
    private int is_invited; //1 我邀请的用户， 0 都不是

    public String getAppuid() {
        return appuid;
    }

    public void setAppuid(String appuid) {
        this.appuid = appuid;
    }

    @Override
    public void parseJson(String s) {
        JSONObject object = getJsonObject(s);
        is_invited = object.optInt("is_invited");
        appuid = object.optString("appuid");
        sid = object.optString("sid");
        userInfo = new UserInfo();
        // The nested UserInfo also keeps this "myinfo" text as its own jsonStr.
        userInfo.parseJson(object.optString("myinfo"));
        clusterInfoList = getBaseDataList(getJsonArray(object.optString("clusters")), ClusterInfo.class);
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

    public boolean isInvited() {
        // True only for 1; a missing key reads as 0 and gives false.
        return is_invited == 1;
    }
}
