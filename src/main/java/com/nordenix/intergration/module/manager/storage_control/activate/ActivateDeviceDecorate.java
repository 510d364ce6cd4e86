/*
 * Holds one activation candidate for the list: a serial plus either a LAN bean or a Bluetooth
 * device, with the other left null.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;

public class ActivateDeviceDecorate {
    public String sn;
    public ActivateDeviceBean activateDeviceBean;
    public BluetoothMgr.BtDeviceInfo yhBluetoothDevice;

    public ActivateDeviceDecorate(String sn, ActivateDeviceBean activateDeviceBean,
                                  BluetoothMgr.BtDeviceInfo yhBluetoothDevice) {
        this.sn = sn;
        this.activateDeviceBean = activateDeviceBean;
        this.yhBluetoothDevice = yhBluetoothDevice;
    }

    /**
     * True whenever a LAN bean is present, even if a Bluetooth device is also set. In that case
     * the adapter still shows the Bluetooth view.
     */
    public boolean isNetDevice() {
        return null != activateDeviceBean;
    }
}
