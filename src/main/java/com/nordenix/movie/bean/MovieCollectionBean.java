/*
 * Holds a movie collection entry that is filled through chained setters. Each setter stores one
 * value and returns this, so a caller can build the whole entry in one expression, for example new
 * MovieCollectionBean().setName(n).setId(i). Getters read the values back. parseJson is empty, so
 * nothing is loaded from JSON.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;

public class MovieCollectionBean extends JsonDataBean {
    private String name;
    private String cover_url;
    private String info;
    /**
     * These five fields are public as well as having setters and getters, so other code can write
     * them directly without the chain.
     */
    public String actors;
    public String directors;
    public String year;
    public String stars;
    public float rating;
    private long id;
    /**
     * Stays 0 until setTask_id is called; id starts at 0 too, and rating at 0.0f.
     */
    private long task_id = 0;
/**
 * Returns the same instance, not a copy, so every setter in a chain changes one object.
 */
public MovieCollectionBean setName(String name) {
        this.name = name;
    return this;
    }

public MovieCollectionBean setCover_url(String cover_url) {
        this.cover_url = cover_url;
    return this;
    }

public MovieCollectionBean setInfo(String info) {
        this.info = info;
    return this;
    }

public MovieCollectionBean setTask_id(long task_id) {
        this.task_id = task_id;
    return this;
    }

public MovieCollectionBean setActors(String actors) {
        this.actors = actors;
    return this;
    }

public MovieCollectionBean setDirectors(String directors) {
        this.directors = directors;
    return this;
    }

public MovieCollectionBean setYear(String year) {
        this.year = year;
    return this;
    }

public MovieCollectionBean setStars(String stars) {
        this.stars = stars;
    return this;
    }

public MovieCollectionBean setRating(float rating) {
        this.rating = rating;
    return this;
    }

public MovieCollectionBean setId(long id) {
        this.id = id;
    return this;
    }

    public String getName() {
        return name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getInfo() {
        return info;
    }

    public long getTask_id() {
        return task_id;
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

    public long getId() {
        return id;
    }

    /**
     * Left empty, so any JSON passed in is ignored.
     */
    @Override
    public void parseJson(String json) {

    }
}
