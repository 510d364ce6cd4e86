package com.nordenix.intergration.module.manager.storage_control.activate;

import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.newversion.core.bluetooth.BluetoothController;

/**
 * Wraps one activation candidate from either Bluetooth or the LAN, keyed by sn.
 */
public class ActivateDeviceDecorate {
    public String sn;
    public ActivateDeviceBean activateDeviceBean;
    public BluetoothController.BluetoothDevice2 yhBluetoothDevice;

    public ActivateDeviceDecorate(String sn, ActivateDeviceBean activateDeviceBean,
                                  BluetoothController.BluetoothDevice2 yhBluetoothDevice) {
        this.sn = sn;
        this.activateDeviceBean = activateDeviceBean;
        this.yhBluetoothDevice = yhBluetoothDevice;
    }

    /**
     * True whenever a LAN bean is present, even if a Bluetooth device is set as well; the adapter
     * checks the Bluetooth field first instead.
     */
    public boolean isNetDevice() {
        return null != activateDeviceBean;
    }
}
