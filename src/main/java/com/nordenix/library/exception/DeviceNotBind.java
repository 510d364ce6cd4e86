/*
 * Signals under NOT_BIND_DEV that the device with the given id is not bound.
 */
package com.nordenix.library.exception;

public class DeviceNotBind extends BaseException {
    public DeviceNotBind(String id) {
        super(ExceptionCode.NOT_BIND_DEV, "device " + id + " not bind", "设备未绑定");
    }
}
