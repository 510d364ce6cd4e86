package com.nordenix.manager.account.cache;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.manager.bean.ClusterDetailInfo;
import com.nordenix.manager.bean.ClusterInfo;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * The clusters as the manager/ui cluster screens read them: the live list that ClusterManager
 * keeps, each cluster parsed again from its JSON as the manager.bean ClusterInfo, which also
 * carries the capacity, the user counts and the QR link.
 */
public class ClusterCache {

    /**
     * The screen waiting for getClusterDetail's answer; setDetailCallBack(null) lets a closing
     * screen drop a late answer.
     */
    private static IRequestHttpCallBack detailCallBack;

    public static List<ClusterInfo> getClusterList() {
        List<ClusterInfo> list = new ArrayList<>();
        for (com.nordenix.intergration.bean.manager.ClusterInfo cluster : ModuleMgr.getClusterMgr().getClusters()) {
            list.add(parse(cluster));
        }
        return list;
    }

    /**
     * Null when the live list holds no cluster with this id.
     */
    public static ClusterInfo getClusterInfo(String clusterId) {
        com.nordenix.intergration.bean.manager.ClusterInfo cluster = ModuleMgr.getClusterMgr().findClusterById(clusterId);
        return cluster == null ? null : parse(cluster);
    }

    /**
     * Hands ClusterManager.getClusterDetail's answer to callBack with a manager.bean
     * ClusterDetailInfo as its bean.
     */
    public static void getClusterDetail(String clusterId, final IRequestHttpCallBack callBack) {
        detailCallBack = callBack;
        ModuleMgr.getClusterMgr().getClusterDetail(clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    ClusterDetailInfo detailInfo = new ClusterDetailInfo();
                    detailInfo.parseJson(response.getResult());
                    response.setBaseBean(detailInfo);
                }
                if (detailCallBack != null && detailCallBack == callBack) {
                    detailCallBack.callBack(response);
                }
            }
        });
    }

    public static void setDetailCallBack(IRequestHttpCallBack callBack) {
        detailCallBack = callBack;
    }

    private static ClusterInfo parse(com.nordenix.intergration.bean.manager.ClusterInfo cluster) {
        ClusterInfo info = new ClusterInfo();
        info.parseJson(cluster.getJsonStr());
        return info;
    }
}
