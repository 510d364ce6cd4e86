package com.nordenix.common.bean.config;

/**
 * One saved search (a row of COMMON_HISTORY: key, value, tm).
 */
public class HistoryRecord {
    private String value;
    private long tm;

    public String getValue() {
        return value;
    }
}
