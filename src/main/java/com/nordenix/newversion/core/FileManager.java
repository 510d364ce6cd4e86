/*
 * Connects the app-module file SDK (AppModuleManager) to the app's screens. Browse, search,
 * transfer, recycle bin, mark and storage-backup requests go to the SDK, and each
 * AppModuleFileInfo that comes back becomes a FileBean that FileMsgSender or PhotoMsgSender
 * broadcasts to listeners. The constructor registers one local-change sync callback and three
 * long-lived task callbacks (manual upload, photo auto-backup, download). Their events feed
 * UploadStatusHolder and DownloadStatusHolder and, while the stored background-upload flag is on,
 * refresh or stop BackupService. Per-call operations wrap the caller's callback in an SDK callback
 * that updates the broadcast views first, then relays start, progress and complete. MediaStore
 * queries and the fixed BackupDirEnum table find local folders that are offered for backup.
 */
package com.nordenix.newversion.core;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import rx.functions.Func1;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.BackupDirBean;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.RecyclebinBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.appmodule.AppModulePagingFileInfo;
import com.nordenix.library.appmodule.IAppModuleFileTaskCallback;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;
import com.nordenix.library.apputil.AppUtilFileInfo;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.utils.BitmapUtil;
import com.nordenix.library.utils.ImageUtil;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.storage.StateStore;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.bean.StorageBackupListBean;
import com.nordenix.newversion.file.bean.StorageBackupStateBean;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.library.utils.AssetsUtil;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.util.LocalFileUtil;
import com.nordenix.library.format.Formater;
import com.nordenix.util.StorageUtil;
import com.melmera.android.sdk.util.Base64Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * An instance is bound to the accountId and deviceId given at construction. Every synthetic folder
 * bean built through FileBean.createDir below is stamped with both.
 */
public class FileManager implements FileCallbacks {
    /**
     * Supplies getDeviceId for the getDeviceName answers of the SDK callbacks, and
     * getExternalCacheDir for new blank documents. Only the auto-backup callback checks it for
     * null.
     */
    private ClusterCore deviceContext;
    /**
     * Lazily built by getMyRootBean and then reused for the life of this object. getFileByFid
     * answers the root fid from this cache instead of asking the SDK.
     */
    private FileBean myRootBean;
    /**
     * Lazy cache filled once by getShareRootBean, in the same way as myRootBean.
     */
    private FileBean shareRootBean;
    private String accountId;
    private String deviceId;
    private AppModuleManager appModuleManager;
    /**
     * Target folder of moveToSelectedFolder, which throws while this is null. It is only set from
     * outside through setSelectedFile.
     */
    private FileBean selectedFile;
    private BackupApi backupApi;
    private UploadStatusHolder uploadStatusHolder;
    private DownloadStatusHolder downloadStatusHolder;

    /**
     * Fids whose status was reported as 999 through updateUploadStatus. updateUploadProgress sends
     * an uploading status for such a fid on its next progress event, then removes it. Both methods
     * are also synchronized.
     */
    private ConcurrentSkipListSet<String> uploadingFids = new ConcurrentSkipListSet<>();

    /**
     * Maps a local path to the fid recorded for it by recordUploadFid. resumeUpload reads it, and
     * the completion handler of watchUpload removes the entry. It is a plain HashMap with no
     * locking of its own.
     */
    private HashMap<String, String> uploadFidByPath = new HashMap<>();


    /**
     * registerCallbacks runs last because it needs appModuleManager to be set. localChangeCallback
     * and the converter fields are declared further down, but Java runs field initializers before
     * the constructor body, so they already exist when the callbacks are registered.
     */
    public FileManager(ClusterCore deviceContext, String accountId, String deviceId, AppModuleManager appModuleManager) {
        this.deviceContext = deviceContext;
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.appModuleManager = appModuleManager;
        this.backupApi = new BackupApi();
        this.uploadStatusHolder = new UploadStatusHolder();
        this.downloadStatusHolder = new DownloadStatusHolder();
        registerCallbacks();
    }

