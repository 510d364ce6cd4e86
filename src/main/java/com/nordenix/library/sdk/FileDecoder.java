/*
 * Gives Java callers byte-range reads over a file whose decoding runs in the yh-jni-sdk native
 * library. Each constructor passes its source description to one native init call and keeps the
 * returned string in instance. The three sources are object-store credentials with a part count, a
 * piece list with pieceSha1List, or a local path with a password. After that, pread, size and
 * close call native methods directly with no Java-side state or checks, and finalize asks native
 * code to destroy its side.
 */
package com.nordenix.library.sdk;

public class FileDecoder {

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

	/*
	 * 文件大小
	 */
	public long size() {
		return jniSize();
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
	public FileDecoder(String filepath, String endpoint, String accessKeyID,
			String accessKeySecret, String bucketName, String objectKey,
			String securityToken, int type, boolean exist, int partNumber) {
		if (instance == null) { // 确保只初始化一次
			// Booleans cross JNI as ints, so true becomes 1. The part size is fixed here at 1024 *
			// 1024 = 1,048,576 bytes rather than taken from the caller.
			instance = jniInitOss(filepath, endpoint, accessKeyID,
					accessKeySecret, bucketName, objectKey, securityToken,
					type, exist ? 1 : 0, partNumber, 1024 * 1024);
		}
	}

	public FileDecoder(String filepath, boolean localFile, String endpoint,
			String accessKeyID, String accessKeySecret, String bucketName,
			String objectKey, String securityToken, long fileSize, int pieceNum, long pieceSize, String pieceList, String pieceSha1List) {
		if (instance == null) { // 确保只初始化一次
			instance = jniInitPiece(filepath, localFile ? 1 : 0, endpoint,
					accessKeyID, accessKeySecret, bucketName, objectKey,
					securityToken, fileSize, pieceNum, pieceSize, pieceList,pieceSha1List);
		}
	}

	public FileDecoder(String filepath, String password, int type, boolean exist) {
		if (instance == null) { // 确保只初始化一次
			// Any type other than 1 is passed as 0, so type 2 and type 0 reach native code the
			// same way.
			instance = jniInitLocal(filepath, password, type == 1 ? 1 : 0,
					exist ? 1 : 0);
		}
	}

	private native String jniInitOss(String filepath, String endpoint,
			String accessKeyID, String accessKeySecret, String bucketName,
			String objectKey, String securityToken, int type, int exist,
			int partNumber, int partSize);

	private native String jniInitPiece(String filepath, int localFile,
			String endpoint, String accessKeyID, String accessKeySecret,
			String bucketName, String objectKey, String securityToken,
			long fileSize, int pieceNum, long pieceSize, String pieceList, String pieceSha1List);

	private native String jniInitLocal(String filepath, String password,
			int type, int exist);

	private native byte[] jniPread(long offset, long size);

	private native long jniSize();

	private native void jniClose();

	private native void jniDestroy();

	/*
	 * 析构
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Any Throwable from native teardown is swallowed so that super.finalize in the
			// finally block still runs.
			jniDestroy();
		} catch (Throwable e) {
			// Nothing to do
		} finally {
			super.finalize();
		}
	}
}
