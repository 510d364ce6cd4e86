/*
 * Holds the download task list, either empty or with one MovieDownloadBean per TaskInfo in input
 * order.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class MovieDownloadListBean extends JsonDataBean {
    private List<MovieDownloadBean> movies;

    public MovieDownloadListBean() {
        movies = new ArrayList<MovieDownloadBean>();
    }

    /**
     * taskList must be non-null, and so must each task's filesInfos, because MovieDownloadBean
     * loops over it without a check.
     */
    public MovieDownloadListBean(List<TaskInfo> taskList) {
        movies = new ArrayList<MovieDownloadBean>();

        for (TaskInfo taskInfo : taskList) {
            MovieDownloadBean movie = new MovieDownloadBean(taskInfo);
            movies.add(movie);
        }
    }

    public List<MovieDownloadBean> getMovies() {
        return movies;
    }

    @Override
    public void parseJson(String json) {

    }
}
