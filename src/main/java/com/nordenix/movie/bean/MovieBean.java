/*
 * Holds a serializable snapshot of one movie entry, copied field by field from a MovieInfo record.
 * The copy includes its download state, progress and the list of its files. After the MovieInfo
 * constructor the files list is never null, but after the no-argument constructor it stays null.
 * parseJson does nothing, so no field is ever filled from JSON.
 */
package com.nordenix.movie.bean;

import com.nordenix.intergration.bean.movie.DownloadFileBean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.MovieInfo;
import com.nordenix.library.apputil.TaskInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieBean extends JsonDataBean implements Serializable {
    private long id;
    private String name;
    private String cover;
    private String cover_url;
    private String info;
    private long tm;
    private long size;
    /**
     * Kept as the raw int from MovieInfo and read only through isExist.
     */
    private int exist;
    private int down_state;
    private int progress;
    private String task_name;
    private List<DownloadFileBean> files;


    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getInfo() {
        return info;
    }

    public long getTm() {
        return tm;
    }

    public long getSize() {
        return size;
    }

    /**
     * Only the value 1 gives true; 0, -1 or any other value gives false.
     */
    public boolean isExist() {
        return exist == 1;
    }

    public int getDown_state() {
        return down_state;
    }

    public int getProgress() {
        return progress;
    }

    public String getTask_name() {
        return task_name;
    }

    public List<DownloadFileBean> getFiles() {
        return files;
    }

    public MovieBean() {
    }

    public MovieBean(MovieInfo info) {
        this.id = info.id;
        this.name = info.name;
        this.cover = info.cover;
        this.cover_url = info.cover_url;
        this.info = info.info;
        this.tm = info.tm;
        this.size = info.size;
        this.exist = info.exist;
        this.down_state = info.down_state;
        this.progress = info.progress;
        this.task_name = info.task_name;
        // Created before the null check so getFiles returns an empty list, not null, when the
        // record has no files.
        this.files = new ArrayList<DownloadFileBean>();

        // Each DownloadFilesInfo is wrapped in a new DownloadFileBean, in the source order.
        if (info.filesInfos != null) {
            for (TaskInfo.DownloadFilesInfo filesInfo : info.filesInfos) {
                files.add(new DownloadFileBean(filesInfo.fid, filesInfo.name, filesInfo.size));
            }
        }
    }

    @Override
    public void parseJson(String json) {

    }
}
