/*
 * Wraps a native file-storage SDK in a Java class whose public methods mostly convert their
 * arguments to the form a private native method expects and forward the call. Booleans become 1 or
 * 0 ints, and optional strings the caller leaves out become empty strings, so several overloads
 * share one native entry point with different defaults. Some methods get JSON text back; they
 * parse it with YHGson into result classes and rethrow YHJsonSyntaxException as YHSdkException
 * with the JSON_ANALYZE code. Other methods return the native string, array, number or object as
 * is. Both native libraries are loaded once, when the class is initialized, so they are in place
 * before any native method can run.
 */
package com.nordenix.library.sdk;

import com.nordenix.library.gson.YHGson;
import com.nordenix.library.gson.YHJsonSyntaxException;
import com.nordenix.library.sdk.request.File;
import com.nordenix.library.sdk.request.FileOrderType;
import com.nordenix.library.sdk.request.FileState;
import com.nordenix.library.sdk.request.Link;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.library.sdk.result.AppRootDirListResult;
import com.nordenix.library.sdk.result.DiskListResult;
import com.nordenix.library.sdk.result.DumpData;
import com.nordenix.library.sdk.result.FileListResult;
import com.nordenix.library.sdk.result.FilePageListResult;
import com.nordenix.library.sdk.result.IDListResult;
import com.nordenix.library.sdk.result.Path;
import com.nordenix.library.sdk.result.SuccessListResult;
import com.nordenix.library.sdk.result.URLResults;
import com.nordenix.library.sdk.result.UserOpPageListResult;

/**
 * 调用yh-common 接口所用
 */
public class YHAPI implements IYHAPI {
    static {
        // The libraries load inside the static initializer. If either one is missing, class
        // initialization fails and no YHAPI can be built. aliyunoss is loaded before yh-jni-sdk.
        System.loadLibrary("aliyunoss");
        System.loadLibrary("yh-jni-sdk");
    }

    /**
     * Starts as null and is set only by the constructor. No method shown here reads it.
     */
    private String instance = null;

    public YHAPI(String instance) {
        this.instance = instance;
    }

    /**
     * Releases the native state held for this object. Only finalize calls it.
     */
    private native void jniReleaseAPI();

    @Override
    protected void finalize() throws Throwable {
        try {
            // Any Throwable from the native release is swallowed, so the finally block still
            // reaches super.finalize and finalization goes on normally.
            jniReleaseAPI();
        } catch (Throwable e) {
            //ignore
        } finally {
            super.finalize();
        }
    }

    private native void jniClose();

    /**
     * 关闭节点
     */
    public void close() {
        // No Java field records that the node was closed. Any state change lives in the native
        // code.
        jniClose();
    }

    private native void jniSwitchCluster(String ynid);

    /**
     * 切换集群
     *
     * @param ynid 集群指定节点
     */
    public void switchCluster(String ynid) {
        // Keeps no Java-side state. Whatever the cluster switch changes is held by the native code
        // for later calls.
        jniSwitchCluster(ynid);
    }

    private native void jniSwitchSid(String sid);

    /**
     * 切换集群
     *
     * @param sid 集群ID
     */
    public void switchSid(String sid) {
        // Same pattern as switchCluster, but it takes a sid string instead of a ynid.
        jniSwitchSid(sid);
    }

    /**
     * Returns an int status, not a boolean. Every isFileExist overload treats exactly 1 as
     * present, so 0, a negative code or any other value reads as false.
     */
    private native int jniIsFileExist(String path, String sparkID, String userID, String appID);

    /**
     * 查询文件在链上是否存在
     *
     * @param path 构建文件对象，填写父目录所在appPath、userID以及文件名称
     * @return 存在返回true，否则返回false
     */
    public boolean isFileExist(String path) {
        // Gives only the path. The three other native slots go as empty strings, which the native
        // side takes as its defaults.
        return jniIsFileExist(path, "", "", "") == 1;
    }

    /**
     * 查询文件在链上是否存在
     *
     * @param path    构建文件对象，填写父目录所在appPath与文件名称
     * @param appPath 指定应用（ROOT头文件与虚拟根目录下的appRoot，详情参考FAQ)
     * @return 存在返回true，否则返回false
     */
    public boolean isFileExist(String path, String appPath) {
        // appPath fills the second native slot. The userID and appID slots are left empty.
        return jniIsFileExist(path, appPath, "", "") == 1;
    }

    /**
     * 查询文件在链上是否存在
     *
     * @param path   构建文件对象，填写文件名称
     * @param userID 文件所属用户ID，默认填写当前用户ID，共享文件时填写文件所属用户ID
     * @param appID  填写文件所属应用ID
     * @return 存在返回true，否则返回false
     */
    public boolean isFileExist(String path, String userID, String appID) {
        // Leaves the second native slot empty and passes userID and appID through unchanged.
        return jniIsFileExist(path, "", userID, appID) == 1;
    }

    /**
     * 根据文件ynType查询文件在链上是否存在
     *
     * @param fid
     * @param typeName -- ynType
     * @return 存在返回true，否则返回false
     */
    public boolean isFidExist(String fid, String typeName) {
        // The native call returns an int. Only 1 counts as present; anything else gives false.
        return jniIsFidExist(fid, typeName) == 1;
    }

    /**
     * 根据文件ynType查询文件在链上是否存在
     *
     * @param fid
     * @return 存在返回true，否则返回false
     */
    public boolean isFidExist(String fid) {
        // Sends an empty typeName, so no ynType is named in the lookup.
        return jniIsFidExist(fid, "") == 1;
    }

    private native int jniIsFidExist(String fid, String typeName);

    /**
     * 查询文件在链上是否存在
     *
     * @param path    文件绝对虚拟路径地址
     * @param appPath 指定应用（ROOT头文件与虚拟根目录下的appRoot，详情参考FAQ)
     * @param userID  文件所属用户ID，默认填写当前用户ID，共享文件时填写文件所属用户ID
     * @param appID   填写文件所属应用ID，比如AppTag文件则填写AppTag，为空时表示根目录下的AppTag
     * @return 存在返回true，否则返回false
     */
    public boolean isFileExist(String path, String appPath, String userID, String appID) {
        // Passes all four strings straight through; only the int result is turned into a boolean.
        return jniIsFileExist(path, appPath, userID, appID) == 1;
    }

