/*
 * Carries a user list both ways. parseJson turns the "users" array of a response into AddUser
 * items. Each AddUser can also be filled through its setters and written back as JSON by toJson.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class AddUserList extends JsonDataBean {

    private List<AddUser> list;

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        // The array is read from the "users" key, not "list".
        list = getBaseDataList(getJsonArray(object.optString("users")), AddUser.class);
    }

    public List<AddUser> getList() {
        return list;
    }

    /**
     * Static nested and Serializable user entry holding uname, nickname and active_code, with
     * setters so it can be built without parsing.
     */
    public static class AddUser extends JsonDataBean implements Serializable {

        private String uname;
        private String nickname;
        private String active_code;

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            uname = object.optString("uname");
            nickname = object.optString("nickname");
            active_code = object.optString("active_code");
        }

        /**
         * Writes only uname and nickname, in that order because LinkedHashMap keeps insertion
         * order; active_code is left out. With uname "a" and nickname "b" the result is
         * {"uname":"a","nickname":"b"}.
         */
        public String toJson() {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("uname", uname);
            map.put("nickname", nickname);
            return new JSONObject(map).toString();
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getActive_code() {
            return active_code;
        }

        public void setActive_code(String active_code) {
            this.active_code = active_code;
        }
    }
}
