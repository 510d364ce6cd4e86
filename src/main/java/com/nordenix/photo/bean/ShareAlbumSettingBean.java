/*
 * Parses share settings for an album: the user list, built as StorageUsersBean.User objects, plus
 * push and share-to-all switches stored as ints.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareAlbumSettingBean extends JsonDataBean {

    private ArrayList<StorageUsersBean.User> users;
    private int push_state;
    private int share_all_users;

    @Override
    public void parseJson(String json) {
        JSONObject o = getJsonObject(json);
        users = (ArrayList) getBaseDataList(o.optJSONArray("users"), StorageUsersBean.User.class);
        push_state = o.optInt("push_state");
        share_all_users = o.optInt("share_all_users");
    }

    public ArrayList<StorageUsersBean.User> getUsers() {
        return users;
    }

    /**
     * Any non-zero push_state counts as on, not only 1; a missing key gives 0, which reads as off.
     */
    public boolean isPush() {
        return push_state != 0;
    }

    /**
     * Follows the same non-zero rule as isPush, so a missing key means not shared with all users.
     */
    public boolean isShareAllUsers() {
        return share_all_users != 0;
    }
}
