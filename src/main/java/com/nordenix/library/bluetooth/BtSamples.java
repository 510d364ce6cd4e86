/*
 * Shows how the library's pieces are wired together. A server gets its handler factory before
 * start() and is later stopped. A client connects, authenticates, opens a BtClientStream for call
 * and send, then closes the connection. The nested classes implement each callback interface with
 * empty or fixed results.
 */
package com.nordenix.library.bluetooth;

public class BtSamples {

    public static class OnAuthComplete implements BtConnection.IOnAuthComplete {

        @Override
        public boolean auth(BtResult result) {
            // Returns false whatever the result holds.
            return false;
        }
    }

    public static class OnBtReqComplete implements BtClientStream.IOnBtReqComplete {

        @Override
        public void onReqComplete(BtResult result) {

        }
    }

    public static class BtHandlerFactory implements IBtHandlerFactory {

        @Override
        public AuthResult createBtHandler(byte[] authBuf) {
            return null;
        }
    }

    public static void BtServersample() {
        try {
            // Uses BtServer rather than BtNewServer; the factory is set before start() because
            // every connecting client's auth payload is passed to it.
            BtServer btServer = new BtServer("yhtx_btsvr", BtUtil.BT_UUID);
            btServer.setBtHandlerFactory(new BtHandlerFactory());
            btServer.start();
            btServer.stop();
        } catch (Exception e) {
        }
    }

    public static class BtHandler implements BtServerStream.IBtHandler {
        @Override
        public byte[] onCall(byte[] data) {
            return new byte[0];
        }

        @Override
        public void onSend(long msgId, byte[] data) {

        }

        @Override
        public void onError(String error) {

        }
    }


    public static void clientStreamSample() {
        // client
        try {
            BtConnection conn = new BtConnection();
            conn.connect("4a:00:03:08:3c:00", BtUtil.BT_UUID);
            conn.auth(new byte[0], new OnAuthComplete());
            BtClientStream stream = new BtClientStream(conn);
            stream.call(new byte[0]);
            stream.send(new byte[0]);
            conn.close();
        } catch (Exception e) {
        }
    }

}
