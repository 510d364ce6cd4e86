/*
 * Holds a page of user file operations. Each UserOp carries an integer op and an untyped data
 * payload. A static map links op values 0 to 5 to nested payload classes, and getOpClass looks
 * them up.
 */
package com.nordenix.library.sdk.result;

import com.nordenix.library.sdk.ExceptionCode;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.YHUser;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class UserOpPageListResult {
    public ArrayList<UserOp> list;
    public int ps;
    public boolean hasNext;
    public String start;

    /**
     * Static and shared by all instances; it is filled only in the constructor, so getOpClass
     * returns null for a valid type until an instance has been created.
     */
    private static ConcurrentHashMap<Integer, Class> opMap = new ConcurrentHashMap<>();

    public static final int OP_DELETE = 0;
    public static final int OP_UPDATE_FILE = 1;
    public static final int OP_COPY = 2;
    public static final int OP_MOVE = 3;
    public static final int OP_MKDIR = 4;
    public static final int OP_RENAME = 5;
    public static final int OP_MIN = 0;
    public static final int OP_MAX = 5;

    public UserOpPageListResult() {
        // Each construction puts the same six entries again, which leaves the map unchanged;
        // delete and update-file share UpdateFileData.
        opMap.put(OP_DELETE, UpdateFileData.class);
        opMap.put(OP_UPDATE_FILE, UpdateFileData.class);
        opMap.put(OP_COPY, CopyFilesData.class);
        opMap.put(OP_MOVE, MoveData.class);
        opMap.put(OP_MKDIR, DirData.class);
        opMap.put(OP_RENAME, RenameData.class);
    }

    public static Class getOpClass(int type) throws YHSdkException {
        // Values outside 0 to 5, such as -1 or 6, throw CLASS_NOT_FOUND instead of returning null.
        if (type < OP_MIN || type > OP_MAX) throw new YHSdkException(ExceptionCode.CLASS_NOT_FOUND.getValue(), "op class not found");
        return opMap.get(type);
    }

    public static class UpdateFileData {
        public String fid;
        public YHUser by;
    }

    public static class RenameData {
        public String fid;
        public YHUser by;
        public String name;
    }

    public static class DirData {
        public String fid;
        public String parent;
        public YHUser by;
        public String name;
    }

    public static class CopyFilesData {
        public ArrayList<String> fids;
        public YHUser by;
        public String parent;
    }

    public static class MoveData {
        public ArrayList<String> fids;
        public YHUser by;
        public String new_parent;
    }

    public static class UserOp {
        public long tm;
        public String appid;
        public int op;
        public Object data;
        public String subapp;
        /**
         * Boxed, so a missing id can stay null, unlike the primitive tm and op.
         */
        public Long id;
        public String appuid;
    }
}
