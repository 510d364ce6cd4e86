/*
 * Selects whether Wi-Fi lists and connects go over Bluetooth or network requests.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

public enum WifiSetType {
    BT,
    NET
}
