/*
 * Picks WifiAdapter's row panel: ActivateWifiItemPanel or WifiSetItemPanel.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

public enum WifiAdapterType {
    ACTIVATE, //激活控制器页面
    INNER//设置wifi时的列表页面
}
