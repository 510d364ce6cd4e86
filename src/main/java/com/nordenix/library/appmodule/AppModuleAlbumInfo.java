package com.nordenix.library.appmodule;

/**
 * One album of the box, as the yh-jni-appmodule native library hands it over. type is 11 normal,
 * 12 grow-up (kid), 13 hidden, or one of AppModuleCommonDefine.ALBUM_TYPE_* for the smart albums;
 * share is 1 for another member's shared album and 2 for the user's own shared album.
 */
public class AppModuleAlbumInfo {
    public long aid;
    public String cluster = "";
    public String appuid = "";
    public String name = "";
    public int share;
    public int type;
    public int exist;
    public long ver;
    public String grow_up = "";
    public String share_data = "";
    public String cover = "";
    public int deleted;
    public String time_range = "";
    public long photo_count;
    public int update_type;
    public String[] localCover = new String[0];
    public String wechatUsers = "";
}
