/*
 * Declares the SDK operation contract as plain method signatures with no shared state. Marker
 * comments group them into session and raw messaging, directory, FID, upload and download, dump,
 * and task sections. Many operations come as overload families that add cluster, password, aid or
 * progress-callback arguments to a shorter form. Some methods, mostly those returning result
 * objects, declare the checked YHSdkException while the rest declare none. Several transfer
 * methods take an IProgressCallback, and the upload, download and createFid families return a
 * long.
 */
package com.nordenix.library.sdk;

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

public interface IYHAPI {

	// SDK
	// ####(YHSdk)####
	public String getLoginCert();

	public void close();

	public boolean statusOk(int status);

	public boolean fileStateTrue(int state, FileState fileState);

	public String getCrumbInfoStr(String[] paths);

	public void switchCluster(String cluster);

	public void switchSid(String sid);

	public String getAllUsers();

	/**
	 * Returns nothing, unlike generalCall and callCluster, which both return a byte array; the
	 * target is named by cluster and container strings.
	 */
	public void generalSend(byte[] msg, String cluster, String container);

	public byte[] generalCall(byte[] msg);

	public byte[] callCluster(byte[] msg, String aid);

	public boolean isSameLan();

	public long getSpeed(String cluster_id, int net_type);

	// ####(YHSdk)####

	// Dir
	// ####(YHApi)####
	public AppRootDirListResult listAppRootDir() throws YHSdkException;

	public AppRootDirListResult listAppRootDir(String appid, String storageid)
			throws YHSdkException;

	public Path getInfo(String filter, String instance) throws YHSdkException;

	public FileListResult getInfos(File[] paths) throws YHSdkException;

	public String createDir(String uri);

	public String createDir(String cluster, String path, String password);

	public void deleteDir(String uri, boolean flag);

	public void deleteDir(String cluster, String path, String password,
			boolean flag);

	public void deleteFile(String uri, boolean flag);

	/**
	 * Parameter order differs from deleteDir: here path comes first and cluster third. Both are
	 * Strings, so swapped arguments still compile.
	 */
	public void deleteFile(String path, boolean flag, String cluster,
			String password);

	/**
	 * Four overloads add arguments step by step, and from the three-argument form on, cluster
	 * moves to the front ahead of path.
	 */
	public boolean isFileExist(String path);

	public boolean isFileExist(String path, String password);

	public boolean isFileExist(String cluster, String path, String password);

	public boolean isFileExist(String cluster, String path, String password,
			String aid);

	/**
	 * Batch form that takes File request objects and returns one SuccessListResult instead of one
	 * boolean per call.
	 */
	public SuccessListResult isFilesExist(File[] paths);

	public void rename(String src, String dst);

	public void rename(String cluster, String src, String dst, String password);

	public void renameFile(String src, String dst);

	public void renameFile(String cluster, String src, String dst,
			String password);

	public void move(String src, String dst);

	/**
	 * Takes three Strings after dst (src_password, dst_password, dst_cluster); the overload below
	 * adds an IProgressCallback at the end.
	 */
	public void move(String cluster, String src, String dst, String src_password, String dst_password, String dst_cluster);

	public void move(String cluster, String src, String dst, String src_password, String dst_password, String dst_cluster, IProgressCallback callback);
	
	/**
	 * The copyFiles overloads share a name but not an argument layout. This one takes three
	 * cluster Strings and a coverDir flag, the next takes a single cluster, and the last puts a
	 * destination path and password before the cluster.
	 */
	public void copyFiles(String[] paths, String cluster, String src_cluster, String dst_cluster, String src_password, String dst_password, int flag, boolean coverDir, IProgressCallback callback);
	
	public void copyFiles(String[] paths, String cluster, int flag, IProgressCallback callback);
	
	public void copyFiles(String[] paz, String path, String password, String cluster, String cluster_password, String src_password, int flag, IProgressCallback callback);
	
