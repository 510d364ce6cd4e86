/*
 * Integer codes for a download task's state. A down_state that is missing from JSON and read with
 * optInt becomes 0, which is WAITING, not NONE.
 */
package com.nordenix.intergration.bean.movie;

/**
 * @Description: 下载任务的状态：无（NONE），排队中（WAITING），下载中（RUNNING），暂停（SUSPEND），已完成（SUCCESS），失败（FAIL）
 */

public interface DownloadState {
    int NONE = -1;
    int WAITING = 0;
    int RUNNING = 1;
    int SUSPEND = 2;
    int SUCCESS = 3;
    int FAIL = 4;
}
