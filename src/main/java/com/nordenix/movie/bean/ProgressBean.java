/*
 * Holds a progress snapshot of one download task: id, state, progress and speed. The values are
 * copied once from a TaskProgressInfo and never change afterwards.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.TaskInfo;

public class ProgressBean extends JsonDataBean {
    private long id;
    private int state;
    private int progress;
    private int speed;

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * The source's down_state is stored as state. With no other constructor, every instance needs
     * a TaskProgressInfo.
     */
    public ProgressBean(TaskInfo.TaskProgressInfo progressInfo) {
        this.id = progressInfo.id;
        this.state = progressInfo.down_state;
        this.progress = progressInfo.progress;
        this.speed = progressInfo.speed;
    }

    @Override
    public void parseJson(String json) {

    }
}