    private native int[] jniIsFilesExist(File[] files);

    /**
     * 批量查询文件在链上是否存在
     *
     * @param files
     * @return 每个文件的查询结果
     */
    public SuccessListResult isFilesExist(File[] files) {
        // Wraps the per-file int array from native code in a SuccessListResult without changing
        // it.
        return new SuccessListResult(jniIsFilesExist(files));
    }

    /**
     * 批量查询文件是否在链上是否存在
     *
     * @param files
     * @return 该数组与传入的文件数组顺序对应，若应取到的返回1存在，返回0则不存在
     */
    public SuccessListResult isFidsExist(File[] files) {
        // The result array follows the order of files. Per the javadoc, 1 means the fid exists and
        // 0 means it does not.
        return new SuccessListResult(jniIsFidsExist(files));
    }

    private native int[] jniIsFidsExist(File[] files);

    private native String jniGetUploadCert(String appID, int fileMode, int canUseCache, String storageJsonStr, String gid, int isForceStore);

    /**
     * 获取上传证书
     *
     * @param appID          应用ID。需要存放在AppTag内应用，可指定AppTag内具体的应用ID；需要放于根目录下的文件，请传入空。
     * @param fileMode       默认传入 1
     * @param canUseCache    默认传入true
     * @param storageJsonStr 默认传空串 ""
     * @return 证书数据为jsonStr格式，请调用者自行解析
     */
    public String getUploadCert(String appID, int fileMode, boolean canUseCache, String storageJsonStr, String gid, boolean isForceStore) {
        // canUseCache and isForceStore are turned into 1 or 0. The certificate comes back as raw
        // JSON text and is not parsed here, unlike the list and info methods below.
        return jniGetUploadCert(appID, fileMode, canUseCache ? 1 : 0, storageJsonStr, gid, isForceStore ? 1 : 0);
    }

    /**
     * Entry point shared by all uploadFile overloads. Per the javadoc, a positive result is a task
     * number and a negative one is an error code.
     */
    private native long jniUploadFile(String localPath, String remotePath, int fileMode, int canUseCache, int decompress, IProgressCallback callback, String sparkID, String gid, int isForce, String remoteDirID, String remoteDirName);

    /**
     * 上传文件
     *
     * @param localPath 本地文件绝对路径（包括文件名）
     * @param remotePath 上传之后的远程绝对虚拟路径(包括文件名) 该参数可为null，若传值请参考以下实例：
     *                   - 将文件(demo.jpg)上传至差异仓库内的指定目录(/testDir)中，则该值应填:/test/testDir/demo.jpg;填空串时,会直接上传至根目录下
     *                   - 若上传至AppTag内的信息仓库，该值应填：/AppTag/信息仓库的懒人号[全14位]/demo.jpg ;
     * @param fileMode      默认传入1
     * @param canUseCache   是否使用缓存
     * @param decompress    是否自动解压（针对zip，rar等压缩包）
     * @param callback      上传进度监听回调
     * @return 任务号/错误码 正数为任务号，负数为错误码
     */
    public long uploadFile(String localPath, String remotePath, int fileMode, boolean canUseCache, boolean decompress, IProgressCallback callback) {
        // Fills the remaining native slots with defaults: empty sparkID and gid, isForce 1, and
        // empty remoteDirID and remoteDirName.
        return jniUploadFile(localPath, remotePath, fileMode, canUseCache ? 1 : 0, decompress ? 1 : 0, callback, "", "", 1, "", "");
    }

    public long uploadFile(String localPath, String remotePath, int fileMode, boolean canUseCache, boolean decompress, IProgressCallback callback, String gid) {
        // Same defaults as the overload above, with the given gid string added. isForce stays 1.
        return jniUploadFile(localPath, remotePath, fileMode, canUseCache ? 1 : 0, decompress ? 1 : 0, callback, "", "", 1, gid, "");

    }

    public long uploadFile(String localPath, String remotePath, int fileMode, boolean changePathAndName, boolean canUseCache, IProgressCallback callback, String markPath, String remoteDirID) {
        // Both booleans become 1 or 0 and markPath and remoteDirID are passed on. isForce is fixed
        // at 1 and the last two strings are empty.
        return jniUploadFile(localPath, remotePath, fileMode, changePathAndName ? 1 : 0, canUseCache ? 1 : 0, callback, markPath, remoteDirID, 1, "", "");
    }

    /**
     * 上传文件(markPath在localpath换名使用，已上传成功执行cb(path: string[],<fid>))
     *
     * @return
     */
    public long uploadFile(String localPath, String remotePath, int fileMode, boolean changePathAndName, boolean canUseCache, IProgressCallback callback, String markPath, String remoteDirID, boolean onlySpark) {
        // Same as the overload above, except onlySpark decides the ninth native argument: true
        // sends 1 and false sends 0. The shorter overloads always send 1.
        return jniUploadFile(localPath, remotePath, fileMode, changePathAndName ? 1 : 0, canUseCache ? 1 : 0, callback, markPath, remoteDirID, onlySpark ? 1 : 0, "", "");
    }

    /**
     * 上传文件(markPath在localpath换名使用，已上传成功执行cb(path: string[],<fid>))
     *
     * @return
     */
    public long uploadFile(String localPath, String remotePath, int fileMode, boolean changePathAndName, boolean canUseCache, IProgressCallback callback, String markPath, String remoteDirID, boolean onlySpark, String sCallback) {
        // Also passes sCallback as the last native argument, where every shorter overload sends an
        // empty string.
        return jniUploadFile(localPath, remotePath, fileMode, changePathAndName ? 1 : 0, canUseCache ? 1 : 0, callback, markPath, remoteDirID, onlySpark ? 1 : 0, "", sCallback);
    }

    private native String jniUploadSharedFile(String localPath, String path, int decompress, String gid, String appTag, long chunkBeginOffset, long chunkEndOffset, int canUseCache);

