/*
 * Models one download task parsed from JSON, including its DownloadFileBean entries. It answers
 * state questions by comparing down_state with the DownloadState codes. parseJson fills every
 * field. The setters, setTaskPause and setTaskStart change only this local copy, for example when
 * progress updates arrive or a task is paused.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;
import com.nordenix.newversion.file.bean.FileClassification;

import java.util.List;

import org.json.JSONObject;

/**
 * @info 下载任务结构
 */

public class DownloadTaskBean extends JsonDataBean {

    /**
     * This id is the key that DownloadTaskDoubleListBean uses to match incoming progress reports
     * to this task.
     */
    private long id;
    private String name;
    private String src_url;
    private String path;
    private long size;
    private int down_state;
    /**
     * Nothing here enforces a range; the field holds whatever parseJson or setProgress last
     * stored.
     */
    private int progress;
    private int speed;
    private int tp;
    private String key_word;
    private String msg;
    private List<DownloadFileBean> files;

    /**
     * Missing keys become 0 or an empty string, so a task without down_state reads as WAITING.
     * files is built from the "files" array through getBaseDataList.
     */
    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        this.id = jsonObject.optLong("id");
        this.name = jsonObject.optString("name");
        this.src_url = jsonObject.optString("src_url");
        this.path = jsonObject.optString("path");
        this.size = jsonObject.optLong("size");
        this.down_state = jsonObject.optInt("down_state");
        this.progress = jsonObject.optInt("progress");
        this.speed = jsonObject.optInt("speed");
        this.tp = jsonObject.optInt("tp");
        this.key_word = jsonObject.optString("key_word");
        this.msg = jsonObject.optString("msg");
        files = getBaseDataList(jsonObject.optJSONArray("files"), DownloadFileBean.class);
    }

    /**
     * A name without any dot counts as a folder, so "Movie" is a folder and "movie.mkv" is not.
     */
    public boolean isDir() {
        return !name.contains(".");
    }

    /**
     * With no file entries the task is classed as OTHER. Otherwise the class comes from the
     * extension of the task name, not from the files.
     */
    public FileClassification getFileClassification() {
        if (files.isEmpty()) {
            return FileClassification.OTHER;
        }
        return FileClassification.getFileExtend(name);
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

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getDown_state() {
        return down_state;
    }

    /**
     * Only sets the local state to SUSPEND; no request is sent from here.
     */
    public void setTaskPause() {
        this.down_state = DownloadState.SUSPEND;
    }

    /**
     * Only sets the local state to RUNNING.
     */
    public void setTaskStart() {
        this.down_state = DownloadState.RUNNING;
    }

    public boolean isPause() {
        return down_state == DownloadState.SUSPEND;
    }

    public boolean isFailed() {
        return down_state == DownloadState.FAIL;
    }

    public boolean isCompleted() {
        return down_state == DownloadState.SUCCESS;
    }

    public int getProgress() {
        return progress;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTp() {
        return tp;
    }

    public String getKey_word() {
        return key_word;
    }

    public String getMsg() {
        return msg;
    }

    public List<DownloadFileBean> getFiles() {
        return files;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSrc_url(String src_url) {
        this.src_url = src_url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDown_state(int down_state) {
        this.down_state = down_state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public void setKey_word(String key_word) {
        this.key_word = key_word;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setFiles(List<DownloadFileBean> files) {
        this.files = files;
    }
}
