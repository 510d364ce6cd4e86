/*
 * Names every action the grouped menus can show, and pairs each one with its Chinese label and a
 * drawable resource. GroupedListAdapter reads title and iconResId to draw a row, and menu
 * listeners get the constant back to tell which action was picked. Several constants share a label
 * or an icon, for example pause_upload and pause_offline both read 暂停, so callers must tell
 * actions apart by the constant and never by its text.
 */
package com.nordenix.file.widget.menu;

import com.nordenix.R;

/**
 * Description ：分组式Item统一标签, 同时统一显示文字，显示图标,
 */

public enum GroupedItemEnum {

    uploadFile("上传文件", R.mipmap.fl_file_upload_blue_24dp),


    createFile("创建文件夹", R.mipmap.fl_create_new_folder_blue_24dp),

    select("选择", R.mipmap.fl_check_box_blue_24dp),

    unSelect("取消选择", R.mipmap.fl_check_box_blue_24dp),


    sortByDate("按日期排序", R.mipmap.fl_swap_vert_blue_24dp),

    sortByDir("按文件排序", R.mipmap.fl_swap_vert_blue_24dp),

    searchWithinFolder("文件夹内搜索", R.mipmap.fl_search_blue_24dp),

    // 访问存储目录
    accessStorageDirectory("访问存储目录", R.mipmap.fl_search_blue_24dp),

    //共享区搜索
    sharedAreaSearch("共享区搜索", R.mipmap.fl_search_blue_24dp),

    // 拷贝,目录内
    copyTo("拷贝到", R.mipmap.fl_copy_area_blue_24dp),

    moveTo("移动到", R.mipmap.fl_mov_folder_blue_24dp),

    deleteFile("删除", R.mipmap.fl_delete_blue_24dp),

    // 保存到离线目录
    downloadToOfflineDir("下载到离线目录", R.mipmap.fl_phone_iphone_blue_24dp),

    // 目录外拷贝,个人文件拷贝到共享区;共享区拷贝到个人文件
    copyToSharedDir("拷贝到共享区", R.mipmap.fl_copy_area_blue_24dp),

    copyToNormalDir("拷贝到我的文件", R.mipmap.fl_copy_area_blue_24dp),

    //密码加密
    modifyAccessPassword("修改访问密码", R.mipmap.fl_lock_open_blue_24dp),

    //上传项
    pause_upload("暂停", R.mipmap.fl_pause_circle_outline_blue_24dp),

    //暂停离线
    pause_offline("暂停", R.mipmap.fl_pause_circle_outline_blue_24dp),

    //取消项
    cancelUpload("取消", R.mipmap.fl_phone_iphone_blue_24dp),

    //上传项
    goOn("继续", R.mipmap.fl_play_circle_outline_blue_24dp),

    //离线任务继续
    goOnOffline("继续", R.mipmap.fl_play_circle_outline_blue_24dp),

    cancelOffline("取消离线下载", R.mipmap.fl_phone_iphone_blue_24dp),

    sendFile("发送文件", R.mipmap.fl_send_blue_24dp),

    encryptFile("加密文件", R.mipmap.fl_lock_open_blue_24dp),

    /**
     * Description ：设为离线文件
     */
    offlineAvailable("设为离线访问", R.mipmap.fl_iphone_blue_24dp);

    /**
     * These are public and not final, so assigning to one changes the label or icon for every
     * later use of that constant across the app.
     */
    public String title;
    public int iconResId;

    /**
     * Arguments come in the order label first, then icon resource id, matching every constant
     * above.
     */
    GroupedItemEnum(String nameString, int resId) {
        this.iconResId = resId;
        this.title = nameString;
    }
}