    /**
     * 上传分享文件,返回的分享好友id一次性。
     *
     * @param localPath
     * @param path
     * @param decompress 是否自动解压（针对zip，rar等压缩包）
     * @param gid        调用登录接口获取到的gid
     * @param appTag     预留参数，填写空值[同步文件需求，同步文件URL带AppTag前缀]
     * @return 和取APP信息接口一致的文件格式, 取不到文件信息会返回错误码
     */
    public String uploadSharedFile(String localPath, String path, int decompress, String gid, String appTag, long chunkBeginOffset, long chunkEndOffset, boolean canUseCache) {
        // decompress is already an int and goes through unchanged; only canUseCache is converted
        // from a boolean. The chunk offsets are passed as given, and the result is a string rather
        // than a task number.
        return jniUploadSharedFile(localPath, path, decompress, gid, appTag, chunkBeginOffset, chunkEndOffset, canUseCache ? 1 : 0);
    }

    private native long jniCreateFid(String localPath, String md5, String listener, int size, int canUseCache, IProgressCallback callback, String keyStr, String cb);

    /**
     * 上传小文件(localPath存spetime.v12的文件夹绝对路径，包括文件名)
     *
     * @return
     */
    public long createFid(String localPath, String md5, String listener, int size, boolean canUseCache, IProgressCallback callback) {
        // keyStr and cb go as empty strings. canUseCache becomes 1 or 0.
        return jniCreateFid(localPath, md5, listener, size, canUseCache ? 1 : 0, callback, "", "");
    }

    /**
     * 上传小文件(localPath存spetime.v12的文件夹绝对路径，包括文件名)
     *
     * @return
     */
    public long createFid(String localPath, String md5, String listener, int size, boolean canUseCache, IProgressCallback callback, String keyStr, String cb) {
        // Passes keyStr and cb through. Otherwise it matches the shorter createFid.
        return jniCreateFid(localPath, md5, listener, size, canUseCache ? 1 : 0, callback, keyStr, cb);
    }

    private native long jniUpdateFid(String key, String localPath, int fileMode, int canUseCache, int decompress, IProgressCallback callback);

    /**
     * 小文件版本更新(key存更新内容的fid，spetime.v12的文件夹绝对路径，包括文件名)
     *
     * @return
     */
    public long updateFid(String key, String localPath, int fileMode, boolean canUseCache, boolean decompress, IProgressCallback callback) {
        // Both boolean flags become 1 or 0. key names the fid whose content is replaced.
        return jniUpdateFid(key, localPath, fileMode, canUseCache ? 1 : 0, decompress ? 1 : 0, callback);
    }

    /**
     * Shared by both downloadFile overloads. Per the javadoc, a positive result is a task number
     * and a negative one is an error code.
     */
    private native long jniDownloadFile(String verifyUrl, String localPath, int canUseCache, IProgressCallback callback, String keyStr, String cb, long chunkFlag, String savePath);

    /**
     * 下载文件
     *
     * @param verifyUrl spetime协议校验URL，是getDownloadUrl获取得到的URL
     * @param localPath 本地文件绝对路径（包括文件名）
     * @param canUseCache  是否使用缓存
     * @param callback     下载进度监听回调
     * @return 任务号/错误码 正数为任务号，负数为错误码
     */
    public long downloadFile(String verifyUrl, String localPath, boolean canUseCache, IProgressCallback callback, long chunkFlag) {
        // keyStr, cb and savePath go as empty strings. chunkFlag is passed unchanged.
        return jniDownloadFile(verifyUrl, localPath, canUseCache ? 1 : 0, callback, "", "", chunkFlag, "");
    }

    /**
     * 下载文件
     *
     * @param verifyUrl spetime协议校验URL，是getDownloadUrl获取得到的URL
     * @param localPath 本地文件绝对路径（包括文件名）
     * @return 任务号/错误码 正数为任务号，负数为错误码
     */
    public long downloadFile(String verifyUrl, String localPath, boolean canUseCache, IProgressCallback callback, String keyStr, String cb, long chunkFlag) {
        // Passes keyStr and cb through; savePath is still sent empty.
        return jniDownloadFile(verifyUrl, localPath, canUseCache ? 1 : 0, callback, keyStr, cb, chunkFlag, "");
    }

    private native long jniDownloadFid(String verifyUrl, String localPath, int canUseCache, IProgressCallback callback, long chunkFlag);

    /**
     * 下载文件
     *
     * @param verifyUrl spetime协议校验URL，是getDownloadUrl获取得到的URL
     * @param localPath 本地文件绝对路径（包括文件名）
     * @return 任务号/错误码 正数为任务号，负数为错误码
     */
    public long downloadFid(String verifyUrl, String localPath, boolean canUseCache, IProgressCallback callback, long chunkFlag) {
        // Only canUseCache is converted. The fid URL, local path, callback and chunkFlag go
        // through as given.
        return jniDownloadFid(verifyUrl, localPath, canUseCache ? 1 : 0, callback, chunkFlag);
    }

    private native long jniDownloadFidFromAnotherCluster(String sid, String ynid, String fidUrl, int canUseCache, IProgressCallback callback, long chunkFlag);

    public long downloadFidFromAnotherCluster(String sid, String ynid, String fidUrl, boolean canUseCache, IProgressCallback callback, long chunkFlag) {
        // Downloads by fid from the cluster named by sid and ynid. Only canUseCache is converted
        // to 1 or 0.
        return jniDownloadFidFromAnotherCluster(sid, ynid, fidUrl, canUseCache ? 1 : 0, callback, chunkFlag);
    }

    /**
     * 根据文件ynType获取其缩略图的下载URL
     *
     * @param fileID       文件的ID
     * @param typeName     -- ynType
     * @return 成功返回下载URL，否则返回空串
     */
    public String getThumbnailUrl(String fileID, ThumbnailType typeName) {
        // Reuses the general download-URL native call. The thumbnail type's path fills the first
        // slot, the download type and percent are 0, and fileID goes into the last, reserve, slot.
        return jniGetDownloadUrl(typeName.getPath(), 0, "", "", 0, fileID);
    }

