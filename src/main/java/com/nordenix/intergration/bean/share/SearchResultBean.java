/*
 * Holds movie and photo search results side by side as two lists.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含影视和照片搜索结果
 */
public class SearchResultBean {

    private List<MovieBean> movieBeanList;
    private List<PhotoBean> photoBeanList;

    /**
     * Starting with empty lists means the getters return lists rather than null, unless a setter
     * is given null.
     */
    public SearchResultBean() {
        movieBeanList = new ArrayList<>();
        photoBeanList = new ArrayList<>();
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through the
     * getter.
     */
    public void setMovieBeanList(List<MovieBean> movieBeanList) {
        this.movieBeanList = movieBeanList;
    }

    public void setPhotoBeanList(List<PhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }

    public List<MovieBean> getMovieBeanList() {
        return movieBeanList;
    }

    public List<PhotoBean> getPhotoBeanList() {
        return photoBeanList;
    }
}
