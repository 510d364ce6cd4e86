/*
 * Attaches a server-side stream to an existing TcpConnection in native code and registers an
 * ITcpHandler, whose onCall returns reply bytes for a request while onSend and onError receive
 * sequenced data and error text. The native stream is destroyed on finalization.
 */
package com.nordenix.library.net;

public class TcpServerStream{
    public interface ITcpHandler{
        byte[] onCall(byte[] data);
        void onSend(long sequence, byte[] data);
        void onError(String errMsg);
    }

    private String instance = null;
    private TcpConnection tcpConnection = null;

    public TcpServerStream(TcpConnection tcpConnection){
        if(instance == null){
            instance = jniInit(tcpConnection);
        }
        // Keeps the connection reachable for the life of this stream.
        this.tcpConnection = tcpConnection;
    }

    public void setTcpHandler(ITcpHandler tcpHandler){
        jniSetTcpHandler(tcpHandler);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            jniDestroy();
        }catch (Throwable e){

        }finally {
            super.finalize();
        }
    }

    private native String jniInit(TcpConnection tcpConnection);
    private native void jniDestroy();

    private native void jniSetTcpHandler(ITcpHandler tcpHandler);

    static {
        System.loadLibrary("yh-jni-net");
    }
}
