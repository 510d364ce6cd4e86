/*
 * Carries a Bluetooth request's status and reply bytes from one thread to another; both stay null
 * until their setters run, and lock is the monitor those threads meet on.
 */
package com.nordenix.library.bluetooth;

/**
 * 蓝牙请求结果：状态与回复内容。lock 由等待结果的线程 wait，由读线程 notify。
 */
public class BtResult {

    public enum BtStatus {
        BT_OK, BT_ERROR
    }

    public final Object lock = new Object();

    private BtStatus btStatus;

    private byte[] msg;

    public BtStatus getBtStatus() {
        return btStatus;
    }

    public void setBtStatus(BtStatus btStatus) {
        this.btStatus = btStatus;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }
}
