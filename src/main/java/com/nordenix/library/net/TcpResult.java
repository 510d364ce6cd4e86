/*
 * Holds the bytes and status of one TCP exchange. TcpClientStream.call returns it, and it is
 * passed to the IOnTcpReqComplete and IOnAuthComplete callbacks.
 */
package com.nordenix.library.net;

/**
 *
 * tcp 数据传输结果对象
 */
public class TcpResult {

    public enum TcpStatus {

        /**
         * 传输成功
         */
        TCP_OK(1),
        /**
         * 读超时
         */
        TCP_READ_TIMEOUT(2),
        /**
         * 写超时
         */
        TCP_WRITE_TIMEOUT(3),
        /**
         * 其他错误
         */
        TCP_ERROR_OTHER(4);

        /**
         * Numeric code 1 to 4 for each status; it has no getter, so Java code compares the enum
         * constants themselves.
         */
        private int status = 0;

        private TcpStatus(int status) {
            this.status = status;
        }
    }

    private byte[] msg;
    private TcpStatus tcpStatus;

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public TcpStatus getTcpStatus() {
        return tcpStatus;
    }

    public void setTcpStatus(TcpStatus tcpStatus) {
        this.tcpStatus = tcpStatus;
    }
}
