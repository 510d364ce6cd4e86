package com.nordenix.standin;

import com.nordenix.library.appmodule.AppModuleAlbumInfo;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.AppModulePagingFileInfo;
import com.nordenix.library.appmodule.IAppModuleFileTaskCallback;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;
import com.nordenix.library.sdk.YHSdkException;

import org.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import java.util.List;

/**
 * Stand-in for the native side of com.nordenix.library.appmodule.AppModuleManager (the box's native library can't be had
 * here): a Robolectric shadow that skips System.loadLibrary and answers the native methods from
 * the Box stand-in. Each part keeps its methods in its own section below, the logic in Box&lt;Part&gt;.
 */
@Implements(className = "com.nordenix.library.appmodule.AppModuleManager", isInAndroidSdk = false)
public class ShadowAppModuleManager {
    /**
     * Because this shadow's body is empty, Robolectric runs nothing when it initializes
     * AppModuleManager, so none of that class's own static setup takes place in tests.
     */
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
        BoxFiles.markCallback = callback;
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

    /** A new document made on the phone (FileManager.uploadNewFile): dir, its local path, its name. */
    @Implementation
    protected void jniCreateFile(String dir, String localPath, String fileName, IAppModuleFileTaskCallback<AppModuleFileInfo> callback) throws YHSdkException {
        AppModuleFileInfo info = BoxFiles.upload(localPath, dir);
        callback.notifyProgress(info, info.fid, 0);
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
        AppModuleFileInfo info = BoxFiles.download(fid, fileKey, BoxFiles.downloadCallback);
        BoxFiles.addTask("download", info);
        return info;
    }

    @Implementation
    protected void jniDownloadDir(String fid, String dirKey) throws YHSdkException {
        BoxFiles.addTask("download", BoxFiles.download(fid, dirKey, BoxFiles.downloadCallback));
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
        BoxFiles.download(fid, null, callback);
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
        return BoxFiles.listDisk(fid, 1, Integer.MAX_VALUE);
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
    // The photo library, albums and auto-backup of the box: state and logic in BoxPhotos.

    private long photoSyncVer;
    private long albumSyncVer;

    @Implementation
    protected void jniSyncPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, int incremental, int pageSize) throws Exception {
        long since = incremental == 0 ? 0 : photoSyncVer;
        photoSyncVer = BoxPhotos.version();
        callback.indicateSyncResult(BoxPhotos.photoInfos(BoxPhotos.changedSince("photos", since), since), "");
    }

