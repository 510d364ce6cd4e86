/*
 * Holds search results as SearchMovieBean objects, empty by default or converted one per
 * SearchMovieInfo in input order.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.SearchMovieInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchMovieListBean extends JsonDataBean {
    private List<SearchMovieBean> movies;

    public SearchMovieListBean() {
        movies = new ArrayList<SearchMovieBean>();
    }

    /**
     * list must be non-null. Each element's values are copied into a new bean, so later
     * reassignments in the SearchMovieInfo objects do not reach the beans.
     */
    public SearchMovieListBean(List<SearchMovieInfo> list) {
        movies = new ArrayList<SearchMovieBean>();

        for (SearchMovieInfo movieInfo : list) {
            SearchMovieBean movie = new SearchMovieBean(movieInfo);
            movies.add(movie);
        }
    }

    public List<SearchMovieBean> getMovies() {
        return movies;
    }

    @Override
    public void parseJson(String json) {

    }
}
