/*
 * Plain holder for registration input: setters store values as given, including null, and getters
 * return them unchanged except getActivateCode. toString joins the fields into one line of
 * label:value text.
 */
package com.nordenix.intergration.bean.manager;

public class RegisterInfo {
    private int regType;
    private String code;
    private String account;
    private String password;
    private String activateCode;
    private String extra;
    private String nickname;

    public String getActivateCode() {
        // Returns "" where the field is null, unlike the other getters, so callers can concatenate
        // or compare without a null check.
        return activateCode == null?"":activateCode;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        // Joins regType, code, account, password, activate code and nickname as label:value pairs
        // separated by spaces; extra is not included.
        return "regType:" + getRegType() + " code:" + getCode() + " account:" + getAccount() + " passWord:" + getPassword() + " activate_code:" + getActivateCode() +
                " nicknam：" + getNickname();
    }
}
