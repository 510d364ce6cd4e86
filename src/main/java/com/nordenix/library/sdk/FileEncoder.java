/*
 * Exposes a native encoder over a file as byte-range reads. The constructor passes the path, the
 * compress and algo codes, object-store credentials, a caller-chosen part size and a token to
 * jniInit. pread, size and close then call native code directly, and finalize calls jniDestroy.
 */
package com.nordenix.library.sdk;

public class FileEncoder {

	static {
		System.loadLibrary("yh-jni-sdk");
	}

	/*
	 * C++对应的实例
	 */
	private String instance = null;

	/*
	 *  读取
	 */
	public byte[] pread(long offset, long size) {
		return jniPread(offset, size);
	}

	/*
	 *  文件大小
	 */
	public long size() {
		return jniSize();
	}

	/*
	 *  关闭文件
	 */
	public void close() {
		jniClose();
	}

	/*
	 *  构造
	 */
	public FileEncoder(String filepath, int compress, int algo, String endpoint,
			String accessKeyID, String accessKeySecret, String bucketName,
			String objectKey, int partSize, String token) {
		if (instance == null) { // 确保只初始化一次
			instance = jniInit(filepath, compress, algo, endpoint, accessKeyID,
					accessKeySecret, bucketName, objectKey, partSize, token);
		}
	}

	private native String jniInit(String filepath, int compress, int algo,
			String endpoint, String accessKeyID, String accessKeySecret,
			String bucketName, String objectKey, int partSize, String token);

	private native byte[] jniPread(long offset, long size);

	private native long jniSize();

	private native void jniClose();

	private native void jniDestroy();

	/*
	 *  析构
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Errors from native teardown are ignored so super.finalize still runs.
			jniDestroy();
		} catch (Throwable e) {
			// Nothing to do
		} finally {
			super.finalize();
		}
	}

}