    @Implementation
    protected void jniGetUserBackupPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback) throws Exception {
        callback.indicateSyncResult(BoxPhotos.photoInfos(BoxPhotos.photos(), -1), "");
    }

    @Implementation
    protected void jniGetUserPhotosByType(int type, IAppModuleSyncCallback<AppModulePhotoInfo> callback) throws Exception {
        callback.indicateSyncResult(BoxPhotos.photoInfos(BoxPhotos.photosOfType(type), -1), "");
    }

    @Implementation
    protected long jniGetUserPhotoCountByType(int type) throws Exception {
        return BoxPhotos.photosOfType(type).size();
    }

    @Implementation
    protected int[] jniGetUserPhotoYears() throws Exception {
        return BoxPhotos.years();
    }

    @Implementation
    protected void jniGetUserPhotosByYear(int year, IAppModuleSyncCallback<AppModulePhotoInfo> callback) throws Exception {
        callback.indicateSyncResult(BoxPhotos.photoInfos(BoxPhotos.photosOfYear(year), -1), "");
    }

    @Implementation
    protected long jniGetUserPhotoCount() throws Exception {
        return BoxPhotos.photos().size();
    }

    @Implementation
    protected AppModulePhotoInfo jniGetUserPhotoCover() throws Exception {
        return BoxPhotos.photoInfo(BoxPhotos.photos().isEmpty() ? null : BoxPhotos.photos().get(0));
    }

    @Implementation
    protected void jniDeletePhotos(AppModulePhotoInfo[] photos) throws Exception {
        long[] pids = new long[photos.length];
        for (int i = 0; i < photos.length; i++) {
            pids[i] = photos[i].pid;
        }
        BoxPhotos.deletePhotos(pids);
    }

    /** "Delete source files": the photos leave the library and their files the box. */
    @Implementation
    protected void jniDeletePhotoFiles(AppModulePhotoInfo[] photos, IAppModuleProgressCallback callback) throws Exception {
        callback.start();
        AppModuleFileInfo[] deleted = new AppModuleFileInfo[photos.length];
        for (int i = 0; i < photos.length; i++) {
            deleted[i] = BoxPhotos.fileInfo(photos[i].fid);
            BoxPhotos.deletePhotos(new long[]{photos[i].pid});
            callback.notifyProgress(com.nordenix.library.appmodule.AppModuleCommonDefine.TASKSTATUS_RUNNING, photos[i].fid, i + 1, photos.length);
        }
        callback.notifyResult(deleted);
        callback.complete();
    }

    @Implementation
    protected void jniUploadPhoto(String localPath, String remotePath, String localMtime, String fileMd5, long fileSize, double latitude,
                                  double longitude, long pictureCreateTime, int width, int height, long cursorMediaType, int androidAlbumId) throws Exception {
        BoxPhotos.addPhoto(BoxPhotos.uid(), BoxPhotos.cluster(), localPath, (int) cursorMediaType, pictureCreateTime, "", "", androidAlbumId, 0);
    }

    @Implementation
    protected void jniSetAutoBackupSwitch(int on) throws Exception {
        BoxPhotos.setSwitch("auto", on > 0);
    }

    @Implementation
    protected int jniGetAutoBackupSwitch() throws Exception {
        return BoxPhotos.switchOn("auto") ? 1 : 0;
    }

    @Implementation
    protected void jniSetAutoBackupVideoSwitch(int on) throws Exception {
        BoxPhotos.setSwitch("video", on > 0);
    }

    @Implementation
    protected int jniGetAutoBackupVideoSwitch() throws Exception {
        return BoxPhotos.switchOn("video") ? 1 : 0;
    }

    @Implementation
    protected void jniSetCellularBackupSwitch(int on) throws Exception {
        BoxPhotos.setSwitch("cellular", on > 0);
    }

    @Implementation
    protected int jniGetCellularBackupSwitch() throws Exception {
        return BoxPhotos.switchOn("cellular") ? 1 : 0;
    }

    @Implementation
    protected long[] jniGetAutoBackupAndroidAlbums() throws Exception {
        return BoxPhotos.foldersBackedUp();
    }

    @Implementation
    protected int jniGetAndroidAlbumAutoBackup(long androidAlbumId) throws Exception {
        return BoxPhotos.folderBackedUp(androidAlbumId) ? 1 : 0;
    }

    @Implementation
    protected void jniAddAndroidAlbumAutoBackup(long androidAlbumId) throws Exception {
        BoxPhotos.setFolderBackedUp(androidAlbumId, true);
    }

    @Implementation
    protected void jniRemoveAndroidAlbumAutoBackup(long androidAlbumId) throws Exception {
        BoxPhotos.setFolderBackedUp(androidAlbumId, false);
    }

    @Implementation
    protected long jniGetMaxPidFromAndroidAlbum(long androidAlbumId) throws Exception {
        return BoxPhotos.maxBackedUpId(androidAlbumId);
    }

    @Implementation
    protected void jniFindLocalAddedPhotos(PhotoAutoBackupInfo[] photoList) throws Exception {
        BoxPhotos.backup(BoxPhotos.uid(), BoxPhotos.cluster(), photoList);
    }

    @Implementation
    protected PhotoAutoBackupInfo[] jniGetPhotoAutoBackupTasks() throws Exception {
        return BoxPhotos.backupInfos();
    }

    @Implementation
    protected int jniGetPhotoAutoBackupTaskCount() {
        return 0;
    }

    @Implementation
    protected int jniGetPhotoAutoBackupFailCount() {
        return 0;
    }

    @Implementation
    protected void jniSyncAlbums(IAppModuleSyncCallback<AppModuleAlbumInfo> callback, int incremental, int pageSize) throws Exception {
        long since = incremental == 0 ? 0 : albumSyncVer;
        albumSyncVer = BoxPhotos.version();
        callback.indicateSyncResult(BoxPhotos.albumInfos(BoxPhotos.changedSince("albums", since), BoxPhotos.uid(), since), "");
    }

    @Implementation
    protected AppModuleAlbumInfo[] jniGetUserAlbums() throws Exception {
        return BoxPhotos.albumInfos(BoxPhotos.albumsOf(BoxPhotos.uid()), BoxPhotos.uid(), -1);
    }

    @Implementation
    protected AppModuleAlbumInfo[] jniGetSharedAlbums() throws Exception {
        return BoxPhotos.albumInfos(BoxPhotos.sharedAlbums(), BoxPhotos.uid(), -1);
    }

    @Implementation
    protected AppModuleAlbumInfo jniGetAlbumById(long albumId) throws Exception {
        return BoxPhotos.albumInfo(BoxPhotos.album(albumId), BoxPhotos.uid());
    }

    @Implementation
    protected AppModuleAlbumInfo jniCreateAlbum(String albumName, int smart) throws Exception {
        return BoxPhotos.albumInfo(BoxPhotos.createAlbum(BoxPhotos.uid(), BoxPhotos.cluster(), albumName, BoxPhotos.NORMAL, "", smart > 0), BoxPhotos.uid());
    }

    @Implementation
    protected AppModuleAlbumInfo jniCreateGrowAlbum(String albumName, int smart, long techTimestamp, int season, String description) throws Exception {
        return BoxPhotos.albumInfo(BoxPhotos.createAlbum(BoxPhotos.uid(), BoxPhotos.cluster(), albumName, BoxPhotos.GROW_UP,
                BoxPhotos.growUp(albumName, techTimestamp, season, description), smart > 0), BoxPhotos.uid());
    }

    @Implementation
    protected AppModuleAlbumInfo jniRenameAlbum(long albumId, String newName) throws Exception {
        return BoxPhotos.albumInfo(BoxPhotos.updateAlbum(albumId, a -> a.put("name", newName)), BoxPhotos.uid());
    }

    @Implementation
    protected AppModuleAlbumInfo jniUpdateGrowAlbum(long albumId, String newName, long techTimestamp, int season, String description) throws Exception {
        return BoxPhotos.albumInfo(BoxPhotos.updateAlbum(albumId, a -> a.put("grow_up", BoxPhotos.growUp(newName, techTimestamp, season, description))), BoxPhotos.uid());
    }

    @Implementation
    protected AppModuleAlbumInfo jniChangeAlbumToGrow(long albumId, String newName, long techTimestamp, int season, String description) throws Exception {
        return BoxPhotos.albumInfo(BoxPhotos.updateAlbum(albumId, a -> a.put("type", BoxPhotos.GROW_UP)
                .put("grow_up", BoxPhotos.growUp(newName, techTimestamp, season, description))), BoxPhotos.uid());
    }

    @Implementation
    protected AppModuleAlbumInfo jniChangeGrowAlbumToCommon(long albumId, String newName) throws Exception {
        return BoxPhotos.albumInfo(BoxPhotos.updateAlbum(albumId, a -> a.put("type", BoxPhotos.NORMAL).put("grow_up", "").put("name", newName)), BoxPhotos.uid());
    }

    @Implementation
    protected void jniDeleteAlbum(long albumId) throws Exception {
        BoxPhotos.deleteAlbum(albumId);
    }

    @Implementation
    protected void jniShareAlbum(long albumId, String fetchCode) throws Exception {
        BoxPhotos.shareAlbum(albumId, BoxPhotos.uid(), true);
    }

    @Implementation
    protected void jniCancelShareAlbum(long albumId) throws Exception {
        BoxPhotos.shareAlbum(albumId, BoxPhotos.uid(), false);
    }

    @Implementation
    protected AppModuleAlbumInfo[] jniGetIntelligentAlbums() throws Exception {
        return BoxPhotos.smartAlbums();
    }

    @Implementation
    protected AppModuleAlbumInfo[] jniGetTimeAlbums() throws Exception {
        return BoxPhotos.timeAlbums();
    }

    @Implementation
    protected AppModuleAlbumInfo[] jniGetLocationAlbums() throws Exception {
        return BoxPhotos.locationAlbums();
    }

    @Implementation
    protected AppModulePhotoInfo[] jniGetLocationAlbumPhotos(String currLocation) throws Exception {
        return BoxPhotos.photoInfos(BoxPhotos.photosIn(currLocation), -1);
    }

    @Implementation
    protected AppModulePhotoInfo jniGetLocationAlbumCover(String id) throws Exception {
        List<JSONObject> photos = BoxPhotos.photosIn(id);
        return BoxPhotos.photoInfo(photos.isEmpty() ? null : photos.get(0));
    }

    @Implementation
    protected void jniGetAlbumPhotos(long albumId, IAppModuleSyncCallback<AppModulePhotoInfo> callback) throws Exception {
        if (BoxPhotos.album(albumId) == null) {
            callback.indicateSyncResult(new AppModulePhotoInfo[0], "album not found");
            return;
        }
        callback.indicateSyncResult(BoxPhotos.photoInfos(BoxPhotos.albumPhotos(albumId), -1), "");
    }

    @Implementation
    protected AppModuleAlbumInfo jniAddPhotosToAlbum(long albumId, long[] photos) throws Exception {
        return BoxPhotos.albumInfo(BoxPhotos.addToAlbum(albumId, photos), BoxPhotos.uid());
    }

    @Implementation
    protected AppModuleAlbumInfo jniDeletePhotosFromAlbum(long albumId, long[] photos) throws Exception {
        return BoxPhotos.albumInfo(BoxPhotos.removeFromAlbum(albumId, photos), BoxPhotos.uid());
    }

    // ---- share ----

    /**
     * Files shared with the family: FileManager.shareFiles hands the target folder of the shared
     * space on in the third place. A refused copy is reported as progress type 2 with its message.
     */
    @Implementation
    protected void jniShareFiles(String[] fids, String fetchCode, String targetFid, IAppModuleProgressCallback callback) throws org.json.JSONException {
        try {
            BoxShare.shareInto(fids, targetFid, callback);
        } catch (YHSdkException e) {
            callback.notifyProgress(2, e.getMessage(), 0, 0);
        }
    }

    // ---- more ----

    private long filmVer;

    @Implementation
    protected void jniSyncFilms(com.nordenix.library.appmodule.IAppModuleSyncCallback<com.nordenix.library.appmodule.AppModuleFilmInfo> callback,
                                int incremental, int pageSize) throws org.json.JSONException {
        long since = incremental == 1 ? filmVer : 0;
        filmVer = BoxMovies.version();
        java.util.List<org.json.JSONObject> changed = BoxMovies.changedSince(BoxPhotos.uid(), since);
        com.nordenix.library.appmodule.AppModuleFilmInfo[] films = new com.nordenix.library.appmodule.AppModuleFilmInfo[changed.size()];
        for (int i = 0; i < films.length; i++) {
            org.json.JSONObject f = changed.get(i);
            films[i] = film(f);
            films[i].update_type = f.optInt("deleted") != 0 ? com.nordenix.library.appmodule.AppModuleCommonDefine.UPDATETYPE_DELETED
                    : f.optLong("created") > since ? com.nordenix.library.appmodule.AppModuleCommonDefine.UPDATETYPE_ADDED
                    : com.nordenix.library.appmodule.AppModuleCommonDefine.UPDATETYPE_UPDATED;
        }
        callback.indicateSyncResult(films, "");
    }

    @Implementation
    protected com.nordenix.library.appmodule.AppModuleFilmInfo jniGetFilmById(long filmId) throws org.json.JSONException {
        org.json.JSONObject f = BoxMovies.film(filmId, BoxPhotos.uid());
        return f == null ? null : film(f);
    }

    @Implementation
    protected com.nordenix.library.appmodule.AppModuleFilmInfo[] jniGetUserFilms() throws org.json.JSONException {
        return films(BoxMovies.films(BoxPhotos.uid(), false));
    }

    @Implementation
    protected com.nordenix.library.appmodule.AppModuleFilmInfo[] jniGetSharedFilms() throws org.json.JSONException {
        return films(BoxMovies.films(BoxPhotos.uid(), true));
    }

    @Implementation
    protected com.nordenix.library.appmodule.FilmSearchInfo[] jniSearchFilmFromWeb(String keyword) throws org.json.JSONException {
        java.util.List<org.json.JSONObject> found = BoxMovies.searchWeb(keyword);
        com.nordenix.library.appmodule.FilmSearchInfo[] infos = new com.nordenix.library.appmodule.FilmSearchInfo[found.size()];
        for (int i = 0; i < infos.length; i++) {
            org.json.JSONObject subject = found.get(i);
            infos[i] = new com.nordenix.library.appmodule.FilmSearchInfo();
            infos[i].id = String.valueOf(subject.getInt("id"));
            infos[i].name = subject.getString("title");
            infos[i].images = subject.getJSONObject("images").getString("large");
            infos[i].rating = (int) Math.round(subject.getJSONObject("rating").getDouble("average") * 10);
            infos[i].stars = Integer.parseInt(subject.getJSONObject("rating").getString("stars"));
            infos[i].year = subject.getString("year");
            infos[i].actors = BackendMore.joined(subject.getJSONArray("casts"));
            infos[i].directors = BackendMore.joined(subject.getJSONArray("directors"));
        }
        return infos;
    }

    @Implementation
    protected String jniGetFilmSummary(String originalTitle) throws org.json.JSONException {
        return BoxMovies.summary(originalTitle);
    }

    @Implementation
    protected String[] jniSearchFilmCoverImage(String originalTitle) throws org.json.JSONException {
        java.util.List<org.json.JSONObject> found = BoxMovies.searchWeb(originalTitle);
        String[] covers = new String[found.size()];
        for (int i = 0; i < covers.length; i++) {
            covers[i] = found.get(i).getJSONObject("images").getString("large");
        }
        return covers;
    }

    /** The nine arguments in the order MovieDownloadManager.collectMovie hands them over. */
    @Implementation
    protected com.nordenix.library.appmodule.AppModuleFilmInfo jniCollectFilm(String name, String coverUrl, String info, String actors,
                                                                               String directors, String year, int rating, int stars,
                                                                               int shared) throws org.json.JSONException {
        return film(BoxMovies.collect(BoxPhotos.uid(), BoxPhotos.cluster(), name, coverUrl, info, actors,
                directors, year, rating, stars, shared == 1, new org.json.JSONArray()));
    }

    @Implementation
    protected com.nordenix.library.appmodule.AppModuleFilmInfo jniUpdateFilmCollection(long filmId, String title, String summary,
                                                                                        String headImgUrl) throws org.json.JSONException {
        return film(BoxMovies.update(filmId, title, summary, headImgUrl));
    }

    @Implementation
    protected void jniDeleteFilmCollection(long filmId) throws org.json.JSONException {
        BoxMovies.delete(filmId);
    }

    @Implementation
    protected com.nordenix.library.appmodule.AppModuleFilmInfo jniAddFilmBinding(long filmId, String[] fids) throws org.json.JSONException {
        return film(BoxMovies.bind(filmId, fids, true));
    }

    @Implementation
    protected com.nordenix.library.appmodule.AppModuleFilmInfo jniRemoveFilmBinding(long filmId, String[] fids) throws org.json.JSONException {
        return film(BoxMovies.bind(filmId, fids, false));
    }

    @Implementation
    protected void jniShareFilm(long filmId, String fetchCode) throws org.json.JSONException {
        BoxMovies.share(filmId, true);
    }

    @Implementation
    protected void jniCancelShareFilm(long filmId) throws org.json.JSONException {
        BoxMovies.share(filmId, false);
    }

    private static com.nordenix.library.appmodule.AppModuleFilmInfo[] films(java.util.List<org.json.JSONObject> list) throws org.json.JSONException {
        com.nordenix.library.appmodule.AppModuleFilmInfo[] films = new com.nordenix.library.appmodule.AppModuleFilmInfo[list.size()];
        for (int i = 0; i < films.length; i++) {
            films[i] = film(list.get(i));
        }
        return films;
    }

    private static com.nordenix.library.appmodule.AppModuleFilmInfo film(org.json.JSONObject f) throws org.json.JSONException {
        com.nordenix.library.appmodule.AppModuleFilmInfo info = new com.nordenix.library.appmodule.AppModuleFilmInfo();
        info.id = f.getLong("id");
        info.cluster = f.optString("cluster");
        info.appuid = f.optString("appuid");
        info.name = f.optString("name");
        info.cover = f.optString("cover");
        info.cover_url = f.optString("cover_url");
        info.info = f.optString("info");
        info.rating = f.optInt("rating");
        info.stars = f.optInt("stars");
        info.year = f.optString("year");
        info.tm = f.optLong("tm");
        info.actors = f.optString("actors");
        info.directors = f.optString("directors");
        info.share = f.has("share") ? f.getInt("share") : f.optBoolean("shared") ? 2 : 0;
        info.exist = f.optInt("exist");
        info.ver = f.optLong("ver");
        info.files = f.optJSONArray("files") == null ? "" : f.getJSONArray("files").toString();
        info.deleted = f.optInt("deleted");
        return info;
    }
}
