/*
 * Groups the modules for one user and cluster around a single shared AppModuleManager. The
 * constructor first initialises the manager with a data directory under the user and cluster IDs
 * and sets its cache directory. It then builds the photo, file, share and movie-download modules
 * on that manager, plus a log and cache manager. Each module receives this core, so it can reach
 * the paths and the other modules through the getters. close shuts down only the manager.
 */
package com.nordenix.newversion.core;

import android.os.Environment;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.utils.DeviceUtil;
import com.nordenix.util.StorageUtil;

import java.io.File;

/**
 * 隶属于一个集群范畴的所有功能模块
 * 将所有的功能模块集合在一起管理
 */
public class ClusterCore {

    /**
     * Shared by the four SDK-backed modules; its data directory is specific to this user and
     * cluster.
     */
    private AppModuleManager moduleManager;

    private String userId;
    private String clusterId;

    private PhotoRepository dataModule;
    private FileManager photoModule;
    private ShareManager shareModule;
    private MovieDownloadManager transferModule;
    private LogAndCacheManager logManager;

    /**
     * 初始化核心类对象
     * <p>
     * 首先构造模块管理器类对象
     * 设置模块管理器数据目录
     * 再构造各个模块类对象
     */
    public ClusterCore(String _userId, String _clusterId) {
        this.userId = _userId;
        this.clusterId = _clusterId;
        this.moduleManager = new AppModuleManager();
        // An init failure is only printed, and construction continues, so the modules still
        // receive the manager whose init threw.
        try {
            moduleManager.init(getDataDir(), "manager.nordenix", _userId, AppConfig.devId, AppConfig.sid, _clusterId, "");
            moduleManager.setCacheParentDir(getCacheDir());
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        // Field names differ from their types: dataModule holds the PhotoRepository and
        // photoModule holds the FileManager, and the getters map them back by type.
        this.dataModule = new PhotoRepository(this, _userId, _clusterId, moduleManager);
        this.photoModule = new FileManager(this, _userId, _clusterId, moduleManager);
        this.shareModule = new ShareManager(this, _userId, _clusterId, moduleManager);
        this.transferModule = new MovieDownloadManager(this, _userId, _clusterId, moduleManager);
        this.logManager = new LogAndCacheManager(this, _userId, _clusterId);
    }

    public String getUserId() { return userId; }

    public String getClusterId() { return clusterId; }

    public void close() {
        moduleManager.close();
    }

    /**
     * 获取模块管理器数据目录
     * <p>
     * 在模块管理器路径基础上拼接用户ID再拼接集群ID
     * yhapputil作为数据目录使用，cache作为缓存目录，依然附属于/files
     * 拼接userID后会使各个帐号各自独立
     * 再拼接集群ID后，各个集群将会有独立的存储空间，这样在切换集群的时候存储路径将会做到无缝切换
     *
     * @return 模块管理器路径
     */
    public String getDataDir() {
        // User u1 and cluster c2 give <filesDir>/u1/c2/yhapputil, so each account and cluster gets
        // separate module data.
        return ChainedApp.getAppContext().getFilesDir().getAbsolutePath() + "/" + userId + "/" + clusterId + "/yhapputil";
    }

    /**
     * 获取模块缓存路径
     * 首选外部私有路径
     * 若无可用存储，则使用自身默认路径
     *
     * @return 模块缓存路径
     */
    public String getCacheDir() {
        // Unlike the data directory, neither cache path includes the user or cluster ID, so all
        // cores share one cache location.
        String externalCacheDir = getExternalCacheDir();
        if (externalCacheDir == null) {//无可用外置存储
            return getDefaultCacheDir();
        } else {
            return externalCacheDir;
        }
    }

    public String getDefaultCacheDir() {
        return ChainedApp.getAppContext().getFilesDir().getAbsolutePath() + "/yhapputil/cache";
    }

    public String getExternalCacheDir() {
        File externalCacheDir = StorageUtil.getExternalCacheDir(ChainedApp.getAppContext());
        if (externalCacheDir == null) {
            return null;
        } else {
            return externalCacheDir.getAbsolutePath();
        }
    }

    /**
     * 获取日志保存路径
     *
     * @return 日志保存路径
     */
    public static String getLogDir() {
        // Static and not tied to any user or cluster; LogAndCacheManager adds this folder to the
        // error export only if it exists.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + ChainedApp.getAppContext().getPackageName() + "/ZLOG";
    }

    /**
     * FID转路径
     *
     * @param fid fid
     * @return 路径
     */
    public String toFilePath(String fid) {
        // Delegates to the module manager, whose init in the constructor may have failed.
        return moduleManager.fidToPath(fid);
    }

    /**
     * 获取当前用户关联的设备关联的设备号
     *
     * @return 设备号
     */
    public String getDeviceId() {
        // Comes from the global AppConfig, not from the user or cluster this core was built for.
        return AppConfig.devId;
    }

    public LogAndCacheManager getLogManager() {
        return logManager;
    }

    public FileManager getFileManager() {
        return photoModule;
    }

    public PhotoRepository getPhotoRepository() {
        return dataModule;
    }

    public MovieDownloadManager getMovieDownloadManager() {
        return transferModule;
    }

    public ShareManager getShareManager() {
        return shareModule;
    }
}
