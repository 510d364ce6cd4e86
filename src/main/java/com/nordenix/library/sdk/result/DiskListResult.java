package com.nordenix.library.sdk.result;

import java.util.ArrayList;

/**
 * 盒子上的磁盘列表（SDK getDisks 的 json）：每个分区一项，同一块物理磁盘的分区 index 相同。
 */
public class DiskListResult {
    public ArrayList<Disk> list = new ArrayList<>();

    public static class Disk {
        public String id;
        public int index;
    }
}
