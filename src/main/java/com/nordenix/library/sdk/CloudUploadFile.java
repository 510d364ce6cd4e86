/*
 * Holds a native object built from a file path and two strings of block and prepare information,
 * and forwards upload, complete, abort and close to it; getLeft, getOffset and getSize read
 * numbers back. finalize destroys the native object, discarding any error, and the class loads the
 * sdk native library when it is first initialized.
 */
package com.nordenix.library.sdk;

public class CloudUploadFile {
    private String instance = null;

    public CloudUploadFile(String filePath, String blockInfo, String prepareInfo){
        if(instance == null){
            instance = jniInit(filePath, blockInfo, prepareInfo);
        }
    }

    public void upload(){
        jniUpload();
    }

    public long getLeft(){
        return jniGetLeft();
    }

    public long getOffset(){
        return jniGetOffset();
    }

    public long getSize(){
        return jniGetSize();
    }

    public void complete(){
        jniComplete();
    }

    public void abort(){
        jniAbort();
    }

    public void close(){
        jniClose();
    }

    @Override
    protected void finalize() throws Throwable {
        try{
            jniDestroy();
        }catch (Throwable e){
        }finally {
            super.finalize();
        }
    }

    private native String jniInit(String filePath, String blockInfo, String prepareInfo);
    private native void jniDestroy();

    private native void jniUpload();
    private native long jniGetLeft();
    private native long jniGetOffset();
    private native long jniGetSize();
    private native void jniComplete();
    private native void jniAbort();
    private native void jniClose();

    static {
        System.loadLibrary("yh-jni-sdk");
    }
}
