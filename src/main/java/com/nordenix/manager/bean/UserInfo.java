/*
 * Holds a user's profile: phone, email, nickname, a name-set flag, level and app-lock settings.
 * parseJson keeps the raw string, reads the plain fields and passes the "applock" value to the
 * nested AppLock parser. set_name is stored as an int, and the setters and isSetName read and
 * write it as a boolean.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class UserInfo extends JsonDataBean {

    private String phone;
    private String email;
    private String nickname;
    private int set_name;
    private int user_level;
    private AppLock appLock;
    private String jsonStr;

    @Override
    public void parseJson(String jsonStr) {
        // Keeps the raw input so that getJsonStr returns exactly what was parsed.
        this.jsonStr = jsonStr;
        JSONObject json = getJsonObject(jsonStr);
        phone = json.optString("phone");
        email = json.optString("email");
        nickname = json.optString("nickname");
        set_name = json.optInt("set_name");
        user_level = json.optInt("user_level");
        appLock = new AppLock();
        // "applock" is passed on as a string, and AppLock parses it again.
        appLock.parseJson(json.optString("applock"));
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Setting a nickname also marks the name as set, so isSetName() returns true afterwards.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
        isSetName(true);
    }

    /**
     * Despite the is prefix, this method writes the flag: true stores 1 and false stores 0.
     */
    public void isSetName(boolean isSet) {
        set_name = isSet ? 1 : 0;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Any non-zero set_name counts as set. For example, a parsed value of 2 returns true.
     */
    public boolean isSetName() {
        return set_name != 0;
    }

    public int getUser_level() {
        return user_level;
    }

    public AppLock getAppLock() {
        return appLock;
    }

    /**
     * Lock settings parsed from the "applock" value.
     */
    public static class AppLock extends JsonDataBean {
        private int fingerPrintLock;
        private String pwd;
        private int pwdLock;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            fingerPrintLock = json.optInt("fingerPrintLock");
            pwd = json.optString("pwd");
            pwdLock = json.optInt("pwdLock");
        }

        /**
         * Only pwdLock equal to 1 counts as on. fingerPrintLock is not checked here.
         */
        public boolean isOn() {
            return pwdLock == 1;
        }

        public int getFingerPrintLock() {
            return fingerPrintLock;
        }

        public String getPwd() {
            return pwd;
        }

        public int getPwdLock() {
            return pwdLock;
        }
    }
}
