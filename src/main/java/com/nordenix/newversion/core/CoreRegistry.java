/*
 * Caches one ClusterCore per user and cluster in a static map keyed "userId_clusterId". Cores are
 * created lazily, and two broadcast events close them once register has subscribed the observer.
 * Every map access holds the CoreRegistry class lock, either through the synchronized static
 * methods or through the observer's synchronized blocks. This means lookups and removals arriving
 * on message threads do not interleave.
 */
package com.nordenix.newversion.core;

import com.nordenix.AppConfig;
import com.nordenix.intergration.api.ManagerEvent;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 功能模块集合注册外置文件
 * 在此定义集合类对象的获取方式
 */
public class CoreRegistry {

    /**
     * A core stays here until logout, a cluster change or removeCore takes it out.
     */
    private static HashMap<String, ClusterCore> cores = new HashMap<>();

    private static MsgMgr.IObserver observer = new MsgMgr.IObserver() {
        @Override
        public void onMessage(String id, Msg msg) {
            // On logout every core of that user (key "UID_cluster") is closed and removed.
            if (id.equals(ManagerEvent.mgr_logout.toString())) {
                synchronized (CoreRegistry.class) {
                    String userId = msg.getString("UID");
                    Iterator<Map.Entry<String, ClusterCore>> it = cores.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, ClusterCore> entry = it.next();
                        String key = entry.getKey();
                        // The trailing underscore keeps user "1" from matching keys of user "12",
                        // such as "12_c".
                        if (key.startsWith(userId + "_")) {
                            entry.getValue().close();
                            it.remove();
                            Logger2.write("Core停止 原因：退出登录  key: " + key);
                        }
                    }
                }
            } else if (id.equals(ManagerEvent.mgr_curr_use_cluster_change.toString())) {
                synchronized (CoreRegistry.class) {
                    String oldClusterId = msg.getString("oldClusterId");
                    // Uses the global current user ID, not one from the message, so only that
                    // user's core for the old cluster is closed.
                    ClusterCore core = removeCore(AppConfig.uid, oldClusterId);
                    if (core != null) {
                        core.close();
                        Logger2.write("Core停止 原因：切换存储  key: " + core.getUserId() + "_" + core.getClusterId());
                    }
                }
            }
        }
    };

    /**
     * Until this runs, logout and cluster-change events are not observed and cached cores stay
     * open.
     */
    public static synchronized void register() {
        MsgMgr.getInstance().addObserver(ManagerEvent.mgr_logout.toString(), observer);
        MsgMgr.getInstance().addObserver(ManagerEvent.mgr_curr_use_cluster_change.toString(), observer);
    }

    public static synchronized ClusterCore getOrCreate(String userId, String clusterId) {
        String key = userId + "_" + clusterId;
        ClusterCore core = cores.get(key);
        if (core == null) {
            Logger2.debug("===============================create Core : " + key);
            core = new ClusterCore(userId, clusterId);
            cores.put(key, core);
        }
        return core;
    }

    public static synchronized ClusterCore getCurrent() {
        // Reads the global user and cluster, so after a cluster change the next call builds a
        // fresh core for the new cluster.
        String userId = AppConfig.uid;
        String clusterId = AppConfig.clusterId;
        return getOrCreate(userId, clusterId);
    }

    /**
     * Removes the core without closing it; the caller must close the returned core, as the
     * cluster-change branch does.
     */
    public static synchronized ClusterCore removeCore(String userId, String clusterId){
        String key = userId + "_" + clusterId;
        return cores.remove(key);
    }
}
