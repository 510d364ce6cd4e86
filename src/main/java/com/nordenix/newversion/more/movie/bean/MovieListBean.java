/*
 * Holds a list of movies and reports each change to one optional listener. Ids stay unique because
 * add and update hand off to each other.
 */
package com.nordenix.newversion.more.movie.bean;

import com.nordenix.intergration.bean.movie.MovieBean;

import java.util.ArrayList;
import java.util.List;

public class MovieListBean {
    public interface OnMovieChangeListener {
        void onChange();
    }

    private List<MovieBean> movieBeanList=new ArrayList<>();
    private OnMovieChangeListener onMovieChangeListener;

    /**
     * Stores the given list by reference, so the caller and this bean share it; isEmpty treats
     * null as empty.
     */
    public void init(List<MovieBean> movieBeanList){
        this.movieBeanList=movieBeanList;
    }

    public List<MovieBean> getMovieBeanList(){
        return movieBeanList;
    }

    public boolean isEmpty(){
        return movieBeanList==null||movieBeanList.isEmpty();
    }

    public void setOnMovieChangeListener(OnMovieChangeListener onMovieChangeListener) {
        this.onMovieChangeListener = onMovieChangeListener;
    }

    /**
     * New ids go to the front, and a known id is replaced in place. Example: with ids [5,7],
     * add(9) gives [9,5,7], and add(7) replaces index 1. The mutual calls cannot loop, because
     * each one hands off only the case the other handles directly.
     */
    public void add(MovieBean movieBean) {
        if (findPosition(movieBean.getId()) == -1) {
            movieBeanList.add(0, movieBean);
            if (onMovieChangeListener != null) {
                onMovieChangeListener.onChange();
            }
        } else {
            update(movieBean);
        }
    }

    public void update(MovieBean movieBean) {
        int index = findPosition(movieBean.getId());
        if (index != -1) {
            movieBeanList.set(index, movieBean);
            if (onMovieChangeListener != null) {
                onMovieChangeListener.onChange();
            }
        } else {
            add(movieBean);
        }
    }

    public void delete(long movieId) {
        int index = findPosition(movieId);
        if (index != -1) {
            movieBeanList.remove(index);
            if (onMovieChangeListener != null) {
                onMovieChangeListener.onChange();
            }
        }
    }

    /**
     * Linear scan that returns the first index with that id, or -1.
     */
    private int findPosition(long movieId) {
        for (int i = 0; i < movieBeanList.size(); i++) {
            if (movieBeanList.get(i).getId() == movieId) {
                return i;
            }
        }
        return -1;
    }
}
