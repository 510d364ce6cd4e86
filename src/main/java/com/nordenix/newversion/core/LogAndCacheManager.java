/*
 * Handles cache sizing and clearing, error-log export and several pass-through SDK calls for one
 * cluster core. Sizing and clearing both cover the Glide disk cache plus AppConfig.cacheDir.
 * Export gathers log folders from the core's paths and external storage into one zip in the core's
 * cache directory. The SDK calls go through the global ModuleMgr API and declare
 * NotInitYHApiException.
 */
package com.nordenix.newversion.core;

import android.os.Environment;
import android.support.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.image.glide.DiskCacheSizer;
import com.nordenix.library.sdk.IProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.result.DiskListResult;
import com.nordenix.library.sdk.result.URLResults;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * YHSDK处理模组
 * 缓存的大小和清理
 * 获取错误日志
 */
public class LogAndCacheManager {

    private ClusterCore core;

    private String userId;
    private String clusterId;

    public LogAndCacheManager(ClusterCore core, String _userId, String _clusterId) {
        this.core = core;
        this.userId = _userId;
        this.clusterId = _clusterId;
    }

    public boolean isConnected() {
        return ModuleMgr.getInstance().isConnected();
    }

    /**
     * Glide requires clearDiskCache to run off the main thread, which is why this method is
     * annotated as a worker-thread method.
     */
    @WorkerThread
    public void clearCache() {
        Glide.get(ChainedApp.getAppContext()).clearDiskCache();
        FileUtil.forceDeleteFile(AppConfig.cacheDir);
    }

    public long getCacheSize() {
        long size = 0;
        // Sums the same two locations that clearCache empties, in bytes.
        size += DiskCacheSizer.getInstance().getCacheSize(ChainedApp.getAppContext());
        size += FileUtil.getDirSize(AppConfig.cacheDir);
        return size;
    }

    public String exportErrorLogs() {
        List<String> logDir = new ArrayList<>();

        String cacheDir = core.getCacheDir();
        if (cacheDir != null) {
            logDir.add(cacheDir + "/logs");
        }

        String dataDir = core.getDataDir();
        if (dataDir != null) {
            logDir.add(dataDir);
        }

        if (Environment.getExternalStorageDirectory() != null) {
            String bt = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ChainedApp.getAppContext().getPackageName() + "/YHLOG_bt";
            logDir.add(bt);
        }

        if (Environment.getExternalStorageDirectory() != null) {
            String zLog = ClusterCore.getLogDir();
            File zLogFile = new File(zLog);
            if (zLogFile.exists()) {
                logDir.add(zLog);
            }
        }

        if (logDir.isEmpty()) {
            ToastUtil.show("暂无错误日志");
        } else {
            try {
                // The zip is written into the same cache directory whose logs folder it archives.
                String outPath = new File(cacheDir, "errorLog.zip").getAbsolutePath();
                ZipUtils.zipFolder(logDir, outPath);
                return outPath;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("输出日志错误，" + e.getMessage());
            }
        }
        // Null means no zip was produced, and a toast has already told the user why.
        return null;
    }

    public long uploadLogFile(String path, IProgressCallback callback) throws NotInitYHApiException {
        return ModuleMgr.getInstance().getYHApi().uploadLogFile(path, callback);
    }

    public void stopUploadTask(long taskId) throws NotInitYHApiException {
        ModuleMgr.getInstance().getYHApi().stopTaskById(taskId);
    }

    public HashMap<String, String> getRealUrls(String shareUrl) throws NotInitYHApiException {
        URLResults realURLs = ModuleMgr.getInstance().getYHApi().getRealURLs(shareUrl);
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        // Pairs the two arrays by index, with the URL as key and the title as value. The linked
        // map keeps result order, and a repeated URL keeps its first position but takes the last
        // title.
        for (int i = 0; i < realURLs.titleVector.length; i++) {
            result.put(realURLs.urlVector[i], realURLs.titleVector[i]);
        }
        return result;
    }

    public DiskListResult getDisks() throws YHSdkException, NotInitYHApiException {
        return ModuleMgr.getInstance().getYHApi().getDisks(1);
    }

    public void unmountDisks(int diskInode) throws NotInitYHApiException {
        ModuleMgr.getInstance().getYHApi().umountDisks(diskInode);
    }
}