	public void copyFids(String[] paz, String path, int flag, IProgressCallback callback);

	public void copyFids(String[] paz, String path, String password, String cluster, int flag, IProgressCallback callback);

	public String getThumbnailUrl(String uri, ThumbnailType type);

	/**
	 * Argument order is path, type, then cluster and password, unlike createThumb, which starts
	 * with cluster.
	 */
	public String getThumbnailUrl(String path, ThumbnailType type,
			String cluster, String password);

	public void createThumb(String cluster, String path, String password);

	public void createThumb(String uri);

	public String[] createLinkFids(String[] uri, String password);

	public String createLink(String src, String alias);

	public String createLink(String cluster, String src, String src_password,
			String alias);

	/**
	 * Longest createLink form; the shorter ones drop alias_password and alias_alternative, or the
	 * cluster and src_password as well.
	 */
	public String createLink(String cluster, String src, String src_password,
			String alias, String alias_password, String alias_alternative);

	public String createLinkFid(String uri, String password, String alias);

	public IDListResult createLinks(Link[] links) throws YHSdkException;

	public URLResults getRealURLs(String cdn);

	// ####(YHApi)####

	// FID
	// ####(YHApi)####
	public FileListResult getFidInfos(String[] paths, boolean all)
			throws YHSdkException;

	/**
	 * startTime is a long that getFidState, downloadFid and the download methods also take; the
	 * interface gives it no unit.
	 */
	public String getFidDownloadUrl(String uri, boolean isTemporary,
			long startTime);

	public String getFidThumbnailUrl(String uri, ThumbnailType type);

	public int getFidState(String uri, long startTime);

	public boolean isFidExist(String uri, String aid);

	public boolean isFidExist(String uri);

	public String getFidPermissions(String uri);

	public void setFidPermission(String uri, String to, String p, int version);

	public void addTags(String uri, String tag);

	/**
	 * Unlike addTags, which takes a uri and one tag string, this takes uid and an array of tags.
	 */
	public void deleteTags(String uid, String[] tag);

	public SuccessListResult isFidsExist(File[] fids);

	public void deleteFids(String[] uri);

	public void deleteFidsCluster(String[] uri, String aid);

	public void deleteFid(String uri, boolean isRecycle);

	public String getOriginFid(String uri);

	public FilePageListResult listDirFid(String uri,
			FileOrderType orderType, boolean asc, String page, int size)
			throws YHSdkException;

	public String createDirFid(String uri, String path);

	public void renameDir(String cluster, String src, String dst,
			String password);

	public void renameDir(String src, String dst);

	public void renameFid(String uri, String filter);

	public void deleteDirFid(String uri, boolean flag);

	/**
	 * The three moveFid overloads differ in return type: the two cluster forms return a String and
	 * the uri and aid form returns nothing.
	 */
	public String moveFid(String cluster, String src, String dst, String filter);

	public String moveFid(String cluster, String src, String src_password,
			String dst, String dst_password);

	public void moveFid(String uri, String aid);

	public void createFidThumb(String uri);

	public long downloadFid(String uri, String aid, boolean isResume,
			IProgressCallback callback, long starttime);

	public long downloadFidFromAnotherCluster(String uri, String aid,
			String name, boolean isResume, IProgressCallback callback,
			long starttime);

	public long createFid(String uri, String aid, String prehash_id,
			int block_size, boolean encrypt, IProgressCallback callback);

	/**
	 * Adds type and cache Strings to the end of the six-argument createFid; both forms return a
	 * long.
	 */
	public long createFid(String uri, String aid, String prehash_id,
			int block_size, boolean encrypt, IProgressCallback callback,
			String type, String cache);

	public long updateFid(String uri, String appid, int block_size,
			boolean big, boolean encrypte, IProgressCallback callback);
	
	public void moveFidsToDir(String[] fids, String uri, IProgressCallback callback);
	
	public void moveFidsToDir(String[] fids, String uri);
	
	public String getPermissions(String cluster, String path, String password);
	
