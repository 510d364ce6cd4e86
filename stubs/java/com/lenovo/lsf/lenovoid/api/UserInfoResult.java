/*
 * Stand-in for the Lenovo ID SDK's profile answer (not in the tree): the fields
 * AccountServerApi.getUkiUserInfo reads, or the error code.
 */
package com.lenovo.lsf.lenovoid.api;

public class UserInfoResult {
    private String username;
    private String sex;
    private String nickname;
    private String address;
    private String birthday;
    private String error;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
