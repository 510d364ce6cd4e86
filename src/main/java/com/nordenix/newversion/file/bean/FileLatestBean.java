/*
 * Holds one time group of file records, where tm is the group's reference time and getLatelyTime
 * is its label from TimeUtil.format.
 */
package com.nordenix.newversion.file.bean;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.utils.TimeUtil;

import java.util.List;

public class FileLatestBean {
    private long tm;
    private List<FileBean> fileBeans;

    /**
     * Both add overloads append to the list given to setFileBeans, so that call must come first.
     * That list is kept by reference, not copied.
     */
    public void add(List<FileBean> lists) {
        fileBeans.addAll(lists);
    }

    public void add(FileBean fileBeans) {
        this.fileBeans.add(fileBeans);
    }

    public List<FileBean> getFileBeans() {
        return fileBeans;
    }

    public void setFileBeans(List<FileBean> fileBeans) {
        this.fileBeans = fileBeans;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public long getTm() {
        return tm;
    }

    /**
     * This label is the key that isAtThisTime compares.
     */
    public String getLatelyTime() {
        return TimeUtil.format(tm);
    }

    /**
     * Two times fall in the same group when TimeUtil.format gives equal strings for them.
     */
    public boolean isAtThisTime(long tm) {
        return TimeUtil.format(tm).equals(TimeUtil.format(this.tm));
    }
}
