/*
 * Holds one serializable movie search result, copied from a SearchMovieInfo or filled field by
 * field. Name, info, detail URL and cover URL have setters. Actors, directors, year, stars and
 * rating are public fields with getters only, and id has only a getter.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.SearchMovieInfo;

import java.io.Serializable;

public class SearchMovieBean extends JsonDataBean implements Serializable{
    /**
     * Package-private with no setter, so only the constructor or code in the same package can
     * assign it.
     */
    String id;
    private String name;
    private String info;
    private String detail_url;
    private String cover_url;
    public String actors;
    public String directors;
    public String year;
    public String stars;
    public float rating;


    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getActors() {
        return actors;
    }

    public String getDirectors() {
        return directors;
    }

    public String getYear() {
        return year;
    }

    public String getStars() {
        return stars;
    }

    public float getRating() {
        return rating;
    }

    public String getId() {
        return id;
    }

    /**
     * With this constructor every field stays null, and rating stays 0.0f, until it is set.
     */
    public SearchMovieBean() {

    }

    public SearchMovieBean(SearchMovieInfo info) {
        this.id = info.id;
        this.name = info.name;
        // Names differ from the source here: summary becomes info, url becomes detail_url and
        // images becomes cover_url.
        this.info = info.summary;
        this.detail_url = info.url;
        this.cover_url = info.images;
        this.actors = info.actors;
        this.directors = info.directors;
        this.year = info.year;
        this.stars = info.stars;
        this.rating = info.rating;
    }

    @Override
    public void parseJson(String json) {

    }
}
