package com.nordenix.library.system;

/* cpu time definition when reading /proc/[pid]/stat */
enum PackageCPUItems {
    /**
     * BEGIN is an exclusive lower bound and SIZE the array length; the other values are zero-based
     * field indices in /proc/[pid]/stat.
     */
    BEGIN(12),
    UTIME(13),
    STIME(14),
    CUTIME(15),
    CSTIME(16),
    SIZE(17);

    public int Value;

    PackageCPUItems(int value) {
        Value = value;
    }
}
