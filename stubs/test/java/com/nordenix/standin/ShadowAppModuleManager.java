package com.nordenix.standin;

import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.AppModulePagingFileInfo;
import com.nordenix.library.appmodule.IAppModuleFileTaskCallback;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.sdk.YHSdkException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.nordenix.library.appmodule.AppModuleManager (the box's native library can't be had
 * here): a Robolectric shadow that skips System.loadLibrary and answers the native methods from
 * the Box stand-in. Each part keeps its methods in its own section below, the logic in Box&lt;Part&gt;.
 */
@Implements(className = "com.nordenix.library.appmodule.AppModuleManager", isInAndroidSdk = false)
public class ShadowAppModuleManager {
    @Implementation
    protected static void __staticInitializer__() {
    }

    // ---- core ----

    // ---- account ----

    // ---- device ----

    // ---- files ----
    @Implementation
    protected AppModuleFileInfo jniGetFileRootInfo() {
        return BoxFiles.root(false);
    }

    @Implementation
    protected AppModuleFileInfo jniGetShareRootInfo() {
        return BoxFiles.root(true);
    }

    @Implementation
    protected String jniFidToPath(String fid) {
        return BoxFiles.fidToPath(fid);
    }

    @Implementation
    protected void jniGetDirFiles(String dir, IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        BoxFiles.listDir(dir, callback);
    }

    @Implementation
    protected void jniSyncDirFiles(String dir, IAppModuleSyncCallback<AppModuleFileInfo> callback, String scanType, int scanDepth) {
        BoxFiles.listDir(dir, callback);
    }

