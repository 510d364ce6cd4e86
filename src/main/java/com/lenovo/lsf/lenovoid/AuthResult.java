package com.lenovo.lsf.lenovoid;

/**
 * The outcome of a sign-in or token request: on success the service ticket (st) and its time to
 * live, on failure the error code.
 */
public class AuthResult {
    private boolean success;
    private String stData;
    private String ttl;
    private String errorCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getStData() {
        return stData;
    }

    public String getSt() {
        return stData;
    }

    public void setStData(String stData) {
        this.stData = stData;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
