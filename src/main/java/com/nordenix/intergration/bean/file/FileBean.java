/*
 * Models one file or folder entry, with its ids, name, sizes, timestamps and transfer state. It is
 * filled from three sources: server JSON through parseJson, an AppModuleFileInfo through
 * updateFromAppUtilFileInfo, or another FileBean through updateFromFileBean. Most flags are
 * derived from stored fields on each call: the upload and download predicates compare status codes
 * with AppModuleCommonDefine constants, the photo and video checks classify extend_name through
 * FileClassification, and the root checks compare fid with the constants declared at the top. Tag
 * text carried in AppModuleFileInfo.tags is parsed with Cookies to set the encrypt root, recycle
 * bin root, memVideo and original URL fields. Equality is by id only, with the server fid and the
 * temporary fid from generateTempFid matched crosswise.
 */
package com.nordenix.intergration.bean.file;

import android.text.TextUtils;

import com.nordenix.JsonDataBean;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.ClusterCore;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.request.http.Cookies;
import com.nordenix.library.utils.FileUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Extending JsonDataBean gives parseJson raw JSON text to read. Every field is a primitive, String
 * or enum, so Java serialization and the shallow clone below cover the whole bean.
 */
public class FileBean extends JsonDataBean implements Serializable, Cloneable {
    /**
     * Only thunder_download is tested, by isThunderDownload, and new beans start as normal.
     */
    public enum AppType {
        thunder_download, normal
    }

    /**
     * Readable form of latestOperationType, changed only by setLatestOperationType; unknow is both
     * the initial value and the fallback for codes not mapped there.
     */
    public enum LatestOperationType {edit, upload, move, download, unknow}
    /**
     * fid
     */
    public static final String ENCRYPT_FID = "Encrypt_";

    /**
     * isEncryptRoot and isVirtualRoot compare fid with ENCRYPT_FID and VIRTUAL_ROOT_FID for an
     * exact match, while isLocalDiskFile tests LOCAL_FILE_PREFIX as a prefix of fid.
     */
    public static final String MARK_ROOT_FID = "Mark_";

    public static final String VIRTUAL_ROOT_FID = "virtual_";

    public static final String LOCAL_DISK_FID = "Local_";

    public static final String LATEST_ROOT_FID = "Latest_";

    public static final String LOCAL_FILE_PREFIX = "local:";

    /**
     * Values of file_type; isDir treats both TYPE_DIR and TYPE_LINK_DIR as folders, while
     * TYPE_FILE and TYPE_LINK_FILE are handled as files.
     */
    public static final int TYPE_FILE = 1;
    public static final int TYPE_DIR = 2;
    public static final int TYPE_LINK_FILE = 3;
    public static final int TYPE_LINK_DIR = 4;
    public static final int NO_WIFI_WAITING = 999;

    private AppType appType = AppType.normal;
    private LatestOperationType operationType = LatestOperationType.unknow;
    /**
     * Raw operation code as passed to setLatestOperationType; operationType is derived from it in
     * that setter, so the two stay in step only when the setter is used.
     */
    private int latestOperationType ;
    /**
     * 从此路径转过来的
     */
    private String originalPath;

    /**
     * 文件扩展名
     */
    private String extend_name = "";

    /**
     * 文件id
     */
    private String fid = "";

    /**
     * MD5
     */
    private String md5 = "";

    /**
     * 文件名称
     */
    private String name;

    /**
     * 文件类型
     */
    private int file_type;

    /**
     * 创建时间
     */
    private long c_time;

    /**
     * 修改时间
     */
    private long m_time;

    /**
     * Local modification time, with no setter: parseJson sets it equal to m_time and
     * updateFromFileBean copies it from the other bean.
     */
    private long local_m_time;

    /**
     * 文件大小
     */
    private long size;

    /**
     * Starts as an empty string rather than null, like fid, md5, extend_name and local_path, so
     * these read as "" right after the no-argument constructor.
     */
    private String parent_fid = "";

