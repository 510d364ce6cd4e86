/*
 * One movie search result: id, name, cast, directors, summary, images, year and rating, with url
 * pointing to its resource list.
 */
package com.nordenix.library.apputil;

public class SearchMovieInfo {
    public String id;            // 电影ID
    public String name;          // 电影名称
    public String url;  // 資源列表
    public String stars;            // 评分
    public String year;          // 上映年份
    public String actors;      // 演员表
    public String summary;        // 剧情简介
    public String  images;      // 图片地址
    public String directors;  //导演
    public float rating;

}
