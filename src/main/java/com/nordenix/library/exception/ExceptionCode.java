/*
 * Holds the integer codes that most exceptions here pass to BaseException, which stores them in
 * the Response. The codes fall into bands: 1001 to 1005 general, 2001 to 2022 request and user
 * checks, 5000 network, 90001 to 90006 binding, 95007, 100001 to 100034 file and storage, and
 * 300001 to 300003 peer transfer. Every value shown is distinct.
 */
package com.nordenix.library.exception;

public class ExceptionCode {

    public static final int NOERR = 0;
    public static final int DEFAULT = 100000;

    public static final int UNKNOWN = 1001;
    public static final int INTERNAL = 1002;
    public static final int MYSQL = 1003;
    public static final int REDIS = 1004;
    /**
     * NOT_FOUND and CONFLICT are switch labels in BaseException.ThrowEx, so they must stay
     * compile-time constants. Changing either value also changes which remote codes map to
     * NotFound or Conflict.
     */
    public static final int NOT_FOUND = 1005;

    public static final int INVALID_PARAM = 2001;
    public static final int INVALID_FORMAT = 2002;
    public static final int ENCRYPT_ERROR = 2003;
    public static final int INVALID_REQUEST = 2004;
    /**
     * INVALID_USER is shared by InvalidUser and LoginFailed, so the code alone does not tell them
     * apart.
     */
    public static final int INVALID_USER = 2007;

    public static final int PERMISSION_DENIED = 2008;

    public static final int CERTIFICATE_EXPIRE = 2022;
    public static final int INVALID_CERTIFICATE = 2016;

    public static final int DEVICE_OFFLINE = 2014;

    public static final int BINDDEV_INVALID = 90001;
    public static final int NOT_BIND_DEV = 90002;
    public static final int AUTH_TIMEOUT = 90004;
    public static final int BINDING_TM_UPDATED = 90006;

    /**
     * This band is not declared in numeric order, and 100000 is already taken by DEFAULT, so check
     * the whole file for a clash before adding a value. InvalidStorage and InvalidServiceApp both
     * use INVALID_STORAGE.
     */
    public static final int INVALID_STORAGE = 100004;
    public static final int CLASS_NOT_FOUND = 100002;
    public static final int NOT_IMPLEMENTED = 100001;
    public static final int JSON_ANALYZE = 100003;
    /**
     * HTTP_ERROR is shared by HttpError and TcpError, so the code alone does not tell them apart.
     */
    public static final int HTTP_ERROR = 100005;
    public static final int APP_INSTALLING = 100006;


    public static final int CONFLICT = 100007;
    public static final int DISK_FULL = 100008;
    public static final int RECOVERING = 100009;
    public static final int DUPLICATE_KEY = 100010;
    public static final int UPLOADING = 100011;

    public static final int INVALID_ROLE = 100012;
    public static final int INVALID_CLIENT_TYPE = 100013;
    public static final int FILE_EXISTS = 100014;
    public static final int NOT_EMPTY = 100015;
    public static final int TIMEOUT = 100016;
    public static final int UNSUPPORT_TYPE = 100017;
    public static final int INVALID_FILE_TYPE = 100018;
    public static final int INVALID_ID = 100019;
    public static final int INVALID_FILE_SYS = 100020;
    public static final int ON_THE_CLOUD =100021;
    public static final int TRANSFORMING = 100022;
    public static final int DISK_NOT_MOUNT = 100023;
    public static final int ORPHAN_PATH = 100024;
    public static final int INVALID_RESPONSE = 100025;
    public static final int PARENT_NOT_FOUND = 100026;
    public static final int PATH_NOT_FOUND = 100027;
    public static final int FILE_OPERATING = 100028;
    public static final int ON_THE_DISK = 100029;

    public static final int DEVICE_DELETED = 95007;
    public static final int OUT_OF_CLOUD_SPACE = 100030;
    public static final int THUMB_UNSUPORTED = 100031;
    public static final int ORIGIN_TRANSFORMING = 100032;
    public static final int OVER_MAX_FILE_COUNT = 100033;
    public static final int DEVICE_BUSY = 100034;

    public static final int NET_ERROR = 5000;


    public static final int P2P_FILE_NOT_FOUND = 300001;
    public static final int P2P_TASK_OTHER_NODE_DOING = 300002;
    public static final int P2P_FILE_ALREADY_EXIST = 300003;

}
