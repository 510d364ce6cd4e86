package com.nordenix.common;

import com.nordenix.intergration.bean.manager.ClusterInfo.ClusterModel;

/**
 * What a box model offers: the router reset (the M1, as the older reset screen shows it) and the
 * points of the main edition's boxes (primary) and of the international box (secondary).
 */
public class DeviceModelUtil {
    public static boolean supportsWifiReset(ClusterModel model) {
        return model == ClusterModel.MODEL_M1;
    }

    public static boolean isPrimaryIntegralModel(ClusterModel model) {
        return model == ClusterModel.MODEL_L1 || model == ClusterModel.MODEL_L1PRO || model == ClusterModel.MODEL_M1;
    }

    public static boolean isSecondaryIntegralModel(ClusterModel model) {
        return model == ClusterModel.MODEL_L1PRO_INTERNATIONAL;
    }
}
