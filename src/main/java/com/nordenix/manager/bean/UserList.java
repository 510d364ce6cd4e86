/*
 * Parses a paged list of users from the "users" value of a response into a PageInfo of User
 * objects. Each User reads its role, contact details, activation state, enabled state and ids.
 * Helper methods turn the role and state codes into boolean checks and back into codes.
 */
package com.nordenix.manager.bean;

import android.text.TextUtils;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Describe：用户列表
 */

public class UserList extends JsonDataBean {

    private PageInfo<User> pageInfo;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        // The "users" value is passed as a string to getPageInfo, together with the User class, so
        // each entry can be built.
        String currenJsonStr = json.optString("users");
        pageInfo = getPageInfo(currenJsonStr, User.class);
    }

    public PageInfo<User> getPageInfo() {
        return pageInfo;
    }

    public static class User extends JsonDataBean implements Serializable {
        /**
         * Codes compared against role. setAdminEnable writes only the ADMIN and USER values.
         */
        public static final int SUPER_ADMIN = 1;
        public static final int ADMIN = 2;
        public static final int USER = 3;

        /**
         * Values held in active and returned by getActiveState.
         */
        public static final int ACTIVE_STATE_WAIT = 0;//待接受
        public static final int ACTIVE_STATE_OK = 1;//已通过
        public static final int ACTIVE_STATE_REFUSE = 2;//已拒绝


        private int role;
        private String phone;
        private String email;
        private String nickname;
        private String code;
        private String appuid;
        private int state;
        private int active;
        private int uid;
        /**
         * The field and its JSON key use the spelling user_nickanme, while the accessors say
         * user_nickname. The key read in parseJson must keep that spelling.
         */
        private String user_nickanme;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            role = json.optInt("role");
            phone = json.optString("phone");
            email = json.optString("email");
            nickname = json.optString("nickname");
            active = json.optInt("active");
            code = json.optString("code");
            state = json.optInt("state");
            uid = json.optInt("uid");
            appuid = json.optString("appuid");
            user_nickanme = json.optString("user_nickanme");
        }

        public boolean isSuperAdmin() {
            return role == SUPER_ADMIN;
        }

        /**
         * True for role 2 and also for a super admin (1), so a super admin passes every admin
         * check. Role 3 or any other value gives false.
         */
        public boolean isAdmin() {
            return role == ADMIN || isSuperAdmin();
        }

        public String getUser_nickname() {
            return user_nickanme;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickanme = user_nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Returns phone when it is non-empty, otherwise email. TextUtils.isEmpty treats both null
         * and "" as empty, so a phone of "" with an email set returns the email.
         */
        public String getAccount() {
            return TextUtils.isEmpty(phone) ? email : phone;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getActiveState() {
            return active;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getUid() {
            return uid;
        }

        public int getRole() {
            return role;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getAppuid() {
            return appuid;
        }

        public void setAppuid(String appuid) {
            this.appuid = appuid;
        }

        /**
         * Writes 2 (ADMIN) or 3 (USER) and never SUPER_ADMIN, so calling it on a super admin
         * replaces that role.
         */
        public void setAdminEnable(boolean isAdmin) {
            role = isAdmin ? 2 : 3;
        }

        /**
         * Enabled stores 1 and disabled stores 2. isEnable checks only for 1, so a parsed state of
         * 0 also reads as disabled.
         */
        public void setEnable(boolean isEnable) {
            state = isEnable ? 1 : 2;
        }

        public boolean isEnable() {
            return state == 1;
        }
    }
}
