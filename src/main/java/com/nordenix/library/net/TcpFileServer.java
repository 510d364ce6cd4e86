/*
 * Creates a native file server for the given port, passes start and stop straight to native code,
 * and destroys the native object on finalization, discarding any error from that step.
 */
package com.nordenix.library.net;

public class TcpFileServer {
    private String instance = null;

    public TcpFileServer(int port){
        if(instance == null){
            instance = jniInit(port);
        }
    }

    public void start(){
        jniStart();
    }

    public void stop(){
        jniStop();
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

    private native String jniInit(int port);
    private native void jniDestroy();

    private native void jniStart();
    private native void jniStop();

    static {
        System.loadLibrary("yh-jni-net");
    }
}
