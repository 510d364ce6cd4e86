/*
 * Manages an in-memory list of MovieBean entries keyed by movie id and tells one listener after
 * each insert, replace or remove. init must supply the list before add, update or delete run,
 * since all three walk it. Only isEmpty handles a null list.
 */
package com.nordenix.intergration.bean.movie;

import java.util.List;

/**
 * @info 电影 list 管理类
 */

public class MovieListBean {

    private List<MovieBean> movieBeanList;
    private OnChangeListener onChangeListener;

    public void init(List<MovieBean> movieBeanList) {
        this.movieBeanList = movieBeanList;
    }

    public List<MovieBean> getMovieBeanList() {
        return movieBeanList;
    }

    public boolean isEmpty() {
        return movieBeanList == null || movieBeanList.isEmpty();
    }

    /**
     * A new id is inserted at the front. A known id is replaced in place through update, which
     * finds the id and so does not call back into add.
     */
    public void add(MovieBean movieBean) {
        int position = findPosition(movieBean.getId());
        if (position == -1) {
            movieBeanList.add(0, movieBean);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        } else {
            update(movieBean);
        }
    }

    /**
     * An unknown id falls back to add, which then inserts the movie at the front.
     */
    public void update(MovieBean movieBean) {
        int position = findPosition(movieBean.getId());
        if (position != -1) {
            movieBeanList.set(position, movieBean);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        } else {
            add(movieBean);
        }
    }

    public void delete(long movieId) {
        int position = findPosition(movieId);
        if (position != -1) {
            movieBeanList.remove(position);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }

    /**
     * A linear scan that returns the first index holding the id, or -1. When ids repeat, only the
     * first match is ever replaced or removed.
     */
    private int findPosition(long movieId) {
        for (int i = 0; i < movieBeanList.size(); i++) {
            if (movieBeanList.get(i).getId() == movieId) {
                return i;
            }
        }
        return -1;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange();
    }
}
