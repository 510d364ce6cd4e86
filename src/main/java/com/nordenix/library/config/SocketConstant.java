/*
 * Fixes the socket header size and the four message-type codes, each enum value narrowed to one
 * byte.
 */
package com.nordenix.library.config;

public class SocketConstant {

    public static final int HEADER_SIZE = 13;

    public enum MessageType {

        HeartBeat(0x00), Send(0x01), Call(0x02), RCall(0x03);

        public byte value;

        MessageType(int value) {
            this.value = (byte) value;
        }
    }
}
