package com.nordenix.library.system;

/**
 * definitions for results of show package informations.
 */
enum PackageItems {
    /**
     * Zero-based column indices in a whitespace-split ps line.
     */
    PID(1),
    NAME(8);

    public int Value;

    PackageItems(int value) {
        Value = value;
    }
}
