/*
 * Wraps a native library in a Java object for a file and media service: listing, syncing,
 * uploading, downloading, searching, sharing, photo albums and auto-backup, film collections, a
 * recycle bin, duplicate-file lookup and local storage release. Every public method makes one call
 * to a private native method. Along the way it turns booleans into 1 or 0, fills in fixed page
 * sizes and empty-string or zero defaults, and maps a returned int back to a boolean with a
 * greater-than-zero test. Results come back as info objects, arrays, counts or long values, or
 * through callback objects that are passed along unchanged. The Java code enforces no call order
 * and keeps no state beyond the string from jniCreate.
 */
package com.nordenix.library.appmodule;

public class AppModuleManager {
    /**
     * Set once, in the constructor, to the String that jniCreate returns; no Java method here
     * assigns it again.
     */
    private String instance;

    static {
        System.loadLibrary("yh-jni-appmodule");
    }

    /**
     * Calls native code during construction, so the library from the static block must already be
     * loaded. That is guaranteed here because class initialisation finishes before any constructor
     * runs.
     */
    public AppModuleManager() {
        instance = jniCreate();
    }

    /**
     * Passes all seven strings to jniInit in the same order, with no null or empty checks on the
     * Java side. Reordering the parameters here would still compile, because they are all String.
     */
    public void init(String host, String auth_token, String userid, String deviceid, String appid,
                     String placeholder_appkey, String placeholder_appsecret) {
        jniInit(host, auth_token, userid, deviceid, appid, placeholder_appkey, placeholder_appsecret);
    }

    /**
     * Takes no arguments and returns nothing. Nothing on the Java side stops other methods from
     * being called after close.
     */
    public void close() {
        jniClose();
    }

    /**
     * Hands the directory string to native code unchanged. The Java side does not check whether
     * the directory exists or whether it is null.
     */
    public void setCacheParentDir(String dir) {
        jniSetCacheParentDir(dir);
    }

    /**
     * Same pass-through pattern as setCacheParentDir, but aimed at the offline directory through
     * its own native setter.
     */
    public void setOfflineParentDir(String dir) {
        jniSetOfflineParentDir(dir);
    }

    /**
     * Returns whatever string the native call yields, with no Java-side handling of a null result.
     */
    public String fidToPath(String fid) {
        return jniFidToPath(fid);
    }

    /**
     * Returns void; entries reach the caller only through the callback, typed to
     * AppModuleFileInfo.
     */
    public void dumpAllFilesFromStorage(IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        jniDumpAllFiles(callback);
    }

