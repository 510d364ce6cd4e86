package com.nordenix.intergration.api;

public enum  ManagerEvent {
    // 登陆成功通知
    mgr_login,
    // 退出登录
    mgr_logout ,
    // 用户信息更新
    mgr_userInfo_change ,
    // 程序配置变更
    mgr_appInfo_change ,
    // 读取剪切板
    mgr_read_clipboard_change ,

    // 集群列表变更（添加、删除集群）
    mgr_cluster_list_change,
    // 当前使用集群改变通知
    mgr_curr_use_cluster_change,
    // 集群信息变更
    mgr_cluster_change,
    // 集群登录设备列表更新
    mgr_login_devicelist_change,
    // 集群状态更新
    mgr_cluster_status_change ,

    // 集群用户列表变更
    mgr_cluster_userList_change ,
    // 集群用户更新
    mgr_cluster_userInfo_change ,
    // 支付成功
    mgr_pay_complete ,

    // 双重备份变更
    mgr_dual_backup_change ,
    // 集群硬盘状态变更
    mgr_cluster_disk_change ,
    // 集群存储设备列表更新
    mgr_storage_list_change ,

    // 超级磁盘数据更新
    mgr_cluster_super_disk_change ,
    // 关闭超级磁盘指引页面
    mgr_close_super_disk_guide ,
    // 点击开始上传
    mgr_check_upload_instruct ,
    // 切换到文件列表
    mgr_switch_to_file ,

    // 关闭二维码页面
    mgr_close_qrCode_page ,

    MsgEnumManager ,
    // 关闭主界面
    mgr_close_main_activity ,
}
