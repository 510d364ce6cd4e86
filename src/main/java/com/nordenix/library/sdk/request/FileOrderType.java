package com.nordenix.library.sdk.request;

/**
 * Sort order of a folder listing, as the native SDK numbers it.
 */
public enum FileOrderType {
    NAME(0), TIME(1), SIZE(2);

    private final int type;

    FileOrderType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
