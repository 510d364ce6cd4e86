package com.nordenix.library.sdk.request;

/**
 * One file to share as a link: its verifyUrl, key, note and expiry date.
 */
public class Link {
    public String verifyUrl;
    public String keyStr;
    public String msg;
    public String expireDate;
}
