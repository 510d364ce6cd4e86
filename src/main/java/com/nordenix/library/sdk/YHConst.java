/*
 * Shared constants: ints that stand in for booleans, native status codes, file-type codes with
 * their bounds, access modes, and storage service identifiers.
 */
package com.nordenix.library.sdk;

public class YHConst {
    public static final String ALL_APP_USERS = "all"; // all app users

    public static final String NONE_APP_USERS = "";

    /**
     * Passed to native calls instead of Java booleans. YES has the same value as STATUS_OK.
     */
    public static final int YES = 1;
    public static final int NO = 0;

    public static final int ENCRYPT_NONE = 0; // 不加密
    public static final int ENCRYPT_WEAK = 1; // 弱加密
    public static final int ENCRYPT_STRICT = 2; // 强加密

    /**
     * YHAPI treats only 1 as success.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAIL = 2;

    public static final int FILE_TYPE_FILE = 1;
    public static final int FILE_TYPE_DIR = 2;
    public static final int FILE_TYPE_LINK_FILE = 3;
    public static final int FILE_TYPE_LINK_DIR = 4;

    /**
     * Inclusive bounds of the file-type codes, from 1 to 4.
     */
    public static final int FILE_TYPE_MIN = FILE_TYPE_FILE;
	public static final int FILE_TYPE_MAX = FILE_TYPE_LINK_DIR;

    public static final int MOD_NONE = 0;
    public static final int MOD_RO = 1; // ReadOnly
    public static final int MOD_RW = 2; // ReadWrite

    public static final String STORAGE_MANAGER_ACTION = "com.nordenix.storage.remote.StorageManagerServiceAction";
    public static final String STORAGE_PACKAGE = "com.nordenix.storage";
}
