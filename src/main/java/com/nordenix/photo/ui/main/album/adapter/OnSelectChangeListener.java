/*
 * Callbacks for entering or leaving select mode and for the current number of selected items.
 */
package com.nordenix.photo.ui.main.album.adapter;

public interface OnSelectChangeListener{
    void onSelectModeChanged(boolean selectMode);// 是否切换到编辑模式
    void onItemSelected(int count);// 选中Item数量
}
