package com.nordenix.library.sdk;

/**
 * A user as the native SDK names one.
 */
public class YHUser {
    public static final YHUser NONE_USER = new YHUser();

    public String id;
    public String name;
}
