/*
 * Turns the "list" array of a JSON response into UserList.WeChatUser entries through the inherited
 * list helper. getList returns null until parseJson has run.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

public class GetWUserByAlbumBean extends JsonDataBean {

    private List<UserList.WeChatUser> list;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        list = getBaseDataList(getJsonArray(jsonObject.optString("list")), UserList.WeChatUser.class);
    }

    public List<UserList.WeChatUser> getList() {
        return list;
    }
}
