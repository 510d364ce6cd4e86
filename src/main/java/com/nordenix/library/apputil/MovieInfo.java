/*
 * Movie entry tied to a subscription id, combining film details such as actors, rating and cover
 * with its download size, state and progress; its files reuse TaskInfo.DownloadFilesInfo.
 */
package com.nordenix.library.apputil;

import java.util.List;

public class MovieInfo {

    public String cover;      // 封面路径
    public long id;                 // 订阅id
    public String info;
    public List<TaskInfo.DownloadFilesInfo> filesInfos;
    public String actors;
    public int down_state;
    public int        exist;			// 存在本地或者磁盘不存在
    public String year;
    public String name;
    public float rating;  // 电影评分, 范围为1~10
    public int        progress;		// 下载进度
    public int        tm;			// 年份
    public String cluster;
    public String cover_url;
    public String stars;
    public String task_name;


    public String directors;
    public long size;           // 文件大小，单位为B

}