    /**
     * 修改时间
     */
    private long update_time;

    /**
     * 所在网盘
     */
    private String cluster_id;

    /**
     * 所在空间
     */
    private String app_id;

    /**
     * 所在空间用户id
     */
    private String app_uid;

    private String owner_app_uid;
    /**
     * 临时fid
     */
    private String temp_fid;
    /**
     * Status codes here are compared with the AppModuleCommonDefine SINGLETASKSTATUS constants by
     * the isUpload and isDownload predicates; the progress values are only stored and returned.
     */
    private int upload_status;
    private int upload_progress;
    private int download_status;
    private int download_progress;
    private String local_path = "";
    private String local_md5 = ""; // 本地文件的md5
    /**
     * 文件夹的包含的文件数
     */
    private long file_count;
    /**
     * offline为1时才是离线下载文件
     */
    private int offline = 0;


    private long runid;
    /**
     * 所在的文件夹路径名称
     */
    private String parent_name;

    private String error_msg = "";
    private String leftTm;
    /**
     * Busy flag set through setOperating; updateFromFileBean copies it, and isOperating reads it
     * back.
     */
    private boolean isOperating = false;
    /**
     * Set from the decoded url tag in updateFromAppUtilFileInfo; it stays "" when that tag is
     * empty or absent.
     */
    private String originalUrl = "";
    /**
     * Both root flags are set to true by the LF tag in updateFromAppUtilFileInfo. isRecyclebinRoot
     * has no setter and updateFromFileBean does not copy it, so once true it stays true for this
     * bean.
     */
    private boolean isEncryptRoot;
    private boolean isEncryptChild;
    private boolean isRecyclebinRoot;
    private boolean isMemVideoDir = false;

    /**
     * 是否已上传到服务器
     */
    private int is_uploaded = 0;

    /**
     * 文件是否共享，0：没共享 1：共享中
     */
    private int is_share = 0;

    /**
     * 文件别名
     */
    private String alias;

    /**
     * 文件是否已删除
     */
    private int is_deleted;

    /**
     * 同步状态
     */
    private int sync_status;

