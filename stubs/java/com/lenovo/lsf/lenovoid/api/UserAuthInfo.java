/*
 * Stand-in for the Lenovo ID SDK's user identity answer (not in the tree): what
 * HttpJsonParser.parseIdentityInfo reads from the sign-in server, or the error code.
 */
package com.lenovo.lsf.lenovoid.api;

public class UserAuthInfo {
    private String userId;
    private String userName;
    private String deviceId;
    private boolean verified;
    private String location;
    private BindInfo bindInfo;
    private String error;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBindInfo(BindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
