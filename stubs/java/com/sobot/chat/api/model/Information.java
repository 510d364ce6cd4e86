/*
 * Stand-in for the unserved sobot chat SDK's Information: what the app hands the customer-service
 * chat about the user.
 */
package com.sobot.chat.api.model;

public class Information {
    private String appkey;
    private String uname;
    private String tel;
    private String email;
    private String remark;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