    /**
     * Turns the flag into an int and fixes the page size at 200. For example, incremental == true
     * sends (callback, 1, 200) and false sends (callback, 0, 200).
     */
    public void syncFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback, boolean incremental) {
        jniSyncFiles(callback, incremental ? 1 : 0, 200);
    }

    /**
     * The fixed arguments fill different slots from those in syncFiles. The literal "file" goes to
     * the native scan_type parameter and 200 goes to scan_depth, not to a page size. The caller's
     * fid becomes the native dir argument.
     */
    public void syncDirFiles(String fid, IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        jniSyncDirFiles(fid, callback, "file", 200);
    }

    /**
     * Follows the same pattern as syncFiles: the flag becomes 1 or 0 and the page size is fixed at
     * 200, here for the marked-files sync.
     */
    public void syncMarkFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback, boolean incremental) {
        jniSyncMarkFiles(callback, incremental ? 1 : 0, 200);
    }

    /**
     * Takes no arguments and returns the native AppModuleFileInfo as is; a null result is not
     * replaced on the Java side.
     */
    public AppModuleFileInfo getFileRootInfo() {
        return jniGetFileRootInfo();
    }

    /**
     * Counterpart of getFileRootInfo that calls the share-root native routine; the result is
     * returned unchanged.
     */
    public AppModuleFileInfo getShareRootInfo() {
        return jniGetShareRootInfo();
    }

    /**
     * Unlike syncDirFiles, no scan type or depth is supplied; only the directory and the callback
     * are passed.
     */
    public void getDirFiles(String dir, IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        jniGetDirFiles(dir, callback);
    }

    /**
     * Forwards to jniGetFileInfoByFid; the shorter Java name maps onto that longer native one.
     */
    public AppModuleFileInfo getFileByFid(String fid) {
        return jniGetFileInfoByFid(fid);
    }

    /**
     * Returns nothing and takes no callback; the upload task queries and
     * registerFileUploadCallback are the Java-side hooks for watching uploads.
     */
    public void uploadDir(String localPath, String remotePath) {
        jniUploadDir(localPath, remotePath);
    }

    /**
     * localMtime and fileMd5 are passed as Strings in that order. Because all four parameters are
     * String, swapping any two still compiles, so the argument order has to be kept by hand.
     */
    public void uploadFile(String localPath, String remotePath, String localMtime, String fileMd5) {
        jniUploadFile(localPath, remotePath, localMtime, fileMd5);
    }

    /**
     * Unlike uploadFile, this takes a per-call callback typed to AppModuleFileInfo and hands it to
     * native code with the fid and local path.
     */
    public void updateFile(String fid, String localPath, IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        jniUpdateFile(fid, localPath, callback);
    }

    /**
     * localMtime stays a String here, as in uploadFile, and the callback is forwarded along with
     * the target directory and file name.
     */
    public void createFile(String dir, String fileName, String localMtime, IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        jniCreateFile(dir, fileName, localMtime, callback);
    }

    /**
     * Forwards twelve arguments in declaration order. latitude and longitude are both double, and
     * width and height are both int, so swapping either pair compiles silently. The order must
     * match the jniUploadPhoto signature exactly.
     */
    public void uploadPhoto(String localPath, String remotePath, String localMtime, String fileMd5,
                            long fileSize, double latitude, double longitude, long pictureCreateTime,
                            int width, int height, long cursorMediaType, int androidAlbumId) {
        jniUploadPhoto(localPath, remotePath, localMtime, fileMd5, fileSize, latitude, longitude, pictureCreateTime, width, height, cursorMediaType, androidAlbumId);
    }

    /**
     * Uses the same argument list as uploadPhoto but inserts albumId right after fileSize. Every
     * later argument moves one slot, so keep the two signatures in step when editing either one.
     */
    public void uploadPhotoToAlbum(String localPath, String remotePath, String localMtime, String fileMd5,
                                   long fileSize, long albumId, double latitude, double longitude, long pictureCreateTime,
                                   int width, int height, long cursorMediaType, int androidAlbumId) {
        jniUploadPhotoToAlbum(localPath, remotePath, localMtime, fileMd5, fileSize, albumId, latitude, longitude, pictureCreateTime, width, height, cursorMediaType, androidAlbumId);
    }

    /**
     * Returns the native array unchanged. An empty array and null are not told apart or replaced
     * on the Java side.
     */
    public AppModuleFileInfo[] getUploadTasks() {
        return jniGetUploadTasks();
    }

    /**
     * Returns the native int unchanged; no caching, so each call goes to native code again.
     */
    public int getUploadTaskCount() {
        return jniGetUploadTaskCount();
    }

    /**
     * Like getUploadTaskCount, this asks native code again on every call instead of deriving the
     * value from getUploadTasks.
     */
    public int getUploadFailCount() {
        return jniGetUploadFailCount();
    }

    /**
     * No-argument form that clears completed upload tasks in bulk; clearCompletedUploadTask below
     * takes a single taskKey instead.
     */
    public void clearCompletedUploadTasks() {
        jniClearCompletedUploadTasks();
    }

    public void clearCompletedUploadTask(String taskKey) {
        jniClearCompletedUploadTask(taskKey);
    }

    /**
     * cancelFileUpload and stopFileUpload both take a single taskKey but call two different native
     * routines (jniCancelFileUpload and jniStopFileUpload), so the two calls are not
     * interchangeable.
     */
    public void cancelFileUpload(String taskKey) {
        jniCancelFileUpload(taskKey);
    }

    public void stopFileUpload(String taskKey) {
        jniStopFileUpload(taskKey);
    }

    /**
     * Forwards to jniStopUploadTasks, the same upload-task native family as getUploadTasks, even
     * though the Java name mentions photos. resumePhotoUploads is its counterpart through
     * jniResumeUploadTasks.
     */
    public void stopPhotoUploads() {
        jniStopUploadTasks();
    }

    public void resumePhotoUploads() {
        jniResumeUploadTasks();
    }

    /**
     * Passes the whole key array in one native call, unlike cancelFileUpload, which takes a single
     * key.
     */
    public void cancelUploadTasks(String[] taskKeys) {
        jniCancelUploadTasks(taskKeys);
    }

    /**
     * The two-argument form always sends overwriteDir = 1, so it behaves like createDir(dir,
     * dirName, true).
     */
    public AppModuleFileInfo createDir(String dir, String dirName) {
        return jniCreateDir(dir, dirName, 1);
    }

    /**
     * true sends 1 and false sends 0, matching the int that jniCreateDir declares.
     */
    public AppModuleFileInfo createDir(String dir, String dirName, boolean overwriteDir) {
        return jniCreateDir(dir, dirName, overwriteDir ? 1 : 0);
    }

    /**
     * Returns the native long unchanged; progress goes to the callback rather than the return
     * value. cancelTask takes a long of the same type.
     */
    public long copyFiles(String[] fids, String targetDir, IAppModuleProgressCallback callback) {
        return jniCopyFiles(fids, targetDir, callback);
    }

    /**
     * Takes a long task id. copyFiles, moveFiles, deleteFiles and the recycle-bin operations all
     * return longs, but the Java code does not link any of them to this call.
     */
    public void cancelTask(long taskId) {
        jniCancelTask(taskId);
    }

    /**
     * Same shape as copyFiles: a fid array, a target directory and a progress callback, with the
     * native long returned as is.
     */
    public long moveFiles(String[] fids, String targetDir, IAppModuleProgressCallback callback) {
        return jniMoveFiles(fids, targetDir, callback);
    }

    /**
     * Has no target directory; otherwise it mirrors copyFiles and moveFiles.
     */
    public long deleteFiles(String[] fids, IAppModuleProgressCallback callback) {
        return jniDeleteFiles(fids, callback);
    }

    /**
     * Returns the native AppModuleFileInfo for the renamed item with no Java-side handling of
     * null.
     */
    public AppModuleFileInfo renameFile(String itemFid, String newName) {
        return jniRenameFile(itemFid, newName);
    }

    /**
     * Returns nothing, unlike downloadFile, which returns an AppModuleFileInfo.
     */
    public void downloadDir(String fid, String dirKey) {
        jniDownloadDir(fid, dirKey);
    }

    /**
     * Fills the last three native parameters with defaults: path "", offset 0, size 0. For
     * example, downloadFile("a", "k") sends ("a", "k", "", 0, 0).
     */
    public AppModuleFileInfo downloadFile(String fid, String fileKey) {
        return jniDownloadFile(fid, fileKey, "", 0, 0);
    }

    /**
     * Passes its four arguments to the first four native slots in order and fixes size at 0. hash
     * fills the slot declared as fid, and fid fills the slot declared as fileKey.
     */
    public AppModuleFileInfo downloadFile(String hash, String fid, String path, long offset) {
        return jniDownloadFile(hash, fid, path, offset, 0);
    }

    /**
     * Download-side counterpart of getUploadTasks; the native array is returned unchanged.
     */
    public AppModuleFileInfo[] getDownloadTasks() {
        return jniGetDownloadTasks();
    }

    /**
     * Returns the count straight from native code, separate from the array that getDownloadTasks
     * returns.
     */
    public int getDownloadTaskCount() {
        return jniGetDownloadTaskCount();
    }

    public int getDownloadTaskFailCount() {
        return jniGetDownloadTaskFailCount();
    }

    /**
     * Stop and resume take no arguments and act on download tasks as a group; stopDownload and
     * cancelDownload below target a single taskKey.
     */
    public void stopDownloadTasks() {
        jniStopDownloadTasks();
    }

    public void resumeDownloadTasks() {
        jniResumeDownloadTasks();
    }

    /**
     * Cancels a batch of download tasks in one native call, as cancelUploadTasks does for uploads.
     */
    public void cancelDownloadTasks(String[] taskKeys) {
        jniCancelDownloadTasks(taskKeys);
    }

    /**
     * No-argument bulk form; clearCompletedDownloadTask takes a single taskKey.
     */
    public void clearCompletedDownloadTasks() {
        jniClearCompletedDownloadTasks();
    }

    public void clearCompletedDownloadTask(String taskKey) {
        jniClearCompletedDownloadTask(taskKey);
    }

    /**
     * Forwards to jniCancelDownloadFile, whose native name differs from the Java one.
     */
    public void cancelDownload(String taskKey) {
        jniCancelDownloadFile(taskKey);
    }

    /**
     * Forwards to jniStopDownloadFile, a different native routine from the cancel path above.
     */
    public void stopDownload(String taskKey) {
        jniStopDownloadFile(taskKey);
    }

    /**
     * Returns a long, and cancelOpen takes a long taskId. size and p_offset are forwarded as is,
     * without range checks.
     */
    public long openFile(String fid, IAppModuleFileTaskCallback<AppModuleFileInfo> callback, String remote_path, long size, long p_offset) {
        return jniOpenFile(fid, callback, remote_path, size, p_offset);
    }

    public void cancelOpen(long taskId) {
        jniCancelOpenFile(taskId);
    }

    /**
     * Returns its results as a direct array rather than through a callback, unlike the sync and
     * get methods that take callbacks.
     */
    public AppModuleFileInfo[] searchInPersonalFiles(String key) {
        return jniSearchInPersonalFiles(key);
    }

    public AppModuleFileInfo[] searchInSharedFiles(String key) {
        return jniSearchInSharedFiles(key);
    }

    /**
     * Scoped variant of the two searches above; the directory string is passed first, then the
     * key.
     */
    public AppModuleFileInfo[] searchInDir(String dir, String key) {
        return jniSearchInDir(dir, key);
    }

    /**
     * search_deep is forwarded as given, and show_dir becomes 1 or 0. For example,
     * searchDiskFiles("d", "k", 3, false, cb) sends ("d", "k", 3, 0, cb). Results go to the
     * callback, and a long is returned.
     */
    public long searchDiskFiles(String dir, String key, int search_deep, boolean show_dir, IAppModuleProgressCallback callback) {
        return jniSearchDiskFiles(dir, key, search_deep, show_dir ? 1 : 0, callback);
    }

    /**
     * Forwards to jniListDiskRootDirFiles; pageIdx and pageSize go through unchecked, so zero or
     * negative values reach native code as is.
     */
    public AppModulePagingFileInfo listDiskFiles(String fid, int pageIdx, int pageSize) {
        return jniListDiskRootDirFiles(fid, pageIdx, pageSize);
    }

    /**
     * Differs from listDiskFiles by the extra belong string, placed second, and by calling
     * jniListDiskDirFiles.
     */
    public AppModulePagingFileInfo listDiskDirFiles(String fid, String belong, int pageIdx, int pageSize) {
        return jniListDiskDirFiles(fid, belong, pageIdx, pageSize);
    }

    /**
     * Returns the native String array unchanged; no Java-side link is made between its entries and
     * the input fids.
     */
    public String[] createLinks(String[] fids, String fetchCode) {
        return jniCreateLinks(fids, fetchCode);
    }

    /**
     * The three-argument overload below sends "" as fetchCode; this one forwards the caller's
     * code.
     */
    public void shareFiles(String[] fids, String fetchCode, String expire, IAppModuleProgressCallback callback) {
        jniShareFiles(fids, fetchCode, expire, callback);
    }

    public void shareFiles(String[] fids, String expire, IAppModuleProgressCallback callback) {
        jniShareFiles(fids, "", expire, callback);
    }

    /**
     * true sends 1 and false sends 0 to the native isEncrypt parameter.
     */
    public void setFileEncrypt(String fid, boolean encrypt) {
        jniSetFileEncrypt(fid, encrypt ? 1 : 0);
    }

    /**
     * Any native result above zero counts as true. For example, 1 or 2 gives true, while 0 or -1
     * gives false.
     */
    public boolean isDirFile(String dir, String fid) {
        return jniIsDirFile(dir, fid) > 0;
    }

    /**
     * Returns the native array as is; the Java side does not order or filter it.
     */
    public AppModuleFileInfo[] getLocalCrumb(String fid) {
        return jniGetLocalCrumb(fid);
    }

    /**
     * Takes no arguments and returns the native array straight through.
     */
    public AppModuleFileInfo[] listDownloadDirFiles() {
        return jniListDownloadDirFiles();
    }

    public AppModuleFileInfo[] getUserMarkedFiles() {
        return jniGetUserMarkedFiles();
    }

    /**
     * markFiles and cancelMarkFiles take the same fid array and call separate native routines;
     * getUserMarkedFiles reads the marked set back.
     */
    public void markFiles(String[] fids) {
        jniMarkFiles(fids);
    }

    public void cancelMarkFiles(String[] fids) {
        jniCancelMarkFiles(fids);
    }

    /**
     * pagePath goes to the native parameter named path; the paged result type is the same one that
     * listDiskFiles uses.
     */
    public AppModulePagingFileInfo getLatestFiles(String pagePath) {
        return jniGetLatestFiles(pagePath);
    }

    /**
     * Uses a page size of 100, not the 200 used by the file syncs. incremental becomes 1 or 0 as
     * before.
     */
    public void syncPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, boolean incremental) {
        jniSyncPhotos(callback, incremental ? 1 : 0, 100);
    }

    /**
     * Results arrive through the photo-typed callback; nothing is returned.
     */
    public void getUserBackupPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback) {
        jniGetUserBackupPhotos(callback);
    }

    /**
     * type is an int passed through unchanged; the Java side defines no constants or range for it.
     */
    public void getUserPhotosByType(int type, IAppModuleSyncCallback<AppModulePhotoInfo> callback) {
        jniGetUserPhotosByType(type, callback);
    }

    /**
     * Returns a long count for the same int type that getUserPhotosByType takes.
     */
    public long getUserPhotoCountByType(int type) {
        return jniGetUserPhotoCountByType(type);
    }

    /**
     * Returns the native int array of years; getUserPhotosByYear accepts one of those ints.
     */
    public int[] getUserPhotoYears() {
        return jniGetUserPhotoYears();
    }

    public void getUserPhotosByYear(int year, IAppModuleSyncCallback<AppModulePhotoInfo> callback) {
        jniGetUserPhotosByYear(year, callback);
    }

    /**
     * Returns PhotoAutoBackupInfo elements rather than the AppModuleFileInfo used by the upload
     * and download task lists.
     */
    public PhotoAutoBackupInfo[] getPhotoAutoBackupTasks() {
        return jniGetPhotoAutoBackupTasks();
    }

    /**
     * Java name and native name differ (jniGetPhotoAutoBackupTaskCount); the value is returned
     * unchanged.
     */
    public int getPhotoAutoBackupCount() {
        return jniGetPhotoAutoBackupTaskCount();
    }

    public int getPhotoAutoBackupFailCount() {
        return jniGetPhotoAutoBackupFailCount();
    }

    /**
     * Returns the native long directly; the Java side does not convert its time unit.
     */
    public long getLocalPhotoMaxMTime() {
        return jniGetLocalPhotoMaxMTime();
    }

    /**
     * Returns void, so the Java caller gets no direct result. The array is handed over as is.
     */
    public void findLocalAddedPhotos(PhotoAutoBackupInfo[] photoList) {
        jniFindLocalAddedPhotos(photoList);
    }

    /**
     * Same shape as findLocalAddedPhotos, but it calls the native routine for modified photos.
     */
    public void findLocalModifiedPhotos(PhotoAutoBackupInfo[] photoList) {
        jniFindLocalModifiedPhotos(photoList);
    }

    /**
     * Stop and resume for auto-backup are separate from stopPhotoUploads and resumePhotoUploads
     * and call other native routines.
     */
    public void stopPhotoAutoBackup() {
        jniStopPhotoAutoBackup();
    }

    public void resumePhotoAutoBackup() {
        jniResumePhotoAutoBackup();
    }

    /**
     * Takes no callback; deletePhotoFiles below takes the same array plus a progress callback and
     * calls a different native routine.
     */
    public void deletePhotos(AppModulePhotoInfo[] photos) {
        jniDeletePhotos(photos);
    }

    public void deletePhotoFiles(AppModulePhotoInfo[] photos, IAppModuleProgressCallback callback) {
        jniDeletePhotoFiles(photos, callback);
    }

    /**
     * The format array is passed as is; an empty or null array reaches native code unchanged.
     */
    public long getDirPhotoCount(String dir, String[] photo_format_iclude) {
        return jniGetDirPhotoCount(dir, photo_format_iclude);
    }

    /**
     * Uses the same two arguments as getDirPhotoCount but returns a single AppModuleFileInfo.
     */
    public AppModuleFileInfo getDirMaxVerPhoto(String dir, String[] photo_format_iclude) {
        return jniGetDirMaxVerPhoto(dir, photo_format_iclude);
    }

    public long getUserPhotoCount() {
        return jniGetUserPhotoCount();
    }

    public AppModulePhotoInfo getUserPhotoCover() {
        return jniGetUserPhotoCover();
    }

    /**
     * Photos are identified by long ids here, while shareFiles uses String fids. This method has
     * no overload that supplies an empty fetchCode.
     */
    public void sharePhotos(long[] photos, String fetchCode, String expire, IAppModuleProgressCallback callback) {
        jniSharePhotos(photos, fetchCode, expire, callback);
    }

    /**
     * Each switch pair stores a boolean as 1 or 0 and reads it back with a greater-than-zero test.
     * For example, writing true sends 1, and a stored 1 reads back as true.
     */
    public void setAutoBackupSwitch(boolean on) {
        jniSetAutoBackupSwitch(on ? 1 : 0);
    }

    public boolean getAutoBackupSwitch() {
        return jniGetAutoBackupSwitch() > 0;
    }

    /**
     * Same 1/0 write and greater-than-zero read as the auto-backup switch, applied to the video
     * switch.
     */
    public void setAutoBackupVideoSwitch(boolean on) {
        jniSetAutoBackupVideoSwitch(on ? 1 : 0);
    }

    public boolean getAutoBackupVideoSwitch() {
        return jniGetAutoBackupVideoSwitch() > 0;
    }

    /**
     * Same encoding again, for the cellular switch.
     */
    public void setCellularBackupSwitch(boolean on) {
        jniSetCellularBackupSwitch(on ? 1 : 0);
    }

    public boolean getCellularBackupSwitch() {
        return jniGetCellularBackupSwitch() > 0;
    }

    /**
     * Returns the native long array of album ids; getAndroidAlbumAutoBackup checks one id against
     * native state.
     */
    public long[] getAutoBackupAndroidAlbums() {
        return jniGetAutoBackupAndroidAlbums();
    }

    /**
     * A positive native int counts as enabled; zero or a negative value counts as disabled.
     */
    public boolean getAndroidAlbumAutoBackup(long androidAlbumId) {
        return jniGetAndroidAlbumAutoBackup(androidAlbumId) > 0;
    }

    /**
     * The add and remove calls take the same long id, return nothing and report no outcome to
     * Java.
     */
    public void addAndroidAlbumAutoBackup(long androidAlbumId) {
        jniAddAndroidAlbumAutoBackup(androidAlbumId);
    }

    public void removeAndroidAlbumAutoBackup(long androidAlbumId) {
        jniRemoveAndroidAlbumAutoBackup(androidAlbumId);
    }

    /**
     * Returns the native long unchanged for the given album id.
     */
    public long getMaxPidFromAndroidAlbum(long androidAlbumId) {
        return jniGetMaxPidFromAndroidAlbum(androidAlbumId);
    }

    /**
     * Album syncs use a page size of 100, as syncPhotos does.
     */
    public void syncAlbums(IAppModuleSyncCallback<AppModuleAlbumInfo> callback, boolean incremental) {
        jniSyncAlbums(callback, incremental ? 1 : 0, 100);
    }

    public void syncAlbumPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, boolean incremental) {
        jniSyncAlbumPhotos(callback, incremental ? 1 : 0, 100);
    }

    /**
     * Unlike syncAlbumPhotos, this has no incremental flag: only the album id, the callback and
     * the fixed 100 are sent.
     */
    public void syncAlbumPhotosByAlbum(long albumId, IAppModuleSyncCallback<AppModulePhotoInfo> callback) {
        jniSyncAlbumPhotosByAlbum(albumId, callback, 100);
    }

    public AppModuleAlbumInfo[] getUserAlbums() {
        return jniGetUserAlbums();
    }

    public AppModuleAlbumInfo[] getSharedAlbums() {
        return jniGetSharedAlbums();
    }

    /**
     * Returns a single AppModuleAlbumInfo, which may be null if native code yields none; that case
     * is not handled here.
     */
    public AppModuleAlbumInfo getAlbumById(long albumId) {
        return jniGetAlbumById(albumId);
    }

    /**
     * smart becomes 1 or 0 in the native call.
     */
    public AppModuleAlbumInfo createAlbum(String albumName, boolean smart) {
        return jniCreateAlbum(albumName, smart ? 1 : 0);
    }

    /**
     * Sends season 0 and description "" by default. For example, createGrowAlbum("n", true, t)
     * sends ("n", 1, t, 0, "").
     */
    public AppModuleAlbumInfo createGrowAlbum(String albumName, boolean smart, long techTimestamp) {
        return jniCreateGrowAlbum(albumName, smart ? 1 : 0, techTimestamp, 0, "");
    }

    /**
     * Full form; every argument is forwarded, with only smart converted to an int.
     */
    public AppModuleAlbumInfo createGrowAlbum(String albumName, boolean smart, long techTimestamp, int season, String description) {
        return jniCreateGrowAlbum(albumName, smart ? 1 : 0, techTimestamp, season, description);
    }

    /**
     * Returns the updated AppModuleAlbumInfo from native code unchanged.
     */
    public AppModuleAlbumInfo renameAlbum(long albumId, String newName) {
        return jniRenameAlbum(albumId, newName);
    }

    /**
     * Uses the same defaults as the short createGrowAlbum: season 0 and description "".
     */
    public AppModuleAlbumInfo updateGrowAlbum(long albumId, String newName, long techTimestamp) {
        return jniUpdateGrowAlbum(albumId, newName, techTimestamp, 0, "");
    }

    /**
     * Full form; all five arguments pass through unchanged.
     */
    public AppModuleAlbumInfo updateGrowAlbum(long albumId, String newName, long techTimestamp, int season, String description) {
        return jniUpdateGrowAlbum(albumId, newName, techTimestamp, season, description);
    }

    /**
     * Returns nothing; the Java side reports no outcome.
     */
    public void deleteAlbum(long albumId) {
        jniDeleteAlbum(albumId);
    }

    /**
     * The single-argument shareAlbum below sends "" as fetchCode; this one forwards the caller's
     * code.
     */
    public void shareAlbum(long albumId, String fetchCode) {
        jniShareAlbum(albumId, fetchCode);
    }

    public void shareAlbum(long albumId) {
        jniShareAlbum(albumId, "");
    }

    /**
     * Takes only the album id and calls the native unshare routine.
     */
    public void cancelShareAlbum(long albumId) {
        jniCancelShareAlbum(albumId);
    }

    /**
     * Takes the same extra fields as updateGrowAlbum (timestamp, season, description) but has no
     * short overload with defaults.
     */
    public AppModuleAlbumInfo changeAlbumToGrow(long albumId, String newName, long techTimestamp, int season, String description) {
        return jniChangeAlbumToGrow(albumId, newName, techTimestamp, season, description);
    }

    /**
     * Needs only an id and a new name; no grow-album fields are sent.
     */
    public AppModuleAlbumInfo changeGrowAlbumToCommon(long albumId, String newName) {
        return jniChangeGrowAlbumToCommon(albumId, newName);
    }

    public AppModuleAlbumInfo[] getIntelligentAlbums() {
        return jniGetIntelligentAlbums();
    }

    /**
     * Returns a single cover photo for all location albums; getLocationAlbumCover takes an id for
     * one album.
     */
    public AppModulePhotoInfo getLocationAlbumsCover() {
        return jniGetLocationAlbumsCover();
    }

    public AppModuleAlbumInfo[] getLocationAlbums() {
        return jniGetLocationAlbums();
    }

    /**
     * currLocation is passed as a String; the photos come back as a direct array, not through a
     * callback.
     */
    public AppModulePhotoInfo[] getLocationAlbumPhotos(String currLocation) {
        return jniGetLocationAlbumPhotos(currLocation);
    }

    public AppModulePhotoInfo getLocationAlbumCover(String id) {
        return jniGetLocationAlbumCover(id);
    }

    public AppModulePhotoInfo getVideoAlbumCover() {
        return jniGetVideoAlbumCover();
    }

    public AppModulePhotoInfo[] getUserVideos() {
        return jniGetUserVideos();
    }

    public AppModuleAlbumInfo[] getTimeAlbums() {
        return jniGetTimeAlbums();
    }

    /**
     * Delivers photos through the callback, while addPhotosToAlbum and deletePhotosFromAlbum
     * return the updated album directly.
     */
    public void getAlbumPhotos(long albumId, IAppModuleSyncCallback<AppModulePhotoInfo> callback) {
        jniGetAlbumPhotos(albumId, callback);
    }

    /**
     * Photos are given as long ids; the native AppModuleAlbumInfo is returned unchanged.
     */
    public AppModuleAlbumInfo addPhotosToAlbum(long albumId, long[] photos) {
        return jniAddPhotosToAlbum(albumId, photos);
    }

    public AppModuleAlbumInfo deletePhotosFromAlbum(long albumId, long[] photos) {
        return jniDeletePhotosFromAlbum(albumId, photos);
    }

    /**
     * Each register method forwards one callback object. The upload and download callbacks are
     * typed to AppModuleFileInfo, and the auto-backup callback to PhotoAutoBackupInfo.
     */
    public void registerFileUploadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        jniRegisterFileUploadCallback(callback);
    }

    public void registerFileDownloadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        jniRegisterFileDownloadCallback(callback);
    }

    public void registerPhotoAutoBackupCallback(IAppModuleFileTaskCallback<PhotoAutoBackupInfo> callback) {
        jniRegisterPhotoAutoBackupCallback(callback);
    }

    /**
     * Unlike the other register methods, this one takes a sync-style callback rather than a
     * file-task callback.
     */
    public void registerLocalChangeCallback(IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        jniRegisterLocalChangeCallback(callback);
    }

    /**
     * Film sync uses a page size of 100, with the flag converted to 1 or 0.
     */
    public void syncFilms(IAppModuleSyncCallback<AppModuleFilmInfo> callback, boolean incremental) {
        jniSyncFilms(callback, incremental ? 1 : 0, 100);
    }

    /**
     * Forwards to jniGetFilmById; the Java name differs from the native one.
     */
    public AppModuleFilmInfo getFilmInfo(long filmId) {
        return jniGetFilmById(filmId);
    }

    public AppModuleFilmInfo[] getUserFilms() {
        return jniGetUserFilms();
    }

    public AppModuleFilmInfo[] getSharedFilms() {
        return jniGetSharedFilms();
    }

    /**
     * Returns FilmSearchInfo rather than AppModuleFilmInfo; the keyword is passed unchanged.
     */
    public FilmSearchInfo[] searchFilmFromWeb(String keyword) {
        return jniSearchFilmFromWeb(keyword);
    }

    /**
     * searchFilmSummary calls jniGetFilmSummary and returns one String; searchFilmCover below
     * returns an array of Strings.
     */
    public String searchFilmSummary(String originalTitle) {
        return jniGetFilmSummary(originalTitle);
    }

    public String[] searchFilmCover(String originalTitle) {
        return jniSearchFilmCoverImage(originalTitle);
    }

    /**
     * Only episodeFlag is converted (true sends 1). duration and type are plain ints, so swapping
     * them still compiles.
     */
    public AppModuleFilmInfo collectFilm(String fid, String title, String parent, String summary, String cover, String thumb, int duration, int type, boolean episodeFlag) {
        return jniCollectFilm(fid, title, parent, summary, cover, thumb, duration, type, episodeFlag ? 1 : 0);
    }

    /**
     * Forwards the id and three Strings in order; headImgUrl goes last.
     */
    public AppModuleFilmInfo updateFilmCollection(long filmId, String title, String summary, String headImgUrl) {
        return jniUpdateFilmCollection(filmId, title, summary, headImgUrl);
    }

    public void deleteFilmCollection(long filmId) {
        jniDeleteFilmCollection(filmId);
    }

    /**
     * The two film searches take a key and return arrays; they call separate native routines for
     * collected and shared films.
     */
    public AppModuleFilmInfo[] searchCollectFilms(String key) {
        return jniSearchCollectFilms(key);
    }

    public AppModuleFilmInfo[] searchSharedFilms(String key) {
        return jniSearchSharedFilms(key);
    }

    /**
     * The cookie and URL arrays pass through unchanged. The returned String array comes straight
     * from native code.
     */
    public String[] parseDownloadUrl(String cookie, String[] downloadUrls) {
        return jniParseDownloadUrl(cookie, downloadUrls);
    }

    /**
     * Same inputs as parseDownloadUrl but a different native routine.
     */
    public String[] getDownloadableUrl(String cookie, String[] originUrls) {
        return jniGetDownloadableUrl(cookie, originUrls);
    }

    /**
     * findex and bt are forwarded as ints without range checks, with rid and gcid as given.
     */
    public String[] getSubUrl(String cookie, String rid, String gcid, int findex, int bt) {
        return jniGetSubUrl(cookie, rid, gcid, findex, bt);
    }

    /**
     * Adds and removes bindings with a fid array and returns the updated film from native code.
     */
    public AppModuleFilmInfo addFilmBinding(long filmId, String[] fids) {
        return jniAddFilmBinding(filmId, fids);
    }

    public AppModuleFilmInfo removeFilmBinding(long filmId, String[] fids) {
        return jniRemoveFilmBinding(filmId, fids);
    }

    /**
     * The single-argument overload below sends "" as fetchCode.
     */
    public void shareFilm(long filmId, String fetchCode) {
        jniShareFilm(filmId, fetchCode);
    }

    public void shareFilm(long filmId) {
        jniShareFilm(filmId, "");
    }

    public void cancelShareFilm(long filmId) {
        jniCancelShareFilm(filmId);
    }

    /**
     * getRecyclebinList returns a plain array; listRecyclebin below pages by pageIdx but takes no
     * page size.
     */
    public AppModuleFileInfo[] getRecyclebinList() {
        return jniGetRecyclebinList();
    }

    public AppModulePagingFileInfo listRecyclebin(String fid, String dir_type, int pageIdx) {
        return jniListRecyclebin(fid, dir_type, pageIdx);
    }

    /**
     * The recycle-bin operations return the native long and report progress through the callback,
     * like copyFiles.
     */
    public long moveToRecyclebin(String[] fids, IAppModuleProgressCallback callback) {
        return jniMoveToRecyclebin(fids, callback);
    }

    /**
     * Same fid-array, callback and long-return shape as moveToRecyclebin, calling the native
     * recover routine.
     */
    public long RecoverTrash(String[] fids, IAppModuleProgressCallback callback) {
        return jniRecoverTrash(fids, callback);
    }

    public long deleteTrash(String[] fids, IAppModuleProgressCallback callback) {
        return jniDeleteTrash(fids, callback);
    }

    /**
     * Takes a single fid rather than an array.
     */
    public long clearRecyclebin(String fid, IAppModuleProgressCallback callback) {
        return jniClearRecyclebin(fid, callback);
    }

    /**
     * Returns the native array directly for the given parent string.
     */
    public AppModuleFileInfo[] getUploadingFilesByParent(String parent) {
        return jniGetUploadingFilesByParent(parent);
    }

    /**
     * Same paging parameters as listDiskFiles, applied to the releasable-files listing.
     */
    public AppModulePagingFileInfo listReleasableFiles(String path, int pageIdx, int pageSize) {
        return jniListReleasableFiles(path, pageIdx, pageSize);
    }

    /**
     * Returns the native long and reports progress through the callback, like the other bulk
     * operations.
     */
    public long releaseFiles(String[] fids, IAppModuleProgressCallback callback) {
        return jniReleaseFiles(fids, callback);
    }

    /**
     * diskIsFull and diskIsNotFull take no arguments and return nothing; they only pass a state
     * change to native code.
     */
    public void diskIsFull() {
        jniDiskIsFull();
    }

    public void diskIsNotFull() {
        jniDiskIsNotFull();
    }

    /**
     * Sizes are passed as Strings. The Java side does not check that the three arrays have equal
     * lengths or non-null entries.
     */
    public AppModuleSameFiles getSameFiles(String[] fileNames, String[] fileSizes, String[] filemd5s) {
        return jniGetSameFiles(fileNames, fileSizes, filemd5s);
    }

    public AppModuleSameFiles getSameFilesCountAndSize() {
        return jniGetSameFilesCountAndSize();
    }

    /**
     * Forwards to jniGetSameFilesByExtensions; the native name's capitalisation differs from the
     * Java method's.
     */
    public AppModuleFileInfo[] getSameFilesByextensions(String[] extensions) {
        return jniGetSameFilesByExtensions(extensions);
    }

    public AppModuleFileInfo[] getSameFilesNotInTheseExtensions(String[] extensions) {
        return jniGetSameFilesNotInTheseExtensions(extensions);
    }

    /**
     * Each native declaration must keep its name, parameter types and return type in step with the
     * native library. A mismatch only shows up as UnsatisfiedLinkError when the method is first
     * called.
     */
    private native String jniCreate();

    private native void jniInit(String host, String auth_token, String userid, String deviceid, String appid,
                                String placeholder_appkey, String placeholder_appsecret);

    private native void jniClose();

    private native void jniSetCacheParentDir(String dir);

    private native void jniSetOfflineParentDir(String dir);

    private native String jniFidToPath(String fid);

    private native void jniDumpAllFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback);

    /**
     * incremental is an int here (1 or 0 from syncFiles) and pageSize receives the fixed 200.
     */
    private native void jniSyncFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback, int incremental, int pageSize);

    /**
     * scan_type and scan_depth receive "file" and 200 from syncDirFiles.
     */
    private native void jniSyncDirFiles(String dir, IAppModuleSyncCallback<AppModuleFileInfo> callback, String scan_type, int scan_depth);

    private native void jniSyncMarkFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback, int incremental, int pageSize);

    private native AppModuleFileInfo jniGetFileRootInfo();

    private native AppModuleFileInfo jniGetShareRootInfo();

    private native void jniGetDirFiles(String dir, IAppModuleSyncCallback<AppModuleFileInfo> callback);

    private native AppModuleFileInfo jniGetFileInfoByFid(String fid);

    private native void jniUploadDir(String localPath, String remotePath);

    private native void jniUploadFile(String localPath, String remotePath, String localMtime, String fileMd5);

    private native void jniUpdateFile(String fid, String localPath, IAppModuleFileTaskCallback<AppModuleFileInfo> callback);

    private native void jniCreateFile(String dir, String fileName, String localMtime, IAppModuleFileTaskCallback<AppModuleFileInfo> callback);

    private native void jniUploadPhoto(String localPath, String remotePath, String localMtime, String fileMd5,
                                       long fileSize, double latitude, double longitude, long pictureCreateTime,
                                       int width, int height, long cursorMediaType, int androidAlbumId);

    private native void jniUploadPhotoToAlbum(String localPath, String remotePath, String localMtime, String fileMd5,
                                              long fileSize, long albumId, double latitude, double longitude, long pictureCreateTime,
                                              int width, int height, long cursorMediaType, int androidAlbumId);

    private native AppModuleFileInfo[] jniGetUploadTasks();

    private native int jniGetUploadTaskCount();

    private native int jniGetUploadFailCount();

    private native void jniClearCompletedUploadTasks();

    private native void jniClearCompletedUploadTask(String taskKey);

    private native void jniCancelFileUpload(String taskKey);

    private native void jniStopFileUpload(String taskKey);

    private native void jniStopUploadTasks();

    private native void jniResumeUploadTasks();

    private native void jniCancelUploadTasks(String[] taskKeys);

    /**
     * overwriteDir is an int; both createDir overloads supply 1 or 0.
     */
    private native AppModuleFileInfo jniCreateDir(String dir, String dirName, int overwriteDir);

    private native long jniCopyFiles(String[] fids, String targetDir, IAppModuleProgressCallback callback);

    private native void jniCancelTask(long taskId);

    private native long jniMoveFiles(String[] fids, String targetDir, IAppModuleProgressCallback callback);

    private native long jniDeleteFiles(String[] fids, IAppModuleProgressCallback callback);

    private native AppModuleFileInfo jniRenameFile(String itemFid, String newName);

    private native void jniDownloadDir(String fid, String dirKey);

    /**
     * Both downloadFile overloads reach this method; size is always 0, and the two-argument form
     * also sends "" and 0.
     */
    private native AppModuleFileInfo jniDownloadFile(String fid, String fileKey, String path, long offset, long size);

    private native AppModuleFileInfo[] jniGetDownloadTasks();

    private native int jniGetDownloadTaskCount();

    private native int jniGetDownloadTaskFailCount();

    private native void jniStopDownloadTasks();

    private native void jniResumeDownloadTasks();

    private native void jniCancelDownloadTasks(String[] taskKeys);

    private native void jniClearCompletedDownloadTasks();

    private native void jniClearCompletedDownloadTask(String taskKey);

    private native void jniCancelDownloadFile(String taskKey);

    private native void jniStopDownloadFile(String taskKey);

    private native long jniOpenFile(String fid, IAppModuleFileTaskCallback<AppModuleFileInfo> callback, String remote_path, long size, long p_offset);

    private native void jniCancelOpenFile(long taskId);

    private native AppModuleFileInfo[] jniSearchInPersonalFiles(String key);

    private native AppModuleFileInfo[] jniSearchInSharedFiles(String key);

    private native AppModuleFileInfo[] jniSearchInDir(String dir, String key);

    /**
     * show_dir is an int because searchDiskFiles converts the boolean before the call.
     */
    private native long jniSearchDiskFiles(String dir, String key, int search_deep, int show_dir, IAppModuleProgressCallback callback);

    private native AppModulePagingFileInfo jniListDiskRootDirFiles(String fid, int pageIdx, int pageSize);

    private native AppModulePagingFileInfo jniListDiskDirFiles(String fid, String belong, int pageIdx, int pageSize);

    private native String[] jniCreateLinks(String[] fids, String fetchCode);

    private native void jniShareFiles(String[] fids, String fetchCode, String expire, IAppModuleProgressCallback callback);

    private native void jniSetFileEncrypt(String fid, int isEncrypt);

    private native int jniIsDirFile(String dir, String fid);

    private native AppModuleFileInfo[] jniGetLocalCrumb(String fid);

    private native AppModuleFileInfo[] jniListDownloadDirFiles();

    private native void jniMarkFiles(String[] fids);

    private native void jniCancelMarkFiles(String[] fids);

    private native AppModuleFileInfo[] jniGetUserMarkedFiles();

    private native AppModulePagingFileInfo jniGetLatestFiles(String path);

    private native void jniSyncPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, int incremental, int pageSize);

    private native void jniGetUserBackupPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback);

    private native void jniGetUserPhotosByType(int type, IAppModuleSyncCallback<AppModulePhotoInfo> callback);

    private native long jniGetUserPhotoCountByType(int type);

    private native int[] jniGetUserPhotoYears();

    private native void jniGetUserPhotosByYear(int year, IAppModuleSyncCallback<AppModulePhotoInfo> callback);

    private native PhotoAutoBackupInfo[] jniGetPhotoAutoBackupTasks();

    private native int jniGetPhotoAutoBackupTaskCount();

    private native int jniGetPhotoAutoBackupFailCount();

    private native long jniGetLocalPhotoMaxMTime();

    private native void jniFindLocalAddedPhotos(PhotoAutoBackupInfo[] photoList);

    private native void jniFindLocalModifiedPhotos(PhotoAutoBackupInfo[] photoList);


    private native void jniStopPhotoAutoBackup();

    private native void jniResumePhotoAutoBackup();


    private native void jniDeletePhotos(AppModulePhotoInfo[] photos);

    private native void jniDeletePhotoFiles(AppModulePhotoInfo[] photos, IAppModuleProgressCallback callback);

    private native long jniGetDirPhotoCount(String dir, String[] photo_format_iclude);

    private native AppModuleFileInfo jniGetDirMaxVerPhoto(String dir, String[] photo_format_iclude);

    private native long jniGetUserPhotoCount();

    private native AppModulePhotoInfo jniGetUserPhotoCover();

    private native void jniSharePhotos(long[] photos, String fetchCode, String expire, IAppModuleProgressCallback callback);

    private native void jniSetAutoBackupSwitch(int on);

    private native int jniGetAutoBackupSwitch();

    private native void jniSetAutoBackupVideoSwitch(int on);

    private native int jniGetAutoBackupVideoSwitch();

    private native void jniSetCellularBackupSwitch(int on);

    private native int jniGetCellularBackupSwitch();

    private native long[] jniGetAutoBackupAndroidAlbums();

    private native int jniGetAndroidAlbumAutoBackup(long androidAlbumId);

    private native void jniAddAndroidAlbumAutoBackup(long androidAlbumId);

    private native void jniRemoveAndroidAlbumAutoBackup(long androidAlbumId);

    private native long jniGetMaxPidFromAndroidAlbum(long androidAlbumId);

    private native void jniSyncAlbums(IAppModuleSyncCallback<AppModuleAlbumInfo> callback, int incremental, int pageSize);

    private native void jniSyncAlbumPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, int incremental, int pageSize);

    private native void jniSyncAlbumPhotosByAlbum(long albumId, IAppModuleSyncCallback<AppModulePhotoInfo> callback, int pageSize);

    private native AppModuleAlbumInfo[] jniGetUserAlbums();

    private native AppModuleAlbumInfo[] jniGetSharedAlbums();

    private native AppModuleAlbumInfo jniGetAlbumById(long albumId);

    private native AppModuleAlbumInfo jniCreateAlbum(String albumName, int smart);

    private native AppModuleAlbumInfo jniCreateGrowAlbum(String albumName, int smart, long techTimestamp, int season, String description);

    private native AppModuleAlbumInfo jniRenameAlbum(long albumId, String newName);

    private native AppModuleAlbumInfo jniUpdateGrowAlbum(long albumId, String newName, long techTimestamp, int season, String description);

    private native void jniDeleteAlbum(long albumId);

    private native void jniShareAlbum(long albumId, String fetchCode);

    private native void jniCancelShareAlbum(long albumId);

    private native AppModuleAlbumInfo jniChangeAlbumToGrow(long albumId, String newName, long techTimestamp, int season, String description);

    private native AppModuleAlbumInfo jniChangeGrowAlbumToCommon(long albumId, String newName);

    private native AppModuleAlbumInfo[] jniGetIntelligentAlbums();

    private native AppModulePhotoInfo jniGetLocationAlbumsCover();

    private native AppModuleAlbumInfo[] jniGetLocationAlbums();

    private native AppModulePhotoInfo[] jniGetLocationAlbumPhotos(String currLocation);

    private native AppModulePhotoInfo jniGetLocationAlbumCover(String id);

    private native AppModulePhotoInfo jniGetVideoAlbumCover();

    private native AppModulePhotoInfo[] jniGetUserVideos();

    private native AppModuleAlbumInfo[] jniGetTimeAlbums();

    private native void jniGetAlbumPhotos(long albumId, IAppModuleSyncCallback<AppModulePhotoInfo> callback);

    private native AppModuleAlbumInfo jniAddPhotosToAlbum(long albumId, long[] photos);

    private native AppModuleAlbumInfo jniDeletePhotosFromAlbum(long albumId, long[] photos);

    private native void jniRegisterFileUploadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback);

    private native void jniRegisterFileDownloadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback);

    private native void jniRegisterPhotoAutoBackupCallback(IAppModuleFileTaskCallback<PhotoAutoBackupInfo> callback);

    private native void jniRegisterLocalChangeCallback(IAppModuleSyncCallback<AppModuleFileInfo> callback);

    private native void jniSyncFilms(IAppModuleSyncCallback<AppModuleFilmInfo> callback, int incremental, int pageSize);

    private native AppModuleFilmInfo jniGetFilmById(long filmId);

    private native AppModuleFilmInfo[] jniGetUserFilms();

    private native AppModuleFilmInfo[] jniGetSharedFilms();

    private native FilmSearchInfo[] jniSearchFilmFromWeb(String keyword);

    private native String jniGetFilmSummary(String originalTitle);

    private native String[] jniSearchFilmCoverImage(String originalTitle);

    private native AppModuleFilmInfo jniCollectFilm(String fid, String title, String parent, String summary, String cover, String thumb, int duration, int type, int episodeFlag);

    private native AppModuleFilmInfo jniUpdateFilmCollection(long filmId, String title, String summary, String headImgUrl);

    private native void jniDeleteFilmCollection(long filmId);

    private native AppModuleFilmInfo[] jniSearchCollectFilms(String key);

    private native AppModuleFilmInfo[] jniSearchSharedFilms(String key);

    private native String[] jniParseDownloadUrl(String cookie, String[] downloadUrls);

    private native String[] jniGetDownloadableUrl(String cookie, String[] originUrls);

    private native String[] jniGetSubUrl(String cookie, String rid, String gcid, int findex, int bt);

    private native AppModuleFilmInfo jniAddFilmBinding(long filmId, String[] fids);

    private native AppModuleFilmInfo jniRemoveFilmBinding(long filmId, String[] fids);

    private native void jniShareFilm(long filmId, String fetchCode);

    private native void jniCancelShareFilm(long filmId);

    private native AppModuleFileInfo[] jniGetRecyclebinList();

    private native AppModulePagingFileInfo jniListRecyclebin(String fid, String dir_type, int pageIdx);

    private native long jniMoveToRecyclebin(String[] fids, IAppModuleProgressCallback callback);

    private native long jniRecoverTrash(String[] fids, IAppModuleProgressCallback callback);

    private native long jniDeleteTrash(String[] fids, IAppModuleProgressCallback callback);

    private native long jniClearRecyclebin(String fid, IAppModuleProgressCallback callback);

    private native AppModuleFileInfo[] jniGetUploadingFilesByParent(String parent);

    private native AppModulePagingFileInfo jniListReleasableFiles(String path, int pageIdx, int pageSize);

    private native long jniReleaseFiles(String[] fids, IAppModuleProgressCallback callback);

    private native void jniDiskIsFull();

    private native void jniDiskIsNotFull();

    /**
     * Receives the three arrays exactly as getSameFiles passed them.
     */
    private native AppModuleSameFiles jniGetSameFiles(String[] fileNames, String[] fileSizes, String[] filemd5s);

    private native AppModuleSameFiles jniGetSameFilesCountAndSize();

    private native AppModuleFileInfo[] jniGetSameFilesByExtensions(String[] extensions);

    /**
     * Last native entry point; like the others, it is reached only through its public wrapper.
     */
    private native AppModuleFileInfo[] jniGetSameFilesNotInTheseExtensions(String[] extensions);

}
