/*
 * Enum of four backup-to-storage request descriptors. Each constant wraps a RequestHttpData whose
 * URL is AppConfig.envUrlPrimary plus an sc/backup_to_storage path, with caching and filtering
 * turned off. The State and List requests also set the bean class that responses are parsed into.
 * The overridden methods give callers the descriptor, plus a default controller, filter and
 * parser.
 */
package com.nordenix.intergration.api;

import com.nordenix.AppConfig;
import com.nordenix.common.requesthook.CommonRequestFilter;
import com.nordenix.common.requesthook.CommonResponseParser;
import com.nordenix.common.requesthook.RequestParamController;
import com.nordenix.newversion.file.bean.StorageBackupListBean;
import com.nordenix.newversion.file.bean.StorageBackupStateBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.http.RequestHttpData;

public enum BackupRequest implements IRequestDataEnum {
    // 备份到本地存储服务器
    BackupToStorage(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/backup_to_storage/Backup").setIsCache(false).setUseFilter(false)),
    // 停止备份到本地存储服务
    CancelBackupToStorage(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/backup_to_storage/Cancel").setIsCache(false).setUseFilter(false)),
    // 查询备份到本地存储服务器的状态
    BackupState(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/backup_to_storage/State").setIsCache(false).setBaseBeanClass(StorageBackupStateBean.class).setUseFilter(false)),
    // 获取备份文件列表
    ListBackupFile(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/backup_to_storage/List").setIsCache(false).setBaseBeanClass(StorageBackupListBean.class).setUseFilter(false)),
    /**
     * The lone semicolon ends the constant list, which is required before the field and
     * constructor.
     */
    ;
    /**
     * The descriptor is built once when the enum class initializes, so each URL string is fixed at
     * that moment.
     */
    private BaseRequestData requestData;

    BackupRequest(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    @Override
    public BaseRequestData getRequestData() {
        return requestData;
    }

    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        // A new RequestParamController is created on every call.
        return new RequestParamController();
    }

    @Override
    public IRequestFilter getDefaultRequestFilter() {
        // Unlike the controller and parser, the filter is one shared instance.
        return CommonRequestFilter.getInstance();
    }

    @Override
    public IResponseParser getDefaultResponseParser() {
        // A new parser is made on every call, so no parse state carries between requests.
        return new CommonResponseParser();
    }
}
