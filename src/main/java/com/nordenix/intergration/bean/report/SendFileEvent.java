/*
 * Report event named "sendFile" that collects a name and size pair for each file added. getParam
 * returns the event object itself, so the payload is this object with its accumulated list.
 */
package com.nordenix.intergration.bean.report;

import java.util.ArrayList;

public class SendFileEvent implements ReportEvent {
    private ArrayList<Param> files = new ArrayList<>();

    /**
     * Entries keep call order, and a repeated name is added again as a separate entry.
     */
    public void addParam(String name, long size) {
        files.add(new Param(name, size));
    }

    @Override
    public String getName() {
        return "sendFile";
    }

    @Override
    public Object getParam() {
        return this;
    }

    public static class Param {
        public Param(String name, long size) {
            this.name = name;
            this.size = size;
        }

        public String name;
        public long size;
    }
}
