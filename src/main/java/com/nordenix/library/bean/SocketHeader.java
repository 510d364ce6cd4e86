/*
 * Encodes a fixed 13-byte frame header made of an 8-byte message id, a 4-byte body length and a
 * 1-byte type, written and read in that order through ByteUtil. The isHeader flag lets one object
 * drive a read loop. getSize returns 13 while a header is expected and the body length after
 * toggle, which suits a reader that alternates header and body reads.
 */
package com.nordenix.library.bean;

import com.nordenix.library.log.MMLog;
import com.nordenix.library.utils.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SocketHeader {

    private boolean isHeader = true;
    private long msgId = 0;
    private int length = 0;
    private byte type = 0;

    public SocketHeader() {

    }

    public SocketHeader(long msgId, int length, byte type) {
        this.msgId = msgId;
        this.length = length;
        this.type = type;
    }

    public SocketHeader(byte[] buffer) {
        setBuffer(buffer);
    }

    /**
     * 返回包头byte数组
     */
    public byte[] getBytes() {
        // Returns the three encoded fields in order, or null if writing fails or memory runs out.
        byte[] buffer = null;
        try {
            byte[] idBuffer = ByteUtil.toBytes(msgId);
            byte[] lengthBuffer = ByteUtil.toBytes(length);
            byte[] typeBuffer = ByteUtil.toBytes(type);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(idBuffer);
            byteArrayOutputStream.write(lengthBuffer);
            byteArrayOutputStream.write(typeBuffer);
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            buffer = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            MMLog.printThrowable(e);
        } catch (OutOfMemoryError oomException) {
            MMLog.printThrowable(oomException);
        }
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        if (buffer != null) {
            // The stream is capped at the first 13 bytes. temp is reused across reads: the length
            // read fills only its first 4 bytes and the type read only its first byte, so its
            // later bytes still hold id data while each conversion is given the whole 8-byte
            // array.
            ByteArrayInputStream stream = new ByteArrayInputStream(buffer, 0, 13);
            byte[] temp = new byte[8];
            stream.read(temp, 0, temp.length);
            this.msgId = ByteUtil.toLong(temp);
            stream.read(temp, 0, 4);
            this.length = ByteUtil.toInt(temp);
            stream.read(temp, 0, 1);
            this.type = ByteUtil.toByte(temp);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isHeader() {
        return isHeader;
    }

    public int getHeaderSize() {
        return 13;
    }

    public int getSize() {
        // For example, a header carrying length 200 reports 13 before toggle and 200 after;
        // toggling again returns it to 13.
        return isHeader ? getHeaderSize() : length;
    }

    @Override
    public String toString() {
        return "SocketHeader{" +
                "isHeader=" + isHeader +
                ", msgId=" + msgId +
                ", length=" + length +
                ", type=" + type +
                '}';
    }

    public int getLength() {
        return length;
    }

    public void toggle() {
        isHeader = !isHeader;
    }

    public long getMsgId() {
        return msgId;
    }

    public byte getType() {
        return type;
    }
}
