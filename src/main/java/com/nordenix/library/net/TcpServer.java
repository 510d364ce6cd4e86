/*
 * Runs a native TCP server on a port, with a proxy flag passed to native code as 1 or 0. Two
 * handler factories can be registered, through setTcpHandlerFactory and setUtpHandlerFactory; each
 * turns received bytes into an AuthResult carrying a response, a secret key and either a stream
 * handler or an index. start and stop drive the native server, and finalize destroys it.
 */
package com.nordenix.library.net;

public class TcpServer {
    public interface ITcpHandlerFactory{
        AuthResult createTcpHandler(byte[] data);
    }

    public static class AuthResult{
        public TcpServerStream.ITcpHandler tcpHandler;
        public byte[] response;
        public byte[] secretKey;
        public long index;

        public AuthResult(TcpServerStream.ITcpHandler tcpHandler, byte[] response, byte[] secretKey) {
            this.tcpHandler = tcpHandler;
            this.response = response;
            this.secretKey = secretKey;
        }

        /**
         * This form leaves tcpHandler null and identifies the result by index; the other form
         * leaves index at its default of 0.
         */
        public AuthResult(long index, byte[] response, byte[] secretKey){
            this.index = index;
            this.response = response;
            this.secretKey = secretKey;
            this.tcpHandler = null;
        }
    }

    private String instance = null;

    public TcpServer(int port){
        if(instance == null){
            // Same as the two-argument constructor with useUtpProxy false.
            instance = jniInit(port, 0);
        }
    }

    public TcpServer(int port, boolean useUtpProxy){
        if(instance == null){
            instance = jniInit(port, useUtpProxy ? 1 : 0);
        }
    }

    public void setTcpHandlerFactory(ITcpHandlerFactory tcpHandlerFactory){
        jniSetTcpHandlerFactory(tcpHandlerFactory);
    }

    public void setUtpHandlerFactory(ITcpHandlerFactory tcpHandlerFactory){
        jniSetUtpHandlerFactory(tcpHandlerFactory);
    }

    public void start(){
        jniStart();
    }

    public void stop(){
        jniStop();
    }

    public String getUtpServer(){
        return jniGetUtpServer();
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
    private native String jniInit(int port, int useUtpProxy);
    private native void jniDestroy();

    private native void jniSetTcpHandlerFactory(ITcpHandlerFactory tcpHandlerFactory);
    private native void jniSetUtpHandlerFactory(ITcpHandlerFactory tcpHandlerFactory);
    private native void jniStart();
    private native void jniStop();
    private native String jniGetUtpServer();

    static {
        System.loadLibrary("yh-jni-net");
    }
}
