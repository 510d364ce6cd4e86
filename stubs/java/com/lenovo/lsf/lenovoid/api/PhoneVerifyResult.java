/*
 * Stand-in for the Lenovo ID SDK's answer to a registration code request (not in the tree): the
 * server's code (with "#url" when it sends one). DEFAULT is the answer when no server answered.
 */
package com.lenovo.lsf.lenovoid.api;

public final class PhoneVerifyResult {
    public static final PhoneVerifyResult DEFAULT = new PhoneVerifyResult("USS-C0203");

    public final String code;

    private PhoneVerifyResult(String code) {
        this.code = code;
    }

    public static PhoneVerifyResult of(String code) {
        return new PhoneVerifyResult(code);
    }
}
