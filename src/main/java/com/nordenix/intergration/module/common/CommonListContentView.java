/*
 * Contract for views that switch between a loading state, a filled list and an empty page.
 */
package com.nordenix.intergration.module.common;

/**
 * 带有数据加载完成和空页面的View需要实现此接口
 */
public interface CommonListContentView {
    void showLoading();

    void showList();

    void showEmpty();
}
