package com.lenovo.lsf.lenovoid;

/** Whether a Lenovo account is signed in on this device. */
public enum LoginStatus {
    ONLINE, OFFLINE
}
