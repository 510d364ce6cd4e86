/*
 * Wraps a native connection created in the constructor. A caller connects, either directly by
 * address and port or through connectUtp, may authenticate and set a secret key, then exchanges
 * bytes with call; the stream classes take the connection in their constructors. Each operation
 * first checks the closed flag, and close tears down the native side once.
 */
package com.nordenix.library.net;

import com.lenovo.lsf.lenovoid.util.Logger2;

public class TcpConnection {
    public interface IOnAuthComplete{
        boolean auth(TcpResult tcpResult);
    }

    private String instance = null;
    public boolean useUtpProxy = false;
    private boolean isClosed = false;

    public void connect(String ip, int port) throws Exception {
        // assert_exception throws with this message when the condition is false, before anything
        // reaches native code.
        Logger2.assert_exception(!isClosed, "connection closed");

        jniConnect(ip, port);
    }

    public void connectUtp(String domain, int apiPort, String user) throws Exception {
        Logger2.assert_exception(!isClosed, "connection closed");

        jniConnectUtp(domain, apiPort, user);
    }

    /**
     * The data and the callback go to native code together; the callback receives a TcpResult and
     * answers with a boolean.
     */
    public void auth(byte[] data, IOnAuthComplete onAuthComplete) throws Exception {
        Logger2.assert_exception(!isClosed, "connection closed");

        jniAuth(data, onAuthComplete);
    }

    public byte[] call(byte[] data) throws Exception {
        Logger2.assert_exception(!isClosed, "connection closed");

        return jniCall(data);
    }

    public void setSecretKey(byte[] key) throws Exception {
        Logger2.assert_exception(!isClosed, "connection closed");

        jniSetSecretKey(key);
    }

    public String getIp() throws Exception {
        Logger2.assert_exception(!isClosed, "connection closed");

        return jniGetIp();
    }

    /**
     * Synchronized so close and the finalizer cannot both pass the check; the flag is set only
     * after jniClose and jniDestroy, so a throw from either leaves it unset.
     */
    public synchronized void close(){
        if (isClosed){
            return;
        }
        jniClose();
        jniDestroy();
        this.isClosed = true;
    }

    /**
     * Any failure here, including a closed connection, is discarded, so callers get no signal.
     */
    public void sendUtpHeartBeat() {
        try{
            Logger2.assert_exception(!isClosed, "connection closed");

            jniSendUtpHeartBeat();
        }catch (Exception e){

        }
    }

    public TcpConnection(){
        if(instance == null){
            instance = this.jniInit();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native connection if its owner never closed it; for one already closed,
        // close returns at once.
        try {
            close();
        }catch (Throwable e){

        }finally {
            super.finalize();
        }
    }

    private native String jniInit();
    private native void jniDestroy();

    private native void jniConnect(String ip, int port);
    private native void jniConnectUtp(String domain, int apiPort, String user);
    private native byte[] jniCall(byte[] data);
    private native void jniAuth(byte[] data, IOnAuthComplete cb);
    private native void jniSetSecretKey(byte[] key);
    private native void jniClose();
    private native String jniGetIp();
    private native void jniSendUtpHeartBeat();

    static {
        System.loadLibrary("yh-jni-net");
    }
}
