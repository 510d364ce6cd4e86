/*
 * Resolves and caches the absolute paths of a fixed set of storage directories, and offers helpers
 * that measure, delete and create files under them. getDir builds each path from its parent. The
 * app folder sits under the external card when the system mount table lists one, and under the
 * primary storage root otherwise; the cache, log, voice and image folders hang off the app folder.
 * Each resolved path ends with a separator and is stored in a static array indexed by the enum
 * ordinal, so later calls return it without touching disk. clearCache empties the app's working
 * folders and the separate cache, then blanks that array so every path is rebuilt.
 */
package com.nordenix.library.utils;

import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.cache.MMCache;
import com.nordenix.library.exception.BaseException;
import com.nordenix.library.log.MMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class DirUtils {
    private static final String LOG_TAG = "DirUtils";

    /**
     * Holds one slot per DirType, indexed by ordinal; DT_MAX's ordinal plus one sizes it so every
     * constant has a slot. Slots start null and clearCache resets them to empty strings, and
     * getDir treats both as not yet resolved.
     */
    private static String[] sDirs = new String[DirType.DT_MAX.ordinal() + 1];

    /**
     * Resolved once when the class loads and always ends with a separator, e.g. a root of /sdcard
     * becomes /sdcard/.
     */
    private static final String SD_ROOTPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator; // SD卡根目录路径

    /**
     * The ordinal of each constant is its sDirs index; desc is used only for getDesc and for
     * toString, which getDir logs.
     */
    public enum DirType {
        DT_SD("SD卡目录"),
        DT_SD_EXT("外置SD卡目录"),
        DT_SD_DOWNLOAD("SD卡下载目录"),
        DT_APP("App的目录"),

        DT_SD_EXT_APP("外置SD卡App目录"),
        DT_SD_EXT_APP_Voice("外置SD卡App下的声音目录"),
        DT_SD_EXT_APP_Img("外置SD卡App下的图片目录"),


        DT_SD_EXT_APP_LOG("外置SD卡Log目录"),

        DT_SD_EXT_APP_Cache("外置SD卡Cache目录"),

        DT_SD_EXT_Cache_APK("外置SD卡Cache下的APK目录"),
        DT_SD_EXT_Cache_Voice("外置SD卡Cache下的声音目录"),


        // 目录类型最大值表示目录类型数量，只能放在最后
        DT_MAX("目录类型最大值，无有效目录");

        private String desc = "";

        DirType(String descDir) {
            this.desc = descDir;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            return "desc: " + this.desc;
        }
    }

    /**
     * Resolves the path and creates the directory if it is missing; see the two-argument form.
     */
    public static String getDir(DirType dirType) {
        return getDir(dirType, true);
    }

    /**
     * A non-empty cached slot is returned at once, so autoCreate has no effect after the first
     * resolution: a path first resolved with autoCreate false is not created by a later call.
     * Child types recurse into their parent through the one-argument form, so the parent chain is
     * resolved, created and cached first even when autoCreate is false.
     */
    public static String getDir(DirType dirType, boolean autoCreate) {
        String dirPath = sDirs[dirType.ordinal()];
        boolean mkDirResult = false;
        if (!TextUtils.isEmpty(dirPath)) {
            MMLog.d(LOG_TAG, "autoCreate: " + autoCreate + "; dirPath: " + dirPath);
            return dirPath;
        }
        dirPath = "";
        switch (dirType) {
            case DT_SD:
                dirPath = SD_ROOTPATH;
                break;
            case DT_SD_EXT:
                ArrayList<String> list = null;
                try {
                    list = initVoldFstabToCache();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returns empty without caching anything, so the next call tries the mount
                    // table again.
                    return "";
                }
                dirPath = "";
                // Takes the second dev_mount line as the external card and its third tab-separated
                // field as the mount point; with fewer than two lines or three fields the path
                // stays empty.
                if (list != null && list.size() > 1) {
                    String sdcard1 = list.get(1);
                    String[] split = sdcard1.split("\t");
                    if (split.length > 2) {
                        dirPath = split[2] + File.separator;// 如path:
                        // /mnt/sdcard/external_sd/
                    }
                }
                break;
            case DT_SD_DOWNLOAD:
                dirPath = SD_ROOTPATH + "Download";
                break;
            case DT_APP:
                // The app's private data directory rather than external storage; it gets its
                // trailing separator from the step below.
                ApplicationInfo appInfo = YHLibrary.getmContext()
                        .getApplicationInfo();
                dirPath = appInfo.dataDir;
                break;
            case DT_SD_EXT_APP:
                // An empty DT_SD_EXT result counts as unresolved, so the mount table is read again
                // whenever that type is asked for.
                dirPath = getDir(DirType.DT_SD_EXT);
                if (TextUtils.isEmpty(dirPath)) {
                    dirPath = getDir(DirType.DT_SD);
                }
                // No separator is added here; the parent already ends with one, giving e.g.
                // ".../NordeNix" and then ".../NordeNix/" below.
                dirPath +=  "NordeNix";
                break;
            // Each nested folder appends its name to its parent's separator-terminated path and
            // gets its own separator below, e.g. the app folder path plus Cache becomes
            // .../Cache/, and APK or Voice are then appended under that.
            case DT_SD_EXT_APP_Cache:
                dirPath = getDir(DirType.DT_SD_EXT_APP);
                dirPath += "Cache";
                break;
            case DT_SD_EXT_Cache_APK:
                dirPath=getDir(DirType.DT_SD_EXT_APP_Cache);
                dirPath+="APK";
                break;
            case DT_SD_EXT_Cache_Voice:
                dirPath=getDir(DirType.DT_SD_EXT_APP_Cache);
                dirPath+="Voice";
                break;
            case DT_SD_EXT_APP_LOG:
                dirPath=getDir(DirType.DT_SD_EXT_APP);
                dirPath+="Log";
                break;
            case DT_SD_EXT_APP_Voice:
                dirPath=getDir(DirType.DT_SD_EXT_APP);
                dirPath+="Voice";
                break;
            case DT_SD_EXT_APP_Img:
                dirPath=getDir(DirType.DT_SD_EXT_APP);
                dirPath+="Img";
                break;
            default:
                // Only DT_MAX reaches here; it returns empty without caching or creating anything.
                MMLog.d(LOG_TAG, "dirtype error: " + dirType.getDesc());
                return dirPath;
        }

        // Provides the trailing separator that the nested cases rely on when they append names; an
        // empty path stays empty.
        if (!TextUtils.isEmpty(dirPath)
                && (!dirPath.endsWith(File.separator))) {
            dirPath += File.separator;
        }

        // 高频次调用，缓存
        sDirs[dirType.ordinal()] = dirPath;
        // 如果需要创建目录则创建目录
        if (autoCreate) {
            // The result is only logged; the path is cached and returned even if creation failed.
            mkDirResult = mkDir(dirPath);
        }

        MMLog.d(LOG_TAG, dirType.toString() + "; autoCreate: "
                + autoCreate + "; mkDir: " + mkDirResult
                + "; dirPath: " + dirPath);

        return dirPath;
    }

    /**
     * Turns FileUtil.mkdir's BaseException into false; any other exception still propagates.
     */
    public static boolean mkDir(String dir) {
        boolean mkDirResult = false;
        try {
            FileUtil.mkdir(dir);
            mkDirResult = true;
        } catch (BaseException e) {
            mkDirResult = false;
        }

        return mkDirResult;
    }

    /**
     * Collects every line that starts with dev_mount from etc/vold.fstab on the system partition,
     * in file order. A missing or unreadable file is swallowed and yields an empty or partial
     * list; only an IOException from close reaches the caller.
     */
    private static ArrayList<String> initVoldFstabToCache() throws IOException {
        ArrayList<String> verifiedDirs;
        File voldFile = new File(Environment.getRootDirectory()
                .getAbsoluteFile()
                + File.separator + "etc" + File.separator + "vold.fstab");

        BufferedReader in = null;
        verifiedDirs = new ArrayList<String>();
        try {
            in = new BufferedReader(new FileReader(voldFile));
            String line = null;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("dev_mount")) {
                    verifiedDirs.add(line);
                }
            }
        } catch (Exception e) {
            // 读取失败时返回已读到的内容
        } finally {
            if (in != null) {
                in.close();
            }
        }
        verifiedDirs.trimToSize();
        return verifiedDirs;
    }

    /**
     * Returns free space on primary external storage in whole megabytes, or -1 when it is not
     * mounted. Both factors are longs, so the product does not overflow int; e.g. 25,600 blocks of
     * 4,096 bytes are 104,857,600 bytes, which divided by 1,048,576 gives 100.
     */
    private static long getUsableStorage() {
        long ret = -1;
        long blocks = 0;
        long blockSize = 0;

        // 表示SD卡是否挂在上
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 获取SD卡的目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            // 设置一个存储区域
            StatFs sf = new StatFs(sdcardDir.getPath());
            // 获取存储区域的块数
            blocks = sf.getAvailableBlocks();
            // 获取存储区域每个块的大小
            blockSize = sf.getBlockSize();
            // 把字节数转换为MB
            ret = blocks * blockSize / 1024 / 1024;
        }
        return ret;
    }

    /**
     * 递归求取目录大小（字节）
     *
     * @param f
     * @return
     */
    public static long getDirSize(File f) {
        // Returns 0 for null, for a plain file, or when the listing fails. For each child
        // directory it adds the length File reports for the entry itself and then the recursive
        // total of its contents.
        long size = 0;
        if (f == null) {
             return size;
         }

        if (f.isDirectory()) {
            File flist[] = f.listFiles();
            if (flist == null) {
                return size;
            }

            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isFile()) {
                    size = size + flist[i].length();
                } else if (flist[i].isDirectory()) {
                    size = size + flist[i].length();
                    size = size + getDirSize(flist[i]);
                }
            }
        }

        return size;
    }

    /**
     * Removes a file, or an empty directory, if it exists; the delete result is discarded, so a
     * failure is silent.
     */
    public static void delFile(String filePath) {
        if(filePath==null){
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            boolean delete = file.delete();
        }
    }


    /**
     * 删除文件夹
     *
     * @param folderPath     文件夹完整绝对路径
     * @param delSelfFolder true删除 自己的目录
     */
    public static void delFolder(String folderPath, boolean delSelfFolder) {
        // Subfolders are already removed by delAllFile when the flag is true, so here only the top
        // folder is deleted, which succeeds only if it is now empty.
        delAllFile(folderPath, delSelfFolder); // 删除完里面所有内容

        if (delSelfFolder) {
            String filePath = folderPath;
            filePath = filePath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete(); // 删除空文件夹
        }

    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path            文件夹完整绝对路径
     * @param delSelfCatalogs true删除 自己的目录
     */
    public static void delAllFile(String path, boolean delSelfCatalogs) {
        // Empties a directory depth first; a missing path or a non-directory returns at once. With
        // delSelfCatalogs false, subfolders are emptied but kept; with true they are removed as
        // well.
        String tempPath = null;
        File tempFile = null;
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        if (tempList == null) {
            return;
        }
        for (int i = 0; i < tempList.length; i++) {
            // Joins parent and name without doubling the separator.
            if (path.endsWith(File.separator)) {
                tempFile = new File(path + tempList[i]);
            } else {
                tempFile = new File(path + File.separator + tempList[i]);
            }
            if (tempFile.isFile()) {
                tempFile.delete();
            }
            if (tempFile.isDirectory()) {

                // Empties the subfolder first so that delFolder's delete, when requested, finds it
                // empty.
                delAllFile(path + "/" + tempList[i], delSelfCatalogs); // 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i], delSelfCatalogs); // 再删除空文件夹

            }
        }
    }

    /**
     * * 建立一个新文件
     *
     * @param fPath
     */
    public static File createNewFile(String fPath) {
        // An existing path is returned untouched; otherwise an empty file is created, and null is
        // returned if that throws, for example when the parent directory does not exist.
        File fFile = new File(fPath);
        if (!fFile.exists()) {
            try {
                fFile.createNewFile();
            } catch (Exception e) {
                fFile = null;
            }
        }
        return fFile;
    }

    /**
     * Maps a byte count to advice text rather than a size: under 1 MB counts as good, from 1 MB up
     * to under 1 GB it splits at 50 MB, and 1 GB or more counts as heavy. E.g. 31,457,280 bytes
     * divided by 1,048,576 is 30, below 50, so the small-amount message is returned.
     */
    public static String formatFileSizeExt(long fileS) { // 转换文件大小
        if (fileS < 1024) {
            return "缓存状态良好";
        }
        if (fileS < 1024 * 1024) {
            return "缓存状态良好";
        } else if (fileS < 1024 * 1024 * 1024) {
            long cacheSize =fileS/(1024*1024);
                if(cacheSize<50) {
                        return "有少量缓存，可以清理";
                    }else{
                        return "有大量缓存，建议清除";
                    }
         }
        else {
            return "有大量缓存，建议清除";
        }
    }
    public static String getFormtCacheSize() {
        long cacheSize =getCacheSize();
       return formatFileSizeExt(cacheSize);
    }
    /**
     * Adds the size of the whole app folder tree, which holds Cache, Log, Voice and Img, to the
     * size MMCache reports; resolving the folder also creates it if it is missing.
     */
    public static long getCacheSize() {
        long cacheSize = 0;
        String rootPath = DirUtils.getDir(DirType.DT_SD_EXT_APP);
        File rootFile = new File(rootPath);
        long fileSize = 0;
        fileSize = DirUtils.getDirSize(rootFile);
        cacheSize += fileSize;
        cacheSize += MMCache.getCacheSize();
        return cacheSize;
    }



    public static void clearCache() {
        // Empties the four working folders but keeps them, then clears MMCache.
        DirUtils.delAllFile(DirUtils.getDir(DirType.DT_SD_EXT_APP_Cache), false);
        DirUtils.delAllFile(DirUtils.getDir(DirType.DT_SD_EXT_APP_LOG), false);
        DirUtils.delAllFile(DirUtils.getDir(DirType.DT_SD_EXT_APP_Voice), false);
        DirUtils.delAllFile(DirUtils.getDir(DirType.DT_SD_EXT_APP_Img), false);
        MMCache.clear();

        // Blanks every cached path, so the next getDir rebuilds and recreates each folder,
        // possibly under a different storage root.
        for(int i=0; i<sDirs.length; ++i){
            sDirs[i] = "";
        }
    }
}