    /**
     * 根据文件ynType获取其缩略图的下载URL
     *
     * @param fileID       文件的ID
     * @param typeName     -- ynType
     * @param appID        文件所属应用ID，AppTag文件则填写AppTag，为空时表示根目录下的AppTag文件
     * @param thumbnailKey 该参数可为null
     * @return 成功返回下载URL，否则返回空串
     */
    public String getThumbnailUrl(String fileID, ThumbnailType typeName, String appID, String thumbnailKey) {
        // Passes appID in the third native slot and thumbnailKey in the fourth. The type path and
        // fileID sit where the shorter overload puts them.
        return jniGetDownloadUrl(typeName.getPath(), 0, appID, thumbnailKey, 0, fileID);
    }

    /**
     * Shared by getThumbnailUrl and getDownloadUrl. Per the javadoc, an empty string signals
     * failure.
     */
    private native String jniGetDownloadUrl(String fileName, int downLoadType, String filePath, String thumbnailKey, long downloadPercent, String reserve);

    /**
     * 获取文件下载URL
     *
     * @param verifyUrl 文件的虚拟路径
     * @param usePublic 是否使用公开通道
     * @return 成功返回下载URL，否则返回空串
     */
    public String getDownloadUrl(String verifyUrl, boolean usePublic, long chunkFlag) {
        // usePublic becomes 1 or 0 in the downLoadType slot. chunkFlag fills the downloadPercent
        // slot, and the other strings are empty.
        return jniGetDownloadUrl(verifyUrl, usePublic ? 1 : 0, "", "", chunkFlag, "");
    }

    /**
     * 获取文件下载URL
     *
     * @param verifyUrl
     * @param usePublic 是否使用公开通道
     * @param filePath  文件的虚拟路径
     * @param appID     文件所属应用
     * @return 成功返回下载URL，否则返回空串
     */
    public String getDownloadUrl(String verifyUrl, boolean usePublic, String filePath, String appID, long chunkFlag) {
        // filePath and appID fill the third and fourth native slots. reserve stays empty, so this
        // is a plain file URL, not a thumbnail URL.
        return jniGetDownloadUrl(verifyUrl, usePublic ? 1 : 0, filePath, appID, chunkFlag, "");
    }

    private native String jniGetFidDownloadUrl(String verifyUrl, int usePublic, long downloadPercent, String reserve);

    /**
     * 获取文件下载URL
     * @param verifyUrl ubc协议链上认证url，即fidUrl (存在兼容问题)
     * @param usePublic
     * @return 成功返回下载URL，否则返回空串
     */
    public String getFidDownloadUrl(String verifyUrl, boolean usePublic, long downloadPercent) {
        // Sends an empty reserve. getFidThumbnailUrl differs only by putting a thumbnail path
        // there.
        return jniGetFidDownloadUrl(verifyUrl, usePublic ? 1 : 0, downloadPercent, "");
    }

    private native int jniGetFidState(String verifyUrl, long downloadPercent);

    /**
     * 获取文件状态
     * @param verifyUrl  包含key,cache信息
     * @return 返回state合集值
     */

    public int getFidState(String verifyUrl, long downloadPercent) {
        // Returns the native state as an int whose bits can be tested one by one with
        // fileStateTrue.
        return jniGetFidState(verifyUrl, downloadPercent);
    }

    public boolean fileStateTrue(int value, FileState stateEnum) {
        // True when value and the enum's state have a set bit in common. For example, 6 & 2 = 2 >
        // 0 gives true, but 6 & 1 = 0 gives false.
        if ((value & stateEnum.getState()) > 0)
            return true;
        else
            return false;
    }

    /**
     * 获取文件缩略图下载URL
     *
     * @param fidUrl 填写文件的fid
     * @param typeName  -- ynType
     * @return 成功返回下载URL，否则返回空串
     */
    public String getFidThumbnailUrl(String fidUrl, ThumbnailType typeName) {
        // Calls the fid download-URL native call with usePublic 0 and downloadPercent 0, and
        // passes the thumbnail type's path as reserve.
        return jniGetFidDownloadUrl(fidUrl, 0, 0, typeName.getPath());
    }

    private native void jniDeleteFile(String verifyUrl, int isRecycle, String mark, String gid);

    public void deleteFile(String verifyUrl, boolean isRecycle) {
        // isRecycle becomes 1 or 0. mark and gid go as empty strings.
        jniDeleteFile(verifyUrl, isRecycle ? 1 : 0, "", "");
    }

    public void deleteFile(String verifyUrl, boolean isRecycle, String mark, String gid) {
        // Passes mark and gid through. Otherwise it matches the two-argument deleteFile.
        jniDeleteFile(verifyUrl, isRecycle ? 1 : 0, mark, gid);
    }

    private native void jniDeleteFid(String fidUrl, int isRecycle);

    /**
     * 删除文件
     *
     * @param fidUrl
     */
    public void deleteFid(String fidUrl, boolean isRecycle) {
        // isRecycle becomes 1 or 0 before the native delete.
        jniDeleteFid(fidUrl, isRecycle ? 1 : 0);
    }

    private native void jniDeleteFids(String[] fidUrls, String mark);

    /**
     * 删除文件
     *
     * @param fidUrls
     */
    public void deleteFids(String[] fidUrls) {
        // Deletes all the given fids in one native call with an empty mark.
        jniDeleteFids(fidUrls, "");
    }

    public void deleteFidsCluster(String[] fidUrls, String myYnid) {
        // Same native call as deleteFids, with myYnid sent as the mark string.
        jniDeleteFids(fidUrls, myYnid);
    }

    private native String jniCreateLinkFid(String verifyUrl, String appName, String passwordHash);

    /**
     * 创建分享
     *
     * @param verifyUrl 校验码
     * @param appName   应用名称（比如：dwh）
     * @param msg       备注
     * @return
     */
    public String createLinkFid(String verifyUrl, String appName, String msg) {
        // Returns the native result string unchanged.
        return jniCreateLinkFid(verifyUrl, appName, msg);
    }

    private native String[] jniCreateLinkFids(String[] fidUrls, String passwordHash);

    public String[] createLinkFids(String[] fidUrls, String passwordHash) {
        // Passes the whole array in one native call and returns the native string array as is.
        return jniCreateLinkFids(fidUrls, passwordHash);
    }

    private native String jniCreateDir(String parentPath, String newDirName, String appID);

