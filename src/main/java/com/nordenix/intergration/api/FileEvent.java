package com.nordenix.intergration.api;

public enum FileEvent {
    // 全盘管理文件系统通用事件类型
    // 一、初次同步相关事件（仅全盘管理有初次同步相关事件）
    // 文件同步：通知目录文件变化(文件变化由服务器发送给手机)（多次接收，使用前清空）
    file_sync_dir_files,
    // 文件同步：结束通知（直接弹出个toast通知）
    file_sync_files_completion,
    // 文件同步：有服务器中路径对应的目录变化和文件状态变化(多次接收，使用前清空)
    file_sync_mark_dir_files,
    // 二、通知相关事件
    // 目录文件新增
    file_create,
    // 目录文件重命名
    file_update_folder,
    // 文件内容更新
    file_update,
    // 内容更新和重命名一起通知
    file_update_disk_file,
    // 目录、文件删除
    file_delete,
    // 移动到指定目录（包含目录、文件复制到指定目录）
    file_move,
    // 清空回收站
    file_clear_recycle,
    // 回收站恢复或删除单个记录
    file_recycle_change,

    // 三、下载通知相关事件
    // 下载状态变化
    file_download_status_change,
    // 文件下载进度变化
    file_download_progress_change,

    // 四、上传通知相关事件
    // 上传状态变化
    file_upload_status_change,
    // 上传进度变化
    file_upload_progress_change,

    // 五、系统操作事件
    // 标记状态删除：通知对应的id和状态判断是否刷新列表
    file_mark_state_del ,
    // 标记状态添加
    file_mark_state_add ,
    // 关闭选择模块
    file_close_select ,
    // 通过面包屑跳转目录
    file_jump_by_crumbs ,
    // 跳转到指定目录
    file_jump_to_dir ,
    // 跳转到已知的目录
    file_open_dir ,
    // 访问加密目录
    file_visit_encrypt_dir ,
    // 滚动到可见区域
    file_scroll_to_visible ,
    // 主动设置显示排序方式
    file_set_show_sort_type ,
    // 设置显示视图方式
    file_set_show_view_type ,
}
