/*
 * Turns a request byte array into an AuthResult, which pairs a BtServerStream.IBtHandler with
 * response bytes in public, mutable fields.
 */
package com.nordenix.library.bluetooth;

public interface IBtHandlerFactory {
    class AuthResult {
        public BtServerStream.IBtHandler btHandler;
        public byte[] response;

        public AuthResult(BtServerStream.IBtHandler btHandler, byte[] response) {
            this.btHandler = btHandler;
            this.response = response;
        }
    }

    AuthResult createBtHandler(byte[] request);
}
