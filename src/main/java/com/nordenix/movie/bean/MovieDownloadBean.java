/*
 * Describes one download task copied from a TaskInfo: its id, name, source URL, size, state,
 * progress, speed, linked movie id and files. The state, progress and speed setters let later
 * progress updates change an existing bean in place. All other fields keep the values copied at
 * construction.
 */
package com.nordenix.movie.bean;

import com.nordenix.intergration.bean.movie.DownloadFileBean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class MovieDownloadBean extends JsonDataBean {
    private long id;
    private String name;
    private String src_url;
    private long size;
    private int download_state;
    private int progress;
    private int speed;
    private long movie_id;
    private List<DownloadFileBean> files;

    /**
     * Starts with an empty files list so getFiles never returns null for beans built this way.
     */
    public MovieDownloadBean() {
        files = new ArrayList<DownloadFileBean>();
    }

    public MovieDownloadBean(TaskInfo taskInfo) {
        files = new ArrayList<DownloadFileBean>();
        this.id = taskInfo.id;
        this.name = taskInfo.name;
        this.src_url = taskInfo.src_url;
        this.size = taskInfo.size;
        // The source field down_state is stored here under the name download_state.
        this.download_state = taskInfo.down_state;
        this.progress = taskInfo.progress;
        this.speed = taskInfo.speed;
        // The task's film_id becomes movie_id.
        this.movie_id = taskInfo.film_id;

        // filesInfos must be non-null, because this loop has no null check and throws
        // NullPointerException on null.
        for (TaskInfo.DownloadFilesInfo filesInfo : taskInfo.filesInfos) {
            DownloadFileBean fileBean = new DownloadFileBean(filesInfo.fid, filesInfo.name, filesInfo.size);
            this.files.add(fileBean);
        }

    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSrc_url() {
        return src_url;
    }

    public long getSize() {
        return size;
    }

    public int getDownload_state() {
        return download_state;
    }

    public int getProgress() {
        return progress;
    }

    public int getSpeed() {
        return speed;
    }

    public long getMovie_id() {
        return movie_id;
    }

    public List<DownloadFileBean> getFiles() {
        return files;
    }

    @Override
    public void parseJson(String json) {

    }

    public void setDownload_state(int download_state) {
        this.download_state = download_state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
