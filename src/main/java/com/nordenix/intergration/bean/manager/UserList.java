/*
 * Parses a user listing reply: the "users" value becomes a PageInfo of User items through the
 * inherited page helper, and the "wechat_users" array becomes a list of WeChatUser. User holds one
 * account's role, activation and enable state, with helpers that map those codes to booleans;
 * WeChatUser holds one WeChat user's uid, nickname, count and avatar. WechatUserList parses a
 * top-level JSON array of WeChatUser items instead of an object.
 */
package com.nordenix.intergration.bean.manager;

import android.text.TextUtils;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class UserList extends JsonDataBean {
    private PageInfo<User> pageInfo;
    private List<WeChatUser> weChatUserList;


    @Override
    public void parseJson(String s) {
        JSONObject object = getJsonObject(s);
        pageInfo = getPageInfo(object.optString("users"), User.class);
        // The "wechat_users" value is read as text and turned back into an array before the list
        // helper builds the items.
        weChatUserList = getBaseDataList(getJsonArray(object.optString("wechat_users")), WeChatUser.class);
    }

    public PageInfo<User> getPageInfo() {
        return pageInfo;
    }

    public List<WeChatUser> getWeChatUserList() {
        return weChatUserList;
    }

    public static class User extends JsonDataBean implements Serializable {

        /**
         * Activation codes compared with getActiveState; they are separate from the role codes
         * below, which reuse the values 1 and 2.
         */
        public static final int ACTIVE_STATE_WAIT = 0;
        public static final int ACTIVE_STATE_OK = 1;
        public static final int ACTIVE_STATE_REFUSE = 2;
        public static final int SUPER_ADMIN = 1;
        public static final int ADMIN = 2;
        public static final int USER = 3;
        /**
         * Compared against SUPER_ADMIN, ADMIN and USER; isAdmin treats both 1 and 2 as admin.
         */
        private int role;//2管理员 3普通用户
        private String phone;
        private String email;
        private String nickname;
        /**
         * Holds one of ACTIVE_STATE_WAIT (0), ACTIVE_STATE_OK (1) or ACTIVE_STATE_REFUSE (2) as
         * sent; getActiveState returns it raw.
         */
        private int active;//同意激活状态
        private String code;//用户对应邀请码
        private int state;//账户目前启用停用状态 1-启用；2-禁用
        private int uid;
        private String appuid;
        private String user_nickanme;
        private int isSelf;//是否为本人的标识

        @Override
        public void parseJson(String s) {
            JSONObject object = getJsonObject(s);
            role = object.optInt("role");
            phone = object.optString("phone");
            email = object.optString("email");
            nickname = object.optString("nickname");
            active = object.optInt("active");
            code = object.optString("code");
            state = object.optInt("state");
            uid = object.optInt("uid");
            appuid = object.optString("appuid");
            user_nickanme = object.optString("user_nickanme");
            // The JSON key is "is_self"; isSelf() is true only when it is 1.
            isSelf = object.optInt("is_self");
        }

        public boolean isSuperAdmin() {
            return role == SUPER_ADMIN;
        }

        //超级管理员也属于管理员
        public boolean isAdmin() {
            return role == ADMIN || isSuperAdmin();
        }

        public String getUser_nickname() {
            return user_nickanme;
        }

        public void setUser_nickname(String user_nickname) {
            user_nickanme = user_nickname;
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

        public void setAdminEnable(boolean enable) {
            // true stores 2 (ADMIN) and false stores 3 (USER); calling this on a super admin (1)
            // replaces that role in either case.
            role = enable ? 2 : 3;
        }

        public void setEnable(boolean enable) {
            // Maps to the state codes 1 enabled and 2 disabled; isEnable tests only for 1, so a
            // parsed 0 reads as disabled.
            state = enable ? 1 : 2;
        }

        public boolean isEnable() {
            return state == 1;
        }

        public boolean isSelf() {
            return isSelf == 1;
        }
    }

    public static class WeChatUser extends JsonDataBean implements Serializable {

        private long uid;// 用户UID
        /**
         * The "" start lasts only until parseJson, where optString stores "" for a missing key in
         * any case.
         */
        private String nickname = "";// 昵称
        private int num;
        private String avatar;// 头像

        @Override
        public void parseJson(String s) {
            JSONObject object = getJsonObject(s);
            // uid is read as a long here, while User.uid is an int.
            uid = object.optLong("uid");
            nickname = object.optString("nickname");
            num = object.optInt("num");
            avatar = object.optString("avatar");
        }

        public String getAvatar() {
            return avatar;
        }

        public long getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNum() {
            return num;
        }
    }

    public static class WechatUserList extends JsonDataBean implements Serializable{
        private List<WeChatUser> wechatUsers;

        @Override
        public void parseJson(String s) {
            getJsonObject(s);
            // The whole input s is treated as the array itself, not as an object that holds one.
            wechatUsers = getBaseDataList(getJsonArray(s), WeChatUser.class);
        }

        public List<WeChatUser> getWechatUsers() {
            return wechatUsers;
        }

        public void setWechatUsers(List<WeChatUser> wechatUsers) {
            this.wechatUsers = wechatUsers;
        }
    }
}
