/*
 * Collects stateless native file helpers: reading inner MD5, appid, storageid and encryption type
 * from a path, copying, special encryption and decryption between two paths, parsing a
 * fixed-format string into picture path entries, and uploading a byte array to an object store.
 * getPicPathInfos is the only method that does work in Java; every other public method passes its
 * arguments unchanged to a native counterpart. Both aliyunoss and yh-jni-sdk load when the class
 * initializes, so a missing library fails class initialization before any method runs.
 */
package com.nordenix.library.sdk;

import com.nordenix.library.sdk.result.PicPathInfo;

import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	static {
		System.loadLibrary("aliyunoss");
		System.loadLibrary("yh-jni-sdk");
	}
	
	/**
	 * 获取inner md5
	 * 
	 * @param filepath
	 * @return
	 */
	public String getInnerMd5(String filepath){
		return jniGetInnerMd5(filepath);
	}
	
	/**
	 * 获取文件的appid
	 * 
	 * @param filepath
	 * @return
	 */
	public String getAppid(String filepath){
		return jniGetAppid(filepath);
	}
	
	/**
	 * 获取文件的storageid
	 * 
	 * @param filepath
	 * @return
	 */
	public String getStorageid(String filepath){
		return jniGetStorageid(filepath);
	}
	
	/**
	 * 获取文件的加密类型
	 * 
	 * @param filepath
	 * @return
	 */
	public int getEncryptType(String filepath){
		return jniGetEncryptType(filepath);
	}
	
	// 复制文件
	public void copyFile(String type, String fileList, int httpUrl,
			final String token, 
			final String cluster, 
			final String appid,
			final String storageid, 
			int fileType) {
		jniCopyFile(type, fileList, httpUrl, token, cluster, appid, storageid, fileType);
	}
	
	// 特殊解密
	public void decodeFile(String src, String dst, String password){
		jniDecodeFile(src, dst, password);
	}
	
	// 特殊解密,设置头尾大小
	public void decodeFileLimit(String src, String dst, String password, long limit){
		// limit is passed as given; the Java side does not check it, so zero or negative values
		// reach native code.
		jniDecodeFileLimit(src, dst, password, limit);
	}
	
	// 特殊加密
	public void encodeFile(String src, String dst, String password, String mode, int type){
		jniEncodeFile(src, dst, password, mode, type);
	}
	
	/**
	 * 根据固定格式获取pic路径信息
	 * 
	 * @param fixedinfo
	 * @return
	 */
	public List<PicPathInfo> getPicPathInfos(String fixedinfo) {
		// The native method returns a plain Object array, which must be non-null because the loop
		// below dereferences it.
		Object[] objArray = jniGetPicPathInfos(fixedinfo);
		List<PicPathInfo> list = new ArrayList<PicPathInfo>();
		for (Object obj : objArray) {
			// Each element is cast to PicPathInfo; an element of any other type raises
			// ClassCastException and no partial list is returned.
			list.add((PicPathInfo) obj);
		}
		return list;
	}

	/**
	 * 根据固定格式获取pic路径
	 * 
	 * @param fixedinfo
	 * @return
	 */
	public String[] getPicFilePath(String fixedinfo) {
		return jniGetPicFilePath(fixedinfo);
	}
	
	/**
	 * 上传数据至oss对象
	 * 
	 * @param data 需要上传的数据
	 * @param endpoint 节点地址
	 * @param accessKeyID
	 * @param accessKeySecret
	 * @param bucketName
	 * @param objectKey
	 * @param securityToken
	 * @param partSize
	 */
	public void putOssObject(byte[] data, String endpoint, String accessKeyID, String accessKeySecret, String bucketName, String objectKey, String securityToken, int partSize){
		// The whole payload goes to native code in memory as one byte array, and partSize is
		// passed unchanged.
		jniPutOssObject(data, endpoint, accessKeyID, accessKeySecret, bucketName, objectKey, securityToken, partSize);
	}

	private native String[] jniGetPicFilePath(String fixedinfo);

	private native Object[] jniGetPicPathInfos(String fixedinfo);
	
	private native String jniGetInnerMd5(String filepath);
	
	private native String jniGetAppid(String filepath);
	
	private native String jniGetStorageid(String filepath);
	
	private native int jniGetEncryptType(String filepath);
	
	private native void jniCopyFile(String type, String fileList, int httpUrl, final String token, final String cluster, final String appid, final String storageid, int fileType);
	
	private native void jniDecodeFile(String src, String dst, String password);
	
	private native void jniDecodeFileLimit(String src, String dst, String password, long limit);
	
	private native void jniEncodeFile(String src, String dst, String password, String mode, int addSize);
	
	private native void jniPutOssObject(byte[] data, String endpoint, String accessKeyID, String accessKeySecret, String bucketName, String objectKey, String securityToken, int partSize);
}