    private boolean isMarked;

    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }

    public void setMarkTime(long markTime) {
        this.markTime = markTime;
    }

    public long getOperationTime() {
        return operationTime;
    }

    public long getMarkTime() {
        return markTime;
    }

    public boolean isMarked() {
        return isMarked;
    }

    public int getLatestOperationType() {
        return latestOperationType;
    }

    public LatestOperationType getOperationType() {
        return operationType;
    }

    /**
     * Stores the raw code and derives operationType: CREATE maps to upload, UPDATE to edit, MOVE
     * to move and DOWNLOAD to download, and any other value becomes unknow.
     */
    public void setLatestOperationType(int latestOperationType) {
        this.latestOperationType = latestOperationType;
        if(latestOperationType == AppModuleCommonDefine.LATEST_OPERATION_TYPE_CREATE){
            operationType = LatestOperationType.upload;
        } else if(latestOperationType == AppModuleCommonDefine.LATEST_OPERATION_TYPE_UPDATE){
            operationType = LatestOperationType.edit;
        } else if(latestOperationType == AppModuleCommonDefine.LATEST_OPERATION_TYPE_MOVE){
            operationType = LatestOperationType.move;
        } else if(latestOperationType == AppModuleCommonDefine.LATEST_OPERATION_TYPE_DOWNLOAD){
            operationType = LatestOperationType.download;
        } else {
            operationType = LatestOperationType.unknow;
        }
    }

    private long operationTime;
    private long markTime;

    /**
     * For non-folders, takes the text after the last dot, so "a.tar.gz" gives "gz". With no dot,
     * lastIndexOf returns -1 and substring(0) yields the whole name. Folders keep their current
     * extend_name, and name must already be set.
     */
    public void generateExtendName() {
        if (!isDir()) {
            int lastIndexPoint = name.lastIndexOf('.');
            extend_name = name.substring(lastIndexPoint + 1);
        }
    }

    /**
     * Both times get the same value, in seconds rather than milliseconds: a clock reading of
     * 1700000000123 ms stores 1700000000 in c_time and m_time.
     */
    public void generateCurCTimeAndMTime() {
        long curTime = System.currentTimeMillis() / 1000L;
        c_time = m_time = curTime;
    }

    /**
     * The id is "temp_" plus the 36-character UUID text, 41 characters in all; equals compares it
     * against both the fid and the temp_fid of other beans.
     */
    public void generateTempFid() {
        String tempId = UUID.randomUUID().toString();
        temp_fid = "temp_" + tempId;
    }

    /**
     * Set only through setRoot; isLocalDiskRoot combines it with isLocalDiskFile.
     */
    private boolean isRoot = false;
    private boolean isTrash;
    private long delete_tm;
    //是否离线下载失败的文件
    private boolean offlineFail = false;

    /**
     * Compared with DOWNLOADCHANNEL_P2P by isP2pDownload.
     */
    private int downloadChannel;

    // 本地磁盘
    private boolean isLocalDiskFile = false;
    private boolean isLocalDiskDrive = false;
    private long diskAvailableSize;
    private long diskTotalSize;
    private long download_oper_time;
    private long upload_oper_time;
    private String diskId = "";
    private boolean isSuperDisk = false;

    /**
     * Only fields with initializers get values, such as fid and md5, which start as "". name
     * starts null, so the name-based methods need setName first.
     */
    public FileBean() {

    }

    /**
     * Sets only app_uid and cluster_id; every other field keeps its default.
     */
    public FileBean(String appUid, String clusterId) {
        this.app_uid = appUid;
        this.cluster_id = clusterId;
    }

    /**
     * 只支持创建 文件夹类型的FileBean对象
     */
    public static FileBean createDir(String app_uid, String cluster_id, String fid, String parent_fid, String dirName) {
        // The result is an empty folder entry: file_type is TYPE_DIR, so isDir is true, and
        // file_count is 0. extend_name stays "" because generateExtendName is not called.
        FileBean tempFile = new FileBean();
        tempFile.setAppUid(app_uid);
        tempFile.setClusterId(cluster_id);
        tempFile.setFid(fid);
        tempFile.setName(dirName);
        tempFile.setFileType(FileBean.TYPE_DIR);
        tempFile.setParentFid(parent_fid);
        tempFile.setFileCount(0);
        return tempFile;
    }

    /**
     * Delegates to updateFromAppUtilFileInfo, so a bean built here and one refreshed later get the
     * same field mapping.
     */
    public FileBean(AppModuleFileInfo fileInfo) {
        updateFromAppUtilFileInfo(fileInfo);
    }

    /**
     * Copies each AppModuleFileInfo field through its setter. The int flags share and
     * is_super_disk count as true only when equal to 1. The tag text is read last. Fields the
     * source does not carry, such as temp_fid, alias, app_id and isTrash, keep their current
     * values, so refreshing an existing bean leaves them as they were.
     */
    public void updateFromAppUtilFileInfo(AppModuleFileInfo fileInfo) {
        setAppUid(fileInfo.appuid);
        setClusterId(fileInfo.cluster);
        setFid(fileInfo.fid);
        setcTime(fileInfo.ctime);
        setmTime(fileInfo.mtime);
        setName(fileInfo.name);
        setMd5(fileInfo.md5);
        setLocalMd5(fileInfo.local_md5);
        setLocalPath(fileInfo.local_path);
        setFileType(fileInfo.file_type);
        setSize(fileInfo.size);
        setParentFid(fileInfo.parent);
        setExtend_name(fileInfo.extend_name);
        // Fallback when the source gives no extension: takes the text from the last dot and keeps
        // the dot, so "clip.mp4" gives ".mp4". A dot at index 0, as in ".profile", does not count,
        // and extend_name is left as given.
        if (TextUtils.isEmpty(fileInfo.extend_name) && fileInfo.name.lastIndexOf(".") > 0) {
            extend_name = fileInfo.name.substring(fileInfo.name.lastIndexOf("."));
        }
        setRunid(fileInfo.runnid);
        setUpload_status(fileInfo.upload_status);
        setUpload_progress(fileInfo.upload_progress);
        setDownload_status(fileInfo.download_status);
        setDownload_progress(fileInfo.download_progress);
        setIsShare(fileInfo.share == 1 ? true : false);
        setOffline(fileInfo.offline);
        setParent_name(fileInfo.parent_name);
        setDiskAvailableSize(fileInfo.diskAvailableSize);
        setDiskTotalSize(fileInfo.diskTotalSize);
        setDownload_oper_time(fileInfo.download_oper_time);
        setUpload_oper_time(fileInfo.upload_oper_time);
        setSync_status(fileInfo.sync_status);
        setDownloadChannel(fileInfo.downloadChannel);
        setEncryptChild(fileInfo.isInEncrypt());
        setError_msg(fileInfo.error_msg);
        setFileCount(fileInfo.file_count);
        setOriginalPath(fileInfo.from_path);
        setLeftTm(fileInfo.left_tm);
        setOwnerAppUid(fileInfo.owner);
        setDelete_tm(fileInfo.delete_tm);
        setDiskId(fileInfo.disk_id);
        setSuperDisk(fileInfo.is_super_disk == 1 ? true : false);
        setMarked(fileInfo.isMarked());
        setOperationTime(fileInfo.operationTime);
        setMarkTime(fileInfo.markTime);
        setLatestOperationType(fileInfo.latestOperationType);

        // Cookies splits the tag text into keys. The LF key marks encrypt and recycle bin roots,
        // type equal to memVideo sets isMemVideoDir, and url carries the original link.
        Cookies cookies = new Cookies(fileInfo.tags);
        // These tag branches only ever set flags to true, so a bean updated again from a different
        // source keeps a true flag from an earlier update.
        if ("encrypt".equals(cookies.getValue("LF"))) {
            isEncryptRoot = true;
        }

        if ("recyclebin".equals(cookies.getValue("LF"))) {
            isRecyclebinRoot = true;
        }

        if ("memVideo".equals(cookies.getValue("type"))) {
            isMemVideoDir = true;
        }

        if (!TextUtils.isEmpty(cookies.getValue("url"))){
            // URLDecoder.decode with one argument uses the platform default charset and turns '+'
            // into a space; getValue is called once for the check and once more for the value.
            originalUrl = URLDecoder.decode(cookies.getValue("url"));
        }

    }

    /**
     * Copies fields one by one from another bean, reading its private fields directly because both
     * are FileBean. String and enum references are shared rather than duplicated.
     */
    public void updateFromFileBean(FileBean data) {
        this.extend_name = data.extend_name;
        this.fid = data.fid;
        this.temp_fid = data.temp_fid;
        this.cluster_id = data.cluster_id;
        this.app_id = data.app_id;
        this.app_uid = data.app_uid;
        this.owner_app_uid = data.owner_app_uid;
        this.parent_fid = data.parent_fid;

        this.name = data.name;
        this.file_type = data.file_type;
        this.md5 = data.md5;
        this.local_md5 = data.local_md5;
        this.local_path = data.local_path;
        this.c_time = data.c_time;
        this.m_time = data.m_time;
        this.local_m_time = data.local_m_time;
        this.offline = data.offline;
        this.size = data.size;

        this.upload_status = data.upload_status;
        this.upload_progress = data.upload_progress;

        this.download_status = data.download_status;
        this.download_progress = data.download_progress;

        this.is_uploaded = data.is_uploaded;
        this.is_share = data.is_share;
        this.update_time = data.update_time;
        this.alias = data.alias;
        this.is_deleted = data.is_deleted;

        this.runid = data.runid;

        this.isRoot = data.isRoot;
        this.isOperating = data.isOperating;
        this.offlineFail = data.offlineFail;
        this.isLocalDiskFile = data.isLocalDiskFile;
        this.isLocalDiskDrive = data.isLocalDiskDrive;
        this.diskAvailableSize = data.diskAvailableSize;
        this.diskTotalSize = data.diskTotalSize;
        this.download_oper_time = data.download_oper_time;
        this.upload_oper_time = data.upload_oper_time;
        this.sync_status = data.sync_status;
        this.parent_name = data.parent_name;
        this.isEncryptChild = data.isEncryptChild;
        this.error_msg = data.error_msg;
        this.diskId = data.diskId;
        this.file_count = data.file_count;
        this.appType = data.appType;
        this.isTrash = data.isTrash;
        this.leftTm = data.leftTm;
        this.originalPath = data.originalPath;
        this.owner_app_uid = data.owner_app_uid;
        this.delete_tm = data.delete_tm;
        this.isSuperDisk = data.isSuperDisk;
        this.originalUrl = data.originalUrl;
        this.isMemVideoDir = data.isMemVideoDir;
    }

    public AppModuleFileInfo convertToFileInfo() {
        return new AppModuleFileInfo();
    }


    @Override
    public void parseJson(String jsonContent) {
        // Reads the server keys id, parent, size, file_type, md5, ctime, mtime and name. The
        // org.json opt methods return "" or 0 for missing keys, so a partial object yields empty
        // values instead of an exception. Fields not listed keep their current values.
        JSONObject jsonObject = getJsonObject(jsonContent);
        fid = jsonObject.optString("id");
        parent_fid = jsonObject.optString("parent");
        size = jsonObject.optLong("size");
        file_type = jsonObject.optInt("file_type");
        md5 = jsonObject.optString("md5");
        c_time = jsonObject.optLong("ctime");
        m_time = jsonObject.optLong("mtime");
        local_m_time = m_time;
        name = jsonObject.optString("name");
    }

    /**
     * True for five unfinished download states. Running and failed count only when offline is 1,
     * while waiting for Wi-Fi, paused and queued count whatever offline holds.
     */
    public boolean isDownloadStatus() {
        return isDownloading() || isDownloadNoWifiWaiting() || isDownloadFailed()
                || isDownloadPause() || isDownloadQueueing();

    }

    /**
     * Both the DOWNLOADING and the TASKBEGIN codes count as running, and only for offline entries.
     */
    public boolean isDownloading() {
        return (download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING
                || download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN)
                && offline == 1;
    }

    public boolean isDownloadNoWifiWaiting() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKNOWIFI;
    }

    public boolean isDownloadQueueing() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING;
    }

    public boolean isDownloadFailed() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED && offline == 1;
    }

    public boolean isDownloadPause() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_WAITING;
    }

    /**
     * Unlike isLocalCache, this checks only the status code and ignores offline.
     */
    public boolean isDownloadComplete() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE;
    }

    /**
     * Upload counterpart of isDownloadStatus; none of the upload predicates look at offline.
     */
    public boolean isUploadStatus() {
        return isUploading() || isUploadNoWifiWaiting() || isUploadFailed() || isUploadPause()
                || isUploadQueueing();
    }

    /**
     * Both the UPLOADING and the TASKBEGIN codes count as uploading.
     */
    public boolean isUploading() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING
                || upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN;
    }

    public boolean isUploadNoWifiWaiting() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKNOWIFI;
    }

    public boolean isUploadQueueing() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING;
    }

    public boolean isUploadFailed() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED;
    }

    public boolean isUploadPause() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_WAITING;
    }

    public boolean isUploadComplete() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE;
    }

    public boolean isUploadUnknown() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UNKNOWN;
    }

    /**
     * Each type check classifies extend_name through FileClassification.getFileExtend, so the
     * result depends on extend_name having been filled by an update path, setExtend_name or
     * generateExtendName.
     */
    public boolean isPhoto() {
        return FileClassification.getFileExtend(extend_name) == FileClassification.IMAGE;
    }

    public boolean isVideo() {
        return FileClassification.getFileExtend(extend_name) == FileClassification.VIDEO;
    }

    public boolean isYHWeb() {
        return FileClassification.getFileExtend(extend_name) == FileClassification.YH_WEB;
    }

    public boolean isOperating() {
        return isOperating;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public boolean isShare() {
        return is_share == 1;
    }

    /**
     * Stored as the int 1 or 0, which isShare reads back by comparing with 1.
     */
    public void setIsShare(boolean is_share) {
        this.is_share = (is_share == true) ? 1 : 0;
    }

    public void setLocalDiskFile(boolean localDiskFile) {
        isLocalDiskFile = localDiskFile;
    }

    public void setLocalDiskDrive(boolean localDiskDrive) {
        isLocalDiskDrive = localDiskDrive;
    }

    public boolean isSuperDisk() {
        return isSuperDisk;
    }

    public void setSuperDisk(boolean superDisk) {
        isSuperDisk = superDisk;
    }

    /**
     * 是否为从回收站转过来的本地文件
     * recycle == 2
     */
    public boolean isRecycleLocalFile() {
        // True only when splitting originalPath on ':' gives exactly three parts and the first is
        // "2". "2:a:b" is true, while "1:a:b" and "2:a" are false. "2:a:" is also false, because
        // split drops the trailing empty part. originalPath starts null, so it must be set before
        // this is called.
        boolean isResult = false;
        if(originalPath.contains(":")){
            String[] arrays = originalPath.split(":");
            if(arrays.length == 3 && arrays[0].equals("2")){
                isResult = true;
            }
        }
        return isResult;
    }

    public boolean isLocalDiskFile() {
        // Either the explicit flag or a fid starting with "local:" marks a local disk file; fid
        // "local:/sdcard/a.txt" gives true even when the flag was never set.
        return isLocalDiskFile || (!TextUtils.isEmpty(fid) && fid.startsWith(LOCAL_FILE_PREFIX));

    }

    public boolean isLocalDiskRoot() {
        // Needs both setRoot(true) and the local-disk test above.
        return isRoot() && isLocalDiskFile();

    }

    public boolean isLocalDiskDrive() {
        return isLocalDiskDrive;
    }

    public boolean isRecyclebinRoot() {
        return isRecyclebinRoot;
    }

    public boolean isMemVideoDir() {
        return isMemVideoDir;
    }

    public boolean isEncryptRoot() {
        // True from the tag flag or setter, or when fid is exactly "Encrypt_"; a fid that only
        // starts with that text does not match.
        return isEncryptRoot || ENCRYPT_FID.equals(fid);
    }

    public boolean isEncryptChild() {
        return isEncryptChild;
    }

    public boolean isVirtualRoot() {
        // Exact match on "virtual_", not a prefix test.
        return VIRTUAL_ROOT_FID.equals(fid);
    }

    public boolean isLocalCache() {
        // A finished download counts as local cache only for offline entries.
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE && offline == 1;
    }

    public boolean getIsOffLine() {
        // Any nonzero offline value counts here, whereas the download predicates test for exactly
        // 1.
        return offline != 0;
    }

    public boolean isOfflineFail() {
        return offlineFail;
    }

    public void setOfflineFail(boolean offlineFail) {
        this.offlineFail = offlineFail;
    }

    public boolean isLocalFileExist() {
        // Requires a non-empty local_path that FileUtil also finds on disk, so a path that no
        // longer exists gives false.
        return !TextUtils.isEmpty(local_path) && FileUtil.isExist(local_path);
    }

    /**
     * 是否来源迅雷
     */
    public boolean isThunderDownload() {
        return appType.equals(AppType.thunder_download);
    }

    public void setAppType(AppType type) {
        this.appType = type;
    }

    public void setOwnerAppUid(String owner_app_uid) {
        this.owner_app_uid = owner_app_uid;
    }

    public String getOwner_app_uid() {
        return owner_app_uid;
    }

    public String getExtend_name() {
        return extend_name;
    }

    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }

    public String getFid() {
        return fid;
    }

    public String getClusterId() {
        return cluster_id;
    }

    public String getAppId() {
        return app_id;
    }

    public String getAppUid() {
        return app_uid;
    }

    public String getParentFid() {
        return parent_fid;
    }

    public String getName() {
        return name;
    }

    public String getNameExceptExtend() {
        // Cuts at the last dot: "a.tar.gz" gives "a.tar" and "notes" is returned whole. ".profile"
        // gives an empty string because the dot is at index 0.
        int po = name.lastIndexOf(".");
        if (po == -1) {
            return name;
        } else {
            return name.substring(0, po);
        }
    }


    public String getOriginalPath() {
        return originalPath;
    }

    public int getFileType() {
        return this.file_type;
    }

    public String getMd5() {
        return md5;
    }

    public String getLocalMd5() {
        return local_md5;
    }

    public long getcTime() {
        return c_time;
    }

    public String getLeftTm() {
        return leftTm;
    }

    public long getmTime() {
        return m_time;
    }

    public long getSize() {
        return size;
    }

    public long getFileCount() {
        return file_count;
    }

    public int getIsUploaded() {
        return is_uploaded;
    }

    public String getAlias() {
        return alias;
    }

    public int getIsDeleted() {
        return is_deleted;
    }

    public boolean isTrash() {
        return isTrash;
    }

    public boolean isDir() {
        // Link folders count as folders here, which decides whether generateExtendName acts and
        // which folder flag getReqFileImageParam passes on.
        return file_type == TYPE_DIR || file_type == TYPE_LINK_DIR;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setClusterId(String cluster_id) {
        this.cluster_id = cluster_id;
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public void setAppUid(String app_uid) {
        this.app_uid = app_uid;
    }

    /**
     * 获取文件存储路径 根据文件解析生成
     *
     * @return 如果返回的是空字符串，则表示获取文件存储路径失败
     */
    public String getStorage_path() {
        // Maps fid to a path through the ClusterCore that CoreRegistry reports as current. A
        // YHSdkException from either call is only printed, so callers test the result for ""
        // rather than catching anything.
        String storagePath = "";
        try {
            ClusterCore core = CoreRegistry.getCurrent();
            storagePath = core.toFilePath(this.fid);
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        return storagePath;
    }

    public void setOperating(boolean operating) {
        isOperating = operating;
    }

    public void setParentFid(String parent_fid) {
        this.parent_fid = parent_fid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDiskAvailableSize() {
        return diskAvailableSize;
    }

    public long getDiskTotalSize() {
        return diskTotalSize;
    }

    public void setDownloadChannel(int downloadChannel) {
        this.downloadChannel = downloadChannel;
    }

    public void setDiskAvailableSize(long diskAvailableSize) {
        this.diskAvailableSize = diskAvailableSize;
    }

    public void setDiskTotalSize(long diskTotalSize) {
        this.diskTotalSize = diskTotalSize;
    }

    public void setIsDir() {
        // Shortcut for setFileType(TYPE_DIR); extend_name is left unchanged.
        this.file_type = TYPE_DIR;
    }

    public void setFileType(int fileType) {
        this.file_type = fileType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setEncryptRoot(boolean encryptRoot) {
        isEncryptRoot = encryptRoot;
    }

    public void setLocalMd5(String localMd5) {
        this.local_md5 = localMd5;
    }

    public void setcTime(long c_time) {
        this.c_time = c_time;
    }

    public void setmTime(long m_time) {
        this.m_time = m_time;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileCount(long file_count) {
        this.file_count = file_count;
    }

    public void setUpdateTime(long update_time) {
        this.update_time = update_time;
    }

    public void setTrash(boolean trash) {
        isTrash = trash;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setLeftTm(String letfTm) {
        this.leftTm = letfTm;
    }

    public long getDelete_tm() {
        return delete_tm;
    }

    public void setDelete_tm(long delete_tm) {
        this.delete_tm = delete_tm;
    }

    public boolean isP2pDownload() {
        return downloadChannel == AppModuleCommonDefine.DOWNLOADCHANNEL_P2P;
    }

    public long getDownload_oper_time() {
        return download_oper_time;
    }

    public void setDownload_oper_time(long download_oper_time) {
        this.download_oper_time = download_oper_time;
    }

    public long getUpload_oper_time() {
        return upload_oper_time;
    }

    public void setUpload_oper_time(long upload_oper_time) {
        this.upload_oper_time = upload_oper_time;
    }

    public FileImageLoader.ReqFileImageParam getReqFileImageParam() {
        // Passes the current values of fid, md5, name, local_path, the folder flag and size to the
        // FileImageLoader request; changing this bean afterwards does not alter a request already
        // built.
        return new FileImageLoader.ReqFileImageParam(this.fid, this.md5, this.name, this.local_path, isDir(), size);
    }

    public void setIsUploaded(int is_uploaded) {
        this.is_uploaded = is_uploaded;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIsDeleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }


    public String getLocalPath() {
        return local_path;
    }

    public void setLocalPath(String path) {
        this.local_path = path;
    }


    public void setRunid(long runid) {
        this.runid = runid;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public long getRunid() {
        return runid;
    }

    public String getTemp_fid() {
        return temp_fid;
    }

    public void setUpload_status(int upload_status) {
        this.upload_status = upload_status;
    }

    public int getUpload_status() {
        return upload_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public int getUpload_progress() {
        return upload_progress;
    }

    public void setUpload_progress(int upload_progress) {
        this.upload_progress = upload_progress;
    }

    public int getDownload_status() {
        return download_status;
    }

    public int getDownload_progress() {
        return download_progress;
    }

    public void setDownload_progress(int download_progress) {
        this.download_progress = download_progress;
    }


    public void setEncryptChild(boolean encryptChild) {
        isEncryptChild = encryptChild;
    }

    public void setTemp_fid(String temp_fid) {
        this.temp_fid = temp_fid;
    }

    public void setSync_status(int sync_status) {
        this.sync_status = sync_status;
    }

    public int getSync_status() {
        return sync_status;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getDiskId() {
        return diskId;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    @Override
    public FileBean clone() throws CloneNotSupportedException {
        // Shallow copy from Object.clone: primitives are copied, and the String and enum fields
        // point to the same objects, none of which can be changed in place.
        return (FileBean) super.clone();
    }

    @Override
    public boolean equals(Object object) {
        // Two beans are equal when a non-empty fid or temp_fid of this bean matches either id of
        // the other. For example, a bean with temp_fid "temp_x" and fid "" equals one whose fid is
        // "temp_x". Other fields, such as name or cluster_id, are not compared.
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (object instanceof FileBean) {
            FileBean obj = (FileBean) object;
            // A bean with neither id is equal to nothing but itself.
            if (TextUtils.isEmpty(this.temp_fid) && TextUtils.isEmpty(this.fid)) {
                return false;
            }
            if ((!TextUtils.isEmpty(this.temp_fid) && this.temp_fid.equals(obj.getTemp_fid())) || (!TextUtils.isEmpty(this.fid) && this.fid.equals(obj.getFid())) || (!TextUtils.isEmpty(this.temp_fid) && this.temp_fid.equals(obj.fid)) || (!TextUtils.isEmpty(this.fid) && this.fid.equals(obj.getTemp_fid()))) {
                return true;
            }
        }
        return false;
    }

    public String toSimpleString() {
        // Builds one bracketed text with parent name, parent fid, fid and name; null fields appear
        // as "null".
        return "[parentName:" + parent_name + ",parentFid:" + parent_fid + ",fid:" + fid
                + ",fileName:" + name + "]";
    }
}
