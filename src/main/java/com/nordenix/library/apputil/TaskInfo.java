/*
 * Download task with its source, size, progress, speed and state. TaskProgressInfo carries only
 * the changing progress fields, and DownloadFilesInfo describes one file within a task.
 */
package com.nordenix.library.apputil;

import java.util.List;

public class TaskInfo {


    public long id;             // 任务id
    public int        tp;     //0  创建任务，用户使用终端
    // 1 创建订阅任务，用户使用终端
    // 3  转储订阅任务，用户使用终端 当创建任务指定文件夹时，转存订阅任务就判为转存自动产出的任务，只有创建订阅任务产出的任务才创建子任务，显示在任务列表中
    public String name;         // 任务名
    public long size;           // 文件大小，单位为B
    public String src_url;      // 资源地址
    public List<DownloadFilesInfo> filesInfos;
    public int        progress;     // 下载进度，百分比,0-100
    public String msg;

    public int      speed;      // 下载速度，单位为B/s
    public int      down_state;

    public long         film_id;
    public String key_word;
    public String cluster;
    /**
     * Both nested classes are inner classes, not static ones, so creating one directly needs an
     * enclosing TaskInfo, as in task.new DownloadFilesInfo().
     */
    public class TaskProgressInfo {
        public long id;
        public int        progress;     // 下载进度，百分比,0-100
        public int      speed;      // 下载速度，单位为B/s
        public String msg;
        public int      down_state;
    }


    public class DownloadFilesInfo {
        public String fid;
        public String name;
        public long size;
    }
}
