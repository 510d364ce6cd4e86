/*
 * Gives the photo screens one place for local media and for the box's photo library. It reads the
 * platform media store for images, videos and their buckets, and it wraps the native module
 * appModule for counts, lists, albums, sync, upload and auto-backup. Box-side results arrive as
 * native info arrays and pass through the Func1 converters into beans, and each change the class
 * makes or receives is broadcast through PhotoMsgSender. Auto-backup runs as a chain: the media
 * observers registered in the constructor start backupIfChanged on a new thread, which checks the
 * switch and calls backupLocalPhotos, which scans new images per bucket and hands them to
 * findLocalAddedPhotos; the volatile syncing flag is shared along that chain. The callback-style
 * methods for older screens run calls through respondAsync or send requests through sdkRequests,
 * and hand the answer to an IRequestSdkCallBack.
 */
package com.nordenix.newversion.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.format.Formater;
import com.nordenix.util.PhoneInfoUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.LocalPicBean;
import com.nordenix.intergration.bean.photo.PhotoBackupDirBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoCategory;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.library.appmodule.AppModuleAlbumInfo;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.photo.api.PhotoRequestType;
import com.nordenix.photo.bean.PhotoListBean;
import com.nordenix.photo.bean.UsbPathBean;
import com.nordenix.photo.module.AlbumRemoveTask;
import com.nordenix.photo.module.DeleteClickListener;
import com.nordenix.photo.module.KidAlbumSections;
import com.nordenix.photo.module.PhotoRequestModule;
import com.nordenix.photo.module.core.data.bean.LocationAlbumBean;
import com.nordenix.photo.ui.common.OnDeletePhotoListener;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.ResponseException;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.CommonAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import rx.functions.Func1;

/**
 * 数据访问对象，对本地、远程照片相关数据进行访问
 */
public class PhotoRepository implements PhotoCallbacks {

    /**
     * Written only by backupIfChanged on its worker thread and read by the media observers on the
     * main thread; volatile makes the write visible there without taking the lock that
     * backupIfChanged holds.
     */
    private volatile boolean syncing = false;

    private ClusterCore dataSource;

    /**
     * Together with deviceId, stamped onto each auto-backup record that backupLocalPhotos builds.
     */
    private String userId;

    private String deviceId;

    /**
     * Native module behind the box-side calls in this class: counts, photo and album lists, album
     * edits, sync, upload and the backup switches.
     */
    private AppModuleManager appModule;

    /**
     * The SDK channel for the photo requests the native module has no call for.
     */
    private PhotoRequestModule sdkRequests = new PhotoRequestModule();

    /**
     * Wraps each native upload or download task record in a FileBean, keeping the native order.
     */
    private Func1<AppModuleFileInfo[], List<FileBean>> fileConverter = new Func1<AppModuleFileInfo[], List<FileBean>>() {
        @Override
        public List<FileBean> call(AppModuleFileInfo[] appModuleFileInfos) {
            List<FileBean> files = new ArrayList<>();
            for (AppModuleFileInfo fileInfo : appModuleFileInfos) {
                files.add(new FileBean(fileInfo));
            }
            return files;
        }
    };

    /**
     * Converts native photo records one to one into PhotoBeans; used by the list loads and by the
     * single-call getters.
     */
    private Func1<AppModulePhotoInfo[], List<PhotoBean>> photoConverter = new Func1<AppModulePhotoInfo[], List<PhotoBean>>() {
        @Override
        public List<PhotoBean> call(AppModulePhotoInfo[] appModulePhotoInfos) {
            ArrayList<PhotoBean> photoBeans = new ArrayList<>(appModulePhotoInfos.length);
            for (AppModulePhotoInfo appModulePhotoInfo : appModulePhotoInfos) {
                photoBeans.add(new PhotoBean(appModulePhotoInfo));
            }
            return photoBeans;
        }
    };

    /**
     * Turns the native auto-backup queue into PhotoBackupInfoBeans for getBackupTasks.
     */
    private Func1<PhotoAutoBackupInfo[], List<PhotoBackupInfoBean>> backupInfoConverter = new Func1<PhotoAutoBackupInfo[], List<PhotoBackupInfoBean>>() {
        @Override
        public List<PhotoBackupInfoBean> call(PhotoAutoBackupInfo[] photoAutoBackupInfos) {
            ArrayList<PhotoBackupInfoBean> beans = new ArrayList<>(photoAutoBackupInfos.length);
            for (PhotoAutoBackupInfo info : photoAutoBackupInfos) {
                beans.add(new PhotoBackupInfoBean(info));
            }
            return beans;
        }
    };

    /**
     * Extracts the pid of each bean in list order, the id form the native album calls take; an
     * empty list gives an empty array.
     */
    private Func1<List<PhotoBean>, long[]> photoIdsConverter = new Func1<List<PhotoBean>, long[]>() {
        @Override
        public long[] call(List<PhotoBean> photoBeen) {
            long[] ids = new long[photoBeen.size()];
            for (int i = 0; i < photoBeen.size(); i++) {
                ids[i] = photoBeen.get(i).getPid();
            }
            return ids;
        }
    };

    /**
     * Reverse of photoConverter for the delete calls: each bean rebuilds its native record through
     * convertToPhotoInfo.
     */
    private Func1<List<PhotoBean>, AppModulePhotoInfo[]> photoInfoConverter = new Func1<List<PhotoBean>, AppModulePhotoInfo[]>() {
        @Override
        public AppModulePhotoInfo[] call(List<PhotoBean> photoBeen) {
            AppModulePhotoInfo[] infos = new AppModulePhotoInfo[photoBeen.size()];
            for (int i = 0; i < photoBeen.size(); i++) {
                infos[i] = photoBeen.get(i).convertToPhotoInfo();
            }
            return infos;
        }
    };

    /**
     * Shared by the album list getters; the kept albums stay in the module's order.
     */
    private Func1<AppModuleAlbumInfo[], List<AlbumBean>> albumConverter = new Func1<AppModuleAlbumInfo[], List<AlbumBean>>() {
        @Override
        public List<AlbumBean> call(AppModuleAlbumInfo[] appModuleAlbumInfos) {
            ArrayList<AlbumBean> albumBeans = new ArrayList<>(appModuleAlbumInfos.length);
            for (AppModuleAlbumInfo albumInfo : appModuleAlbumInfos) {
                AlbumBean albumBean = new AlbumBean(albumInfo);
                // hidden albums are left out
                if (albumBean.getAlbumType() != AlbumBean.AlbumType.HIDE) {
                    albumBeans.add(albumBean);
                }
            }
            return albumBeans;
        }
    };

    /**
     * Registers the media-store observers at once, so each instance constructed adds its own pair
     * of observers and may start backup passes as soon as it exists.
     */
    public PhotoRepository(ClusterCore dataSource, String userId, String deviceId, AppModuleManager appModule) {
        this.dataSource = dataSource;
        this.userId = userId;
        this.deviceId = deviceId;
        this.appModule = appModule;
        registerMediaObservers();
    }

