/*
 * Maps filesystem type strings to constants by exact match. compact accepts ext4, fuse, fuseblk
 * and tntfs but not vfat, while is32Bit is true only for vfat.
 */
package com.nordenix.library.system;

/**
 * Mount type.
 */
public enum MountType {
    EXT4("ext4"),
    FUSE("fuse"),
    FUSE_BLOCK("fuseblk"),
    TNTFS("tntfs"),
    VFAT("vfat");

    public String value;

    MountType(String value) {
        this.value = value;
    }

    public static boolean compact(String type) {
        return EXT4.value.equals(type) ||
                FUSE.value.equals(type) ||
                FUSE_BLOCK.value.equals(type) ||
                TNTFS.value.equals(type);
    }

    public static boolean is32Bit(String type) {
        return VFAT.value.equals(type);
    }
}
