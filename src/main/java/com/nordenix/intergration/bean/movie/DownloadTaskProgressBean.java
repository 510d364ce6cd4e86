/*
 * Holds one progress report for a download task, which is matched by id against the downloading
 * list. Missing keys become 0 or an empty string, so an absent down_state reads as WAITING.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

/**
 * @info 下载任务的进度信息
 */

public class DownloadTaskProgressBean extends JsonDataBean {

    private long id;
    /**
     * Holds a DownloadState code; a SUCCESS value here makes
     * DownloadTaskDoubleListBean.updateByProgress return early.
     */
    private int down_state;
    private int progress;
    private int speed;
    private String msg;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        this.id = jsonObject.optLong("id");
        this.down_state = jsonObject.optInt("down_state");
        this.progress = jsonObject.optInt("progress");
        this.speed = jsonObject.optInt("speed");
        this.msg = jsonObject.optString("msg");
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int and widens it to the long id field, so only parseJson can store an id outside
     * the int range.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getDown_state() {
        return down_state;
    }

    public void setDown_state(int down_state) {
        this.down_state = down_state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
