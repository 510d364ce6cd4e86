/*
 * Sample sequences for the TCP wrappers: a client connection served by a server-side stream, a
 * client stream exercising each request style, and a listening server with a handler factory. Each
 * sample discards any exception, and the nested classes are minimal callback implementations that
 * accept, echo or log.
 */
package com.nordenix.library.net;

import android.util.Log;

public class TcpSamples {
    public static void serverStreamSample(){
        try {
            TcpConnection tcpConnection = new TcpConnection();
            tcpConnection.connect("192.168.1.1", 6789);
            tcpConnection.auth(new byte[]{}, new OnAuthComplete());
            TcpServerStream tcpServerStream = new TcpServerStream(tcpConnection);
            tcpServerStream.setTcpHandler(new TcpHandler());
            tcpConnection.close();
        }catch (Exception e){

        }
    }

    public static void clientStreamSample(){
        try{
            TcpConnection tcpConnection = new TcpConnection();
            tcpConnection.connect("192.168.1.1", 6789);
            tcpConnection.auth(new byte[]{}, new OnAuthComplete());
            TcpClientStream tcpClientStream = new TcpClientStream(tcpConnection);
            // The four calls cover the blocking and callback forms of both call and send, each
            // with an empty payload.
            tcpClientStream.call(new byte[]{});
            tcpClientStream.send(new byte[]{});
            tcpClientStream.callNonBlock(new byte[]{}, new OnTcpReqComplete());
            tcpClientStream.sendNonBlock(new byte[]{}, new OnTcpReqComplete());
            tcpConnection.close();
        }catch (Exception e){

        }
    }
    public static void tcpServersample(){
        try {
            TcpServer tcpServer = new TcpServer(1234);
            tcpServer.setTcpHandlerFactory(new TcpHandlerFactory());
            tcpServer.start();
            tcpServer.stop();
        }catch (Exception e){

        }
    }

    public static class OnTcpReqComplete implements TcpClientStream.IOnTcpReqComplete{

        @Override
        public void onReqComplete(TcpResult tcpResult) {

        }
    }

    public static class OnAuthComplete implements TcpConnection.IOnAuthComplete{
        @Override
        public boolean auth(TcpResult tcpResult) {
            return true;
        }
    }

    public static class TcpHandlerFactory implements TcpServer.ITcpHandlerFactory{

        @Override
        public TcpServer.AuthResult createTcpHandler(byte[] data) {
            Log.d("javatcpfactory", "createtcphandler " + new String(data));
            return new TcpServer.AuthResult(new TcpHandler(), data, "testkey".getBytes());
        }
    }

    public static class TcpHandler implements TcpServerStream.ITcpHandler{

        @Override
        public byte[] onCall(byte[] data) {
            Log.d("javatcphandler", "on call " + new String(data));
            // The reply is the prefix followed by the request text, so a request "ab" yields the
            // bytes of "on call response ab".
            return ("on call response " + new String(data)).getBytes();
        }

        @Override
        public void onSend(long sequence, byte[] data) {
            // The sequence and the data are joined with no separator, so sequence 7 with data "x"
            // logs "on send 7x".
            Log.d("javatcphandler", "on send " + sequence + new String(data));
        }

        @Override
        public void onError(String errMsg) {
            Log.d("javatcphandler", "on error " + errMsg);
        }
    }
}
