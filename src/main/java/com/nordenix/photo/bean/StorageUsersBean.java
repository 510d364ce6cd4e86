/*
 * Parses a storage's user list. The users value is read as JSON text, re-parsed into an array, and
 * each element becomes a User through getBaseDataList. The nested User bean is Serializable, so
 * whole user lists can be passed along; ShareAlbumSettingBean also reuses it for its users.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageUsersBean extends JsonDataBean {
    private ArrayList<User> users;


    @Override
    public void parseJson(String json) {
        // optString gives the users array as text, and getJsonArray turns that text back into a
        // JSONArray for getBaseDataList.
        JSONArray array = getJsonArray(getJsonObject(json).optString("users"));
        users = (ArrayList) getBaseDataList(array, User.class);
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    /**
     * One user of the storage. Missing string keys become empty text and a missing share key
     * becomes 0.
     */
    public static class User extends JsonDataBean implements Serializable {
        private String appuid;
        private String email;
        private String nickname;
        private String phone;
        private String user_nickname;
        private int share;

        @Override
        public void parseJson(String json) {
            JSONObject o = getJsonObject(json);
            appuid = o.optString("appuid");
            email = o.optString("email");
            nickname = o.optString("nickname");
            // nickname and user_nickname come from separate keys and are kept apart; neither one
            // is used to fill in the other.
            user_nickname = o.optString("user_nickname");
            phone = o.optString("phone");
            share = o.optInt("share");
        }

        public String getAppuid() {
            return appuid;
        }

        public String getEmail() {
            return email;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        /**
         * Any non-zero share value counts as shared.
         */
        public boolean is_share() {
            return share != 0;
        }
    }
}
