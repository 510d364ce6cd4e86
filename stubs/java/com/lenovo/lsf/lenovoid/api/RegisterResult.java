/*
 * Stand-in for the Lenovo ID SDK's login answer (not in the tree): on success the ticket (tgt),
 * its time to live and the user, on failure error is true and result holds the USS code.
 */
package com.lenovo.lsf.lenovoid.api;

public class RegisterResult {
    public boolean error;
    private String result;
    private String userName;
    private String userId;
    private String tgtData;
    private String tgtTtl;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTgtData() {
        return tgtData;
    }

    public void setTgtData(String tgtData) {
        this.tgtData = tgtData;
    }

    public String getTgtTtl() {
        return tgtTtl;
    }

    public void setTgtTtl(String tgtTtl) {
        this.tgtTtl = tgtTtl;
    }
}
