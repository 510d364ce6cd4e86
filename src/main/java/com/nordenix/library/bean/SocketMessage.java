/*
 * Builds the wire form of one socket message: the 13-byte SocketHeader followed directly by the
 * content bytes, so 20 content bytes serialize to 33 bytes. A message is built either from raw id,
 * length and type values or from an already-parsed header.
 */
package com.nordenix.library.bean;

import com.nordenix.library.log.MMLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 该对象为socket上传数据实体封装对象
 * 采用{}{}{}{}{}{}{}{}...... 的方式拼装
 */
public class SocketMessage {

    private SocketHeader socketHeader;
    private byte[] content;

    /**
     * The header's length is stored as given and is not derived from content.length.
     */
    public SocketMessage(long id, int length, byte type, byte[] content) {
        this.socketHeader = new SocketHeader(id,length,type);
        this.content = content;
    }

    public SocketMessage(SocketHeader header, byte[] content) {
        socketHeader = header;
        this.content = content;
    }

    /**
     * 返回byte数组
     */
    public byte[] getBytes() {
        // Null content writes only the header; an IOException or OutOfMemoryError yields null.
        byte[] buffer = null;
        try {
            byte[] header = socketHeader.getBytes();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(header);
            if (content != null) {
                byteArrayOutputStream.write(content);
            }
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

    public SocketHeader getSocketHeader() {
        return socketHeader;
    }

    public byte[] getContent() {
        return content;
    }
}
