package com.nordenix.library.appmodule;

/**
 * One film found on the web by name (yh-jni-appmodule searchFilmFromWeb); id is the film's id on
 * the film site and images its poster URL.
 */
public class FilmSearchInfo {
    public String id = "";
    public String name = "";
    public String images = "";
    public int rating;
    public int stars;
    public String year = "";
    public String actors = "";
    public String directors = "";
}
