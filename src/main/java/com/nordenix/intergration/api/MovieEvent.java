/*
 * Movie list events for additions, deletions and updates.
 */
package com.nordenix.intergration.api;

public enum MovieEvent {
    // 电影列表有新增
    movie_add ,
    // 电影列表删除：参数：电影对象movieBean
    movie_delete ,
    // 电影列表更新：movieBean：对象或者list数据
    movie_update ,
}
