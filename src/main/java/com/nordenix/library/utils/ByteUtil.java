/*
 * Converts numbers to big-endian byte arrays and back through ByteBuffer, and decodes bytes as
 * UTF-8 text.
 */
package com.nordenix.library.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 数值与字节数组互转（大端序），用于 socket 帧头。读取时只看数组开头所需的字节。
 */
public class ByteUtil {

    public static byte[] toBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static byte[] toBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static byte[] toBytes(byte value) {
        return new byte[]{value};
    }

    /**
     * An array shorter than eight bytes makes wrap throw IndexOutOfBoundsException rather than pad
     * with zeros.
     */
    public static long toLong(byte[] bytes) {
        return ByteBuffer.wrap(bytes, 0, 8).getLong();
    }

    /**
     * Big-endian, so the array {0, 0, 1, 0} reads as 256.
     */
    public static int toInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes, 0, 4).getInt();
    }

    public static byte toByte(byte[] bytes) {
        return bytes[0];
    }

    public static String toString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
