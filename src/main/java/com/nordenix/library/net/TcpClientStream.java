/*
 * Sends byte requests over an already set-up TcpConnection through native code, either waiting for
 * a TcpResult or handing a callback to the native side. The constructor creates the native stream
 * once and keeps the connection alongside it, and finalize destroys the native stream.
 */
package com.nordenix.library.net;

public class TcpClientStream {
    public interface IOnTcpReqComplete{
        void onReqComplete(TcpResult tcpResult);
    }

    private String instance = null;
    private TcpConnection tcpConnection = null;

    public TcpClientStream(TcpConnection tcpConnection){
        if(instance == null){
            instance = this.jniInit(tcpConnection);
        }
        // Holding the connection keeps it strongly reachable while this stream is, so its
        // finalizer, which closes it, cannot run first.
        this.tcpConnection = tcpConnection;
    }

    public TcpResult call(byte[] data){
        return jniCall(data);
    }

    public void callNonBlock(byte[] data, IOnTcpReqComplete onTcpReqComplete){
        jniCallNB(data, onTcpReqComplete);
    }

    public void send(byte[] data){
        jniSend(data);
    }

    public void sendNonBlock(byte[] data, IOnTcpReqComplete onTcpReqComplete){
        jniSendNB(data, onTcpReqComplete);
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

    private native TcpResult jniCall(byte[] data);
    private native void jniSend(byte[] data);
    private native void jniCallNB(byte[] data, IOnTcpReqComplete onTcpReqComplete);
    private native void jniSendNB(byte[] data, IOnTcpReqComplete onTcpReqComplete);

    static {
        System.loadLibrary("yh-jni-net");
    }
}