    /**
     * 创建文件夹
     *
     * @param parentPath， 创建的文件夹父目录路径（带上文件夹名称）
     * @return 返回新创建的文件夹的fid
     */
    public String createDir(String parentPath) {
        // newDirName and appID go empty, so parentPath must carry the full path including the new
        // folder's name, as the javadoc says.
        return jniCreateDir(parentPath, "", "");
    }

    public String createDir(String parentPath, String newDirName, String appID) {
        // Passes the parent path, new name and appID separately to the same native call.
        return jniCreateDir(parentPath, newDirName, appID);
    }

    private native String jniCreateDirFid(String fidUrl, String name);

    public String createDirFid(String fidUrl, String name) {
        // Creates a folder called name under the folder addressed by fidUrl and returns the native
        // string.
        return jniCreateDirFid(fidUrl, name);
    }

    private native String jniDumpDir(String userName, int level, int isDir);


    public DumpData dumpDir(String userName, int level, int isDir) throws YHSdkException {
        try {
            // The native call returns JSON text, which YHGson maps onto DumpData.
            String lazyManDb = jniDumpDir(userName, level, isDir);
            return new YHGson().fromJson(lazyManDb, DumpData.class);
        } catch (YHJsonSyntaxException e) {
            // A JSON syntax error is rethrown as YHSdkException with the JSON_ANALYZE code and the
            // parser's message. The same pattern repeats in every parsing method below.
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native String jniGetUserOps(String url, int count, String xbid);

    /**
     * 获取指定路径OP列表
     *
     * @param url，不带user-pubuser-gid的差异仓库路径
     * @param count，拉取操作记录数量
     * @param xbid，上次结果 @xbid 列表xbid 切换节点下载记录
     */
    public UserOpPageListResult getUserOps(String url, int count, String xbid) throws YHSdkException {
        try {
            YHGson gson = new YHGson();
            // The native call returns JSON for one page of operation records.
            String json = jniGetUserOps(url, count, xbid);
            // The first pass maps the page shape. Each entry's data is not yet in its final type,
            // because that type depends on the entry's op.
            UserOpPageListResult userOpList = gson.fromJson(json, UserOpPageListResult.class);
            for (UserOpPageListResult.UserOp userOp : userOpList.list) {
                // Second pass: each entry's data is written back to JSON and read again as the
                // class that getOpClass picks from the op value. This way, entries with different
                // op values get different data types. An empty list skips the loop.
                userOp.data = gson.fromJson(gson.toJson(userOp.data), UserOpPageListResult.getOpClass(userOp.op));
            }
            return userOpList;
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    /**
     * 获取全部OP列表
     *
     * @param count xbid
     */
    public UserOpPageListResult getUserOps(int count, String xbid) throws YHSdkException {
        // An empty url asks for ops across all paths, per the javadoc. It then delegates to the
        // three-argument overload.
        return getUserOps("", count, xbid);
    }

    private native void jniDeleteDir(String path, String gid, String appID, int isRecycle);

    /**
     * 删除文件夹
     *
     * @param path       文件夹路径
     * @param isRecycled 是否放到回收站,默认为true
     */
    public void deleteDir(String path, boolean isRecycled) {
        // gid and appID go empty. isRecycled becomes 1 or 0.
        jniDeleteDir(path, "", "", isRecycled ? 1 : 0);
    }

    public void deleteDir(String path, String gid, String appID, boolean isRecycled) {
        // Passes gid and appID through to the same native delete.
        jniDeleteDir(path, gid, appID, isRecycled ? 1 : 0);
    }

    private native void jniDeleteDirFid(String fid, int isDirectly2Recycle);


    /**
     * 删除文件夹(fid)
     *
     * @param fid
     * @param isDirectly2Recycle 是否放到回收站
     */
    public void deleteDirFid(String fid, boolean isDirectly2Recycle) {
        // isDirectly2Recycle becomes 1 or 0 before the native delete.
        jniDeleteDirFid(fid, isDirectly2Recycle ? 1 : 0);
    }

    private native String jniListDir(String path, int order, int reverse, String xbid, int count, String gid, String appPath);

    public FilePageListResult listDir(String path, FileOrderType order, boolean isTurnOnDescending, String xbid, int count) throws YHSdkException {
        try {
            // order becomes its int type code and the descending flag becomes 1 or 0. xbid and
            // count are passed as given, and gid and appPath go empty.
            String json = jniListDir(path, order.getType(), isTurnOnDescending ? 1 : 0, xbid, count, "", "");
            return new YHGson().fromJson(json, FilePageListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    public FilePageListResult listDir(String path, FileOrderType order, boolean isTurnOnDescending, String xbid, int count, String gid, String appPath) throws YHSdkException {
        try {
            // Same conversion as the shorter listDir, but gid and appPath are passed through.
            String json = jniListDir(path, order.getType(), isTurnOnDescending ? 1 : 0, xbid, count, gid, appPath);
            return new YHGson().fromJson(json, FilePageListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native String jniListDirFid(String url, int order, int reverse, String xbid, int count);

    /**
     * 获取文件夹下文件(fid)
     *
     * @param url、@param order、@param reverse 根据 @order 升降序排列，  @param xbid 目录列表xbid 切换节点操作记录
     * @return 返回count个文件(包含文件和文件夹)
     */
    public FilePageListResult listDirFid(String url, FileOrderType order, boolean isTurnOnDescending, String xbid, int count) throws YHSdkException {
        try {
            // Lists by folder fid URL with the same order code and 1 or 0 descending flag. The
            // resulting JSON is parsed into FilePageListResult.
            String json = jniListDirFid(url, order.getType(), isTurnOnDescending ? 1 : 0, xbid, count);
            return new YHGson().fromJson(json, FilePageListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native String jniGetInfo(String verifyUrl, String appID);

    /**
     * 获取文件夹或者文件信息
     *
     * @param verifyUrl
     * @param appID     文件所属应用ID，比如AppTag文件则填写AppTag，为空时表示根目录下的AppTag文件
     * @return 返回文件夹或者文件信息
     */
    public Path getInfo(String verifyUrl, String appID) throws YHSdkException {
        try {
            // Gets one file's or folder's info as JSON and parses it into Path.
            String json = jniGetInfo(verifyUrl, appID);
            return new YHGson().fromJson(json, Path.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native String jniGetInfos(File[] files);

    /**
     * 批量获取文件夹或者文件信息
     *
     * @param paths 文件绝对虚拟路径数组
     */
    public FileListResult getInfos(File[] paths) throws YHSdkException {
        try {
            // The File array goes to native code in one call, and the combined JSON is parsed into
            // FileListResult.
            String json = jniGetInfos(paths);
            return new YHGson().fromJson(json, FileListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native String jniGetFidInfos(String[] fidUrls, int isChainBase);

    public FileListResult getFidInfos(String[] fidUrls, boolean isChainBase) throws YHSdkException {
        try {
            // isChainBase becomes 1 or 0, and the JSON is parsed into the same FileListResult type
            // as getInfos.
            String json = jniGetFidInfos(fidUrls, isChainBase ? 1 : 0);
            return new YHGson().fromJson(json, FileListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native String jniListAppRootDir(String verifyUrl, String gid);

    /**
     * 获取当前用户AppTag目录下的APP根目录
     *
     * @param verifyUrl
     * @param gid       调用登录接口获取到的gid
     * @return AppRootDirListResult
     */
    public AppRootDirListResult listAppRootDir(String verifyUrl, String gid) throws YHSdkException {
        try {
            // Passes verifyUrl and gid through. The resulting JSON is parsed into
            // AppRootDirListResult.
            String json = jniListAppRootDir(verifyUrl, gid);
            return new YHGson().fromJson(json, AppRootDirListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    /**
     * 获取当前用户AppTag目录下的APP根目录
     *
     * @return AppRootDirListResult
     */
    public AppRootDirListResult listAppRootDir() throws YHSdkException {
        try {
            // Same as the two-argument overload, with both strings sent empty.
            String json = jniListAppRootDir("", "");
            return new YHGson().fromJson(json, AppRootDirListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native String jniCreateLink(String verifyUrl, String msg, String keyStr, String expireDate, String passwordHash, String appName);

    /**
     * 创建分享
     *
     * @param verifyUrl    校验码
     * @param msg          备注
     * @param passwordHash 密码sha1
     * @param appName      组件名称（比如：dwh）
     * @return 成功时返回一串字符url，如果是错误信息则是 {@see ExceptionCode}
     */
    public String createLink(String verifyUrl, String msg, String passwordHash, String appName) {
        // keyStr and expireDate go empty. Per the javadoc, the result is either a URL string or an
        // error from ExceptionCode.
        return jniCreateLink(verifyUrl, msg, "", "", passwordHash, appName);
    }

    /**
     * 创建分享
     *
     * @param verifyUrl
     * @param msg
     * @return 成功时返回一串字符url，如果是错误信息则是 {@see ExceptionCode}
     */
    public String createLink(String verifyUrl, String msg) {
        // Sends only verifyUrl and msg. The four optional strings are all empty.
        return jniCreateLink(verifyUrl, msg, "", "", "", "");
    }

    /**
     * 创建分享
     *
     * @param verifyUrl
     * @param msg       备注
     * @param keyStr    文件解密方式
     * @param expireDate 过期时间
     * @param passwordHash    密码sha1
     * @param appName   组件名称（比如：dwh）
     * @return 成功时返回一串字符url，如果是错误信息则是 {@see ExceptionCode}
     */
    public String createLink(String verifyUrl, String msg, String keyStr, String expireDate, String passwordHash, String appName) {
        // Passes all six strings through unchanged.
        return jniCreateLink(verifyUrl, msg, keyStr, expireDate, passwordHash, appName);
    }

    private native String jniCreateLinks(Link[] links);

    /**
     * 批量创建分享
     *
     * @param links 需要分享的文件verifyUrl、keyStr、备注、过期时间
     * @return IDListResult
     */
    public IDListResult createLinks(Link[] links) throws YHSdkException {
        try {
            // All links go in one native call, and the JSON reply is parsed into IDListResult.
            String json = jniCreateLinks(links);
            return new YHGson().fromJson(json, IDListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native String jniGetPermissions(String verifyUrl, String appID, String confirmCode);

    /**
     * 查询访问权限
     *
     * @param verifyUrl
     * @param appID       文件所属应用ID，比如AppTag文件则填写AppTag，为空时表示根目录下的AppTag文件
     * @param confirmCode 快速访问码，留空字符串；当前设备访问其中的文件时若该快速访问码不为空，则可忽略后面大部分限制直接访问文件
     * @return 返回JSON字符串
     */
    public String getPermissions(String verifyUrl, String appID, String confirmCode) {
        // Returns the permissions JSON text unparsed; the caller has to read it.
        return jniGetPermissions(verifyUrl, appID, confirmCode);
    }

    private native String jniGetFidPermissions(String fidUrl);

    public String getFidPermissions(String fidUrl) {
        // Returns the fid's permissions as raw native text.
        return jniGetFidPermissions(fidUrl);
    }

    private native void jniSetPermission(String verifyUrl, String appID, String confirmCode, String userID, String gid, int permission);

    /**
     * 设置共享文件夹或文件为只读
     *
     * @param verifyUrl
     * @param userID      被分享的用户ID
     * @param gid         好友的共享ID
     * @param permission  allow: "1", //读写、读、无权限 1、2、3
     */
    public void setPermission(String verifyUrl, String userID, String gid, int permission) {
        // appID and confirmCode go empty. Per the javadoc, permission 1 is read-write, 2 is read
        // and 3 is none.
        jniSetPermission(verifyUrl, "", "", userID, gid, permission);
    }

    public void setPermission(String verifyUrl, String appID, String confirmCode, String userID, String gid, int permission) {
        // Passes appID and confirmCode through to the same native call.
        jniSetPermission(verifyUrl, appID, confirmCode, userID, gid, permission);
    }

    private native void jniSetFidPermission(String fidUrl, String appID, String confirmCode, int permission);

    public void setFidPermission(String fidUrl, String appID, String confirmCode, int permission) {
        // Sets the permission by fid URL. All four arguments go through unchanged.
        jniSetFidPermission(fidUrl, appID, confirmCode, permission);
    }

    private native String jniGetLoginCert();

    /**
     * 获取登录证书
     *
     * @return string 返回的是jsonStr，需要调用者自行解析
     */
    public String getLoginCert() {
        // Returns the login certificate as raw JSON text; the caller has to parse it.
        return jniGetLoginCert();
    }

    private native String jniGetAllUsers();

    /**
     * 获取用户信息
     *
     * @return strig 返回jsonStr 需要调用者自行解析
     */
    public String getAllUsers() {
        // Returns the users as raw JSON text; the caller has to parse it.
        return jniGetAllUsers();
    }

    private native byte[] jniGeneralCall(byte[] data);

    public byte[] generalCall(byte[] data) {
        // Passes the request bytes straight to native code and returns its reply bytes.
        return jniGeneralCall(data);
    }

    private native byte[] jniCallCluster(byte[] data, String ynid);

    public byte[] callCluster(byte[] data, String ynid) {
        // Like generalCall, but aimed at the cluster node named by ynid.
        return jniCallCluster(data, ynid);
    }

    private native void jniGeneralSend(byte[] data, String gid, String msgType);

    /**
     * 给好友发消息
     *
     * @param data  消息体
     * @param gid   发送对象ID【集群cid】
     * @param ynid  指定节点发送【集群ynid】
     */
    public void generalSend(byte[] data, String ynid, String gid) {
        jniGeneralSend(data, ynid, gid);
    }

    /**
     * 检测状态码是否OK
     *
     * @param statusCode
     * @return
     */
    public boolean statusOk(int statusCode) {
        // Only 1 counts as OK. 0, negative codes and any other value fail.
        return statusCode == 1;
    }

    private native void jniCopyFiles(String[] files, String cpDir, String srcGID, String srcCluster, String srcAppID, String destAppID, int destOpt, int canUseCache, IProgressCallback callback);

    /**
     * 拷贝文件
     *
     * @param files [源目录(/user或app-user),文件/文件夹名称]
     * @param cpDir 目标目录
     */
    public void copyFiles(String[] files, String cpDir, int destOpt, IProgressCallback callback) {
        // The arguments are passed by position, in the same slots as the longer overloads, and
        // canUseCache is always 1.
        jniCopyFiles(files, "", "", "", "", cpDir, destOpt, 1, callback);
    }

    public void copyFiles(String[] files, String srcGID, String srcCluster, String srcAppID, String destAppID, String cpDir, int destOpt, boolean canUseCache, IProgressCallback callback) {
        // Passes every source and target string through. canUseCache becomes 1 or 0.
        jniCopyFiles(files, srcGID, srcCluster, srcAppID, destAppID, cpDir, destOpt, canUseCache ? 1 : 0, callback);
    }

    public void copyFiles(String[] files, String srcGID, String srcCluster, String srcAppID, String destAppID, String cpDir, int destOpt, IProgressCallback callback) {
        // Same as the overload above, except canUseCache is fixed at 1.
        jniCopyFiles(files, srcGID, srcCluster, srcAppID, destAppID, cpDir, destOpt, 1, callback);
    }

    private native void jniCopyFids(String[] srcFidUrls, String cpDir, String gid, String ynid, int opt, IProgressCallback callback);

    /**
     * 拷贝文件Byfid
     *
     * @param srcFidUrls ，源fid(文件/文件夹)
     * @param cpDir       ，目标目录
     * @param gid        ，源fid目录的gid ,在差异含义为payload(即userId)在集群含义为集群cid
     * @param ynid       ，目标目录的集群ynid 本地拷贝置空（即指定目标仓库节点）
     */
    public void copyFids(String[] srcFidUrls, String cpDir, int opt, IProgressCallback callback) {
        // gid and ynid go empty, which the javadoc describes as a local copy.
        jniCopyFids(srcFidUrls, cpDir, "", "", opt, callback);
    }

    public void copyFids(String[] srcFidUrls, String cpDir, String gid, String ynid, int opt, IProgressCallback callback) {
        // Passes the source gid and target ynid for a copy across clusters.
        jniCopyFids(srcFidUrls, cpDir, gid, ynid, opt, callback);
    }

    private native void jniCreateThumb(String verifyUrl, String mediaSrcMD5, String imgUrl);

    /**
     * 创建缩略图、同步指定的media文件
     *
     * @param verifyUrl
     */
    public void createThumb(String verifyUrl) {
        // mediaSrcMD5 and imgUrl go empty.
        jniCreateThumb(verifyUrl, "", "");
    }

    public void createThumb(String verifyUrl, String mediaSrcMD5, String imgUrl) {
        // Passes mediaSrcMD5 and imgUrl through to the same native call.
        jniCreateThumb(verifyUrl, mediaSrcMD5, imgUrl);
    }

    private native void jniCreateFidThumb(String fidUrl);

    /**
     * 创建缩略图 (根据fid)
     */
    public void createFidThumb(String fidUrl) {
        // Builds the thumbnail by fid URL in one native call.
        jniCreateFidThumb(fidUrl);
    }

    private native void jniRenameDir(String verifyUrl, String newName, String source, String key);

    public void renameDir(String verifyUrl, String newName) {
        // source and key go as empty strings.
        jniRenameDir(verifyUrl, newName, "", "");
    }

    public void renameDir(String verifyUrl, String newName, String source, String key) {
        // Passes source and key through to the same native rename.
        jniRenameDir(verifyUrl, newName, source, key);
    }

    private native void jniRenameFid(String fidUrl, String newName);

    public void renameFid(String fidUrl, String newName) {
        // Renames by fid URL. Both arguments go through unchanged.
        jniRenameFid(fidUrl, newName);
    }

    private native void jniRenameFile(String verifyUrl, String newName, String source, String key);

    public void renameFile(String verifyUrl, String newName) {
        // source and key go as empty strings.
        jniRenameFile(verifyUrl, newName, "", "");
    }

    public void renameFile(String verifyUrl, String newName, String source, String key) {
        // Passes source and key through to the same native call.
        jniRenameFile(verifyUrl, newName, source, key);
    }

    private native void jniRename(String verifyUrl, String newName, String source, String key);

    public void rename(String verifyUrl, String newName) {
        // source and key go empty, as in renameDir and renameFile.
        jniRename(verifyUrl, newName, "", "");
    }

    public void rename(String verifyUrl, String newName, String source, String key) {
        // Passes source and key through to the generic native rename.
        jniRename(verifyUrl, newName, source, key);
    }

    private native long jniMove(String verifyUrl, String moveDir, String newName, String source, String key, String cb, IProgressCallback callback);

    /**
     *
     * @param verifyUrl     移动文件路径
     * @param moveDir       目标文件夹
     */
    public void move(String verifyUrl, String moveDir) {
        // The other strings go empty and the callback is null, so no progress is reported. The
        // native long result is not passed back to the caller.
        jniMove(verifyUrl, moveDir, "", "", "", "", null);
    }

    public void move(String verifyUrl, String moveDir, String newName, String source, String key, String cb) {
        // Passes the extra strings through but still gives a null callback.
        jniMove(verifyUrl, moveDir, newName, source, key, cb, null);
    }

    public void move(String verifyUrl, String moveDir, String newName, String source, String key, String cb, IProgressCallback callback) {
        // Like the overload above, but with a progress callback.
        jniMove(verifyUrl, moveDir, newName, source, key, cb, callback);
    }

    private native void jniMoveToDirFid(String src, String dst);

    public void moveToDirFid(String src, String dst) {
        // Moves by fid into the folder given by dst. Both strings go through unchanged.
        jniMoveToDirFid(src, dst);
    }

    /**
     * 移动到新目录 操作单个fid (利用queue任务)
     * @param callKey
     * @param src
     * @param dst
     */
    private native String jniMoveFid(String callKey, String src, String dst, String source, String key);

    public void moveFid(String callKey, String src) {
        // dst, source and key go empty. Unlike the other two overloads, this one returns nothing.
        jniMoveFid(callKey, src, "", "", "");
    }

    public String moveFid(String callKey, String src, String dst, String source) {
        // key goes empty, and the native result string is returned.
        return jniMoveFid(callKey, src, dst, source, "");
    }

    public String moveFid(String callKey, String src, String dst, String source, String key) {
        // Passes all five strings through and returns the native string.
        return jniMoveFid(callKey, src, dst, source, key);
    }

    private native long jniMoveFidsToDir(String[] fidUrls, String dirfid, IProgressCallback processCallback);

    public void moveFidsToDir(String[] fidUrls, String dirfid) {
        // Moves all fids in one native call with a null progress callback. The long result is not
        // returned.
        jniMoveFidsToDir(fidUrls, dirfid, null);
    }

    public void moveFidsToDir(String[] fidUrls, String dirfid, IProgressCallback processCallback) {
        // Same as above, but forwards the progress callback.
        jniMoveFidsToDir(fidUrls, dirfid, processCallback);
    }

    private native String jniGetDisks(int pageSize);

    /**
     * 获取磁盘列表
     *
     * @return DiskListResult
     */
    public DiskListResult getDisks(int type) throws YHSdkException {
        try {
            String json = jniGetDisks(type);
            // Parses the disk list JSON into DiskListResult.
            return new YHGson().fromJson(json, DiskListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native void jniUmountDisk(int emptyParam);

    /**
     * 卸载指定磁盘
     *
     * @param mountID 挂载点
     */
    public void umountDisks(int mountID) {
        jniUmountDisk(mountID);
    }

    private native long jniGetSpeed(String gid, int speed);

    public long getSpeed(String gid, int speed) {
        return jniGetSpeed(gid, speed);
    }

    private native void jniSuspendTask(long queueIndex);

    public void suspendTaskById(long taskID) {
        // Pauses the queued task with this id.
        jniSuspendTask(taskID);
    }

    private native void jniResumeTask(long queueIndex);

    public void resumeTaskById(long taskID) {
        // Resumes the queued task with this id.
        jniResumeTask(taskID);
    }

    private native void jniStopTask(long queueIndex);

    public void stopTaskById(long taskID) {
        // Stops the queued task with this id.
        jniStopTask(taskID);
    }

    private native String jniListUpdatedFiles(String verifyUrl, long version, int cnt, String source, String key);

    public FileListResult listUpdatedFileByVer(String verifyUrl, long version, int length, String source, String key) throws YHSdkException {
        try {
            // length goes in as the native cnt argument. version, source and key are passed
            // unchanged.
            String json = jniListUpdatedFiles(verifyUrl, version, length, source, key);
            return new YHGson().fromJson(json, FileListResult.class);
        } catch (YHJsonSyntaxException e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    private native int jniIsSameLan();

    public boolean isSameLan() {
        // Any positive native result counts as the same LAN; 0 and negatives do not.
        return jniIsSameLan() > 0;
    }

    private native String jniGetCrumbInfoStr(String[] paths);

    /**
     * 批量获取面包屑
     *
     * @param paths 文件绝对虚拟路径数组
     */
    public String getCrumbInfoStr(String[] paths) {
        // Returns the breadcrumb info for all paths as one raw string.
        return jniGetCrumbInfoStr(paths);
    }

    private native void jniAddTags(String verifyUrl, String tag);

    public void addTags(String verifyUrl, String tag) {
        // Adds one tag string to the entry addressed by verifyUrl.
        jniAddTags(verifyUrl, tag);
    }

    private native void jniDeleteTags(String verifyUrl, String[] tags);

    public void deleteTags(String verifyUrl, String[] tags) {
        // Removes all the given tags in one native call.
        jniDeleteTags(verifyUrl, tags);
    }

    private native long jniUploadLogFile(String localPath, IProgressCallback callback);

    /**
     * 上传文件
     *
     * @param localPath 要上传的文件目录
     * @return 任务号/错误码 正数为任务号，负数为错误码
     */
    public long uploadLogFile(String localPath, IProgressCallback callback) {
        // Per the javadoc, a positive result is a task number and a negative one is an error code.
        return jniUploadLogFile(localPath, callback);
    }

    private native String jniGetOriginFid(String targetFid);

    /**
     * 根据付费魔法book中的任一fid 获取原有的真实fid
     *
     * @param targetFid
     * @return
     */
    public String getOriginFid(String targetFid) {
        // Returns the native string unchanged.
        return jniGetOriginFid(targetFid);
    }

    private native URLResults jniGetRealURLs(String targetFid);

    public URLResults getRealURLs(String targetFid) {
        // The native code builds the URLResults object itself, so no JSON parsing happens on the
        // Java side.
        return jniGetRealURLs(targetFid);
    }
}
