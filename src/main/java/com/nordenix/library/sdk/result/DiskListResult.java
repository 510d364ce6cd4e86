package com.nordenix.library.sdk.result;

import java.util.ArrayList;

/**
 * The disks of the box (JSON from the native SDK).
 */
public class DiskListResult {
    public ArrayList<Disk> list = new ArrayList<>();

    public static class Disk {
        public String id;
        public int index;
        public String name;
        public boolean isSuperDisk;
        public DfData dfData;
    }

    public static class DfData {
        public long TotalSize;
        public long AvailableSize;
    }
}