    /**
     * Collects images, then videos, from the bucket with ids above lastId, and orders the combined
     * list by id, highest first. Image and video ids are compared as plain numbers in one
     * ordering.
     */
    public List<LocalPicBean> listPhotosInBucket(long lastId, long bucket_id) {
        List<LocalPicBean> result = scanImagesInBucket(lastId, bucket_id);
        result.addAll(scanVideosInBucket(lastId, bucket_id));
        Collections.sort(result, new Comparator<LocalPicBean>() {
            @Override
            public int compare(LocalPicBean before, LocalPicBean after) {
                // Returns the sign of after minus before: for ids 5 and 9 the difference is 4, so
                // 5 sorts after 9.
                long diff = after.getId() - before.getId();
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return result;
    }

    /**
     * Reads the bucket in pages of 500, using the last id seen as the lower bound of the next
     * page, so each query stays small and needs no offset. With 1,200 matching rows above lastId
     * the pages hold 500, 500 and 200 rows, and a fourth query returning nothing ends the loop.
     * Pages come back in ascending id order, so the last element of result is the highest id read
     * so far.
     */
    public List<LocalPicBean> scanImagesInBucket(long lastId, long bucket_id) {
        List<LocalPicBean> result = new ArrayList<>();
        List<LocalPicBean> eachList = queryImagePage(lastId, 500, bucket_id, true);
        while (!eachList.isEmpty()) {
            result.addAll(eachList);
            if (!eachList.isEmpty()) {
                eachList = queryImagePage(result.get(result.size() - 1).getId(), 500, bucket_id, true);
            }
        }
        Logger2.debug("scanPhoto " + result.size());
        return result;
    }

    /**
     * "Latest" means the highest _id among JPEG and PNG rows, not the newest date. The LIMIT rides
     * on the sort order string. Returns null when the store has no such image.
     */
    public LocalPicBean getLatestPhoto() {
        StringBuilder sb = new StringBuilder();
        sb.append("(mime_type=? or mime_type=? or mime_type=?)");
        String[] strings = {"image/jpeg", "image/jpg", "image/png"};
        String sortOrder = "_id desc LIMIT 1";
        List<LocalPicBean> cursor = queryImages(sb.toString(), strings, sortOrder);
        return cursor.isEmpty() ? null : cursor.get(0);
    }

    /**
     * Sorts all images and videos by getTm, newest first, with the same sign-of-difference
     * comparator as listPhotosInBucket; equal times keep their relative order because
     * Collections.sort is stable.
     */
    public List<LocalPicBean> listAllMedia() {
        List<LocalPicBean> all = scanAllImages();
        all.addAll(scanAllVideos());
        Collections.sort(all, new Comparator<LocalPicBean>() {
            @Override
            public int compare(LocalPicBean before, LocalPicBean after) {
                long diff = after.getTm() - before.getTm();
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return all;
    }

    /**
     * Same paging as scanImagesInBucket across every bucket: a lastId of -1 admits every id from
     * the first page, and the bucket id -1 is ignored because checkBucketId is false.
     */
    public List<LocalPicBean> scanAllImages() {
        List<LocalPicBean> result = new ArrayList<>();
        List<LocalPicBean> eachList = queryImagePage(-1L, 500, -1L, false);
        while (!eachList.isEmpty()) {
            result.addAll(eachList);
            if (!eachList.isEmpty()) {
                eachList = queryImagePage(result.get(result.size() - 1).getId(), 500, -1L, false);
            }
        }
        Logger2.info("scanAllPhoto " + result.size());
        return result;
    }

    /**
     * Builds one keyset page: rows with _id strictly above lastId, ascending, at most pageSize.
     * lastId goes in as a bound argument, while the bucket id is written into the selection text
     * as a number. For lastId 500, pageSize 500 and bucket 42 the selection is "_id>? and
     * (bucket_id == 42)" with the argument "500".
     */
    public List<LocalPicBean> queryImagePage(long lastId, int pageSize, long buckId, boolean checkBucketId) {
        StringBuilder sb = new StringBuilder();
        sb.append("_id>?");

        if (checkBucketId) {
            sb.append(" and ");
            sb.append("(");
            sb.append("bucket_id == " + buckId);
            sb.append(")");
        }

        String[] selectionArgs = {String.valueOf(lastId)};
        return queryImages(sb.toString(), selectionArgs, "_id asc LIMIT " + pageSize);
    }

    /**
     * Asks the provider for COUNT(*) under the alias "count" instead of loading rows; gives 0 when
     * the query yields no cursor or no row.
     */
    public int countImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = ChainedApp.getCurrentActivity().getContentResolver();
        String count = "count";
        Cursor cursor = cr.query(uri, new String[]{"COUNT(*) AS " + count}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            int number = cursor.getInt(cursor.getColumnIndex(count));
            cursor.close();
            return number;
        }
        return 0;
    }

    /**
     * Runs the query on the external image table and turns each row into a LocalPicBean through
     * createFromPhotoCursor, closing the cursor after the last row. A null cursor gives an empty
     * list.
     */
    private List<LocalPicBean> queryImages(String selection, String[] selectArgs, String sortOrder) {
        List<LocalPicBean> medias = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = ChainedApp.getCurrentActivity().getContentResolver();
        Logger2.debug("==== query start ====");
        // A null projection returns every column, leaving it to the cursor factory to pick the
        // fields it needs.
        Cursor cur = cr.query(uri, null, selection, selectArgs, sortOrder);
        Logger2.debug("==== query end ====");
        long startMills = System.currentTimeMillis();
        Logger2.debug("==== read start ====");
        if (cur != null) {
            int numbers = 0;
            long totalSize = 0L;
            while (cur.moveToNext()) {
                numbers++;
                LocalPicBean temp = LocalPicBean.createFromPhotoCursor(cur);
                medias.add(temp);
            }
            cur.close();
            Logger2.debug("==== read end ====");
            Logger2.debug("\n耗时：" + (System.currentTimeMillis() - startMills) + "ms");
            Logger2.debug("\ncount:" + numbers);
            Logger2.debug("\ntotalSize:" + Formater.formatBytes(totalSize));
        }
        Logger2.debug("scanPhoto " + medias.size());
        return medias;
    }

    /**
     * Video counterpart of getLatestPhoto: the highest _id among AVI, MP4 and MPEG rows, or null.
     */
    public LocalPicBean getLatestVideo() {
        StringBuilder sb = new StringBuilder();
        sb.append("(mime_type=? or mime_type=? or mime_type=?)");
        String[] strings = {"video/avi", "video/mp4", "video/mpeg"};
        String sortOrder = "_id desc LIMIT 1";
        List<LocalPicBean> cursor = queryVideos(sb.toString(), strings, sortOrder);
        return cursor.isEmpty() ? null : cursor.get(0);
    }

    /**
     * Pages through every video 500 rows at a time, as scanAllImages does for images.
     */
    public List<LocalPicBean> scanAllVideos() {
        List<LocalPicBean> result = new ArrayList<>();
        List<LocalPicBean> eachList = queryVideoPage(-1L, 500, -1L, false);
        while (!eachList.isEmpty()) {
            result.addAll(eachList);
            if (!eachList.isEmpty()) {
                eachList = queryVideoPage(result.get(result.size() - 1).getId(), 500, -1L, false);
            }
        }
        return result;
    }

    /**
     * Same COUNT(*) query as countImages, on the video table.
     */
    public int countVideos() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = ChainedApp.getCurrentActivity().getContentResolver();
        String count = "count";
        Cursor cursor = cr.query(uri, new String[]{"COUNT(*) AS " + count}, null, null, null);
        if (cursor != null) {
            cursor.moveToNext();
            int number = cursor.getInt(cursor.getColumnIndex(count));
            cursor.close();
            return number;
        }
        return 0;
    }

    /**
     * Video counterpart of scanImagesInBucket, paging the bucket's videos above lastId.
     */
    public List<LocalPicBean> scanVideosInBucket(long lastId, long bucket_id) {
        List<LocalPicBean> result = new ArrayList<>();
        List<LocalPicBean> eachList = queryVideoPage(lastId, 500, bucket_id, true);
        while (!eachList.isEmpty()) {
            result.addAll(eachList);
            if (!eachList.isEmpty()) {
                eachList = queryVideoPage(result.get(result.size() - 1).getId(), 500, bucket_id, true);
            }
        }
        return result;
    }

    /**
     * Video version of queryImagePage, building the same selection for the video table.
     */
    public List<LocalPicBean> queryVideoPage(long lastId, int pageSize, long buckId, boolean checkBucketId) {
        StringBuilder sb = new StringBuilder();
        sb.append("_id>?");

        if (checkBucketId) {
            sb.append(" and ");
            sb.append("(");
            sb.append("bucket_id == " + buckId);
            sb.append(")");
        }

        String[] selectionArgs = {String.valueOf(lastId)};
        return queryVideos(sb.toString(), selectionArgs, "_id asc LIMIT " + pageSize);
    }

    /**
     * Video version of queryImages; rows become beans through createFromVideoCursor.
     */
    public List<LocalPicBean> queryVideos(String selection, String[] selectArgs, String sortOrder) {
        List<LocalPicBean> medias = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = ChainedApp.getCurrentActivity().getContentResolver();
        Logger2.debug("==== query start ====");
        Cursor cur = cr.query(uri, null, selection, selectArgs, sortOrder);
        Logger2.debug("==== query end ====");
        long startMills = System.currentTimeMillis();
        Logger2.debug("==== read start ====");
        if (cur != null) {
            int numbers = 0;
            long totalSize = 0L;
            while (cur.moveToNext()) {
                numbers++;
                LocalPicBean temp = LocalPicBean.createFromVideoCursor(cur);
                medias.add(temp);
            }
            cur.close();
            Logger2.debug("==== read end ====");
            Logger2.debug("\n耗时：" + (System.currentTimeMillis() - startMills) + "ms");
            Logger2.debug("\ncount:" + numbers);
            Logger2.debug("\ntotalSize:" + Formater.formatBytes(totalSize));
        }
        Logger2.debug("scanVideo " + medias.size());
        return medias;
    }

    /**
     * Lists the image buckets as backup folders, one entry per bucket with its id, a path from one
     * of its rows, its display name and its item count. Without a current activity it shows a
     * toast and returns an empty list.
     */
    public List<PhotoBackupDirBean> listImageBackupDirs() {
        List<PhotoBackupDirBean> imgDirs = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (ChainedApp.getCurrentActivity() != null) {
            ContentResolver cr = ChainedApp.getCurrentActivity().getContentResolver();
            String bucketIdKey = MediaStore.Images.Media.BUCKET_ID;
            String bucketNameKey = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            String photoDataKey = MediaStore.Images.Media.DATA;
            String MODIFIED_DATE = MediaStore.Images.Media.DATE_MODIFIED;
            String countKey = "count";
            String[] projection = new String[]{photoDataKey, bucketIdKey, bucketNameKey, MODIFIED_DATE, "COUNT(1) AS " + countKey};

            // Relies on the provider wrapping the selection in parentheses: the text closes that
            // parenthesis and appends GROUP BY bucket_id, so each returned row stands for one
            // bucket and COUNT(1) counts its rows, while "0==0" lets the WHERE part match every
            // row.
            String selection = "0==0) GROUP BY (" + bucketIdKey;

            String sortOrder = MODIFIED_DATE;
            Logger2.debug("==== query start ====");
            Cursor cur = cr.query(uri, projection, selection, null, sortOrder);
            Logger2.debug("==== query end ====");
            long startMills = System.currentTimeMillis();
            Logger2.debug("==== read start ====");
            if (cur != null) {
                int numbers = 0;
                long totalSize = 0L;
                while (cur.moveToNext()) {
                    numbers++;
                    int photoDataIndex = cur.getColumnIndex(photoDataKey);
                    int bucketIdIndex = cur.getColumnIndex(bucketIdKey);
                    int bucketNameIndex = cur.getColumnIndex(bucketNameKey);
                    int countIndex = cur.getColumnIndex(countKey);

                    // Under the grouping, the data column holds the path of one file from the
                    // bucket chosen by SQLite, not the folder path itself.
                    String path = cur.getString(photoDataIndex);

                    long bucketId = cur.getLong(bucketIdIndex);
                    String name = cur.getString(bucketNameIndex);
                    int photoCount = cur.getInt(countIndex);
                    PhotoBackupDirBean item = new PhotoBackupDirBean(bucketId, path, name, photoCount);
                    imgDirs.add(item);
                }
                Logger2.debug("==== read end ====");
                Logger2.debug("\n耗时：" + (System.currentTimeMillis() - startMills) + "ms");
                Logger2.debug("\ncount:" + numbers);
                Logger2.debug("\ntotalSize:" + Formater.formatBytes(totalSize));
                cur.close();
            }
        } else {
            ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.all_notGetData));
        }
        return imgDirs;
    }


    /**
     * Same bucket grouping as listImageBackupDirs on the video table; with no current activity it
     * returns an empty list without a toast.
     */
    public List<PhotoBackupDirBean> listVideoBackupDirs() {
        List<PhotoBackupDirBean> videoDirs = new ArrayList<>();
        if (ChainedApp.getCurrentActivity() != null) {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = ChainedApp.getCurrentActivity().getContentResolver();
            String bucketIdKey = MediaStore.Images.Media.BUCKET_ID;
            String bucketNameKey = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            String photoDataKey = MediaStore.Images.Media.DATA;
            String MODIFIED_DATE = MediaStore.Images.Media.DATE_MODIFIED;
            String countKey = "count";
            String[] projection = new String[]{photoDataKey, bucketIdKey, bucketNameKey, MODIFIED_DATE, "COUNT(1) AS " + countKey};

            String selection = "0==0) GROUP BY (" + bucketIdKey;

            String sortOrder = MODIFIED_DATE;
            Logger2.debug("==== query start ====");
            Cursor cur = cr.query(uri, projection, selection, null, sortOrder);
            Logger2.debug("==== query end ====");
            long startMills = System.currentTimeMillis();
            Logger2.debug("==== read start ====");
            if (cur != null) {
                int numbers = 0;
                long totalSize = 0L;
                while (cur.moveToNext()) {
                    numbers++;
                    int photoDataIndex = cur.getColumnIndex(photoDataKey);
                    int bucketIdIndex = cur.getColumnIndex(bucketIdKey);
                    int bucketNameIndex = cur.getColumnIndex(bucketNameKey);
                    int countIndex = cur.getColumnIndex(countKey);

                    String path = cur.getString(photoDataIndex);
                    long bucketId = cur.getLong(bucketIdIndex);
                    String name = cur.getString(bucketNameIndex);
                    int photoCount = cur.getInt(countIndex);
                    PhotoBackupDirBean item = new PhotoBackupDirBean(bucketId, path, name, photoCount);
                    videoDirs.add(item);
                }
                Logger2.debug("==== read end ====");
                Logger2.debug("\n耗时：" + (System.currentTimeMillis() - startMills) + "ms");
                Logger2.debug("\ncount:" + numbers);
                Logger2.debug("\ntotalSize:" + Formater.formatBytes(totalSize));
                cur.close();
            }
        }
        return videoDirs;
    }

    /**
     * Merges image and video buckets into one folder list keyed by bucket id. When a bucket holds
     * both, the image entry keeps its fields and gains the video count: image bucket 7 with 10
     * items and video bucket 7 with 3 become one entry of 13. Video-only buckets are appended as
     * they are.
     */
    public List<PhotoBackupDirBean> listBackupDirs() {
        List<PhotoBackupDirBean> photoBackupDirBeens = new ArrayList<>();
        HashMap<Long, PhotoBackupDirBean> dirIdMap = new HashMap<>();
        List<PhotoBackupDirBean> imgDirs = listImageBackupDirs();
        for (PhotoBackupDirBean photoBackupDirBeen : imgDirs) {
            dirIdMap.put(photoBackupDirBeen.getId(), photoBackupDirBeen);
        }
        photoBackupDirBeens.addAll(imgDirs);
        List<PhotoBackupDirBean> videoDirs = listVideoBackupDirs();
        for (PhotoBackupDirBean photoBackupDirBeen : videoDirs) {
            if (dirIdMap.containsKey(photoBackupDirBeen.getId())) {
                PhotoBackupDirBean photoBackupDirById = dirIdMap.get(photoBackupDirBeen.getId());
                int photoCount = photoBackupDirById.getPhotoCount();
                photoBackupDirById.setPhotoCount(photoCount + photoBackupDirBeen.getPhotoCount());
            } else {
                photoBackupDirBeens.add(photoBackupDirBeen);
            }
        }
        // Orders folders by their folder type's declaration order in PhotoFolderType, so camera
        // folders come first and OTHER last, then by name within one type.
        Collections.sort(photoBackupDirBeens, new Comparator<PhotoBackupDirBean>() {
            @Override
            public int compare(PhotoBackupDirBean lhs, PhotoBackupDirBean rhs) {
                if (lhs.getPhotoBackupDirEnum().ordinal() < rhs.getPhotoBackupDirEnum().ordinal()) {
                    return -1;
                } else if (lhs.getPhotoBackupDirEnum().ordinal() > rhs.getPhotoBackupDirEnum().ordinal()) {
                    return 1;
                } else {
                    return lhs.getName().compareTo(rhs.getName());
                }
            }
        });
        return photoBackupDirBeens;
    }

    /**
     * Builds the virtual folder for all photos and videos, whose count is the whole image table
     * plus the whole video table. The cover is the newer of the latest photo and latest video by
     * getTm; on equal times the video wins because the test is strictly greater. With neither
     * present no cover path is set.
     */
    public PhotoBackupDirBean buildAllPhotosDir() {
        LocalPicBean latestPhoto = getLatestPhoto();
        LocalPicBean latestVideo = getLatestVideo();
        PhotoBackupDirBean photoBackupDirBean = new PhotoBackupDirBean();
        photoBackupDirBean.setName(ChainedApp.getAppContext().getResources().getString(R.string.all_photo_and_video));
        photoBackupDirBean.setVirtual(true);
        photoBackupDirBean.setPhotoCount(countImages() + countVideos());
        if (latestPhoto != null && latestVideo != null) {
            photoBackupDirBean.setCoverPath(latestPhoto.getTm() > latestVideo.getTm() ? latestPhoto.getLocal_path() : latestVideo.getLocal_path());
        } else if (latestVideo != null) {
            photoBackupDirBean.setCoverPath(latestVideo.getLocal_path());
        } else if (latestPhoto != null) {
            photoBackupDirBean.setCoverPath(latestPhoto.getLocal_path());
        }
        return photoBackupDirBean;
    }

    public String getMorePhotoBackupTitle() {
        return ChainedApp.getAppContext().getResources().getString(R.string.v3_more_photo_backup) + PhoneInfoUtil.getDeviceName();
    }

    /**
     * The filter's ordinal is the type code the native module counts by. For TYPE_ALL the loop
     * starts at index 1 to skip TYPE_ALL and sums the other four types, so reordering or adding
     * constants changes both the codes sent and the total.
     */
    public long getUserPhotoTotal(PhotoFilterType photoFilterType) {
        long total = 0;

        if (photoFilterType == PhotoFilterType.TYPE_ALL) {
            for (int i = 1; i < PhotoFilterType.values().length; i++) {
                total += appModule.getUserPhotoCountByType(PhotoFilterType.values()[i].ordinal());
            }
        } else {
            total = appModule.getUserPhotoCountByType(photoFilterType.ordinal());
        }

        return total;
    }

    /**
     * The module may deliver more than once: the first delivery is taken as the full list and goes
     * to onPhotosLoaded, and each later one goes to onPhotosRemoved. The one-element array lets
     * the anonymous callback count deliveries, since captured locals must be final.
     */
    public void loadPhotosByType(PhotoFilterType type, final PhotoListCallback callback) {
        final int[] index = {0};
        appModule.getUserPhotosByType(type.ordinal(), new IAppModuleSyncCallback<AppModulePhotoInfo>() {
            @Override
            public void indicateSyncResult(AppModulePhotoInfo[] result, String errorMsg) {
                Logger2.info("getPhotoTypeList:" + index[0] + " " + result.length);
                if (index[0] == 0) {
                    callback.onPhotosLoaded(photoConverter.call(result));
                } else {
                    callback.onPhotosRemoved(photoConverter.call(result));
                }
                index[0]++;
            }
        });
    }

    /**
     * Same first-then-later delivery split as loadPhotosByType, for the photos of one year.
     */
    public void loadPhotosByYear(int year, final PhotoListCallback callback) {
        final int[] index = {0};
        appModule.getUserPhotosByYear(year, new IAppModuleSyncCallback<AppModulePhotoInfo>() {
            @Override
            public void indicateSyncResult(AppModulePhotoInfo[] result, String errorMsg) {
                Logger2.info("getPhotoYearList:" + index[0] + " " + result.length);
                if (index[0] == 0) {
                    callback.onPhotosLoaded(photoConverter.call(result));
                } else {
                    callback.onPhotosRemoved(photoConverter.call(result));
                }
                index[0]++;
            }
        });
    }

    /**
     * Keeps only years after 1970; 1970 itself and anything lower are dropped from the module's
     * list.
     */
    public ArrayList<Integer> getPhotoYears() {
        ArrayList<Integer> result = new ArrayList<Integer>();
        int[] integers = appModule.getUserPhotoYears();
        for (int i : integers) {
            if (i > 1970) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Snapshot of the native upload queue as FileBeans.
     */
    public List<FileBean> getUploadingFiles() {
        return fileConverter.call(appModule.getUploadTasks());
    }

    /**
     * Snapshot of the native download queue as FileBeans.
     */
    public List<FileBean> getDownloadingFiles() {
        return fileConverter.call(appModule.getDownloadTasks());
    }

    /**
     * One auto-backup pass. Image buckets, then video buckets, are collected with duplicate bucket
     * ids dropped, so a bucket found in both is handled once. For each bucket with auto-backup on,
     * the images above the highest pid the module already holds for it are read, marked as
     * screenshots when the folder is the screenshot type, and gathered; all of them then go to
     * findLocalAddedPhotos in a single call.
     */
    public void backupLocalPhotos() {
        List<PhotoBackupDirBean> dirs = listImageBackupDirs();
        List<PhotoBackupDirBean> videoDirs = listVideoBackupDirs();
        List<PhotoBackupDirBean> backupDirs = new ArrayList<>();
        HashSet<Long> backSet = new HashSet<>();
        for (PhotoBackupDirBean photoBackupDirBean : dirs) {
            if (!backSet.contains(photoBackupDirBean.getId())) {
                backupDirs.add(photoBackupDirBean);
                backSet.add(photoBackupDirBean.getId());
            }
        }
        for (PhotoBackupDirBean photoBackupDirBean : videoDirs) {
            if (!backSet.contains(photoBackupDirBean.getId())) {
                backupDirs.add(photoBackupDirBean);
                backSet.add(photoBackupDirBean.getId());
            }
        }
        List<LocalPicBean> localPicBeens = new ArrayList<>();
        for (PhotoBackupDirBean backupDir : backupDirs) {
            // A YHSdkException for one bucket is logged and skipped, so the remaining buckets are
            // still scanned.
            try {
                // Of the declared folder types only CAMERA is built with isDefaultBackup true, so
                // camera folders get auto-backup switched back on in each pass even if it was
                // turned off before.
                if (backupDir.getPhotoBackupDirEnum().isDefaultBackup()) {
                    if (!appModule.getAndroidAlbumAutoBackup(backupDir.getId())) {
                        appModule.addAndroidAlbumAutoBackup(backupDir.getId());
                    }
                }
                boolean isAuto = appModule.getAndroidAlbumAutoBackup(backupDir.getId());
                Logger2.debug("BackupDirBean -> isAuto " + backupDir.getId() + "    " + backupDir.getName() + " " + isAuto);
                if (isAuto) {
                    // The module's highest pid for this bucket is the lower bound of the scan, so
                    // only images added after the last backed-up one are read; scanImagesInBucket
                    // reads the image table only.
                    long lastId = appModule.getMaxPidFromAndroidAlbum(backupDir.getId());
                    Logger2.debug("BackupDirBean -> lastId " + backupDir.getId() + "    " + backupDir.getName() + " " + lastId);
                    List<LocalPicBean> localPicBeen = scanImagesInBucket(lastId, backupDir.getId());
                    if (backupDir.getPhotoBackupDirEnum() == PhotoFolderType.SCREENSHOT) {
                        for (LocalPicBean localPicBean : localPicBeen) {
                            localPicBean.setCategory(PhotoCategory.screenShot);
                        }
                    }
                    Logger2.debug("BackupDirBean -> size " + backupDir.getId() + "    name:" + backupDir.getName() + "    size:" + localPicBeen.size());
                    localPicBeens.addAll(localPicBeen);
                }
            } catch (YHSdkException e) {
                e.printStackTrace();
                Logger2.info("", e);
            }
        }
        Logger2.info("findLocalAdd generateWidthAndHeight length :" + localPicBeens.size());

        // A failure while reading a file's size is swallowed so one unreadable file does not stop
        // the batch; that bean is still converted and included.
        PhotoAutoBackupInfo[] photoAutoBackupInfos = new PhotoAutoBackupInfo[localPicBeens.size()];
        for (int i = 0; i < localPicBeens.size(); i++) {
            LocalPicBean localPicBean = localPicBeens.get(i);
            try {
                localPicBean.generateWidthAndHeight();
            } catch (Exception e) {

            }
            Logger2.info("backupPhoto path:" + localPicBean.getLocal_path());
            photoAutoBackupInfos[i] = localPicBean.toPhotoAutoBackupInfo(userId, deviceId);
        }
        Logger2.info("findLocalAddStart invoke  length :" + photoAutoBackupInfos.length);
        // Hands every new photo to the module in one array; an empty array is passed too when
        // nothing new was found.
        appModule.findLocalAddedPhotos(photoAutoBackupInfos);
        Logger2.info("findLocalAddEnd invoke  length :" + photoAutoBackupInfos.length);

    }

    /**
     * Passes each changed record, as a one-element list, to the PhotoMsgSender broadcast matching
     * its update type; records of any other type are skipped. After each delivered batch the album
     * wall is refreshed once. clearAll is handed to the module unchanged.
     */
    public void syncPhotos(boolean clearAll) {
        Logger2.info("syncPhotos acquire");
        Logger2.info("syncPhotos start");
        appModule.syncPhotos(new IAppModuleSyncCallback<AppModulePhotoInfo>() {
            @Override
            public void indicateSyncResult(AppModulePhotoInfo[] result, String errorMsg) {
                for (AppModulePhotoInfo appModulePhotoInfo : result) {
                    if (appModulePhotoInfo.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                        List<PhotoBean> photoBeans = new ArrayList<>();
                        photoBeans.add(new PhotoBean(appModulePhotoInfo));
                        PhotoMsgSender.addPhotoToLibrary(photoBeans);
                    } else if (appModulePhotoInfo.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                        List<PhotoBean> photoBeans = new ArrayList<>();
                        photoBeans.add(new PhotoBean(appModulePhotoInfo));
                        PhotoMsgSender.deletePhotoInStorage(photoBeans);
                    } else if (appModulePhotoInfo.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                        List<PhotoBean> photoBeans = new ArrayList<>();
                        photoBeans.add(new PhotoBean(appModulePhotoInfo));
                        PhotoMsgSender.updatePhoto(photoBeans);
                    }
                }
                PhotoMsgSender.updateAlbumWall();
            }
        }, clearAll);
    }

    /**
     * Album counterpart of syncPhotos: added and updated albums are broadcast as AlbumBeans,
     * deletions by aid only, and the album wall is refreshed after each batch.
     */
    public void syncAlbums(final boolean clearAll) {
        appModule.syncAlbums(new IAppModuleSyncCallback<AppModuleAlbumInfo>() {
            @Override
            public void indicateSyncResult(AppModuleAlbumInfo[] result, String errorMsg) {
                Logger2.debug("syncAlbums indicateSyncResult " + result.length);
                for (AppModuleAlbumInfo appModuleAlbumInfo : result) {
                    Logger2.debug("syncAlbums indicateSyncResult item " + appModuleAlbumInfo.update_type + "   " + appModuleAlbumInfo.aid + "  " + appModuleAlbumInfo.name);
                    if (appModuleAlbumInfo.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                        PhotoMsgSender.createAlbum(new AlbumBean(appModuleAlbumInfo));
                    } else if (appModuleAlbumInfo.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                        PhotoMsgSender.deleteAlbum(appModuleAlbumInfo.aid);
                    } else if (appModuleAlbumInfo.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                        PhotoMsgSender.updateAlbum(new AlbumBean(appModuleAlbumInfo));
                    }
                }
                PhotoMsgSender.updateAlbumWall();
            }
        }, clearAll);
    }

    /**
     * Uploads the phone file at path into the box folder dirFid (its callers' order: folder,
     * file, md5, time taken, place, duration, size). Throws when the file does not exist. The
     * category order is: screenshot folder first, then video by file extension, otherwise photo. A
     * video inside the screenshot folder is therefore sent as a screenshot. The category goes to
     * appModule as its ordinal.
     */
    public void uploadPhoto(String dirFid, String path, String md5, long takeTime, double lat, double lng, long duration, int width, int height) throws YHSdkException {
        File file = new File(path);
        if (!file.exists()) {
            throw new YHSdkException("文件不存在");
        }
        String name = file.getName();
        PhotoFolderType folderType = PhotoFolderType.findEnumByFilePath(path);
        PhotoCategory photoCategory = PhotoCategory.photo;
        if (folderType == PhotoFolderType.SCREENSHOT) {
            photoCategory = PhotoCategory.screenShot;
        } else if (FileClassification.getFileExtend(FileUtil.getFileExtension(name)) == FileClassification.VIDEO) {
            photoCategory = PhotoCategory.video;
        }
        // lastModified is in milliseconds and is sent as whole seconds in text: 1500000000123
        // becomes "1500000000".
        appModule.uploadPhoto(path, dirFid, String.valueOf(file.lastModified() / 1000), md5, file.length(), lat, lng, takeTime, width, height, photoCategory.ordinal(), 0);
    }

    /**
     * Registration is posted to the main thread because new Handler() binds to the looper of the
     * thread that creates it, so onChange runs on the main thread. Passing true also reports
     * changes under descendant URIs, such as a single image row.
     */
    public void registerMediaObservers() {
        // mediaId发生变化，需要重新检测相册
        ChainedApp.postToMainThread(new Runnable() {
            @Override
            public void run() {
                ChainedApp.getAppContext().getContentResolver().registerContentObserver(Uri.parse("content://media/external/images"), true, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Changes that arrive while a pass is running are dropped, not queued. Two
                        // changes that arrive before the flag is set start two passes, which
                        // backupIfChanged runs one after the other.
                        if (syncing) return;
                        // The pass queries the media store and calls the native module, so it runs
                        // on a fresh thread to keep the main thread free.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                backupIfChanged();
                            }
                        }).start();
                    }
                });
            }
        });
        // mediaId发生变化，需要重新检测相册
        ChainedApp.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Same registration for the video table; a video change starts the same pass as an
                // image change.
                ChainedApp.getAppContext().getContentResolver().registerContentObserver(Uri.parse("content://media/external/video"), true, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Same skip rule as the image observer.
                        if (syncing) return;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                backupIfChanged();
                            }
                        }).start();
                    }
                });
            }
        });
    }

    /**
     * Runs one backup pass if the auto-backup switch is on; a failure to read the switch counts as
     * off. Other threads read the syncing flag to skip changes during the pass. Passes run one at
     * a time, so a pass started meanwhile finds only the photos the one before left.
     */
    public synchronized void backupIfChanged() {
        syncing = true;
        try {
        // Starts off, so a failed read of the switch leaves the pass doing nothing.
        boolean backupOpen = false;
        try {
            backupOpen = isAutoBackupOn();
        } catch (YHSdkException e) {
            backupOpen = false;
            e.printStackTrace();
        }
        if (backupOpen) {
            try {
                backupLocalPhotos();
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
        }
        } finally {
            // Cleared in finally so that an unchecked exception from the pass does not leave the
            // flag set and make both observers skip every later change.
            syncing = false;
        }
    }

    /**
     * Wraps the native album record for aid; the lookup itself is done by the module.
     */
    public AlbumBean getAlbumById(long aid) {
        return new AlbumBean(appModule.getAlbumById(aid));
    }

    /**
     * Same first-then-later delivery split as loadPhotosByType, for the user's backed-up photos.
     */
    public void loadUserBackupPhotos(final PhotoListCallback callback) {
        Logger2.info("getUserBackupPhoto Start");
        final int[] index = {0};
        appModule.getUserBackupPhotos(new IAppModuleSyncCallback<AppModulePhotoInfo>() {
            @Override
            public void indicateSyncResult(AppModulePhotoInfo[] result, String errorMsg) {
                Logger2.info("getUserBackupPhoto:" + index[0] + " " + result.length);
                if (index[0] == 0) {
                    callback.onPhotosLoaded(photoConverter.call(result));
                } else {
                    callback.onPhotosRemoved(photoConverter.call(result));
                }
                index[0]++;
            }
        });
    }

    /**
     * Each album getter below is one native call passed through albumConverter.
     */
    public List<AlbumBean> getUserAlbums() {
        return albumConverter.call(appModule.getUserAlbums());
    }

    public List<AlbumBean> getSharedAlbums() {
        return albumConverter.call(appModule.getSharedAlbums());
    }

    public List<AlbumBean> getLocationAlbums() {
        return albumConverter.call(appModule.getLocationAlbums());
    }

    public List<AlbumBean> getIntelligentAlbums() {
        return albumConverter.call(appModule.getIntelligentAlbums());
    }

    /**
     * Cover photo for the location album of province, as the module returns it.
     */
    public PhotoBean getLocationAlbumCover(String province) {
        return new PhotoBean(appModule.getLocationAlbumCover(province));
    }

    public List<PhotoBean> getVideoList() {
        return photoConverter.call(appModule.getUserVideos());
    }

    /**
     * After the native call, marks the given bean as the user's shared album and broadcasts it;
     * the caller's bean is changed and returned, not a new one.
     */
    public AlbumBean shareAlbum(AlbumBean albumBean) {
        appModule.shareAlbum(albumBean.getAid());
        albumBean.setMyAlbumShare();
        PhotoMsgSender.updateAlbum(albumBean);
        return albumBean;
    }

    /**
     * Instead of editing the bean, runs an incremental album sync so the change arrives through
     * syncAlbums' broadcasts; the bean is returned unchanged.
     */
    public AlbumBean cancelShareAlbum(AlbumBean albumBean) {
        appModule.cancelShareAlbum(albumBean.getAid());
        syncAlbums(false);
        return albumBean;
    }

    /**
     * Two phases keyed on the delivery count. The first delivery is the album's contents: an error
     * message goes to onPhotoError; otherwise deleted records are filtered out, giving
     * onPhotosFetched or, when nothing is left, onReset. Each later delivery is a change list:
     * every record is broadcast against aid by update type, then the raw records go to
     * onPhotoInfosLoaded. The callback may be null.
     */
    public void loadAlbumPhotos(final long aid, final PhotoBrowserCallback callback) {
        final int[] index = {0};
        appModule.getAlbumPhotos(aid, new IAppModuleSyncCallback<AppModulePhotoInfo>() {
            @Override
            public void indicateSyncResult(AppModulePhotoInfo[] result, String errorMsg) {
                if (index[0] == 0) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        if (callback != null) {
                            callback.onPhotoError(errorMsg);
                        }
                    } else if (result.length != 0) {
                        List<AppModulePhotoInfo> photoInfos = new ArrayList<>();
                        for (AppModulePhotoInfo photoInfo : result) {
                            if (photoInfo.update_type != AppModuleCommonDefine.UPDATETYPE_DELETED) {
                                photoInfos.add(photoInfo);
                            }
                        }
                        if (photoInfos.isEmpty()) {
                            if (callback != null) {
                                callback.onReset();
                            }
                        } else {
                            if (callback != null) {
                                callback.onPhotosFetched(photoConverter.call(photoInfos.toArray(new AppModulePhotoInfo[photoInfos.size()])));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onReset();
                        }
                    }
                    // The counter advances only here, so even an error on the first delivery makes
                    // the next delivery count as a change list.
                    index[0]++;
                } else {
                    List<AppModulePhotoInfo> copy = new ArrayList<>(Arrays.asList(result));
                    for (AppModulePhotoInfo appModulePhotoInfo : copy) {
                        if (appModulePhotoInfo.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                            List<PhotoBean> photoBeans = new ArrayList<>();
                            photoBeans.add(new PhotoBean(appModulePhotoInfo));
                            PhotoMsgSender.addPhotoToAlbum(aid, photoBeans);
                        } else if (appModulePhotoInfo.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                            List<PhotoBean> photoBeans = new ArrayList<>();
                            photoBeans.add(new PhotoBean(appModulePhotoInfo));
                            PhotoMsgSender.deletePhotoInAlbum(aid, photoBeans);
                        } else if (appModulePhotoInfo.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                            List<PhotoBean> photoBeans = new ArrayList<>();
                            photoBeans.add(new PhotoBean(appModulePhotoInfo));
                            PhotoMsgSender.updatePhoto(photoBeans);
                        }
                    }
                    if (callback != null) {
                        callback.onPhotoInfosLoaded(new ArrayList<AppModulePhotoInfo>(Arrays.asList(result)));
                    }
                }
            }
        });
    }

    public List<AlbumBean> getTimeAlbums() {
        return albumConverter.call(appModule.getTimeAlbums());
    }

    public List<PhotoBean> getLocationAlbumPhotos(String province) {
        return photoConverter.call(appModule.getLocationAlbumPhotos(province));
    }

    /**
     * This and the album edits below call the module first and broadcast only its returned state,
     * so an exception from the module means no broadcast.
     */
    public AlbumBean createAlbum(boolean hasShared, String albumName) {
        AlbumBean albumBean = new AlbumBean(appModule.createAlbum(albumName, hasShared));
        PhotoMsgSender.createAlbum(albumBean);
        return albumBean;
    }

    public AlbumBean createGrowAlbum(boolean hasShared, String albumName, long birthday) {
        AlbumBean albumBean = new AlbumBean(appModule.createGrowAlbum(albumName, hasShared, birthday));
        PhotoMsgSender.createAlbum(albumBean);
        return albumBean;
    }

    public AlbumBean createGrowAlbumDetailed(boolean hasShared, String albumName, long birthday, int gender, String avatar) {
        AlbumBean albumBean = new AlbumBean(appModule.createGrowAlbum(albumName, hasShared, birthday, gender, avatar));
        PhotoMsgSender.createAlbum(albumBean);
        return albumBean;
    }

    /**
     * Sends the pids, then broadcasts the added photos and the album as the module returned it.
     */
    public AlbumBean addPhotosToAlbum(long aid, List<PhotoBean> photoBeans) {
        long[] ids = photoIdsConverter.call(photoBeans);
        AlbumBean albumBean = new AlbumBean(appModule.addPhotosToAlbum(aid, ids));
        PhotoMsgSender.addPhotoToAlbum(aid, photoBeans);
        PhotoMsgSender.updateAlbum(albumBean);
        return albumBean;
    }

    /**
     * Takes the grow-up name, birthday, gender and avatar from the bean's getGrowUp, so the caller
     * sets them on srcAlbum before calling.
     */
    public AlbumBean changeToGrowAlbum(AlbumBean srcAlbum) {
        AlbumBean albumBean = new AlbumBean(appModule.changeAlbumToGrow(srcAlbum.getAid(), srcAlbum.getGrowUp().getName(), srcAlbum.getGrowUp().getBirthday(), srcAlbum.getGrowUp().getGender(), srcAlbum.getGrowUp().getAvatar()));
        PhotoMsgSender.updateAlbum(albumBean);
        return albumBean;
    }

    public AlbumBean changeGrowAlbumToCommon(AlbumBean srcAlbum) {
        AlbumBean albumBean = new AlbumBean(appModule.changeGrowAlbumToCommon(srcAlbum.getAid(), srcAlbum.getName()));
        PhotoMsgSender.updateAlbum(albumBean);
        return albumBean;
    }

    /**
     * Broadcasts the removed photos; the returned bean carries the album state after the removal.
     */
    public AlbumBean removePhotosFromAlbum(long aid, List<PhotoBean> photoBeans) {
        long[] ids = photoIdsConverter.call(photoBeans);
        AlbumBean albumBean = new AlbumBean(appModule.deletePhotosFromAlbum(aid, ids));
        PhotoMsgSender.deletePhotoInAlbum(aid, photoBeans);
        return albumBean;
    }

    /**
     * Adds first, then removes, so a pid in both lists ends up removed. The album returned by the
     * delete call reflects both steps and is the one broadcast and returned.
     */
    public AlbumBean replacePhotosInAlbum(long aid, List<PhotoBean> addList, List<PhotoBean> deleteList) {
        long[] addIds = photoIdsConverter.call(addList);
        appModule.addPhotosToAlbum(aid, addIds);
        PhotoMsgSender.addPhotoToAlbum(aid, addList);
        long[] ids = photoIdsConverter.call(deleteList);
        AppModuleAlbumInfo albumInfo = appModule.deletePhotosFromAlbum(aid, ids);
        PhotoMsgSender.deletePhotoInAlbum(aid, deleteList);
        PhotoMsgSender.updateAlbum(new AlbumBean(albumInfo));
        return new AlbumBean(albumInfo);
    }

    public AlbumBean renameAlbum(AlbumBean srcAlbum, String newName) {
        AlbumBean albumBean = new AlbumBean(appModule.renameAlbum(srcAlbum.getAid(), newName));
        PhotoMsgSender.updateAlbum(albumBean);
        return albumBean;
    }

    public AlbumBean updateGrowAlbum(long aid, String newName, long birthday) {
        AlbumBean albumBean = new AlbumBean(appModule.updateGrowAlbum(aid, newName, birthday));
        PhotoMsgSender.updateAlbum(albumBean);
        return albumBean;
    }

    public AlbumBean updateGrowAlbumDetailed(long aid, String newName, long birthday, int gender, String avatar) {
        AlbumBean albumBean = new AlbumBean(appModule.updateGrowAlbum(aid, newName, birthday, gender, avatar));
        PhotoMsgSender.updateAlbum(albumBean);
        return albumBean;
    }

    /**
     * Module first, then the broadcast by aid.
     */
    public void deleteAlbum(long aid) {
        appModule.deleteAlbum(aid);
        PhotoMsgSender.deleteAlbum(aid);
    }

    /**
     * Deletes the records through the module, then broadcasts their removal from storage.
     */
    public void deletePhotos(final List<PhotoBean> photoBeans) {
        AppModulePhotoInfo[] info = photoInfoConverter.call(photoBeans);
        appModule.deletePhotos(info);
        PhotoMsgSender.deletePhotoInStorage(photoBeans);
    }

    /**
     * Wraps callback so start and progress pass straight through, while the storage-deletion
     * broadcast is sent only on complete, before callback.complete. Per-file results go to
     * handleFileInfos, which does nothing with them, so they do not reach callback.
     */
    public void deletePhotoFiles(final List<PhotoBean> photoBeans, final IAppModuleProgressCallback callback) {
        AppModulePhotoInfo[] info = photoInfoConverter.call(photoBeans);
        appModule.deletePhotoFiles(info, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] resultInfo) {
                handleFileInfos(resultInfo);
            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void notifyProgress(int aState, String aLocalId, long aByteSent, long aTotalBytes) {
                if (callback != null) {
                    callback.notifyProgress(aState, aLocalId, aByteSent, aTotalBytes);
                }
            }

            @Override
            public void complete() {
                PhotoMsgSender.deletePhotoInStorage(photoBeans);
                if (callback != null) {
                    callback.complete();
                }
            }

            public void handleFileInfos(AppModuleFileInfo[] resultInfo) {
            }
        });
    }

    public long getUserPhotoCount() {
        return appModule.getUserPhotoCount();
    }

    public PhotoBean getUserPhotoCover() {
        return new PhotoBean(appModule.getUserPhotoCover());
    }

    public PhotoBean getVideoAlbumCover() {
        return new PhotoBean(appModule.getVideoAlbumCover());
    }

    /**
     * The auto-backup folder methods below are keyed by bucket id, the same id backupLocalPhotos
     * uses.
     */
    public void enableAlbumAutoBackup(long aid) {
        appModule.addAndroidAlbumAutoBackup(aid);
    }

    public void disableAlbumAutoBackup(long aid) {
        appModule.removeAndroidAlbumAutoBackup(aid);
    }

    public boolean isAlbumAutoBackup(long aid) {
        return appModule.getAndroidAlbumAutoBackup(aid);
    }

    /**
     * Only the main switch change is broadcast; the video and cellular switches are stored without
     * a broadcast.
     */
    public void setAutoBackupSwitch(boolean value) {
        appModule.setAutoBackupSwitch(value);
        PhotoMsgSender.photoBackupSwitchChange();
    }

    /**
     * Read by backupIfChanged at the start of every pass.
     */
    public boolean isAutoBackupOn() {
        return appModule.getAutoBackupSwitch();
    }

    public void setAutoBackupVideoSwitch(boolean value) {
        appModule.setAutoBackupVideoSwitch(value);
    }

    public void setCellularBackupSwitch(boolean value) {
        appModule.setCellularBackupSwitch(value);
    }

    public boolean isCellularBackupOn() {
        return appModule.getCellularBackupSwitch();
    }

    public boolean isAutoBackupVideoOn() {
        return appModule.getAutoBackupVideoSwitch();
    }

    /**
     * Current native auto-backup queue as beans.
     */
    public List<PhotoBackupInfoBean> getBackupTasks() {
        return backupInfoConverter.call(appModule.getPhotoAutoBackupTasks());
    }

    /**
     * The location albums for the older location album list: each place's name, photo count and
     * cover photo.
     */
    public List<LocationAlbumBean> getLocationAlbumList() {
        List<LocationAlbumBean> list = new ArrayList<>();
        // Each place costs one more native call for its cover, looked up with the album's name as
        // the province.
        for (AlbumBean album : getLocationAlbums()) {
            list.add(new LocationAlbumBean(album.getName(), album.getPhoto_count(), getLocationAlbumCover(album.getName())));
        }
        return list;
    }

    /**
     * Runs one box call for the older photo screens and reports it as a ResponseSdk of the given
     * request: ok, or not ok with the exception's message.
     */
    public ResponseSdk respond(IRequestDataEnum id, Runnable call) {
        ResponseSdk response = new ResponseSdk(id);
        // Only YHSdkException becomes a failed response; it can leave Runnable.run only because it
        // is unchecked, and any other runtime exception is not caught here.
        try {
            call.run();
        } catch (YHSdkException e) {
            response.setIsOk(false);
            response.setException(new ResponseException(e.getMessage()));
        }
        return response;
    }

    /**
     * As respond, off the main thread, with the answer handed to callBack on the main thread.
     */
    private void respondAsync(final IRequestDataEnum id, final IRequestSdkCallBack callBack, final Runnable call) {
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                final ResponseSdk response = respond(id, call);
                // With no callBack the call still runs and its response is dropped.
                if (callBack != null) {
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(response);
                        }
                    });
                }
            }
        });
    }

    /**
     * Async form of the two-argument addPhotosToAlbum, answered as SDK_AddPhotosToAlbum.
     */
    public void addPhotosToAlbum(final long aid, final List<PhotoBean> photoBeans, IRequestSdkCallBack callBack) {
        respondAsync(PhotoRequestType.SDK_AddPhotosToAlbum, callBack, new Runnable() {
            @Override
            public void run() {
                addPhotosToAlbum(aid, photoBeans);
            }
        });
    }

    /**
     * Creates the album (shared or not), then adds the photos to it.
     */
    public void createAlbum(final String albumName, final List<PhotoBean> photoBeans, final boolean hasShared, IRequestSdkCallBack callBack) {
        respondAsync(PhotoRequestType.SDK_CreateAlbum, callBack, new Runnable() {
            @Override
            public void run() {
                // If creating the album fails, no photos are added and the response reports that
                // failure; if adding fails, the album already exists.
                addPhotosToAlbum(createAlbum(hasShared, albumName).getAid(), photoBeans);
            }
        });
    }

    /**
     * Async form of deleteAlbum(long), answered as SDK_DeleteAlbum.
     */
    public void deleteAlbum(final long aid, IRequestSdkCallBack callBack) {
        respondAsync(PhotoRequestType.SDK_DeleteAlbum, callBack, new Runnable() {
            @Override
            public void run() {
                deleteAlbum(aid);
            }
        });
    }

    /**
     * Asks before deleting the photos from the box; the delete then runs in batches of 50 and
     * reports to listener.
     */
    public void deletePhotos(Context context, List<PhotoBean> photoBeans, OnDeletePhotoListener listener) {
        // The cancel button has no listener; DeleteClickListener gets this repository to carry out
        // the delete.
        new CommonAlertDialog(context).setTitle(context.getString(R.string.photo_operationMenu_deletePhoto_removeAlert_title)).addButtonNoListener(context.getString(R.string.all_cancel)).addButton(context.getString(R.string.all_delete), new DeleteClickListener(this, photoBeans, listener)).show4();
    }

    /**
     * Asks before taking the photos out of the album; the removal then runs in batches of 50 and
     * reports to listener.
     */
    public void removePhotosFromAlbum(Context context, com.nordenix.photo.bean.AlbumBean album, List<PhotoBean> photoBeans, OnDeletePhotoListener listener) {
        // Same dialog shape; the removal is handed to AlbumRemoveTask with the older AlbumBean
        // type.
        new CommonAlertDialog(context).setTitle(context.getString(R.string.photo_albumPhotoShow_operationView_removeAlert_title)).addButtonNoListener(context.getString(R.string.all_cancel)).addButton(context.getString(R.string.photo_albumPhotoShow_operationView_removeAlert_removeAction), new AlbumRemoveTask(this, album, photoBeans, listener)).show4();
    }

    /**
     * Loads the album's photos and hands them to callBack as kid album sections (a PhotoListBean's
     * kidAlbumSectionBeenList), grouped by the child's age from birthday (in seconds).
     */
    public void loadKidAlbumPhotos(long aid, final long birthday, boolean firstLoad, final IRequestSdkCallBack callBack) {
        // Every branch answers with SDK_ListPhotos. onReset feeds an empty list through
        // onPhotosFetched, so an empty album still yields a list response with empty sections.
        // Change lists after the first delivery end in onPhotoInfosLoaded, which does nothing, so
        // callBack is answered once, for the first delivery.
        loadAlbumPhotos(aid, new PhotoBrowserCallback() {
            @Override
            public void onReset() {
                onPhotosFetched(new ArrayList<PhotoBean>());
            }

            @Override
            public void onPhotoError(String err) {
                ResponseSdk response = new ResponseSdk(PhotoRequestType.SDK_ListPhotos);
                response.setIsOk(false);
                response.setException(new ResponseException(err));
                answer(response);
            }

            @Override
            public void onPhotosFetched(List<PhotoBean> photos) {
                PhotoListBean photoListBean = new PhotoListBean();
                photoListBean.kidAlbumSectionBeenList = KidAlbumSections.group(birthday, photos);
                ResponseSdk response = new ResponseSdk(PhotoRequestType.SDK_ListPhotos);
                response.setBaseBean(photoListBean);
                answer(response);
            }

            @Override
            public void onPhotoInfosLoaded(List<AppModulePhotoInfo> photoInfos) {
            }

            // Posts to the main thread whatever thread the module answers on, as respondAsync
            // does.
            private void answer(final ResponseSdk response) {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(response);
                    }
                });
            }
        });
    }

    /**
     * The older screens' requests that the box's photo module answers on its SDK channel, each
     * answered to callBack on the main thread.
     */
    public void getStorageUsers(IRequestSdkCallBack callBack) {
        sdkRequests.requestAsync(PhotoRequestType.SDK_StorageUsers, RequestParamMap.create(), null, callBack);
    }

    public void shareAlbumSetting(long aid, IRequestSdkCallBack callBack) {
        // The album id travels as "id" in each share request below.
        sdkRequests.requestAsync(PhotoRequestType.SDK_ShareAlbumSetting, sdkRequests.createParams("id", aid), null, callBack);
    }

    public void setSharePush(long aid, boolean push, IRequestSdkCallBack callBack) {
        sdkRequests.requestAsync(PhotoRequestType.SDK_SetPushState, sdkRequests.createParams("id", aid).add("push", push), null, callBack);
    }

    public void getShareDynamicList(long aid, String pageKey, IRequestSdkCallBack callBack) {
        // pageKey is sent as the "start" parameter.
        sdkRequests.requestAsync(PhotoRequestType.SDK_ShareDynamic, sdkRequests.createParams("id", aid).add("start", pageKey), null, callBack);
    }

    public void addUsersToShare(long aid, String[] appuids, IRequestSdkCallBack callBack) {
        // The app user ids go through wrapArray before being added as "appuids"; delUserFromShare
        // sends them the same way.
        sdkRequests.requestAsync(PhotoRequestType.SDK_AddShare, sdkRequests.createParams("id", aid).add("appuids", sdkRequests.wrapArray(appuids)), null, callBack);
    }

    public void delUserFromShare(long aid, String[] appuids, IRequestSdkCallBack callBack) {
        sdkRequests.requestAsync(PhotoRequestType.SDK_DelShare, sdkRequests.createParams("id", aid).add("appuids", sdkRequests.wrapArray(appuids)), null, callBack);
    }

    /**
     * Opens a task that scans the drive plugged into the box; the answer carries the task id.
     */
    public void createUsbTask(IRequestSdkCallBack callBack) {
        sdkRequests.requestAsync(PhotoRequestType.SDK_UsbConnect, RequestParamMap.create(), null, callBack);
    }

    /**
     * Blocks until the box answers with the scan state and the photo folders found so far.
     */
    public ResponseSdk getUsbPathList(int taskId) {
        // Blocks the calling thread, so callers run it off the main thread.
        return sdkRequests.requestSync(PhotoRequestType.SDK_UsbPathList, sdkRequests.createParams("id", taskId));
    }

    /**
     * Only each bean's path string is sent, in list order, as "paths" for the task.
     */
    public void addUsbPaths(int taskId, List<UsbPathBean> paths, IRequestSdkCallBack callBack) {
        List<String> pathList = new ArrayList<>();
        for (UsbPathBean path : paths) {
            pathList.add(path.getPath());
        }
        sdkRequests.requestAsync(PhotoRequestType.SDK_UsbAddPhoto, sdkRequests.createParams("id", taskId).add("paths", pathList), null, callBack);
    }

    /**
     * Blocks until the box answers with the copy's total and add_num.
     */
    public ResponseSdk getAddProgress(int taskId) {
        return sdkRequests.requestSync(PhotoRequestType.SDK_UsbAddProgress, sdkRequests.createParams("id", taskId));
    }

    /**
     * Ordinals are the type codes sent to the native module, and getUserPhotoTotal relies on
     * TYPE_ALL being first.
     */
    public enum PhotoFilterType {
        TYPE_ALL,
        TYPE_PHOTO,
        TYPE_VIDEO,
        TYPE_SCREEN_SHOT,
        TYPE_SELFIE
    }

    /**
     * Classifies a file by the folder it sits in: each constant has a display alias, a list of
     * path suffixes and whether its folders are backed up by default. Only CAMERA is marked as a
     * default backup; OTHER has no suffixes and serves as the fallback.
     */
    public enum PhotoFolderType {

        /**
         * Environment.DIRECTORY_DCIM is "DCIM", so a file directly in any folder whose path ends
         * in DCIM also counts as camera.
         */
        CAMERA("相机", new String[]{Environment.DIRECTORY_DCIM + "/Camera", "/相机",
                Environment.DIRECTORY_DCIM + "/100Android", Environment.DIRECTORY_DCIM + "/100ANDRO", Environment.DIRECTORY_DCIM}, true),
        SCREENSHOT("截屏", new String[]{Environment.DIRECTORY_DCIM + "/Screenshots", "/Screenshots"}),
        VIDEO("视频", new String[]{Environment.DIRECTORY_DCIM + "/Video"}),
        BAIDU_CLOUD("百度云", new String[]{"/BaiduNetdisk"}),
        WEIXIN_PHOTO("微信", new String[]{"/tencent/MicroMsg/WeiXin"}),
        WEIXIN_DOWNLOAD("微信下载", new String[]{"/tencent/MicroMsg/Download"}),
        QQ_PHOTO("QQ", new String[]{"/Tencent/QQ_Images"}),
        OTHER;

        /**
         * These defaults give OTHER an empty alias and no suffixes, so isFileParent is always
         * false for it.
         */
        private String alias = "";
        private String[] paths = {};
        private boolean isDefaultBackup;

        PhotoFolderType(String alias, String[] paths, boolean isDefaultBackup) {
            this.alias = alias;
            this.paths = paths;
            this.isDefaultBackup = isDefaultBackup;
        }

        PhotoFolderType(String alias, String[] paths) {
            this.alias = alias;
            this.paths = paths;
        }

        PhotoFolderType() {

        }

        /**
         * Compares the file's parent path, not the file path, with each suffix as a plain string
         * ending: for "/storage/emulated/0/DCIM/Camera/a.jpg" the parent ends with "DCIM/Camera",
         * so CAMERA matches.
         */
        public boolean isFileParent(String input) {
            input = FileUtil.getParentPath(input);
            for (String aPath : paths) {
                if (input.endsWith(aPath)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Checks constants in declaration order and takes the first match, so order settles
         * overlaps: a file in ".../DCIM/Screenshots" has a parent that does not end with "DCIM",
         * so CAMERA skips it and SCREENSHOT matches. OTHER matches nothing and is returned when no
         * suffix fits.
         */
        public static PhotoFolderType findEnumByFilePath(String path) {
            for (PhotoFolderType rule : PhotoFolderType.values()) {
                if (rule.isFileParent(path)) {
                    return rule;
                }
            }
            return OTHER;
        }

        public String getAlias() {
            return alias;
        }

        public boolean isDefaultBackup() {
            return isDefaultBackup;
        }
    }
}
