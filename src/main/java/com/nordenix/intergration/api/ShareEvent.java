/*
 * Events for share list status changes and switching to files.
 */
package com.nordenix.intergration.api;

public enum ShareEvent {
    // 分享列表有状态更新
    share_dynamic_change ,
    // 切换到文件列表
    share_switch_to_file ,
}