    @Implementation
    protected void jniSyncFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback, int incremental, int pageSize) {
        callback.indicateSyncResult(new AppModuleFileInfo[0], "");
    }

    @Implementation
    protected void jniSyncMarkFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback, int incremental, int pageSize) {
        callback.indicateSyncResult(BoxFiles.marked(), "");
    }

    @Implementation
    protected AppModuleFileInfo jniGetFileInfoByFid(String fid) {
        return BoxFiles.byFid(fid);
    }

    @Implementation
    protected AppModuleFileInfo[] jniGetLocalCrumb(String fid) {
        return BoxFiles.crumb(fid);
    }

    @Implementation
    protected int jniIsDirFile(String dir, String fid) {
        return BoxFiles.isDirFile(dir, fid);
    }

    @Implementation
    protected AppModuleFileInfo jniCreateDir(String dir, String dirName, int overwriteDir) throws YHSdkException {
        return BoxFiles.createDir(dir, dirName, overwriteDir);
    }

    @Implementation
    protected AppModuleFileInfo jniRenameFile(String itemFid, String newName) throws YHSdkException {
        return BoxFiles.rename(itemFid, newName);
    }

    @Implementation
    protected long jniMoveFiles(String[] fids, String targetDir, IAppModuleProgressCallback callback) throws YHSdkException {
        return BoxFiles.move(fids, targetDir, callback, false);
    }

    @Implementation
    protected long jniCopyFiles(String[] fids, String targetDir, IAppModuleProgressCallback callback) throws YHSdkException {
        return BoxFiles.move(fids, targetDir, callback, true);
    }

    @Implementation
    protected long jniDeleteFiles(String[] fids, IAppModuleProgressCallback callback) {
        return BoxFiles.delete(fids, callback);
    }

    @Implementation
    protected void jniUploadFile(String localPath, String remotePath, String localMtime, String fileMd5) throws YHSdkException {
        BoxFiles.upload(localPath, remotePath);
    }

    @Implementation
    protected void jniUploadDir(String localPath, String remotePath) throws YHSdkException {
        BoxFiles.upload(localPath, remotePath);
    }

    @Implementation
    protected void jniRegisterFileUploadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        BoxFiles.uploadCallback = callback;
    }

    @Implementation
    protected void jniRegisterFileDownloadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        BoxFiles.downloadCallback = callback;
    }

    @Implementation
    protected AppModuleFileInfo[] jniGetUploadTasks() {
        return BoxFiles.tasks("upload");
    }

    @Implementation
    protected void jniClearCompletedUploadTasks() {
        BoxFiles.clearTasks("upload", null);
    }

    @Implementation
    protected void jniClearCompletedUploadTask(String taskKey) {
        BoxFiles.clearTasks("upload", taskKey);
    }

    @Implementation
    protected AppModuleFileInfo jniDownloadFile(String fid, String fileKey, String path, long offset, long size) throws YHSdkException {
        AppModuleFileInfo info = BoxFiles.download(fid, BoxFiles.downloadCallback);
        BoxFiles.addTask("download", info);
        return info;
    }

    @Implementation
    protected void jniDownloadDir(String fid, String dirKey) throws YHSdkException {
        BoxFiles.addTask("download", BoxFiles.download(fid, BoxFiles.downloadCallback));
    }

    @Implementation
    protected AppModuleFileInfo[] jniGetDownloadTasks() {
        return BoxFiles.tasks("download");
    }

    @Implementation
    protected AppModuleFileInfo[] jniListDownloadDirFiles() {
        return BoxFiles.tasks("download");
    }

    @Implementation
    protected void jniClearCompletedDownloadTasks() {
        BoxFiles.clearTasks("download", null);
    }

    @Implementation
    protected void jniClearCompletedDownloadTask(String taskKey) {
        BoxFiles.clearTasks("download", taskKey);
    }

    @Implementation
    protected void jniCancelDownloadFile(String taskKey) {
        BoxFiles.clearTasks("download", taskKey);
    }

    @Implementation
    protected long jniOpenFile(String fid, IAppModuleFileTaskCallback<AppModuleFileInfo> callback, String remotePath, long size, long offset) throws YHSdkException {
        BoxFiles.download(fid, callback);
        return BoxFiles.nextTask();
    }

    @Implementation
    protected AppModuleFileInfo[] jniSearchInPersonalFiles(String key) {
        return BoxFiles.search(BoxFiles.root(false).fid, key);
    }

    @Implementation
    protected AppModuleFileInfo[] jniSearchInSharedFiles(String key) {
        return BoxFiles.search(BoxFiles.root(true).fid, key);
    }

    @Implementation
    protected AppModuleFileInfo[] jniSearchInDir(String dir, String key) {
        return BoxFiles.search(dir, key);
    }

    @Implementation
    protected long jniSearchDiskFiles(String dir, String key, int searchDeep, int showDir, IAppModuleProgressCallback callback) {
        return BoxFiles.searchDisk(dir, key, callback);
    }

    @Implementation
    protected AppModulePagingFileInfo jniListDiskRootDirFiles(String fid, int pageIdx, int pageSize) {
        return BoxFiles.listDisk("", pageIdx, pageSize);
    }

    @Implementation
    protected AppModulePagingFileInfo jniListDiskDirFiles(String fid, String belong, int pageIdx, int pageSize) {
        return BoxFiles.listDisk(fid, pageIdx, pageSize);
    }

    @Implementation
    protected void jniMarkFiles(String[] fids) {
        BoxFiles.mark(fids, true);
    }

    @Implementation
    protected void jniCancelMarkFiles(String[] fids) {
        BoxFiles.mark(fids, false);
    }

    @Implementation
    protected AppModuleFileInfo[] jniGetUserMarkedFiles() {
        return BoxFiles.marked();
    }

    @Implementation
    protected AppModulePagingFileInfo jniGetLatestFiles(String path) {
        return BoxFiles.latest();
    }

    @Implementation
    protected AppModuleFileInfo[] jniGetRecyclebinList() {
        return BoxFiles.recycled();
    }

    @Implementation
    protected AppModulePagingFileInfo jniListRecyclebin(String fid, String dirType, int pageIdx) {
        AppModulePagingFileInfo page = new AppModulePagingFileInfo();
        page.fileInfos = BoxFiles.recycled();
        page.page = "";
        return page;
    }

    @Implementation
    protected long jniMoveToRecyclebin(String[] fids, IAppModuleProgressCallback callback) throws YHSdkException {
        return BoxFiles.toRecycle(fids, callback);
    }

    @Implementation
    protected long jniRecoverTrash(String[] fids, IAppModuleProgressCallback callback) throws YHSdkException {
        return BoxFiles.recover(fids, callback);
    }

    @Implementation
    protected long jniDeleteTrash(String[] fids, IAppModuleProgressCallback callback) {
        return BoxFiles.purge(fids, callback);
    }

    @Implementation
    protected long jniClearRecyclebin(String fid, IAppModuleProgressCallback callback) {
        return BoxFiles.purge(null, callback);
    }

    // ---- photo ----

    // ---- share ----

    // ---- more ----
}