	/**
	 * 设置权限（整体）
	 * 
	 * @param path 路径
	 * @param userFilter 用户
	 * @param p 权限
	 * @param type 文件类型
	 */
	public void setPermission(String path, String userFilter, String p, int type);
	
	/**
	 * Unlike the four-argument form, this one takes a uri and a cluster before the path, and a
	 * version int in place of the type.
	 */
	public void setPermission(String uri, String cluster, String path, String password, String p, int version);
	
	public void moveToDirFid(String uri, String fid);

	// ####(YHApi)####

	// Upload & Download
	// ####(YHApi)####
	public String getUploadCert(String uri, int flag, boolean toFid,
			String date, String prehash_id, boolean isgzip);

	/**
	 * The uploadFile overloads end in different runs of Strings. This one takes aid, storageid,
	 * isfile, mode, while the next takes mode then aid, so passing aid and mode in the wrong order
	 * still compiles.
	 */
	public long uploadFile(String filepath, String destpath, int auth,
			boolean zip, boolean md5, IProgressCallback callback, String aid,
			String storageid, boolean isfile, String mode);

	public long uploadFile(String filepath, String destpath, int auth,
			boolean zip, boolean md5, IProgressCallback callback, String mode,
			String aid);

    /**
     * Same arguments as the previous overload, with the String named model in the place of mode,
     * plus a trailing isLocal flag.
     */
    public long uploadFile(String filepath, String destpath, int auth,
                           boolean zip, boolean md5, IProgressCallback callback, String model, String aid, boolean isLocal);

	public long uploadFile(String filepath, String destpath, int auth,
			boolean zip, boolean md5, IProgressCallback callback, String mode);

	public long uploadFile(String filepath, String destpath, int auth,
			boolean zip, boolean md5, IProgressCallback callback);

	public String uploadSharedFile(String userName, String password,
			int shareTimes, String aid, String filename, long size,
			long chunksize, boolean isDirectory);

	public long uploadLogFile(String path, IProgressCallback callback);

	public long downloadFile(String uri, String password, boolean resume,
			IProgressCallback callback, long startTime);

	public String getDownloadUrl(String path, boolean resume, long startTime);

	/**
	 * Told apart from the uri form above by arity: seven arguments, with cluster first and
	 * separate source and destination passwords.
	 */
	public long downloadFile(String cluster, String path, boolean resume,
			IProgressCallback callback, String src_password,
			String dst_password, long startTime);

	public String getDownloadUrl(String fid, boolean resume,
			String otherClusterId, String fidPassword, long startTime);

	// ####(YHApi)####

	// Dump
	// ####(YHApi)####
	public DiskListResult getDisks(int depth) throws YHSdkException;

	public FilePageListResult listDir(String uri,
			FileOrderType orderType, boolean asc, String page, int size)
			throws YHSdkException;

	/**
	 * Same paging arguments as the uri form, with cluster and password added at the end; page is a
	 * String here, while getUserOps takes page as an int.
	 */
	public FilePageListResult listDir(String uri,
			FileOrderType orderType, boolean asc, String page, int size,
			String cluster, String password)
			throws YHSdkException;

	public FileListResult listUpdatedFileByVer(String userFilter, long version,
			int dirverion, String cluster, String deleteCluster)
			throws YHSdkException;

	public UserOpPageListResult getUserOps(String instance, int page,
			String toState) throws YHSdkException;

	public UserOpPageListResult getUserOps(int page, String toState)
			throws YHSdkException;

	public void umountDisks(int sec);
	
	/**
	 * Declares YHSdkException and returns its whole result as one DumpData for the given depth and
	 * delay.
	 */
	public DumpData dumpDir(String path, int depth, int delay) throws YHSdkException;
	
	// ####(YHApi)####

	// Task
	// ####(YHApi)####
	public void resumeTaskById(long task);

	public void suspendTaskById(long task);

	public void stopTaskById(long task);

}
