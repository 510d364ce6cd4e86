package com.nordenix.common;

import com.nordenix.intergration.bean.manager.ClusterInfo;

/**
 * Which features a cluster offers, from its model and flags: CBC points unless the cluster hides
 * them, smart points on the partner's storage models, and the super disk on the L1 and M1 boxes
 * (the file tab offers its activation on the same models; the device screen shows their total
 * capacity and lets their Wi-Fi be set, the other models being wired). Managing a box takes an
 * admin.
 */
public class ClusterFeatures {

    public static boolean supportsCbc(ClusterInfo cluster) {
        return cluster != null && !cluster.isHideCBC();
    }

    public static boolean supportsSmartPoints(ClusterInfo cluster) {
        return cluster != null && (cluster.isLenovoSS1() || cluster.isLenovoStorage());
    }

    public static boolean supportsSuperDisk(ClusterInfo cluster) {
        return cluster != null && (cluster.isL1() || cluster.isM1());
    }

    public static boolean showsTotalCapacity(ClusterInfo cluster) {
        return supportsSuperDisk(cluster);
    }

    public static boolean isWifiSettable(ClusterInfo cluster) {
        return cluster != null && (cluster.isL1() || cluster.isM1());
    }

    public static boolean hasManagePermission(ClusterInfo cluster) {
        return cluster != null && cluster.isAdmin();
    }
}
