/*
 * Wraps a native piece reader over a source chosen by constructor: a local file with password and
 * compress flag, an object-store file with credentials and known size, or an appid. All three take
 * algo, block size and an md5list, and the last two also take a token. pread, batchPread, size and
 * getMd5sum then read through native code. The class has no finalizer, so native teardown happens
 * only when destroy is called; checkPiece is static and needs no instance.
 */
package com.nordenix.library.sdk;

public class PieceMaker {

	static {
		System.loadLibrary("yh-jni-sdk");
	}

	/*
	 * C++对应的实例
	 */
	private String instance = null;

	/*
	 * 读取
	 */
	public byte[] pread(long offset, long size) {
		return jniPread(offset, size);
	}

	public byte[] batchPread(long offset, long size, long count) {
		return jniBatchPread(offset, size, count);
	}

	/*
	 * 文件大小
	 */
	public long size() {
		return jniSize();
	}

	public String getMd5sum() {
		return jniGetMd5sum();
	}

	/*
	 * 关闭文件
	 */
	public void close() {
		jniClose();
	}

	/*
	 * 构造
	 */
	public PieceMaker(String filepath, String password, boolean compress,
			int algo, int block_size, String md5list) {
		if (instance == null) { // 确保只初始化一次
			// compress crosses JNI as 1 or 0.
			instance = jniInit(filepath, password, compress ? 1 : 0, algo,
					block_size, md5list);
		}
	}

	public PieceMaker(String filepath, String endpoint, String accessKeyID,
			String accessKeySecret, String bucketName, long fileSize, int algo,
			int block_size, String md5list, String token) {
		if (instance == null) { // 确保只初始化一次
			instance = jniInitByNet(filepath, endpoint, accessKeyID,
					accessKeySecret, bucketName, fileSize, algo, block_size,
					md5list, token);
		}
	}

	public PieceMaker(String appid, int algo, int block_size, String md5list,
			String token) {
		if (instance == null) { // 确保只初始化一次
			instance = jniInitByCloud(appid, algo, block_size, md5list, token);
		}
	}

	private native byte[] jniPread(long offset, long size);

	private native byte[] jniBatchPread(long offset, long size, long count);

	private native long jniSize();

	private native String jniGetMd5sum();

	private native void jniClose();

	private native String jniInit(String filepath, String password,
			int compress, int algo, int blocksize, String md5list);

	private native String jniInitByNet(String filepath, String endpoint,
			String accessKeyID, String accessKeySecret, String bucketName,
			long fileSize, int algo, int block_size, String md5list,
			String token);

	private native String jniInitByCloud(String appid, int algo, int block_size,
			String md5list, String token);

	private native void jniDestroy();

	private static native int jniCheckPiece(String md5, String appid,
			int block_id, long block_size);

	public static boolean checkPiece(String md5, String appid, int block_id,
			long block_size) {
		// Only a positive native result counts: 0 and any negative value, such as -1, both give
		// false.
		if (jniCheckPiece(md5, appid, block_id, block_size) > 0) {
			return true;
		}
		return false;
	}

	/*
	 * 析构
	 */
	public void destroy() {
		jniDestroy();
	}

}
