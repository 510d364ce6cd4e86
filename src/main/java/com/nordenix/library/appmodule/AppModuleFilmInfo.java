package com.nordenix.library.appmodule;

/**
 * One collected film of the box, as the yh-jni-appmodule native library hands it over. files is
 * a JSON array of the film's video files ({id, name, size, ...}); share is 1 for another member's
 * shared film and 2 for the user's own shared film.
 */
public class AppModuleFilmInfo {
    public long id;
    public String cluster = "";
    public String appuid = "";
    public String name = "";
    public String cover = "";
    public String cover_url = "";
    public String info = "";
    public int rating;
    public int stars;
    public String year = "";
    public long tm;
    public String actors = "";
    public String directors = "";
    public int share;
    public int exist;
    public long ver;
    public String files = "";
    public int deleted;
    public int update_type;
}
