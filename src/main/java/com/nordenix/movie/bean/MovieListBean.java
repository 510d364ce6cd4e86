/*
 * Holds a list of MovieBean entries that is empty by default or converted in order from MovieInfo
 * records.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.MovieInfo;

import java.util.ArrayList;
import java.util.List;

public class MovieListBean extends JsonDataBean {
    private List<MovieBean> movies;

    public MovieListBean() {
        movies = new ArrayList<MovieBean>();
    }

    /**
     * Each record's files may be null, but movieList itself must be non-null.
     */
    public MovieListBean(List<MovieInfo> movieList) {
        movies = new ArrayList<MovieBean>();

        for (MovieInfo movie : movieList) {
            movies.add(new MovieBean(movie));
        }
    }

    public List<MovieBean> getMovies() {
        return movies;
    }

    @Override
    public void parseJson(String json) {

    }
}
