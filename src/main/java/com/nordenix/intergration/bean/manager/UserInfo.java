/*
 * Holds the current user's profile parsed from JSON: parseJson keeps the raw text in jsonStr,
 * reads the plain fields, builds a nested AppLock from the "applock" value and derives zone_name
 * from zone through CountryUtil. Setters adjust single fields afterwards; setZone and setNickname
 * also update the derived zone_name and the nickname flag. jsonStr is changed only by parseJson
 * and setJsonStr, so after other setters it still holds the earlier text.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;
import com.nordenix.util.CountryUtil;

import org.json.JSONObject;

public class UserInfo extends JsonDataBean {
    private String phone;
    private String email;
    private String nickname;
    private int set_name;//是否已设置昵称
    private int user_level;
    private AppLock appLock;
    private String zone_name;   //区域
    private String jsonStr;
    private String zone;    //区域号
    private int max_user_device;//最多可登录的设备数

    @Override
    public void parseJson(String s) {
        jsonStr = s;
        JSONObject object = getJsonObject(s);
        phone = object.optString("phone");
        email = object.optString("email");
        nickname = object.optString("nickname");
        set_name = object.optInt("set_name");
        user_level = object.optInt("user_level");
        appLock = new AppLock();
        // The "applock" value is read as text and parsed again by AppLock, which reads its own
        // four keys.
        appLock.parseJson(object.optString("applock"));
        zone = object.optString("zone");
        max_user_device = object.optInt("max_user_device");
        // Runs after zone is read because the name is derived from it; setZone repeats this step
        // so the two stay in step.
        zone_name = CountryUtil.getCountryByPhoneCode(zone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setZone(String zone) {
        this.zone = zone;
        zone_name = CountryUtil.getCountryByPhoneCode(zone);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        // Setting a nickname also marks it as set, so isSetName() then returns true.
        isSetName(true);
    }

    public void isSetName(boolean isSetName) {
        set_name = isSetName ? 1 : 0;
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

    public boolean isSetName() {
        // Any non-zero set_name counts as set, e.g. 2 gives true; isSetName(boolean) only ever
        // stores 1 or 0.
        return set_name != 0;
    }

    public int getUser_level() {
        return user_level;
    }

    public AppLock getAppLock() {
        return appLock;
    }


    public String getZone_name() {
        return zone_name;
    }

    public String getZone() {
        return zone;
    }

    public int getMax_user_device() {
        return max_user_device;
    }

    public static class AppLock extends JsonDataBean {
        private int fingerPrintLock;//是否打开指纹开关
        private String pwd;
        private int pwdLock;
        private int has_dirpwd;//有目录密码为1，无为0


        public AppLock() {
        }

        @Override
        public void parseJson(String s) {
            JSONObject jsonObject = getJsonObject(s);
            fingerPrintLock = jsonObject.optInt("fingerPrintLock");
            pwd = jsonObject.optString("pwd");
            pwdLock = jsonObject.optInt("pwdLock");
            has_dirpwd = jsonObject.optInt("has_dirpwd");
        }

        public boolean isOn() {
            // True only when pwdLock is exactly 1; getPwdLock returns the raw value for any other
            // code.
            return pwdLock == 1;
        }

        public int getFingerPrintLock() {
            return fingerPrintLock;
        }

        public String getPwd() {
            return pwd;
        }

        public boolean hasDirPwd(){
            return has_dirpwd == 1;
        }

        public void setHas_dirpwd(boolean has_dirpwd) {
            this.has_dirpwd = has_dirpwd ? 1 : 0;
        }

        public int getPwdLock(){
            return pwdLock;
        }
    }
}
