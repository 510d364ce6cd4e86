/*
 * Names three thumbnail variants; getPath prefixes each suffix with "yhtx_thumb_", giving for
 * example "yhtx_thumb_200_200".
 */
package com.nordenix.library.sdk.request;

public enum ThumbnailType {
    ORI_IMAGE("ORI_ORI"),
    THUMBNAIL_ORI("0_0"),
    THUMBNAIL_200("200_200");

    private String path;

    public String getPath() {
        return path;
    }

    ThumbnailType(String path) {
        this.path = "yhtx_thumb_" + path;
    }
}
