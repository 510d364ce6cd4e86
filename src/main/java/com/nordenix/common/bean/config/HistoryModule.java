/*
 * Holds a list of history records and offers get, add and delete calls that each take a source
 * string.
 */
package com.nordenix.common.bean.config;

import java.util.List;

public class HistoryModule {

    private List<HistoryRecord> list;

    public HistoryModule() {
    }

    /**
     * Returns the held list as is; neither argument is read.
     */
    public List<HistoryRecord> getList(String from, int type) {
        return list;
    }

    public void addHistory(String from, String key) {
    }

    public void deleteHistory(String from, String key) {
    }
}
