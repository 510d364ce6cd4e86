/*
 * Holds a native object built once in the constructor from an endpoint, credentials, region,
 * bucket, source and destination keys, thread count and block size. copy, complete and close call
 * straight into it, getSize and getOffset read numbers back from it, and finalize destroys it. Its
 * native code comes from the sdk library rather than the net one.
 */
package com.nordenix.library.sdk;

public class CloudCopyFile {
    private String instance = null;

    public long getSize(){
        return jniGetSize();
    }

    public long getOffset(){
        return jniGetOffset();
    }

    public void close(){
        jniClose();
    }
    public void complete(){
        jniComplete();
    }

    public void copy(){
        jniCopy();
    }

    public CloudCopyFile(String endPoint, String accessKeyId, String accessKeySecret, String securityToken, String region, String bucket, String srcKey, String destKey, int threadNum, int blockSize){
        if(instance == null){
            instance = jniInit(endPoint, accessKeyId, accessKeySecret, securityToken, region, bucket, srcKey, destKey, threadNum, blockSize);
        }
    }

    /**
     * Any throw from jniDestroy is discarded so super.finalize still runs.
     */
    @Override
    protected void finalize() throws Throwable {
        try{
            jniDestroy();
        }catch (Throwable e){
        }finally {
            super.finalize();
        }
    }

    private native String jniInit(String endPoint, String accessKeyId, String accessKeySecret, String securityToken, String region, String bucket, String srcKey, String destKey, int threadNum, int blockSize);
    private native void jniDestroy();

    private native long jniGetSize();
    private native long jniGetOffset();
    private native void jniClose();
    private native void jniComplete();
    private native void jniCopy();

    static {
        System.loadLibrary("yh-jni-sdk");
    }
}