    /**
     * Returns one BackupDirBean per directory that holds audio files and matches an audio entry of
     * BackupDirEnum, ordered by that entry's position in the enum, last declared first. With no
     * current activity there is no ContentResolver to use, and the empty list is returned without
     * querying.
     */
    public List<BackupDirBean> scanAudioBackupDirs() {
        List<BackupDirBean> list = new ArrayList<>();
        if (ChainedApp.getCurrentActivity() == null) {
            return list;
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentResolver cr = ChainedApp.getCurrentActivity().getContentResolver();
        // COUNT(1) AS count is evaluated per group, so each row carries how many audio files share
        // that row's parent directory.
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.PARENT, MediaStore.Files.FileColumns._ID, "COUNT(1) AS count"};
        // The provider wraps the selection in parentheses. The ") GROUP BY (" inside therefore
        // closes the WHERE clause and groups the rows by PARENT. Each cursor row is then one
        // directory, and DATA holds the path of one of its files.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + " ) GROUP BY (" + MediaStore.Files.FileColumns.PARENT;
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;
        Logger2.info("==== query start ====");
        // A null cursor skips reading entirely, and the method then returns the empty, sorted
        // list.
        Cursor cursor = cr.query(uri, projection, selection, null, sortOrder);
        Logger2.info("==== query end ====");
        long startTime = System.currentTimeMillis();
        Logger2.info("==== read start ====");
        if (cursor != null) {
            int i = 0;
            long totalSize = 0;
            while (cursor.moveToNext()) {
                i++;
                int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int dirIdColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.PARENT);
                int countColumn = cursor.getColumnIndex("count");
                String path = cursor.getString(pathColumn);
                int count = cursor.getInt(countColumn);
                int dirId = cursor.getInt(dirIdColumn);
                // The enum is chosen from the file's parent path. For a row whose DATA is
                // /storage/emulated/0/DCIM/Camera/a.mp3, the parent ends with DCIM/Camera, which
                // belongs to the video entry, so the type check below drops the row. A directory
                // matching no entry gives OTHER, whose type is null, and is dropped the same way.
                BackupDirEnum dirEnum = BackupDirEnum.findEnumByFilePath(path);
                if (dirEnum.type == MediaType.audio) {
                    // The stored path is the parent directory of the sample file, dirId is the
                    // MediaStore parent id, and the directory count is 0 because only files were
                    // grouped.
                    list.add(new BackupDirBean(dirEnum, dirId, new File(path).getParentFile().getAbsolutePath(), count, 0));
                }
            }
            Logger2.info("==== read end ====");
            Logger2.info("\n耗时：" + (System.currentTimeMillis() - startTime) + "ms");
            Logger2.info("\ncount:" + i);
            Logger2.info("\ntotalSize:" + Formater.formatBytes(totalSize));
            cursor.close();
        }
        // Sorts by descending enum ordinal: an entry declared third (ordinal 2) comes before the
        // first one (ordinal 0). Collections.sort is stable, so rows of the same entry keep the
        // DATE_MODIFIED order of the query.
        Collections.sort(list, new Comparator<BackupDirBean>() {
            @Override
            public int compare(BackupDirBean o1, BackupDirBean o2) {
                return o2.getBackupDirEnum().ordinal() - o1.getBackupDirEnum().ordinal();
            }
        });
        return list;
    }

    /**
     * Walks the file system directly instead of MediaStore. It yields one bean for every path of
     * every file-type BackupDirEnum entry, with the counts of its direct children.
     */
    public List<BackupDirBean> scanFileBackupDirs() {
        List<BackupDirBean> dirBeans = new ArrayList<>();
        for (BackupDirEnum backupDirEnum : BackupDirEnum.values()) {
            if (backupDirEnum.type == MediaType.file) {
                // The enum paths start with "/", so they are appended to this root as they are.
                String storageRoot = StorageUtil.getStorageRoot(ChainedApp.getAppContext(), false);
                for (String path : backupDirEnum.paths) {
                    File file = new File(storageRoot + path);
                    int fileCount = 0;
                    int dirCount = 0;
                    // A missing directory still produces a bean, with both counts 0. With the
                    // current table this method therefore always returns three beans, one per
                    // file-type path.
                    if (file.exists()) {
                        // listFiles returns null when the directory cannot be read. The loop below
                        // then walks an empty array, and the counts stay 0.
                        File[] files = file.listFiles();
                        for (File child : files != null ? files : new File[0]) {
                            // Only direct children are counted; subdirectories are counted as one
                            // each and are not entered.
                            if (child.isDirectory()) {
                                dirCount++;
                            } else {
                                fileCount++;
                            }
                        }
                    }
                    // dirId is -1 here because there is no MediaStore parent id for these
                    // directories, unlike the audio scan.
                    dirBeans.add(new BackupDirBean(backupDirEnum, -1, file.getAbsolutePath(), fileCount, dirCount));
                }
            }
        }
        return dirBeans;
    }

    /**
     * Writes a JPEG thumbnail of lpath under rootPath and returns its path. The path depends only
     * on rootPath, lpath and type, so the same file and size always map to the same thumbnail
     * file. All three SDK task callbacks delegate their getThumbnailPath to this method.
     */
    public String createThumbnail(String rootPath, String lpath, int type) {
        // The Base64 text of the local path's bytes puts the whole path into one file name, and
        // the _type suffix keeps the full-size and 200x200 versions of one file apart.
        String targetStr = rootPath + "/" + Base64Utils.encode(lpath.getBytes()) + "_" + type;
        Bitmap originalBitmap = null;
        Bitmap thumbBitmap = null;
        FileOutputStream fosThumb = null;
        try {
            // Videos get a frame from ThumbnailUtils.createVideoThumbnail. Every other file is
            // decoded through BitmapUtil.sampleBitmap, bounded by 1000x1000.
            if (FileClassification.getFileExtend(new File(lpath).getName()) == FileClassification.VIDEO) {
                originalBitmap = ThumbnailUtils.createVideoThumbnail(lpath, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                originalBitmap = BitmapUtil.sampleBitmap(lpath, 1000, 1000, true);
            }

            int w = 0;
            int h = 0;
            // Type 0_0 keeps the size at 0, and later that becomes the 720 default. Any other type
            // value also stays at 0 and gets the same default.
            if (type == AppModuleCommonDefine.THUMBNAIL_TYPE_0_0) {
                w = 0;
                h = 0;

            } else if (type == AppModuleCommonDefine.THUMBNAIL_TYPE_200_200) {
                w = 200;
                h = 200;
            }

            // When no bitmap could be decoded, ImageUtil.createThumbnail works from the file
            // itself, with the requested box or 720x720, and the method returns at once.
            if (originalBitmap == null) {
                if (w != 0 && h != 0) {
                    ImageUtil.createThumbnail(lpath, targetStr, w, h);
                } else {
                    ImageUtil.createThumbnail(lpath, targetStr, 720, 720);
                }
                return targetStr;
            }
            // A width or height of 0 means no fixed size was requested, so a 720x720 box is used.
            if (w == 0 || h == 0) {
                w = 720;
                h = 720;
            }
            // inputW holds the bitmap's height and inputH its width. The scaling below and the
            // extractThumbnail call use them in that same order, so the output keeps the source's
            // aspect ratio.
            int inputW = originalBitmap.getHeight();
            int inputH = originalBitmap.getWidth();
            // The shorter side is pinned to the box and the longer one is scaled in proportion.
            // Example: a bitmap 1000 wide and 500 tall with a 200 box gives inputW 500 and inputH
            // 1000. h becomes 200 * 1000 / 500 = 400, and w stays 200.
            if (inputW > inputH) {
                w = h * inputW / inputH;
            } else {
                h = w * inputH / inputW;
            }
            // never scale above the source size
            if (h * w > inputW * inputH) {
                // Continuing the example, 400 * 200 = 80000 is below 500 * 1000, so the scaled
                // size is kept. A source 100 wide and 50 tall would give 400 by 200 first, exceed
                // its own 5000 pixels, and fall back to 100 by 50.
                h = inputH;
                w = inputW;
            }
            // extractThumbnail takes width and then height, so h is passed as the width. In the
            // example that is 400 wide and 200 tall, matching the 2:1 shape of the 1000 by 500
            // source.
            thumbBitmap = ThumbnailUtils.extractThumbnail(originalBitmap, h, w);
            if (thumbBitmap != null) {
                // The false argument truncates the file, so an earlier thumbnail at the same path
                // is overwritten rather than appended to.
                fosThumb = new FileOutputStream(targetStr, false);
                // JPEG at quality 85; nothing is written when extractThumbnail returned null.
                thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fosThumb);
                fosThumb.flush();
            }
        } catch (Exception e) {
            // thumbnail generation failed; the target path is still returned
        } finally {
            if (fosThumb != null) {
                try {
                    fosThumb.close();
                } catch (IOException e) {
                    YHLog.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
                }
            }
            // Only a thumbnail that is a separate bitmap from the decoded source is recycled in
            // this block.
            if (thumbBitmap != null && thumbBitmap != originalBitmap) {
                thumbBitmap.recycle();
            }
        }
        return targetStr;
    }

    /**
     * Registers the local-change sync callback and three task callbacks with the SDK. The
     * constructor calls this once; each callback lives as long as appModuleManager holds it.
     */
    public void registerCallbacks() {
        appModuleManager.registerLocalChangeCallback(localChangeCallback);
        // Manual upload callback. It maps each file's upload status to FileMsgSender create,
        // update, status or progress messages, keeps the manual state of UploadStatusHolder, and
        // refreshes BackupService after events while background upload is on.
        appModuleManager.registerFileUploadCallback(new IAppModuleFileTaskCallback() {
            @Override
            public void notifyFirstTask(Object object, int progress, int failCount) {
                handleFirstTask((AppModuleFileInfo) object, progress, failCount);
            }

            // The SDK fail count is read on a pool thread, where its YHSdkException is caught. The
            // first-progress message carries both the fail count passed in and the current one.
            public void handleFirstTask(final AppModuleFileInfo object, int progress, final int failCount) {

                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int nowFailCount = appModuleManager.getUploadFailCount();
                            PhotoMsgSender.manualFirstProgressChange(new FileBean(object), failCount, nowFailCount);
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Each event re-runs startBackupService so the notification counts follow the
                // queue. startBackupService itself stops the service once nothing remains and
                // nothing failed.
                if (isBackgroundUploadEnabled()) {
                    startBackupService();
                }
            }

            @Override
            public void notifyProgress(Object object, String fid, int progress) {
                handleProgress((AppModuleFileInfo) object, fid, progress);
            }

            // The int given to notifyProgress arrives here as failCount. It is passed on to
            // PhotoMsgSender.manualProgressChange as the earlier count.
            public void handleProgress(final AppModuleFileInfo object, final String fid, final int failCount) {
                Logger2.debug("upload notifyProgress:  " + object.name + "  " + object.upload_status + "  " + object.upload_progress);
                FileBean bean = new FileBean(object);
                // QUEUEING: the entry is new, so the SDK fid moves into temp_fid and fid is
                // cleared. Listeners add it under its temp id, and cancelUpload later falls back
                // to that temp id while fid is empty.
                if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {
                    bean.setTemp_fid(bean.getFid());
                    bean.setFid("");
                    FileMsgSender.createFile(bean);
                } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                    bean.setTemp_fid(bean.getFid());
                    bean.setFid(fid);
                    FileMsgSender.updateFile(bean);
                } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING) {
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUploadProgress(object.fid, object.upload_progress);
                        }
                    });
                } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_WAITING) {
                    // WAITING with an id is treated like TASKBEGIN; without one, only the status
                    // changes.
                    if (!TextUtils.isEmpty(fid)) {
                        bean.setTemp_fid(bean.getFid());
                        bean.setFid(fid);
                        FileMsgSender.updateFile(bean);
                    } else {
                        updateUploadStatus(object.fid, object.upload_status, object.error_msg);
                    }
                } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE) {
                    // UPLOADCOMPLETE sends the SDK's info as it is, fid included, as a file
                    // update.
                    FileMsgSender.updateFile(new FileBean(object));
                } else {
                    // Every other status, failures included, goes through updateUploadStatus,
                    // which records status 999.
                    updateUploadStatus(object.fid, object.upload_status, object.error_msg);
                }

                // Second pass on a pool thread. It rebuilds the bean with the same fid swap for
                // QUEUEING and TASKBEGIN, then reports it together with the live SDK fail count
                // for the photo screens.
                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileBean bean = new FileBean(object);
                            if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {
                                bean.setTemp_fid(bean.getFid());
                                bean.setFid("");
                            } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                                bean.setTemp_fid(bean.getFid());
                                bean.setFid(fid);
                            }
                            int nowFailCount = appModuleManager.getUploadFailCount();
                            PhotoMsgSender.manualProgressChange(bean, failCount, nowFailCount);
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                        }
                    }
                });


                if (isBackgroundUploadEnabled()) {
                    startBackupService();
                }
            }

            @Override
            public void complete(int completeCount, Object object) {
                handleComplete(completeCount, (AppModuleFileInfo) object);
            }

            // completeCount is not used. The manual state becomes UploadComplete, and the finished
            // info becomes the holder's currentFile.
            public void handleComplete(int completeCount, final AppModuleFileInfo object) {
                //上传完毕 status
                uploadStatusHolder.updateManualUploadStatus(AppModuleCommonDefine.TASKSTATUS_COMPLETE, object);
                if (isBackgroundUploadEnabled()) {
                    startBackupService();
                }
            }

            @Override
            public void indicateTaskStatus(int status) {
                uploadStatusHolder.updateManualUploadStatus(status, null);
                if (isBackgroundUploadEnabled()) {
                    startBackupService();
                }
            }

            @Override
            public String getPhotoAutoBackupAlbum(String lPath) {
                return "";
            }

            @Override
            public String getPhotoLocalPath(String source) {
                return source;
            }

            @Override
            public String getDeviceName() {
                return deviceContext.getDeviceId();
            }

            @Override
            public String getThumbnailPath(String rootPath, String dirPath, int type) {
                return createThumbnail(rootPath, dirPath, type);
            }
        });
        // Photo auto-backup callback. Its shape matches the manual one, but states go to the auto
        // side of UploadStatusHolder, and the current PhotoBackupInfoBean is kept for the photo
        // screens.
        appModuleManager.registerPhotoAutoBackupCallback(new IAppModuleFileTaskCallback() {
            @Override
            public void complete(int completeCount, Object object) {
                handleComplete(completeCount, (PhotoAutoBackupInfo) object);
            }

            // completeCount is only logged here. The holder switches to UploadComplete and stores
            // this info as the current backup info.
            public void handleComplete(final int completeCount, final PhotoAutoBackupInfo object) {
                Logger2.debug("photoBackupStatusChange PhotoAutoBackupInfo:" + object + " failCount: " + completeCount);
                Logger2.tag("=aaa===ppp=====").log("complete：");
                //自动上传完成status
                uploadStatusHolder.updateAutoBackupStatus(AppModuleCommonDefine.TASKSTATUS_COMPLETE, object);
                uploadStatusHolder.setCurrentBackupInfo(new PhotoBackupInfoBean(object));
                if (isBackgroundUploadEnabled()) {
                    startBackupService();
                }
            }

            @Override
            public void notifyFirstTask(Object object, int progress, int failCount) {
                handleFirstTask((PhotoAutoBackupInfo) object, progress, failCount);
            }

            // failCount is the third argument of notifyFirstTask. The current backup info is
            // stored from the pool thread before the first-progress message is sent.
            public void handleFirstTask(final PhotoAutoBackupInfo object, int progress, final int failCount) {
                Logger2.tag("=aaa========").log("notifyFirstTask==== " + failCount);
                Logger2.tag("=aaa========").log("notifyFirstTask remainCount " + failCount);


                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int nowFailCount = appModuleManager.getPhotoAutoBackupFailCount();
                            PhotoBackupInfoBean bean = new PhotoBackupInfoBean(object);
                            uploadStatusHolder.setCurrentBackupInfo(bean);
                            PhotoMsgSender.autoFirstProgressChange(bean, failCount, nowFailCount);
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (isBackgroundUploadEnabled()) {
                    startBackupService();
                }
            }

            @Override
            public void notifyProgress(Object object, String fid, int failCount) {
                handleProgress((PhotoAutoBackupInfo) object, fid, failCount);
            }

            // The int from notifyProgress, named failCount there and progress here, is only
            // logged. The message uses the live remaining and fail counts from the SDK instead.
            public void handleProgress(final PhotoAutoBackupInfo object, String fid, final int progress) {
                Logger2.tag("=aaa========").log("notifyProgress remainCount " + progress);

                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int nowFailCount = appModuleManager.getPhotoAutoBackupFailCount();
                            int nowUploadCount = appModuleManager.getPhotoAutoBackupCount();
                            PhotoMsgSender.autoProgressChange(new PhotoBackupInfoBean(object), nowUploadCount, nowFailCount);
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                        }
                    }
                });


                if (isBackgroundUploadEnabled()) {
                    startBackupService();
                }
            }

            @Override
            public void indicateTaskStatus(int status) {
                Logger2.tag("=aaa========").log("indicateTaskStatus status " + status);
                uploadStatusHolder.updateAutoBackupStatus(status, null);
                if (isBackgroundUploadEnabled()) {
                    startBackupService();
                }
            }

            @Override
            public String getPhotoAutoBackupAlbum(String lPath) {
                String albumName = "";
                String parentPath = FileUtil.getParentPath(lPath);
                if (!TextUtils.isEmpty(parentPath)) {
                    albumName = new File(parentPath).getName();
                }
                Logger2.debug("getPhotoAutoBackupAlbum lpath:" + lPath + "，" + albumName);
                return albumName;
            }

            @Override
            public String getPhotoLocalPath(String source) {
                return source;
            }

            @Override
            public String getDeviceName() {
                return deviceContext != null ? deviceContext.getDeviceId() : "";
            }

            @Override
            public String getThumbnailPath(String rootPath, String dirPath, int type) {
                return createThumbnail(rootPath, dirPath, type);
            }
        });
        // Download callback. It turns download events into status and progress messages and keeps
        // the counts and state of DownloadStatusHolder.
        appModuleManager.registerFileDownloadCallback(new IAppModuleFileTaskCallback() {
            @Override
            public String getDeviceName() {
                return deviceContext.getDeviceId();
            }

            @Override
            public String getPhotoLocalPath(String source) {
                return source;
            }

            @Override
            public void notifyFirstTask(Object object, int progress, int remainCount) {
                handleFirstTask((AppModuleFileInfo) object, progress, remainCount);
            }

            // Downloads do nothing on the first-task event.
            public void handleFirstTask(AppModuleFileInfo object, int progress, int remainCount) {

            }

            @Override
            public void notifyProgress(Object object, String fid, int progress) {
                handleProgress((AppModuleFileInfo) object, fid, progress);
            }

            public void handleProgress(final AppModuleFileInfo object, String fid, final int progress) {
                Logger2.debug("download notifyProgress:" + object.download_status + "  " + object.download_progress);
                // The int passed with TASKBEGIN, completion and the other statuses is stored as
                // the download task count. That setter also refreshes the badges and the service
                // notification through notifyBackupIfNeeded.
                if (object.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                    downloadStatusHolder.setDownloadTaskCount(progress);
                    updateDownloadStatus(object.fid, object.download_status, object.offline, object.download_oper_time, object.error_msg);
                } else if (object.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING) {
                    // Progress is posted to the main thread, as upload progress is.
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadProgress(object.fid, object.download_progress, object.downloadChannel);
                        }
                    });

                } else if (object.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE) {
                    // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the
                    // downloaded file, so MediaStore queries and gallery apps can see it.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(object.local_path)));
                    ChainedApp.getAppContext().sendBroadcast(scanIntent);
                    FileMsgSender.updateFile(new FileBean(object));
                    downloadStatusHolder.setDownloadTaskCount(progress);
                } else {
                    downloadStatusHolder.setDownloadTaskCount(progress);
                    updateDownloadStatus(object.fid, object.download_status, object.offline, object.download_oper_time, object.error_msg);
                }
            }

            @Override
            public String getPhotoAutoBackupAlbum(String lPath) {
                return "";
            }

            @Override
            public void complete(int completeCount, Object object) {
                handleComplete(completeCount, (AppModuleFileInfo) object);
            }

            // A finished queue has no tasks left. The task count becomes 0, completeCount is
            // stored as the fail count, and then the state turns complete and listeners are told.
            public void handleComplete(int completeCount, AppModuleFileInfo object) {
                downloadStatusHolder.setDownloadTaskCount(0);
                downloadStatusHolder.setDownloadFailCount(completeCount);
                downloadStatusHolder.onDownloadStateChanged(AppModuleCommonDefine.TASKSTATUS_COMPLETE);
                Logger2.debug("registerFileDownloadCallback complete " + completeCount + "    " + downloadStatusHolder.getDownloadTaskCount());
            }

            @Override
            public void indicateTaskStatus(int status) {
                downloadStatusHolder.onDownloadStateChanged(status);
            }

            @Override
            public String getThumbnailPath(String rootPath, String dirPath, int type) {
                return createThumbnail(rootPath, dirPath, type);
            }
        });
    }

    public void setSelectedFile(FileBean selectedFile) {
        this.selectedFile = selectedFile;
    }

    public FileBean getSelectedFile() {
        return selectedFile;
    }

    /**
     * Builds one LIKE pattern per extension, joined with OR, and runs it through
     * queryFilesBySelection. Example: {"pdf", "doc"} gives _data LIKE '%.pdf' OR _data LIKE
     * '%.doc'. Extensions are given without the dot and match the end of the path.
     */
    public List<File> findFilesByExtensions(String[] extensions) {
        String where = "";
        for (int i = 0; i < extensions.length; i++) {
            if (i != 0) {
                where = where + " OR ";
            }
            where = where + MediaStore.Images.ImageColumns.DATA + " LIKE '%." + extensions[i] + "'";
        }
        return queryFilesBySelection(where);
    }

    /**
     * Returns the external-storage files that match a raw selection, newest modified first. Only
     * column 0 (DATA) is read, and a null cursor yields the empty list.
     */
    public List<File> queryFilesBySelection(String selection) {
        List<File> list = new ArrayList<File>();
        Uri mImageUri = MediaStore.Files.getContentUri("external");
        //这里可以自己添加查询字段 具体可以查询的字段可以在MediaStore.Files的源码查看，代码在一个抽象类FileColumns中。
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE};
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
        ContentResolver mContentResolver = ChainedApp.getAppContext().getContentResolver();
        Cursor mCursor = mContentResolver.query(mImageUri, projection, selection, null, sortOrder);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(0);
                list.add(new File(path));
            }
            mCursor.close();
        }
        return list;
    }

    public void dumpAllFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        appModuleManager.dumpAllFilesFromStorage(callback);
    }

    /**
     * Results flow into localChangeCallback, which broadcasts adds, deletes, updates and moves.
     * ignoreAndroidRoot is passed through unchanged.
     */
    public void syncFiles(boolean ignoreAndroidRoot) {
        Logger2.info("syncFiles start");
        appModuleManager.syncFiles(localChangeCallback, ignoreAndroidRoot);
    }

    /**
     * virtual_ and Local_ are the fids given to the folders built by createVirtualPhotoFolder and
     * createLocalDiskRoot. The SDK is not asked about them, and the callback gets an empty array
     * at once.
     */
    public void syncDirFiles(String dirId, final FileInfoCallback callback) {
        if ("virtual_".equals(dirId) || "Local_".equals(dirId)) {
            callback.onFileInfoLoaded(new AppModuleFileInfo[0]);
            return;
        }
        appModuleManager.syncDirFiles(dirId, new IAppModuleSyncCallback<AppModuleFileInfo>() {
            @Override
            public void indicateSyncResult(AppModuleFileInfo[] fileInfos, String errMsg) {
                handleResult(fileInfos, errMsg);
            }

            public void handleResult(AppModuleFileInfo[] fileInfos, String errMsg) {
                // With an error message only onWarning is called, and onFileInfoLoaded is skipped.
                if (!TextUtils.isEmpty(errMsg)) {
                    callback.onWarning(errMsg);
                } else {
                    // Added entries are broadcast from the unfiltered array, with a mark message
                    // first when marked. The callback then receives the array after
                    // filterConverter has dropped the hidden roots.
                    for (AppModuleFileInfo item : fileInfos) {
                        if (item.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                            FileBean bean = new FileBean(item);
                            if (bean.isMarked()) {
                                FileMsgSender.markFile(bean.getParentFid(), bean);
                            }

                            FileMsgSender.createFile(bean);
                        }
                    }
                    callback.onFileInfoLoaded(filterConverter.call(fileInfos));
                }
            }
        });
    }

    /**
     * The first entry of the SDK's crumb list is flagged as the root. An empty crumb list
     * therefore makes get(0) throw IndexOutOfBoundsException.
     */
    public List<FileBean> getLocalCrumbFiles(String shortPath) {
        List<FileBean> fileBeans = fileBeanConverter.call(appModuleManager.getLocalCrumb(shortPath));
        fileBeans.get(0).setRoot(true);
        return fileBeans;
    }

    /**
     * A null fid gives null. The root fid is answered from the cached bean, so its display name
     * and root flag are kept. Any other fid goes to the SDK, and an unknown one gives null.
     */
    public FileBean getFileByFid(String fid) {
        if (fid == null) {
            return null;
        }
        if (getMyRootBean() != null && fid.equals(getMyRootBean().getFid())) {
            return getMyRootBean();
        }
        AppModuleFileInfo appModuleFileInfo = appModuleManager.getFileByFid(fid);
        return appModuleFileInfo != null ? new FileBean(appModuleFileInfo) : null;
    }

    /**
     * virtual_ is answered with onCancel at once. The SDK may call back more than once: only the
     * first result is judged and converted, and every later one goes to onInfosLoaded as raw
     * infos.
     */
    public void getDirFiles(String dirId, final FileBrowserCallback callback) {
        if ("virtual_".equals(dirId)) {
            callback.onCancel();
            return;
        }
        // A one-element array, because the anonymous callback can only capture final locals but
        // has to count its own calls.
        final int[] getDirFilesCount = {0};
        appModuleManager.getDirFiles(dirId, new IAppModuleSyncCallback<AppModuleFileInfo>() {
            @Override
            public void indicateSyncResult(AppModuleFileInfo[] fileInfos, String errMsg) {
                handleResult(fileInfos, errMsg);
            }

            public void handleResult(AppModuleFileInfo[] fileInfos, String errMsg) {
                Log.d("getDirFiles", "调用了getDirFiles msg : " + errMsg + " " + callback);
                if (getDirFilesCount[0] == 0) {
                    // First result: an error gives onError, and an empty array or one holding only
                    // deleted entries gives onCancel. Otherwise the remaining entries become
                    // FileBeans for onPageLoaded; for example, 3 infos with 1 deleted give a page
                    // of 2.
                    if (!TextUtils.isEmpty(errMsg)) {
                        Logger2.debug("getDirFiles error:" + errMsg);
                        callback.onError(errMsg);
                    } else if (fileInfos.length == 0) {
                        Log.d("getDirFiles", "onEmpty " + callback);
                        callback.onCancel();
                    } else {
                        List<AppModuleFileInfo> fileInfoList = new ArrayList<>();
                        for (AppModuleFileInfo fileInfo : fileInfos) {
                            if (fileInfo.update_type != AppModuleCommonDefine.UPDATETYPE_DELETED) {
                                fileInfoList.add(fileInfo);
                            }
                        }
                        if (fileInfoList.isEmpty()) {
                            callback.onCancel();
                        } else {
                            List<FileBean> fileBeans = fileBeanConverter.call(fileInfoList.toArray(new AppModuleFileInfo[fileInfoList.size()]));
                            callback.onPageLoaded(fileBeans);
                        }

                    }
                    getDirFilesCount[0]++;
                } else {
                    callback.onInfosLoaded(fileInfos);
                }

            }
        });
    }

    public List<FileBean> listDiskFiles() {
        // Reads only the first page of 200 disk entries. The result also replaces recentFiles.
        AppModulePagingFileInfo rootFileInfo = appModuleManager.listDiskFiles("", 1, 200);
        List<FileBean> fileBeanList = fileBeanConverter.call(rootFileInfo.fileInfos);
        for (FileBean bean : fileBeanList) {
            bean.setLocalDiskDrive(true);
        }
        recentFiles.clear();
        recentFiles.addAll(fileBeanList);
        return fileBeanList;
    }

    /**
     * Beans go through localDiskConverter, so each is flagged as a local disk file. page.page
     * becomes nextStart, and has_next tells the caller whether another page exists.
     */
    public FileListBean listDiskDirFilesPage(String shortPath, String pageFlag, int pageSize) {
        AppModulePagingFileInfo page = appModuleManager.listDiskDirFiles(shortPath, pageFlag, 100, pageSize);
        FileListBean bean = new FileListBean();
        bean.setFileBeanList(localDiskConverter.call(page.fileInfos));
        bean.setNextStart(page.page);
        bean.setHasNext(page.has_next);

        return bean;
    }

    /**
     * Same paging result as listDiskDirFilesPage, but the beans are flagged as trash by
     * trashConverter.
     */
    public FileListBean listRecyclebinFiles(String dirId, String pageFlag) {
        AppModulePagingFileInfo page = appModuleManager.listRecyclebin(dirId, pageFlag, 100);
        FileListBean bean = new FileListBean();
        bean.setFileBeanList(trashConverter.call(page.fileInfos));
        bean.setNextStart(page.page);
        bean.setHasNext(page.has_next);
        return bean;
    }

    /**
     * Returns the SDK task id. The fid-to-bean map lets the result handler, which only receives
     * fids, find the beans to remove from listeners. A duplicate fid keeps the later bean.
     */
    public long moveToRecyclebin(List<FileBean> fileBeanList, final IAppModuleProgressCallback<String> callback) {
        final ConcurrentHashMap<String, FileBean> fidInfos = new ConcurrentHashMap<>();
        String[] fids = new String[fileBeanList.size()];
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean bean = fileBeanList.get(i);
            fids[i] = bean.getFid();
            fidInfos.put(bean.getFid(), fileBeanList.get(i));
        }
        return appModuleManager.moveToRecyclebin(fids, new IAppModuleProgressCallback<String>() {
            @Override
            public void notifyResult(String[] infos) {
                handleResult(infos);
            }

            // Fids the request did not contain are skipped. Each moved bean whose
            // isThunderDownload() is true also sends mgr_cluster_disk_change, once per such bean.
            public void handleResult(String[] infos) {
                List<FileBean> beans = new ArrayList<>();
                for (String info : infos) {
                    if (fidInfos.containsKey(info)) {
                        beans.add(fidInfos.get(info));
                        if (fidInfos.get(info).isThunderDownload()) {
                            MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_disk_change.toString());
                        }
                    }
                }
                FileMsgSender.deleteFiles("", beans);
            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void notifyProgress(int progress, String identity, long size, long totalSize) {
                if (callback != null) {
                    callback.notifyProgress(progress, identity, size, totalSize);
                }
            }

            @Override
            public void complete() {
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }

    /**
     * The result infos are not inspected; listeners are simply told to clear the whole bin dirId.
     */
    public long clearRecyclebin(final String dirId, final IAppModuleProgressCallback<String> callback) {
        return appModuleManager.clearRecyclebin(dirId, new IAppModuleProgressCallback<String>() {
            @Override
            public void notifyResult(String[] infos) {
                handleResult(infos);
            }

            public void handleResult(String[] infos) {
                FileMsgSender.clearRecycle(dirId);
            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void notifyProgress(int progress, String identity, long size, long totalSize) {
                if (callback != null) {
                    callback.notifyProgress(progress, identity, size, totalSize);
                }
            }

            @Override
            public void complete() {
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }

    /**
     * Permanent deletion of trash entries, with the same fid-to-bean mapping as moveToRecyclebin,
     * used to remove the matching beans from listeners.
     */
    public long deleteTrash(List<FileBean> fileBeanList, final IAppModuleProgressCallback<String> callback) {
        final ConcurrentHashMap<String, FileBean> fidInfos = new ConcurrentHashMap<>();
        String[] fids = new String[fileBeanList.size()];
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean bean = fileBeanList.get(i);
            fids[i] = bean.getFid();
            fidInfos.put(bean.getFid(), fileBeanList.get(i));
        }
        return appModuleManager.deleteTrash(fids, new IAppModuleProgressCallback<String>() {
            @Override
            public void notifyResult(String[] infos) {
                handleResult(infos);
            }

            public void handleResult(String[] infos) {
                List<FileBean> beans = new ArrayList<>();
                for (String info : infos) {
                    if (fidInfos.containsKey(info)) {
                        beans.add(fidInfos.get(info));
                    }
                }
                FileMsgSender.deleteFiles("", beans);
            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void notifyProgress(int progress, String identity, long size, long totalSize) {
                if (callback != null) {
                    callback.notifyProgress(progress, identity, size, totalSize);
                }
            }

            @Override
            public void complete() {
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }

    /**
     * Each recovered info is broadcast as a new file. The trash beans are matched through srcFid,
     * which carries the fid of the request entry, and are then removed from listeners.
     */
    public long recoverTrash(List<FileBean> fileBeanList, final IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        final ConcurrentHashMap<String, FileBean> fidInfos = new ConcurrentHashMap<>();
        String[] fids = new String[fileBeanList.size()];
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean bean = fileBeanList.get(i);
            fids[i] = bean.getFid();
            fidInfos.put(bean.getFid(), fileBeanList.get(i));
        }
        return appModuleManager.RecoverTrash(fids, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            public void handleResult(AppModuleFileInfo[] infos) {
                List<FileBean> beans = new ArrayList<>();
                for (AppModuleFileInfo info : infos) {
                    if (fidInfos.containsKey(info.srcFid)) {
                        beans.add(fidInfos.get(info.srcFid));
                    }
                    FileMsgSender.createFile(new FileBean(info));
                }
                FileMsgSender.deleteFiles("", beans);
            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void notifyProgress(int progress, String identity, long size, long totalSize) {
                if (callback != null) {
                    callback.notifyProgress(progress, identity, size, totalSize);
                }
            }

            @Override
            public void complete() {
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }

    /**
     * Each SDK info becomes a RecyclebinBean. getRecycleBinBean picks the user's own bin from this
     * list.
     */
    public List<RecyclebinBean> getRecyclebinList() {
        return recyclebinConverter.call(appModuleManager.getRecyclebinList());
    }


    /**
     * A folder bean that the SDK does not know about, with fid virtual_. syncDirFiles and
     * getDirFiles answer that fid without calling the SDK.
     */
    public FileBean createVirtualPhotoFolder() {
        FileBean virtualPhotoRoot = FileBean.createDir(accountId, deviceId, "virtual_", "", ChainedApp.getAppContext().getResources().getString(R.string.photo_uploadFolder_file));
        virtualPhotoRoot.setRoot(true);
        return virtualPhotoRoot;
    }

    /**
     * The safe area's entry above the old file library's root list. Its fid is FileBean.ENCRYPT_FID;
     * opening it goes to the safe-area folder that getSelectedFile holds.
     */
    public FileBean getEncryptRootBean(String parentFid) {
        return FileBean.createDir(accountId, deviceId, FileBean.ENCRYPT_FID, parentFid, ChainedApp.getAppContext().getResources().getString(R.string.photo_uploadFolder_safeArea));
    }

    /**
     * The recycle bin entry above the old file library's root list: the user's own bin from
     * getRecyclebinList (not a disk's), as a folder.
     */
    public FileBean getRecycleBinBean(String parentFid) {
        String binId = "";
        // The first bin that is not a disk bin wins, and the loop stops there.
        for (RecyclebinBean bin : getRecyclebinList()) {
            if (!bin.isDiskRecyclebin()) {
                binId = bin.getId();
                break;
            }
        }
        return FileBean.createDir(accountId, deviceId, binId, parentFid, ChainedApp.getAppContext().getResources().getString(R.string.all_recycleBin));
    }

    /**
     * Root of the local disk view, with fid Local_, flagged both as a local disk file and as a
     * root. relativePath goes into its parent fid field.
     */
    public FileBean createLocalDiskRoot(String relativePath) {
        FileBean rootBean = FileBean.createDir(accountId, deviceId, "Local_", relativePath, ChainedApp.getAppContext().getResources().getString(R.string.all_disk_space));
        rootBean.setLocalDiskFile(true);
        rootBean.setRoot(true);
        return rootBean;
    }

    /**
     * Tracks the download queue's state, task count and fail count for the transfer screens and
     * badges. Integer.MIN_VALUE in a count means it has not been read yet. The getters then ask
     * the SDK and keep the answer until a setter or refreshDownloadCounts replaces it.
     */
    public class DownloadStatusHolder {
        private DownloadState downloadState = DownloadState.DownloadReady;
        private int downloadTaskCount = Integer.MIN_VALUE;
        private int downloadFailCount = Integer.MIN_VALUE;

        /**
         * Maps SDK queue statuses to DownloadState; an unknown status keeps the old state, but
         * listeners are still told. NOWIFI and SUSPENDED both give DownloadPause, and only
         * SUSPENDED refreshes the fail count.
         */
        public synchronized void onDownloadStateChanged(int status) {
            Logger2.debug("FileDownloadStateChange " + status);
            if (status == AppModuleCommonDefine.TASKSTATUS_REARY) {
                downloadState = DownloadState.DownloadReady;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                downloadState = DownloadState.Downloading;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                downloadState = DownloadState.DownloadPause;
                try {
                    setDownloadFailCount(appModuleManager.getDownloadTaskFailCount());
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
            } else if (status == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                downloadState = DownloadState.DownloadPause;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                downloadState = DownloadState.DownloadComplete;
            }
            PhotoMsgSender.fileDownloadListStatusChange();
        }

        public synchronized DownloadState getDownloadState() {
            return downloadState;
        }

        /**
         * Not synchronized, unlike the state methods. If the SDK throws, 0 is returned and the
         * sentinel stays, so the next call asks again.
         */
        public int getDownloadTaskCount() {
            try {
                if (downloadTaskCount == Integer.MIN_VALUE) {
                    downloadTaskCount = appModuleManager.getDownloadTaskCount();
                }
                return downloadTaskCount;
            } catch (YHSdkException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * If the SDK throws, the field keeps Integer.MIN_VALUE, and that value is what the caller
         * gets.
         */
        public int getDownloadFailCount() {
            if (downloadFailCount == Integer.MIN_VALUE) {
                try {
                    downloadFailCount = appModuleManager.getDownloadTaskFailCount();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
            }
            return downloadFailCount;
        }

        /**
         * Reads both counts afresh. If the first read throws, neither field changes and nothing is
         * sent. If the second throws, only the task count is updated, again without notifying.
         */
        public void refreshDownloadCounts() {
            try {
                downloadTaskCount = appModuleManager.getDownloadTaskCount();
                downloadFailCount = appModuleManager.getDownloadTaskFailCount();
                notifyBackupIfNeeded();
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
        }

        /**
         * Every call sends a transfer-count message, even with an unchanged value, and may restart
         * the backup service through notifyBackupIfNeeded.
         */
        public void setDownloadTaskCount(int downloadTaskCount) {
            this.downloadTaskCount = downloadTaskCount;
            notifyBackupIfNeeded();
        }

        public void setDownloadFailCount(int downloadFailCount) {
            this.downloadFailCount = downloadFailCount;
            notifyBackupIfNeeded();
        }

    }

    /**
     * The SDK takes rpath before fid, the reverse of this method's parameter order.
     */
    public void uploadFile(String fid, String fileName, String rpath, String lpath) {
        appModuleManager.uploadFile(rpath, fid, fileName, lpath);
    }

    public void uploadDir(String dirPath, String fid) {
        appModuleManager.uploadDir(fid, dirPath);
    }

    /**
     * Empty paths are not recorded. A later record for the same path replaces the earlier fid.
     */
    public void recordUploadFid(String fid, String lPath) {
        if (!TextUtils.isEmpty(lPath)) {
            uploadFidByPath.put(lPath, fid);
        }
    }

    /**
     * The key is the lPath given to recordUploadFid. The recorded fid goes into watchUpload as its
     * rPath and this path as its lPath, which is the key its completion removes. With no record,
     * only a toast is shown.
     */
    public void resumeUpload(String rPath, FileActionCallback callback) {
        if (uploadFidByPath.containsKey(rPath)) {
            watchUpload(uploadFidByPath.get(rPath), rPath, callback);
        } else {
            ToastUtil.show("保存文件失败，记录错误");
        }


    }

    /**
     * Copies the bundled empty.doc asset to a new file named after fileName with a .doc suffix,
     * then creates it in rPath through uploadNewFile. A missing external cache dir throws
     * IOException before anything is written.
     */
    public void createDocFile(String rPath, String fileName, FileActionCallback callback) throws IOException {


        String externalCacheDir = deviceContext.getExternalCacheDir();
        if (externalCacheDir == null) {
            throw new IOException("缓存路径获取失败");
        }

        // A fresh UUID directory per call keeps two documents with the same name from overwriting
        // each other in the cache.
        String newFilePath = externalCacheDir + "/" + UUID.randomUUID().toString() + "/" + fileName + ".doc";
        AssetsUtil.copyAssetsToPath("empty.doc", newFilePath);

        uploadNewFile(rPath, newFilePath, callback);

    }

    /**
     * Same steps as createDocFile, with the empty.xls asset and the .xls suffix.
     */
    public void createXlsFile(String rPath, String fileName, FileActionCallback callback) throws IOException{
        String externalCacheDir = deviceContext.getExternalCacheDir();
        if (externalCacheDir == null) {
            throw new IOException("缓存路径获取失败");
        }

        String newFilePath = externalCacheDir + "/" + UUID.randomUUID().toString() + "/" + fileName + ".xls";
        AssetsUtil.copyAssetsToPath("empty.xls", newFilePath);

        uploadNewFile(rPath, newFilePath, callback);
    }

    /**
     * Uploads lPath as new content of the remote entry rPath. The task is relayed to the callback
     * on the main thread: progress to onProgress, completion to onFileSelected with the uploaded
     * file, and failure to onPathChanged with the id passed with the event.
     */
    public void watchUpload(final String rPath, final String lPath, final FileActionCallback callback) {
        appModuleManager.updateFile(rPath, lPath, new IAppModuleFileTaskCallback() {
            @Override
            public void notifyFirstTask(Object object, int progress, int remainCount) {
                handleFirstTask((AppModuleFileInfo) object, progress, remainCount);
            }

            public void handleFirstTask(AppModuleFileInfo object, int progress, int remainCount) {
            }

            @Override
            public void notifyProgress(Object object, final String newFid, int count) {
                handleProgress((AppModuleFileInfo) object, newFid, count);
            }

            public void handleProgress(final AppModuleFileInfo object, final String newFid, int count) {
                Logger2.debug("upload notifyProgress:" + object.upload_status + "  " + object.upload_progress);


                // The QUEUEING and TASKBEGIN fid handling matches the manual upload callback in
                // registerCallbacks.
                if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {

                    FileBean bean = new FileBean(object);
                    bean.setTemp_fid(bean.getFid());
                    bean.setFid("");
                    FileMsgSender.createFile(bean);
                } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {

                    FileBean bean = new FileBean(object);
                    bean.setTemp_fid(bean.getFid());
                    bean.setFid(newFid);
                    FileMsgSender.updateFile(bean);
                } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING) {
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUploadProgress(object.fid, object.upload_progress);
                            if (callback != null) {
                                callback.onProgress(object.upload_progress);
                            }
                        }
                    });

                } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED) {
                    // A failure updates the status and hands newFid to onPathChanged, both on the
                    // main thread.
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUploadStatus(object.fid, object.upload_status, object.error_msg);
                            if (callback != null) {
                                callback.onPathChanged(newFid);
                            }
                        }
                    });
                } else {
                    // Remaining statuses update the status message right away, off the main
                    // thread. Completion is also handed to the callback.
                    updateUploadStatus(object.fid, object.upload_status, object.error_msg);
                    if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE && callback != null) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFileSelected(new FileBean(object));
                            }
                        });
                    }
                    if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED && callback != null) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPathChanged(newFid);
                            }
                        });
                    }
                }

            }

            @Override
            public void complete(int completeCount, Object object) {
                handleComplete(completeCount, (AppModuleFileInfo) object);
            }

            public void handleComplete(int completeCount, AppModuleFileInfo object) {
                // The path's record from recordUploadFid is dropped once the task completes. A
                // later resumeUpload for that path then only shows its toast.
                uploadFidByPath.remove(lPath);
            }

            @Override
            public void indicateTaskStatus(int status) {

            }

            @Override
            public String getPhotoAutoBackupAlbum(String lPath) {
                return "";
            }

            @Override
            public String getPhotoLocalPath(String source) {
                return source;
            }

            @Override
            public String getDeviceName() {
                return deviceContext.getDeviceId();
            }

            @Override
            public String getThumbnailPath(String rootPath, String dirPath, int type) {
                return createThumbnail(rootPath, dirPath, type);
            }
        });
    }

    /**
     * Creates a new remote file in rPath from lPath, named after the local file. Events are
     * handled as in watchUpload, except that failure falls into the last branch, which updates the
     * status first and then calls onPathChanged on the main thread.
     */
    public void uploadNewFile(String rPath, String lPath, final FileActionCallback callback) {
        appModuleManager.createFile(rPath, lPath, FileUtil.getFileNameByPath(lPath), new IAppModuleFileTaskCallback() {
            @Override
            public void notifyFirstTask(Object object, int progress, int remainCount) {
                handleFirstTask((AppModuleFileInfo) object, progress, remainCount);
            }

            public void handleFirstTask(AppModuleFileInfo object, int progress, int remainCount) {
            }

            @Override
            public void notifyProgress(Object object, final String newFid, int count) {
                handleProgress((AppModuleFileInfo) object, newFid, count);
            }

            public void handleProgress(final AppModuleFileInfo object, final String newFid, int count) {
                Logger2.debug("upload notifyProgress:" + object.upload_status + "  " + object.upload_progress);


                if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {

                    FileBean bean = new FileBean(object);
                    bean.setTemp_fid(bean.getFid());
                    bean.setFid("");
                    FileMsgSender.createFile(bean);
                } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {

                    FileBean bean = new FileBean(object);
                    bean.setTemp_fid(bean.getFid());
                    bean.setFid(newFid);
                    FileMsgSender.updateFile(bean);
                } else if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING) {
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUploadProgress(object.fid, object.upload_progress);
                            if (callback != null) {
                                callback.onProgress(object.upload_progress);
                            }
                        }
                    });

                } else {
                    updateUploadStatus(object.fid, object.upload_status, object.error_msg);

                    if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE && callback != null) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFileSelected(new FileBean(object));
                            }
                        });
                    }
                    if (object.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED && callback != null) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPathChanged(newFid);
                            }
                        });
                    }
                }

            }

            @Override
            public void complete(int completeCount, Object object) {
                handleComplete(completeCount, (AppModuleFileInfo) object);
            }

            public void handleComplete(int completeCount, AppModuleFileInfo object) {
            }

            @Override
            public void indicateTaskStatus(int status) {

            }

            @Override
            public String getPhotoAutoBackupAlbum(String lPath) {
                return "";
            }

            @Override
            public String getPhotoLocalPath(String source) {
                return source;
            }

            @Override
            public String getDeviceName() {
                return deviceContext.getDeviceId();
            }

            @Override
            public String getThumbnailPath(String rootPath, String dirPath, int type) {
                return createThumbnail(rootPath, dirPath, type);
            }
        });
    }

    public void cancelUpload(FileBean bean) {
        // A queued upload has an empty fid and its id in temp_fid (see the QUEUEING branches), so
        // the temp id is cancelled in that case. The bean is also removed from listeners.
        appModuleManager.cancelFileUpload(TextUtils.isEmpty(bean.getFid()) ? bean.getTemp_fid() : bean.getFid());
        FileMsgSender.deleteFile(bean);
    }

    public void startDownloadFile(String rPath, String lPath) {
        appModuleManager.downloadFile(rPath, lPath);
    }

    public void startDownloadDir(String rPath, String lPath) {
        appModuleManager.downloadDir(rPath, lPath);
    }

    public void downloadFileWithSize(String rPath, String lPath, String fileName, long fileSize) {
        appModuleManager.downloadFile(rPath, lPath, fileName, fileSize);
    }

    public void resumeDownloadTasksAndCount() {
        appModuleManager.resumeDownloadTasks();
        // The fail count is set to 0 right after resuming, and that setter also refreshes the
        // badges and the service notification.
        downloadStatusHolder.setDownloadFailCount(0);
    }

    public void cancelDownload(FileBean bean) {
        // The local path is read before the bean clears it. After listeners get the reset bean and
        // the counts are re-read, the file at that path is deleted if a path was set.
        String rPath = bean.getLocalPath();
        appModuleManager.cancelDownload(bean.getFid());
        bean.setDownload_status(AppModuleCommonDefine.SINGLETASKSTATUS_UNKNOWN);
        bean.setDownload_progress(0);
        bean.setLocalPath("");
        bean.setLocalMd5("");
        FileMsgSender.updateFile(bean);
        downloadStatusHolder.refreshDownloadCounts();
        if (!TextUtils.isEmpty(rPath)) {
            LocalFileUtil.deleteFile(ChainedApp.getAppContext(), new File(rPath));
        }
    }

    public void cancelOpen(long taskId) {
        appModuleManager.cancelOpen(taskId);
    }

    public void clearCompletedDownloads() {
        appModuleManager.clearCompletedDownloadTasks();
    }


    public void clearCompletedDownload(String fid) {
        appModuleManager.clearCompletedDownloadTask(fid);
        // Listeners get status UNKNOWN with zero offline and time values, the same status
        // cancelDownload puts on the bean.
        FileMsgSender.downloadStatusChange(fid, AppModuleCommonDefine.SINGLETASKSTATUS_UNKNOWN, 0, 0, "");
    }

    public void resumeDownloads() {
        appModuleManager.resumeDownloadTasks();
    }

    public void stopDownloadTasks() {
        appModuleManager.stopDownloadTasks();
    }

    /**
     * Fetches a file for opening and returns the task id that cancelOpen takes. Download statuses
     * map to FileSelectCallback: TASKBEGIN to onDone, DOWNLOADING to onCount with the progress,
     * DOWNLOADCOMPLETE to onItemSelected with the file, and TASKFAILED to onNameChanged with the
     * event's message. QUEUEING and other statuses are ignored.
     */
    public long openFile(String fid, final String fileName, final long laseModified, final long fileSize, final FileSelectCallback callback) {
        Logger2.debug("openFile fid:" + fid + "    size:" + fileSize + "   laseModified:" + laseModified);
        return appModuleManager.openFile(fid, new IAppModuleFileTaskCallback() {
            @Override
            public void notifyFirstTask(Object object, int progress, int remainCount) {
                handleFirstTask((AppModuleFileInfo) object, progress, remainCount);
            }

            public void handleFirstTask(AppModuleFileInfo object, int progress, int remainCount) {
            }

            @Override
            public void notifyProgress(Object object, String message, int count) {
                handleProgress((AppModuleFileInfo) object, message, count);
            }

            public void handleProgress(final AppModuleFileInfo object, final String message, int count) {
                // These callbacks are called directly, without posting to the main thread as the
                // upload relays do.
                if (object.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {
                } else if (object.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                    if (callback != null) {
                        callback.onDone();
                    }
                } else if (object.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE) {
                    if (callback != null) {
                        callback.onItemSelected(new FileBean(object));
                    }
                } else if (object.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING) {
                    if (callback != null) {
                        callback.onCount(object.download_progress);
                    }
                } else if (object.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED) {
                    if (callback != null) {
                        callback.onNameChanged(message);
                    }
                }
            }

            @Override
            public void complete(int completeCount, Object object) {
                handleComplete(completeCount, (AppModuleFileInfo) object);
            }

            public void handleComplete(int completeCount, AppModuleFileInfo object) {
            }

            @Override
            public void indicateTaskStatus(int status) {

            }

            @Override
            public String getPhotoAutoBackupAlbum(String lPath) {
                return "";
            }

            @Override
            public String getPhotoLocalPath(String source) {
                return source;
            }

            @Override
            public String getDeviceName() {
                return deviceContext.getDeviceId();
            }

            @Override
            public String getThumbnailPath(String rootPath, String dirPath, int type) {
                return createThumbnail(rootPath, dirPath, type);
            }
        }, fileName, laseModified, fileSize);
    }

    public FileBean getMyRootBean() {
        // Built once from getFileRootInfo, renamed to the localized my-space string and flagged as
        // root. Later root info from the SDK is not read again. The check-then-set is not
        // synchronized.
        if (myRootBean == null) {
            FileBean bean = new FileBean(appModuleManager.getFileRootInfo());
            bean.setName(ChainedApp.getAppContext().getResources().getString(R.string.all_my_space));
            bean.setRoot(true);
            myRootBean = bean;
        }
        return myRootBean;
    }

    public FileBean getShareRootBean() {
        if (shareRootBean == null) {
            FileBean bean = new FileBean(appModuleManager.getShareRootInfo());
            bean.setName(ChainedApp.getAppContext().getResources().getString(R.string.all_share_space));
            bean.setRoot(true);
            shareRootBean = bean;
        }
        return shareRootBean;
    }

    /**
     * Shows the folder before the SDK answers. A temp bean with a generated temp fid and the
     * operating flag is broadcast, the synchronous SDK call fills in the real info, and an update
     * replaces the temp entry. On YHSdkException the temp entry is removed, a toast shows the
     * message, and the exception is rethrown.
     */
    public FileBean createDir(FileBean parentBean, String dirName) throws YHSdkException {
        final FileBean tempBean = FileBean.createDir(accountId, deviceId, "", parentBean.getFid(), dirName);
        tempBean.generateCurCTimeAndMTime();
        tempBean.generateTempFid();
        tempBean.setOperating(true);
        tempBean.setIsShare(parentBean.isShare());
        FileMsgSender.createFile(tempBean);
        try {
            tempBean.updateFromAppUtilFileInfo(appModuleManager.createDir(parentBean.getFid(), dirName));
            tempBean.setOperating(false);
            // The child inherits the local-disk flag from a parent that is a local disk file or
            // drive, and the encrypt-child flag from a parent that is an encrypt root or child.
            tempBean.setLocalDiskFile(parentBean.isLocalDiskFile() || parentBean.isLocalDiskDrive());
            tempBean.setEncryptChild(parentBean.isEncryptRoot() || parentBean.isEncryptChild());
            FileMsgSender.updateFile(tempBean);
            return tempBean;
        } catch (YHSdkException e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
            FileMsgSender.deleteFile(tempBean);
            throw e;
        }
    }

    /**
     * Each moved info replaces its old entry. A bean holding only srcFid and srcParent is deleted,
     * then the new info is created with the local-disk flag set. A YHSdkException thrown while
     * starting the move shows a toast and is rethrown.
     */
    public void moveFiles(final List<FileBean> beanList, String targetFid, final boolean shouldUpdateAttribute, final IAppModuleProgressCallback callback) throws YHSdkException {

        String[] fids = new String[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            fids[i] = beanList.get(i).getFid();
        }
        try {
            appModuleManager.moveFiles(fids, targetFid, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                @Override
                public void notifyResult(AppModuleFileInfo[] infos) {
                    handleResult(infos);
                }

                public void handleResult(AppModuleFileInfo[] infos) {
                    Logger2.debug("moveFiles notifyResult infoSize:" + infos.length);
                    for (AppModuleFileInfo info : infos) {
                        FileBean bean = new FileBean();
                        bean.setFid(info.srcFid);
                        bean.setParentFid(info.srcParent);
                        FileMsgSender.deleteFile(bean);

                        FileBean tempBean = new FileBean(info);

                        Logger2.debug("moveFiles notifyResult fid:" + info.fid);
                        tempBean.setLocalDiskFile(true);

                        FileMsgSender.createFile(tempBean);
                    }
                }

                @Override
                public void start() {
                    if (callback != null) {
                        callback.start();
                    }
                }

                @Override
                public void notifyProgress(int progress, String identity, long size, long totalSize) {
                    if (callback != null) {
                        callback.notifyProgress(progress, identity, size, totalSize);
                    }
                }

                @Override
                public void complete() {
                    if (callback != null) {
                        callback.complete();
                    }
                }
            });
        } catch (YHSdkException e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
            throw e;
        }
    }

    public void moveToSelectedFolder(List<FileBean> beanList, IAppModuleProgressCallback callback) throws YHSdkException {
        // Throws before any SDK call while no folder has been selected.
        if (selectedFile == null) {
            throw new YHSdkException("未获取到隐藏目录信息");
        }
        moveFiles(beanList, selectedFile.getFid(), true, callback);
    }

    /**
     * Listeners are told twice. Each info in the results is deleted as it arrives, and at complete
     * the whole requested list is deleted again, so entries the SDK did not report still leave the
     * views.
     */
    public long deleteFiles(final List<FileBean> beanList, final IAppModuleProgressCallback callback) {
        String[] fids = new String[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            fids[i] = beanList.get(i).getFid();
            Logger2.debug("deleteFile  " + beanList.get(i).toSimpleString());
        }
        long taskId = appModuleManager.deleteFiles(fids, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            public void handleResult(AppModuleFileInfo[] infos) {
                for (AppModuleFileInfo info : infos) {
                    FileMsgSender.deleteFile(new FileBean(info));
                }
            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void notifyProgress(int progress, String identity, long size, long totalSize) {
                if (callback != null) {
                    callback.notifyProgress(progress, identity, size, totalSize);
                }
            }

            @Override
            public void complete() {
                FileMsgSender.deleteFiles("", beanList);
                if (callback != null) {
                    callback.complete();
                }
            }
        });
        return taskId;
    }

    public void shareFiles(List<FileBean> beanList, String linkFid, final IAppModuleProgressCallback callback) {
        String[] fids = new String[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            fids[i] = beanList.get(i).getFid();
        }
        // Unlike the other bulk operations here, no task id is handed back to the caller.
        appModuleManager.shareFiles(fids, linkFid, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            public void handleResult(AppModuleFileInfo[] infos) {
                // The shared copies are new files of the shared space.
                for (AppModuleFileInfo info : infos) {
                    FileMsgSender.createFile(new FileBean(info));
                }
            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void notifyProgress(int progress, String identity, long size, long totalSize) {
                if (callback != null) {
                    callback.notifyProgress(progress, identity, size, totalSize);
                }
            }

            @Override
            public void complete() {
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }

    public void renameFile(FileBean oldBean, String newName) {
        // The operating flag is broadcast before the synchronous SDK call. On success it is
        // cleared and the new name set; on YHSdkException the old name stays, the flag is cleared,
        // and a toast shows the message.
        oldBean.setOperating(true);
        FileMsgSender.updateFile(oldBean);
        try {
            AppModuleFileInfo info = appModuleManager.renameFile(oldBean.getFid(), newName);
            oldBean.setOperating(false);
            oldBean.setName(newName);
            // A local disk file's fid can change with its name. Listeners find the entry under the
            // old fid and receive a clone carrying info.fid, while oldBean itself keeps the old
            // fid. If cloning fails, nothing is sent after the operating broadcast.
            if (oldBean.isLocalDiskFile()) {
                String primaryKey = oldBean.getFid();
                try {
                    FileBean tmpBean = oldBean.clone();
                    tmpBean.setFid(info.fid);
                    FileMsgSender.updateDiskFile(primaryKey, tmpBean);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else {
                FileMsgSender.updateFile(oldBean);
            }

        } catch (YHSdkException e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
            oldBean.setOperating(false);
            FileMsgSender.updateFile(oldBean);
        }
    }


    public FileListBean listReleasableFiles(String shortPath, int start, int limit) {
        // Same paging result as listDiskDirFilesPage, with start and limit passed to the SDK.
        AppModulePagingFileInfo page = appModuleManager.listReleasableFiles(shortPath, start, limit);
        FileListBean bean = new FileListBean();
        bean.setFileBeanList(localDiskConverter.call(page.fileInfos));
        bean.setNextStart(page.page);
        bean.setHasNext(page.has_next);

        return bean;
    }

    public long releaseFiles(List<FileBean> beanList, final IAppModuleProgressCallback<AppModuleFileInfo> callback) {

        final ConcurrentHashMap<String, FileBean> fileBeanConcurrentHashMap = new ConcurrentHashMap<>();

        String[] fids = new String[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            FileBean bean = beanList.get(i);
            fids[i] = bean.getFid();
            fileBeanConcurrentHashMap.put(bean.getFid(), beanList.get(i));
        }
        return appModuleManager.releaseFiles(fids, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            // Each released info is deleted from listeners, and mgr_cluster_disk_change is sent
            // once per result batch, even for an empty one.
            public void handleResult(AppModuleFileInfo[] infos) {
                for (AppModuleFileInfo info : infos) {
                    FileMsgSender.deleteFile(new FileBean(info));
                }

                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_disk_change.toString());

            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void notifyProgress(int progress, String identity, long size, long totalSize) {
                if (callback != null) {
                    callback.notifyProgress(progress, identity, size, totalSize);
                }
            }

            @Override
            public void complete() {
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }

    public List<FileBean> searchPersonalFiles(String key) {
        // The three searches are synchronous and converted without filterConverter, so hidden
        // roots can appear in their results.
        return fileBeanConverter.call(appModuleManager.searchInPersonalFiles(key));
    }

    public List<FileBean> searchDirFiles(String keyWord, String shortPath) {
        return fileBeanConverter.call(appModuleManager.searchInDir(keyWord, shortPath));
    }

    public List<FileBean> searchSharedFiles(String key) {
        return fileBeanConverter.call(appModuleManager.searchInSharedFiles(key));
    }

    /**
     * Asynchronous. Each notifyResult batch goes to onFilesLoaded and complete goes to onFinish;
     * start and progress are dropped. With a null callback, results are discarded. Returns the SDK
     * task id.
     */
    public long searchDiskFiles(String keyWord, String shortPath, int limit, boolean dir_first, final FileListCallback callback) {
        return appModuleManager.searchDiskFiles(shortPath, keyWord, limit, dir_first, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            public void handleResult(AppModuleFileInfo[] infos) {
                if (callback == null) {
                    return;
                }
                callback.onFilesLoaded(fileBeanConverter.call(infos));
            }

            @Override
            public void start() {

            }

            @Override
            public void notifyProgress(int progress, String identity, long size, long totalSize) {

            }

            @Override
            public void complete() {
                if (callback == null) {
                    return;
                }
                callback.onFinish();
            }
        });
    }

    public long copyFiles(List<FileBean> beanList, String targetShortPath, IAppModuleProgressCallback callback) {

        String[] fids = new String[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            fids[i] = beanList.get(i).getFid();
        }
        // The caller's callback goes to the SDK unwrapped, so no create messages are broadcast for
        // the copies here.
        return appModuleManager.copyFiles(fids, targetShortPath, callback);
    }

    public void cancelTask(long taskId) {
        appModuleManager.cancelTask(taskId);
    }

    /**
     * Receives the results of syncFiles and of local changes, registered in registerCallbacks.
     * Hidden roots are filtered out, then each entry is broadcast by its update type. errMsg is
     * ignored, and any other update type is dropped.
     */
    private IAppModuleSyncCallback<AppModuleFileInfo> localChangeCallback = new IAppModuleSyncCallback<AppModuleFileInfo>() {
        @Override
        public void indicateSyncResult(AppModuleFileInfo[] fileInfos, String errMsg) {
            handleSyncResult(fileInfos, errMsg);

        }

        public void handleSyncResult(AppModuleFileInfo[] fileInfos, String errMsg) {
            for (AppModuleFileInfo item : filterConverter.call(fileInfos)) {
                Logger2.debug("syncCallback item " + item.update_type + "   " + item.parent + "  " + item.fid + " " + item.name + "  " + item.isMarked());
                if (item.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                    FileBean bean = new FileBean(item);
                    if (bean.isMarked()) {
                        FileMsgSender.markFile(bean.getParentFid(), bean);
                    }
                    FileMsgSender.createFile(bean);
                } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                    FileMsgSender.deleteFile(new FileBean(item));
                } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                    FileMsgSender.updateFile(new FileBean(item));
                } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_MOVED) {
                    FileMsgSender.moveFile(new FileBean(item));
                }
            }
        }
    };

    /**
     * Used by syncMarkFiles. Added entries become marked in their parent and deleted ones
     * unmarked; other types are ignored.
     */
    private IAppModuleSyncCallback<AppModuleFileInfo> markSyncCallback = new IAppModuleSyncCallback<AppModuleFileInfo>() {
        @Override
        public void indicateSyncResult(AppModuleFileInfo[] fileInfos, String errMsg) {
            handleMarkResult(fileInfos, errMsg);
        }

        public void handleMarkResult(AppModuleFileInfo[] fileInfos, String errMsg) {
            AppModuleFileInfo[] list = filterConverter.call(fileInfos);
            Logger2.debug("syncMarkCallback size:" + list.length);
            for (AppModuleFileInfo item : list) {
                Logger2.debug("syncMarkCallback item " + item.update_type + "   " + item.fid);
                if (item.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                    FileBean bean = new FileBean(item);
                    FileMsgSender.markFile(bean.getParentFid(), bean);
                } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                    FileBean bean = new FileBean(item);
                    FileMsgSender.cancelMarkFile(bean.getParentFid(), bean);
                }

            }
        }
    };

    /**
     * Forwards the given values unchanged; synchronized together with the other three update
     * methods below.
     */
    public synchronized void updateDownloadStatus(final String fid, final int status, final int offline, final long downloadOperTime, final String errorMsg) {
        FileMsgSender.downloadStatusChange(fid, status, offline, downloadOperTime, errorMsg);
    }

    public synchronized void updateDownloadProgress(final String fid, final int progress, final int downloadChannel) {
        FileMsgSender.downloadProgressChange(fid, progress, downloadChannel);
    }

    /**
     * Called from SDK callback threads and the main thread. It shares the lock with
     * updateUploadProgress, so recording a fid and resetting it cannot interleave.
     */
    public synchronized void updateUploadStatus(final String fid, final int status, final String errorMsg) {
        // status 999: remember the fid so the next progress update resets its status to uploading
        if (status == 999) {
            this.uploadingFids.add(fid);
        }
        FileMsgSender.uploadStatusChange(fid, status, errorMsg);

    }

    /**
     * Example: after updateUploadStatus(f, 999, ...), the next updateUploadProgress(f, 40) sends
     * FILESTATUS_UPLOADING for f, removes f, then sends 40. A second progress call sends only its
     * progress.
     */
    public synchronized void updateUploadProgress(final String fid, final int progress) {
        if (uploadingFids.contains(fid)) {
            FileMsgSender.uploadStatusChange(fid, AppUtilFileInfo.FILESTATUS_UPLOADING, "");
            uploadingFids.remove(fid);
        }
        FileMsgSender.uploadProgressChange(fid, progress);
    }

    public enum DownloadState {
        DownloadReady, Downloading, DownloadPause, DownloadError, DownloadComplete
    }


    /**
     * UploadStatusHolder keeps manual and auto states separately; UploadComplete is the starting
     * value of both.
     */
    public enum UploadState {
        UploadReady, ManualUploadRunning, ManualUploadNoWifi, ManualUploadPause, ManualUploadError, AutoUploadRunning, AutoUploadNoWifi, AutoUploadPause, AutoUploadError, UploadComplete,
    }

    public DownloadStatusHolder getDownloadStatusHolder() {
        return downloadStatusHolder;
    }

    public UploadStatusHolder getUploadStatusHolder() {
        return uploadStatusHolder;
    }

    /**
     * Keeps the last manual and auto-backup queue states for the photo screens. State changes are
     * synchronized and broadcast from a pool thread together with the live SDK counts.
     */
    public class UploadStatusHolder {
        private volatile UploadState autoUploadState = UploadState.UploadComplete;
        private volatile UploadState manualUploadState = UploadState.UploadComplete;
        private volatile PhotoBackupInfoBean currentBackupInfo;
        private volatile FileBean currentFile;

        UploadStatusHolder() {

        }

        /**
         * Each TASKSTATUS code maps to one manual state, and unknown codes keep the current one.
         * The broadcast job reads manualUploadState when it runs, so a change made in between is
         * what gets reported.
         */
        synchronized void updateManualUploadStatus(int status, final AppModuleFileInfo info) {
            if (status == AppModuleCommonDefine.TASKSTATUS_REARY) {
                manualUploadState = UploadState.UploadReady;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                manualUploadState = UploadState.ManualUploadRunning;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                manualUploadState = UploadState.ManualUploadPause;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                manualUploadState = UploadState.ManualUploadNoWifi;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                manualUploadState = UploadState.UploadComplete;
            }
            // A null info keeps the previous file, so getCurrentFile still shows the last file
            // after a bare queue status.
            currentFile = info != null ? new FileBean(info) : currentFile;
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int nowManualUploadCount = appModuleManager.getUploadTaskCount();
                        int nowManualUploadFailCount = appModuleManager.getUploadFailCount();
                        FileBean bean = null;
                        if (info != null) {
                            bean = new FileBean(info);
                        }
                        PhotoMsgSender.manualBackupStatusChange(manualUploadState, nowManualUploadCount, nowManualUploadFailCount, bean);
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * TASKSTATUS_REARY has no mapping here, so a ready status leaves the auto state unchanged
         * but is still broadcast with fresh counts.
         */
        synchronized void updateAutoBackupStatus(int status, final PhotoAutoBackupInfo info) {
            if (status == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                autoUploadState = UploadState.AutoUploadRunning;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                autoUploadState = UploadState.AutoUploadPause;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                autoUploadState = UploadState.AutoUploadNoWifi;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                autoUploadState = UploadState.UploadComplete;
            }
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int nowAutoUploadCount = appModuleManager.getPhotoAutoBackupCount();
                        int nowAutoUploadFailCount = appModuleManager.getPhotoAutoBackupFailCount();
                        PhotoBackupInfoBean bean = null;
                        if (info != null) {
                            bean = new PhotoBackupInfoBean(info);
                        }
                        PhotoMsgSender.autoBackupStatusChange(autoUploadState, nowAutoUploadCount, nowAutoUploadFailCount, bean);
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public synchronized UploadState getAutoUploadState() {
            return autoUploadState;
        }

        public synchronized UploadState getManualUploadState() {
            return manualUploadState;
        }

        /**
         * The one state the old photo screen shows: a manual upload's while one is under way,
         * else the auto backup's.
         */
        public synchronized UploadState getUploadState() {
            return manualUploadState == UploadState.UploadComplete ? autoUploadState : manualUploadState;
        }

        /**
         * Uploads still to run, manual and auto backup together.
         */
        public int getUploadCount() {
            return appModuleManager.getUploadTaskCount() + appModuleManager.getPhotoAutoBackupCount();
        }

        /**
         * The file of the latest manual upload status.
         */
        public FileBean getCurrentFile() {
            return currentFile;
        }

        /**
         * Written from pool threads by the auto-backup callback. The field is volatile, so readers
         * see the latest value without taking the lock.
         */
        public void setCurrentBackupInfo(PhotoBackupInfoBean info) {
            currentBackupInfo = info;
        }

        public PhotoBackupInfoBean getCurrentBackupInfo() {
            return currentBackupInfo;
        }
    }

    /**
     * Transfers still to run, for the badges: downloads, manual uploads and photo auto-backups.
     */
    public int getTransferCount() {
        return downloadStatusHolder.getDownloadTaskCount() + appModuleManager.getUploadTaskCount() + appModuleManager.getPhotoAutoBackupCount();
    }

    public int getPhotoAutoBackupCount() {
        return appModuleManager.getPhotoAutoBackupCount();
    }

    public int getPhotoAutoBackupFailCount() {
        return appModuleManager.getPhotoAutoBackupFailCount();
    }

    /**
     * Both download count setters call this, so the notification and the transfer badges follow
     * each change.
     */
    private void notifyBackupIfNeeded() {
        PhotoMsgSender.fileTransferCountChange();
        // Update notification with latest counts
        if (isBackgroundUploadEnabled()) {
            startBackupService();
        }
    }

    /**
     * Reads the four SDK counts on a pool thread. With nothing remaining and nothing failed, the
     * service is stopped; otherwise BackupService is started with remainCount and failCount
     * extras. Example: 3 manual and 2 auto uploads left plus 1 failure give remainCount 5 and
     * failCount 1.
     */
    private void startBackupService() {
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                try {
                    final int nowManualUploadCount = appModuleManager.getUploadTaskCount();
                    final int nowAutoUploadCount = appModuleManager.getPhotoAutoBackupCount();
                    int remainCount = nowManualUploadCount + nowAutoUploadCount;
                    int nowManualUploadFailCount = appModuleManager.getUploadFailCount();
                    int nowAutoUploadFailCount = appModuleManager.getPhotoAutoBackupFailCount();
                    int allFailCount = nowManualUploadFailCount + nowAutoUploadFailCount;
                    if (remainCount <= 0 && allFailCount <= 0) {
                        // All done, stop the service
                        stopBackupService();
                        return;
                    }
                    Intent notificationIntent = new Intent(ChainedApp.getAppContext(), BackupService.class);
                    notificationIntent.putExtra("remainCount", remainCount);
                    notificationIntent.putExtra("failCount", allFailCount);
                    // If the service is already running, startService delivers this intent to it
                    // again instead of creating a second instance.
                    ChainedApp.getAppContext().startService(notificationIntent);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void stopBackupService() {
        ChainedApp.getAppContext().stopService(new Intent(ChainedApp.getAppContext(), BackupService.class));
    }


    /**
     * The kinds that BackupDirEnum entries are grouped by; OTHER has no kind, its type is null.
     */
    public enum MediaType {file, audio, video}


    /**
     * 备份目录列表信息
     */
    public enum BackupDirEnum {
        /**
         * Audio entries: each pairs a display alias and a package name with directories relative
         * to the storage root. scanAudioBackupDirs keeps only directories matched to these.
         */
        XIAMI_MUSIC(MediaType.audio, "虾米音乐", "fm.xiami.main", new String[]{"/xiami/audios"}),
        NETEASY_MUSIC(MediaType.audio, "网易云音乐", "com.netease.cloudmusic", new String[]{"/netease/cloudmusic/Music"}),
        KUGOU_MUSIC(MediaType.audio, "酷狗音乐", "com.kugou.android", new String[]{"/kgmusic/download"}),
        KUWO_MUSIC(MediaType.audio, "酷我音乐", "cn.kuwo.player", new String[]{"/KuwoMusic/music"}),
        QQ_MUSIC(MediaType.audio, "QQ音乐", "com.tencent.qqmusic", new String[]{"/qqmusic/song"}),

        /**
         * The only entry built with the five-argument constructor, and its nameRegex is empty as
         * well. Its path DCIM/Camera has no leading slash, which still works with the suffix match
         * in isFileParent.
         */
        TIKTOK(MediaType.video, "抖音", "com.ss.android.ugc.aweme", new String[]{Environment.DIRECTORY_DCIM + "/Camera"}, ""),

        /**
         * File entries, walked directly by scanFileBackupDirs.
         */
        BAIDU_NETDISK(MediaType.file, "百度云盘", "com.baidu.netdisk", new String[]{"/BaiduNetdisk"}),
        WEI_NETDISK(MediaType.file, "微云", "com.qq.qcloud", new String[]{"/微云保存的文件"}),
        COMPANY_360_NETDISK(MediaType.file, "360安全云盘", "com.qihoo.cloudisk", new String[]{"/360安全云盘下载的文件"}),

        /**
         * Fallback of findEnumByFilePath. With an empty path list, its isFileParent is always
         * false.
         */
        OTHER();

        public final MediaType type;
        public final String[] paths;
        public final String packageName;
        public final String alias;
        /**
         * Empty for every entry in this table.
         */
        public final String nameRegex;

        BackupDirEnum(final MediaType type, final String alias, final String packageName, final String[] paths) {
            this.type = type;
            this.alias = alias;
            this.packageName = packageName;
            this.paths = paths;
            this.nameRegex = "";
        }

        BackupDirEnum(final MediaType type, final String alias, final String packageName, final String[] paths, final String nameRegex) {
            this.type = type;
            this.alias = alias;
            this.packageName = packageName;
            this.paths = paths;
            this.nameRegex = nameRegex;
        }

        BackupDirEnum() {
            this.type = null;
            this.paths = new String[]{};
            this.alias = "";
            this.packageName = "";
            this.nameRegex = "";
        }

        /**
         * 指定路径是否是目录的父目录
         *
         * @param filePath 文件的绝对路径
         */
        public boolean isFileParent(final String filePath) {
            boolean result = false;
            // Compares the parent directory with each path by suffix. Example:
            // /storage/emulated/0/DCIM/Camera/a.mp4 has the parent
            // /storage/emulated/0/DCIM/Camera, which ends with DCIM/Camera.
            final String emulatedPath = FileUtil.getParentPath(filePath);

            for (String path : this.paths) {
                if (emulatedPath.endsWith(path)) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * 查询文件对应的备份目录
         *
         * @param filePath 文件的绝对路径
         */
        public static BackupDirEnum findEnumByFilePath(final String filePath) {
            // Entries are tried in declaration order and the first match wins. OTHER comes last
            // and matches nothing, so it is returned only when no other entry matched.
            for (final BackupDirEnum item : BackupDirEnum.values()) {
                if (item.isFileParent(filePath)) {
                    return item;
                }
            }
            return BackupDirEnum.OTHER;
        }

        public String getAlias() {
            return alias;
        }
    }

    public void backupFiles(List<String> fids) throws Exception {
        // The backup API calls run synchronously. A failed response becomes a plain Exception
        // carrying the response's exception message.
        ResponseHttp responseHttp = backupApi.backupFilesToStorage(deviceId, fids);
        if (!responseHttp.isOk()) {
            throw new Exception(responseHttp.getException().getMsg());
        }
    }

    public void cancelBackupFiles(List<String> fids) throws Exception {
        ResponseHttp responseHttp = backupApi.cancelBackupToStorage(deviceId, fids);
        if (!responseHttp.isOk()) {
            throw new Exception(responseHttp.getException().getMsg());
        }
    }

    public StorageBackupListBean listBackupFiles(int startIndex) throws Exception {
        ResponseHttp responseHttp = backupApi.listBackupFiles(deviceId, startIndex);
        if (!responseHttp.isOk()) {
            throw new Exception(responseHttp.getException().getMsg());
        }
        // On success the base bean of the response is cast to the list type; startIndex selects
        // where the listing starts.
        return (StorageBackupListBean) responseHttp.getBaseBean();
    }

    public StorageBackupStateBean getBackupState() throws Exception {
        ResponseHttp responseHttp = backupApi.getBackupState(deviceId);
        if (!responseHttp.isOk()) {
            throw new Exception(responseHttp.getException().getMsg());
        }
        return (StorageBackupStateBean) responseHttp.getBaseBean();
    }

    public void clearCompletedUploads() {
        appModuleManager.clearCompletedUploadTasks();
    }

    public void clearCompletedUpload(String fid) {
        appModuleManager.clearCompletedUploadTask(fid);
    }

    public void cancelDownloadTasks(List<String> fids) {
        appModuleManager.cancelDownloadTasks(fids.toArray(new String[fids.size()]));
    }

    public void cancelUploadTasks(List<String> fids) {
        appModuleManager.cancelUploadTasks(fids.toArray(new String[fids.size()]));
    }

    public void cancelUploadFile(FileBean fileBean) {
        appModuleManager.cancelFileUpload(TextUtils.isEmpty(fileBean.getFid()) ? fileBean.getTemp_fid() : fileBean.getFid());
    }

    public void resumePhotoUploads() {
        appModuleManager.resumePhotoUploads();
    }

    public void stopPhotoUploads() {

        appModuleManager.stopPhotoUploads();
    }

    public void resumePhotoAutoBackup() {
        appModuleManager.resumePhotoAutoBackup();
    }

    public void stopPhotoAutoBackup() {
        appModuleManager.stopPhotoAutoBackup();
    }

    public void setBackgroundUploadEnabled(boolean enabled) {

        // The flag is stored first because startBackupService and every callback read it through
        // isBackgroundUploadEnabled. Turning it on starts the service at once if there are counts
        // to show.
        StateStore.getInstance().setFlag(StateStore.StateKey.PHOTO_IS_BACKGROUND_UPLOAD, enabled);

        if (enabled) {
            startBackupService();
        } else {
            stopBackupService();
        }

    }

    public boolean isBackgroundUploadEnabled() {
        // Read from StateStore on every call, so the callbacks follow a change right away.
        return StateStore.getInstance().getFlag(StateStore.StateKey.PHOTO_IS_BACKGROUND_UPLOAD);
    }

    public List<FileBean> getUserMarkedFiles() {
        return fileBeanConverter.call(appModuleManager.getUserMarkedFiles());
    }

    public void markFiles(List<String> fids) {
        appModuleManager.markFiles(fids.toArray(new String[fids.size()]));
    }

    public void cancelMarkFiles(List<String> fids) {
        appModuleManager.cancelMarkFiles(fids.toArray(new String[fids.size()]));
    }

    public void syncMarkFiles(boolean force) {
        // Results go to markSyncCallback; force is passed through unchanged.
        appModuleManager.syncMarkFiles(markSyncCallback, force);
    }

    public FileListBean getLatestFiles(String shortPath) {
        // A single page, converted without the local-disk flag.
        AppModulePagingFileInfo page = appModuleManager.getLatestFiles(shortPath);
        FileListBean bean = new FileListBean();
        bean.setFileBeanList(fileBeanConverter.call(page.fileInfos));
        bean.setNextStart(page.page);
        bean.setHasNext(page.has_next);
        return bean;
    }

    ////////// 文件列表类型转换器 ////////////////
    private Func1<AppModuleFileInfo[], List<FileBean>> fileBeanConverter = new Func1<AppModuleFileInfo[], List<FileBean>>() {
        // One FileBean per info in array order, with no flags added. It serves searches, crumbs,
        // paging, marked files and getDirFiles.
        @Override
        public List<FileBean> call(AppModuleFileInfo[] fileInfo) {
            List<FileBean> fileBeanList = new ArrayList<>();
            for (AppModuleFileInfo item : fileInfo) {
                fileBeanList.add(new FileBean(item));
            }
            return fileBeanList;
        }
    };
    ////////// 文件列表类型转换器 ////////////////

    private Func1<AppModuleFileInfo[], List<FileBean>> localDiskConverter = new Func1<AppModuleFileInfo[], List<FileBean>>() {
        // Like fileBeanConverter, but each bean is flagged as a local disk file.
        @Override
        public List<FileBean> call(AppModuleFileInfo[] fileInfos) {
            List<FileBean> fileBeanList = new ArrayList<>();
            for (AppModuleFileInfo item : fileInfos) {
                FileBean tmp = new FileBean(item);
                tmp.setLocalDiskFile(true);
                fileBeanList.add(tmp);
            }
            return fileBeanList;
        }
    };

    /**
     * Like fileBeanConverter, but each bean is flagged as trash for the recycle bin pages.
     */
    private Func1<AppModuleFileInfo[], List<FileBean>> trashConverter = new Func1<AppModuleFileInfo[], List<FileBean>>() {
        @Override
        public List<FileBean> call(AppModuleFileInfo[] fileInfos) {
            List<FileBean> fileBeanList = new ArrayList<>();
            for (AppModuleFileInfo item : fileInfos) {
                FileBean tmp = new FileBean(item);
                tmp.setTrash(true);
                fileBeanList.add(tmp);
            }
            return fileBeanList;
        }
    };

    /**
     * Wraps each info in a RecyclebinBean, in array order.
     */
    private Func1<AppModuleFileInfo[], List<RecyclebinBean>> recyclebinConverter = new Func1<AppModuleFileInfo[], List<RecyclebinBean>>() {
        @Override
        public List<RecyclebinBean> call(AppModuleFileInfo[] fileInfos) {
            List<RecyclebinBean> fileBeanList = new ArrayList<>();
            for (AppModuleFileInfo item : fileInfos) {
                RecyclebinBean recyclebinBean = new RecyclebinBean(item);
                fileBeanList.add(recyclebinBean);
            }
            return fileBeanList;
        }
    };

    /**
     * Drops added or updated entries that are the encrypt root, the recycle bin root or an
     * isMemVideoDir folder. Deleted and moved entries are kept, so removals still reach listeners.
     * Example: an added recycle bin root plus a deleted file yields just the deleted file.
     */
    private Func1<AppModuleFileInfo[], AppModuleFileInfo[]> filterConverter = new Func1<AppModuleFileInfo[], AppModuleFileInfo[]>() {
        @Override
        public AppModuleFileInfo[] call(AppModuleFileInfo[] fileInfo) {
            List<AppModuleFileInfo> list = new ArrayList<>();
            for (AppModuleFileInfo item : fileInfo) {
                if (item.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED || item.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                    FileBean bean = new FileBean(item);
                    if (bean.isEncryptRoot() || bean.isRecyclebinRoot() || bean.isMemVideoDir()) {
                        continue;
                    }
                }
                list.add(item);
            }
            return list.toArray(new AppModuleFileInfo[list.size()]);
        }
    };

    private List<String> pendingPaths = null;
    private List<FileBean> recentFiles = new ArrayList<>();

}
