/*
 * Keeps the account's list of clusters and the one in use, and wraps the server calls that read or
 * change a cluster, its storages, users, disks and Wi-Fi. fetchClusterList hands the server's list
 * to updateClusters, which picks the current cluster and passes it to setCurrentCluster.
 * setCurrentCluster writes AppConfig.clusterId and AppConfig.currentCluster, saves the choice
 * through ClusterDao and PreferencesUtil, and starts the user-list, app-info and storage-check
 * requests for that cluster. Their responses fill AppConfig and the two user maps held here, and
 * changes are announced as ManagerEvent messages through MsgMgr. Most remaining methods only build
 * parameter maps with the cluster id and pass the caller's callback on; some also send an event on
 * success.
 */
package com.nordenix.newversion.core.bluetooth;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.RequestHelper;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.ActiveSuperDiskBean;
import com.nordenix.intergration.bean.manager.AppInfoBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.ClusterList;
import com.nordenix.intergration.bean.manager.GetSerialBean;
import com.nordenix.intergration.bean.manager.SerialBean;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.log.MyLog;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.activation.AuthorizationHelper;
import com.nordenix.newversion.core.activation.WifiConnectManager;
import com.nordenix.newversion.core.storage.ClusterDao;
import com.nordenix.newversion.core.storage.SerialDao;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.param.RequestParamString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State is split: the cluster list and user maps live on this instance, while the current cluster
 * id, cluster object, app info and storage check result are static AppConfig fields written here.
 */
public class ClusterManager extends RequestHelper {
    public WifiConnectManager clusterApi = new WifiConnectManager();
    public AuthorizationHelper storageApi = new AuthorizationHelper();
    /**
     * Holds the last list given to updateClusters. updateClusters and the deleteCluster callback
     * change it while holding this object's lock; getClusters and findClusterById read it without
     * that lock.
     */
    private List<ClusterInfo> clusters = new ArrayList<>();
    /**
     * Keyed by appuid and filled by getClusterUserList, whose callback builds a new map and then
     * assigns the field, so with volatile a reader sees either the whole old map or the whole new
     * one, never one being filled.
     */
    private volatile HashMap<String, UserList.User> usersByAppUid = new HashMap<>();
    /**
     * Replaced the same way as usersByAppUid, keyed by each weChatUser entry's uid.
     */
    private volatile HashMap<Long, UserList.WeChatUser> weChatUsersByUid = new HashMap<>();

    /**
     * A null or empty appuid returns null without a lookup; an unknown appuid also gives null. The
     * answer reflects the last user list loaded for the current cluster.
     */
    public UserList.User getUser(String appuid) {
        return TextUtils.isEmpty(appuid) ? null : usersByAppUid.get(appuid);
    }

    /**
     * Empty body: this manager adds nothing to the base class's request setup.
     */
    @Override
    public synchronized void initRequests() {
    }

    /**
     * Makes curr the cluster in use, or clears it when curr is null. The null branch clears the
     * DAO entry, the AppConfig fields and the stored preference, then sends
     * mgr_curr_use_cluster_change with the old id and an empty new id, even when no cluster was
     * set. A non-null curr always restarts the user-list, app-info and storage-check requests and
     * is saved through ClusterDao; the preference write and CoreRegistry setup happen only when
     * the call counts as a change. No lock is taken here.
     */
    public void setCurrentCluster(ClusterInfo curr) {

        if (curr == null) {
            String old = AppConfig.clusterId;
            ClusterDao.getInstance().saveCluster(AppConfig.uid, null);
            AppConfig.currentCluster = null;
            AppConfig.clusterId = "";
            PreferencesUtil.setStringValue(AppConfig.uid, "curr_cluster_id", AppConfig.clusterId);

            Logger2.log("切换存储，抛出事件");
            Msg msg = new Msg();
            msg.putString("oldClusterId", old);
            msg.putString("newClusterId", AppConfig.clusterId);
            MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_curr_use_cluster_change.toString(), msg);


            Logger2.info("setCurrUseCluster null old:" + old + "   new:" + AppConfig.clusterId);
        } else {
            Logger2.info("setCurrUseClusterInfo end");

            Logger2.log("setCurrUseClusterInfo");

            boolean changed = true;

            // changed becomes false only when a cluster id is already set, curr has that id, and
            // either no cluster object is stored or the stored one equals curr. Example: clusterId
            // "A" with a stored object equal to curr (id "A") gives false; a curr with id "B"
            // gives true; an empty clusterId keeps it true. curr.getCluster_id() must be non-null,
            // since equals is called on it.
            if (!TextUtils.isEmpty(AppConfig.clusterId)) {
                if (curr.getCluster_id().equals(AppConfig.clusterId) && (AppConfig.currentCluster == null || AppConfig.currentCluster.equals(curr))) {
                    changed = false;
                }
            }

            // The previous id and object are read before AppConfig is overwritten, because the
            // event condition and the logs below need the old values.
            String old = AppConfig.clusterId;
            ClusterInfo oldClusterInfo = AppConfig.currentCluster;

            // AppConfig must be updated before getClusterUserList and getAppInfo run. Those
            // callbacks only accept a response whose cluster id equals AppConfig.clusterId.
            AppConfig.clusterId = curr.getCluster_id();
            AppConfig.currentCluster = curr;
            getClusterUserList(AppConfig.clusterId, null);
            getAppInfo(AppConfig.clusterId, null);
            // checkStorage's callback has no cluster id comparison, so its result is stored as
            // AppConfig.currentStorage whichever cluster is current when it arrives. All three
            // requests are asynchronous and this method returns before they answer.
            checkStorage(AppConfig.clusterId, null);

            // Saved on every non-null call, including when changed is false.
            ClusterDao.getInstance().saveCluster(AppConfig.uid, curr);
            if (changed) {
                PreferencesUtil.setStringValue(AppConfig.uid, "curr_cluster_id", AppConfig.clusterId);
                // CoreRegistry.getOrCreate for the uid and new cluster id runs on ThreadPool;
                // nothing here waits for it, so the change event below can be sent before it
                // finishes.
                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        CoreRegistry.getOrCreate(AppConfig.uid, curr.getCluster_id());
                    }
                });
                MyLog.info("切换存储： from:" + old + " ==== to：" + AppConfig.clusterId);
            }
            /**
             * 存储发生变化，或之前没有存储时，抛出事件
             */
            if (changed || TextUtils.isEmpty(old) || oldClusterInfo == null) {
                // Example of the event without a change: AppConfig.clusterId is "A" and
                // AppConfig.currentCluster is null; passing a cluster with id "A" leaves changed
                // false, so no preference write or CoreRegistry call happens, yet the event is
                // sent because oldClusterInfo is null.
                Logger2.log("切换存储，抛出事件");
                Msg msg = new Msg();
                msg.putString("oldClusterId", old);
                msg.putString("newClusterId", AppConfig.clusterId);
                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_curr_use_cluster_change.toString(), msg);
            }
            Logger2.info("setCurrUseCluster old:" + old + "   new:" + AppConfig.clusterId);

        }


    }

    /**
     * True when either map holds more than one entry: one user and two weChatUser entries gives
     * true, one and one gives false. Both maps are empty before the first user list arrives,
     * giving false.
     */
    public boolean hasMultipleUsers() {
        return usersByAppUid.size() > 1 || weChatUsersByUid.size() > 1;
    }

    /**
     * 更新存储列表，判断当前存储是否还能用，如果不能用，则替换一个存储
     */
    public synchronized void updateClusters(List<ClusterInfo> clusters) {
        // The argument's entries are copied into the owned list. The argument must not be
        // this.clusters itself: clear() would empty it before addAll, leaving nothing, which is
        // why deleteCluster passes a copy.
        this.clusters.clear();
        this.clusters.addAll(clusters);
        // Sent before the current cluster is chosen below, with no payload.
        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_list_change.toString(), null);

        //如果当前使用的存储不在列表中，则设置为列表中的第一个，如果列表为空，则置空当前存储
        if (this.clusters.size() > 0) {
            boolean control = false;
            // Examples: current "A" and new list [B, A] keeps A; current "A" and list [B, C]
            // switches to B; an empty clusterId takes the first entry. In every non-empty case
            // setCurrentCluster runs, so the user list, app info and storage check are requested
            // again.
            if (!TextUtils.isEmpty(AppConfig.clusterId)) {
                for (int i = 0; i < this.clusters.size(); i++) {
                    ClusterInfo tmp = this.clusters.get(i);
                    if (tmp.getCluster_id().equals(AppConfig.clusterId)) {
                        // The matching entry from the new list is passed, so
                        // AppConfig.currentCluster is replaced by that object rather than kept as
                        // the old one.
                        setCurrentCluster(tmp);
                        control = true;
                        break;
                    }
                }
            }
            if (!control) {
                setCurrentCluster(this.clusters.get(0));
            }
        } else {
            // An empty list clears the current cluster and sends mgr_curr_use_cluster_change.
            clearCurrentCluster();
        }
    }

    /**
     * Deletes one of the account's clusters, sending the verification code with cluster_id. The
     * local list changes only after the server reports success.
     */
    public void deleteCluster(final String clusterId, String tokenid, String code, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap cluster_id = newStringParams("cluster_id", clusterId);
        RequestParamMap verifyCode = newStringParams("code", code);
        requestAsyncWithCookies(ManagerApi.DeleteMyCluster, verifyCode, cluster_id, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    // Locks the same monitor as updateClusters, so the scan and removal cannot
                    // interleave with another list replacement; the nested synchronized
                    // updateClusters call is allowed because Java monitors are reentrant.
                    synchronized (ClusterManager.this) {
                        for (int i = 0; i < clusters.size(); i++) {
                            ClusterInfo tmp = clusters.get(i);
                            if (tmp.getCluster_id().equals(clusterId)) {
                                tmp = clusters.remove(i);
                                Logger2.info("DeleteCluster Success" + tmp.getCluster_name() + "   " + tmp.getCluster_id());
                                // A copy is passed because updateClusters clears this.clusters
                                // before copying its argument. The rebuild re-picks the current
                                // cluster: with list [A, B] and current A, deleting A leaves [B]
                                // and B becomes current; deleting the last cluster clears it.
                                updateClusters(new ArrayList<>(clusters));
                                // Only the first entry with the id is removed; an id not in the
                                // list changes nothing locally.
                                break;
                            }
                        }
                    }
                }
            }

        }, iRequestHttpCallBack);

    }

    /**
     * Same effect as setCurrentCluster(null), writing "" to the preference directly. The event is
     * sent even when no cluster was set, then with both ids empty.
     */
    public void clearCurrentCluster() {
        String old = AppConfig.clusterId;
        AppConfig.clusterId = "";
        AppConfig.currentCluster = null;
        ClusterDao.getInstance().saveCluster(AppConfig.uid, null);
        PreferencesUtil.setStringValue(AppConfig.uid, "curr_cluster_id", "");
        Msg msg = new Msg();
        msg.putString("oldClusterId", old);
        msg.putString("newClusterId", AppConfig.clusterId);
        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_curr_use_cluster_change.toString(), msg);
    }

    /**
     * Query only: no internal callback is given, so the result reaches just the caller's callback.
     */
    public void getClusterStatus(String cluster_id, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", cluster_id);
        requestAsyncWithCookies(ManagerApi.GetClusterStatus, null, params, null, iRequestHttpCallBack);
    }

    /**
     * Query only; the cluster id travels in the third argument, as in the other per-cluster calls.
     */
    public void getRecoveryInfo(String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        requestAsyncWithCookies(ManagerApi.GetDiskRecoveryInfo, null, header, null, iRequestHttpCallBack);
    }

    /**
     * force 1 recovers even when space is short or part of the data is invalid; 0 lets the server
     * refuse with code 2026 (no space) or 2027 (no disk).
     */
    public void startRecovery(String clusterId, boolean force, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // The boolean is sent as an int, true as 1 and false as 0.
        requestAsyncWithCookies(ManagerApi.DiskRecovery, newIntParams("force", force ? 1 : 0), header, null, iRequestHttpCallBack);
    }


    /**
     * Loads the app info of a cluster; setCurrentCluster calls it each time a non-null cluster is
     * set.
     */
    public void getAppInfo(@NonNull final String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap cookies = null;
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        requestAsyncWithCookies(ManagerApi.GetAppInfo, cookies, params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    // Example: the current cluster switches from A to B before A's answer arrives;
                    // A's response then fails this check and is dropped, leaving AppConfig.appInfo
                    // to B's request.
                    if (clusterId.equals(AppConfig.clusterId)) {
                        AppConfig.appInfo = (AppInfoBean) response.getBaseBean();
                        // downloadServer is derived from the new app info in the same callback, so
                        // both change together. getMovieAppInfoBean() is read without a null
                        // check, so a successful response must include it.
                        AppConfig.downloadServer = AppConfig.appInfo.getMovieAppInfoBean().getYhtxDownSecret();
                        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_appInfo_change.toString());
                        Logger2.debug("获取应用状态成功");
                    }
                } else {
                    // On failure the response's exception is logged; AppConfig.appInfo keeps its
                    // previous value and no event is sent.
                    Logger2.info("获取应用状态失败", response.getException().getE());
                }
            }
        }, iRequestHttpCallBack);

    }

    public void getSambaInfo(@NonNull final String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap cookies = null;
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        // Query only; nothing is stored here.
        requestAsyncWithCookies(ManagerApi.GetSambaInfo, cookies, params, null, iRequestHttpCallBack);

    }


    public void setSamba(@NonNull final String clusterId, boolean samba, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        // The boolean becomes an int status before it is sent.
        RequestParamMap obj = newIntParams("status", samba ? 1 : 0);//1为开启，0为关闭

        requestAsyncWithCookies(ManagerApi.SetSamba, obj, params, null, iRequestHttpCallBack);

    }


    public void setSambaPwd(@NonNull final String clusterId, String pwd, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        // pwd is sent as given; there is no check here for null or empty text.
        RequestParamMap obj = newStringParams("pwd", pwd);

        requestAsyncWithCookies(ManagerApi.SetSambaPwd, obj, params, null, iRequestHttpCallBack);

    }

    public void getShareSign(String clusterId, String tag_id, IRequestHttpCallBack iRequestHttpCallBack) {
        // tag_id goes in the second argument and cluster_id in the third.
        RequestParamMap params = newStringParams("tag_id", tag_id);
        RequestParamMap verifyCode = newStringParams("cluster_id", clusterId);
        requestAsyncWithCookies(ManagerApi.GetShareSign, params, verifyCode, null, iRequestHttpCallBack);
    }


    public void getShareFileSign(String clusterId, int fid, IRequestHttpCallBack iRequestHttpCallBack) {
        // The file id is sent under the key dy_id as an int.
        RequestParamMap params = newIntParams("dy_id", fid);
        RequestParamMap verifyCode = newStringParams("cluster_id", clusterId);
        requestAsyncWithCookies(ManagerApi.GetShareFileSign, params, verifyCode, null, iRequestHttpCallBack);
    }


    public void clearWifi(String clusterId, String ssid, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        // The ssid goes in the second argument, the cluster id in the third.
        RequestParamMap entity = newStringParams("ssid", ssid);
        requestAsyncWithCookies(ManagerApi.ClearWifi, entity, params, null, iRequestHttpCallBack);
    }

    public void checkOnline(String storageId, IRequestHttpCallBack iRequestHttpCallBack) {
        // The target is named by storage_id alone; no cluster id is sent.
        RequestParamMap params = newStringParams("storage_id", storageId);

        requestAsyncWithCookies(ManagerApi.CheckOnline, params, null, null, iRequestHttpCallBack);

    }

    /** The help center's pages of one kind (1 questions, 2 the manual). */
    public void requestHelpList(int type, IRequestHttpCallBack iRequestHttpCallBack) {
        // Uses requestAsync, which takes no separate cluster argument here, and no cluster id is
        // sent.
        requestAsync(ManagerApi.GetHelpCenter, newObjectParams("type", type), null, iRequestHttpCallBack);
    }

    public List<ClusterInfo> getClusters() {
        // Returns the field itself, not a copy: callers see later replacements, and edits they
        // make change the manager's list.
        return clusters;
    }

    public ClusterInfo findClusterById(String clusterId) {
        // Linear scan returning the first entry whose id equals clusterId, or null when none does.
        // clusterId must be non-null because equals is called on it.
        for (ClusterInfo clusterInfo : clusters) {
            if (clusterId.equals(clusterInfo.getCluster_id())) {
                return clusterInfo;
            }
        }
        return null;
    }

    public void getUsedCapacity(String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        // Query only; the result goes to the caller's callback.
        requestAsyncWithCookies(ManagerApi.GetUsedCapacity, null, params, null, iRequestHttpCallBack);

    }

    /**
     * 拉取存储列表
     */
    public void fetchClusterList(IRequestHttpCallBack httpCallBack) {
        // On success the server's list replaces the local one through updateClusters, which can
        // switch the current cluster and start its reloads; on failure the local list and current
        // cluster stay as they were.
        requestAsync(ManagerApi.GetCLusterList, null, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    ClusterList baseBean = (ClusterList) response.getBaseBean();

                    updateClusters(baseBean.getClusterList());
                }
            }
        }, httpCallBack);


    }


    public void checkStorage(final String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        // cluster_id is put in both maps, and only the second-argument map also carries ver set to
        // v3.0.
        RequestParamMap cookies = newStringParams("cluster_id", clusterId).add("ver", "v3.0");
        requestAsyncWithCookies(ManagerApi.StorageCheck, cookies, params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    StorageCheckBean baseBean = (StorageCheckBean) response.getBaseBean();
                    AppConfig.currentStorage = baseBean;
                }
            }
        }, iRequestHttpCallBack);

    }


    public void getCapacity(String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        // Query only; nothing is stored here.
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        requestAsyncWithCookies(ManagerApi.GetCapacity, null, params, null, iRequestHttpCallBack);
    }

    /**
     * The cluster with its used capacity and run status (ClusterDetailInfo).
     */
    public void getClusterDetail(String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        requestAsyncWithCookies(ManagerApi.GetClusterInfo, null, params, null, iRequestHttpCallBack);
    }

    public void getUpgradeStatus(String clusterId, IRequestHttpCallBack requestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        // ver v3.0 goes in the body map, the cluster id in the third argument.
        RequestParamMap entity = newStringParams("ver", "v3.0");
        this.requestAsyncWithCookies(ManagerApi.UpgradeStatus, entity, headers, null, requestHttpCallBack);
    }

    public ResponseHttp checkNeedUpgrade(String clusterId) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        // Uses the synchronous helper: the ResponseHttp is returned to the caller instead of going
        // to a callback.
        return this.requestSyncWithCookies(ManagerApi.CheckNeedUpgrade, null, headers);
    }


    /**
     * 获取存储列表中有效新的存储序列号
     */
    public void getSerialNum(final List<String> clusterList, String account, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", account);
        // The whole id list is sent as one object value under storage_ids.
        RequestParamMap cookies = newObjectParams("storage_ids", clusterList);
        requestAsyncWithCookies(ManagerApi.GetSerialNum, cookies, params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                // A failed response returns with nothing saved.
                if (!response.isOk()) {
                    return;
                }
                GetSerialBean bean = (GetSerialBean) response.getBaseBean();
                List<SerialBean> serialBeanList = bean.getList();

                // Each SerialBean is saved through SerialDao in list order; the list from
                // getList() is iterated directly, so it must not be null.
                for (SerialBean serialBean : serialBeanList) {
                    SerialDao.saveSerial(serialBean);
                }
            }
        }, iRequestHttpCallBack);
    }

    public void preloadStorages(final List<ClusterInfo> clusterList) {
        // An empty list starts no background work.
        if (!clusterList.isEmpty()) {//判断存储列表是否为空
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    // For each cluster, storage ids that have no serial in SerialDao are gathered
                    // into storagesToLoad.
                    for (ClusterInfo clusterInfo : clusterList) {
                        List<String> storagesToLoad = new ArrayList<>();
                        for (String storageId : clusterInfo.getStorage_ids()) {
                            if (SerialDao.getSerial(storageId) == null) {//判断序列号是否为空
                                storagesToLoad.add(storageId);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Renames a cluster on the server and, on success, locally.
     */
    public void updateClusterName(String clusterId, final String name, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        RequestParamMap cookies = newStringParams("cluster_name", name);
        requestAsyncWithCookies(ManagerApi.UpdateClusterName, cookies, params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    // Example: success for an id not in the local list does nothing here, with no
                    // rename, no event and no refetch. When the id is found, the local object is
                    // renamed first, so mgr_cluster_change listeners see the new name before
                    // fetchClusterList replaces the list.
                    ClusterInfo clusterInfo = findClusterById(clusterId);
                    if (clusterInfo != null) {
                        clusterInfo.setCluster_name(name);

                        Msg msg = new Msg();
                        msg.setPayload(clusterId);
                        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_change.toString(), msg);
                        fetchClusterList(null);
                    }
                }
            }
        }, iRequestHttpCallBack);
    }


    /**
     * Like updateClusterName for the note: on success mgr_cluster_change is sent with the cluster id
     * and the list is fetched again, which brings the new note.
     */
    public void updateClusterNote(final String clusterId, String note, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        RequestParamMap cookies = newStringParams("note", note);
        requestAsyncWithCookies(ManagerApi.UpdateClusterNote, cookies, params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                // Unlike updateClusterName, no local lookup is made, so the event and refetch
                // happen for any cluster id.
                if (response.isOk()) {
                    Msg msg = new Msg();
                    msg.setPayload(clusterId);
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_change.toString(), msg);
                    fetchClusterList(null);
                }
            }
        }, iRequestHttpCallBack);
    }


    public void getBindWays(String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap params = newStringParams("cluster_id", clusterId);
        // Uses requestAsync with cluster_id as its parameters.
        this.requestAsync(ManagerApi.GetBindWays, params, null, iRequestHttpCallBack);
    }


    public void requestBindBySelf(String clusterId, IRequestHttpCallBack callBack) {
        // Asks the server to route the bind request with sendto set to self.
        sendBindRequest(clusterId, "self", callBack);
    }

    public void requestBindByAdmin(String clusterId, IRequestHttpCallBack callBack) {
        // Same as requestBindBySelf with sendto set to admin.
        sendBindRequest(clusterId, "admin", callBack);
    }

    private void sendBindRequest(String clusterId, String sendTo, IRequestHttpCallBack callBack) {
        // sendto and cluster_id share one map, and no other argument carries the cluster id.
        RequestParamMap cookies = new RequestParamMap();
        cookies.add("sendto", sendTo);
        cookies.add("cluster_id", clusterId);
        this.requestAsync(ManagerApi.ClusterBindRequest, cookies, null, callBack);
    }


    /**
     * Loads the users of a cluster into the two maps; setCurrentCluster calls it each time a
     * non-null cluster is set.
     */
    public void getClusterUserList(final String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("uid", AppConfig.uid);
        entity.add("start", "");
        // One request only; no further page is requested here, whatever the size of the cluster's
        // user list.
        entity.add("ps", 1000);
        requestAsyncWithCookies(ManagerApi.GetClusterUserList, entity, headers, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                // Both success and a still-current cluster id are required; any other response
                // leaves both maps untouched.
                if (response.isOk() && clusterId.equals(AppConfig.clusterId)) {
                    HashMap<String, UserList.User> userHashMap = new HashMap<>();
                    HashMap<Long, UserList.WeChatUser> weChatUserHashMap = new HashMap<>();

                    UserList baseBean = (UserList) response.getBaseBean();
                    // A duplicate appuid keeps the later entry, since HashMap.put replaces: two
                    // users with appuid "x" leave one, the one later in the list.
                    for (UserList.User user : baseBean.getPageInfo().getDatas()) {
                        userHashMap.put(user.getAppuid(), user);
                    }
                    // The user map is swapped before the second map is built, so between the two
                    // assignments a reader can see the new user map with the old weChatUser map.
                    usersByAppUid = userHashMap;

                    for (UserList.WeChatUser user : baseBean.getWeChatUserList()) {
                        weChatUserHashMap.put(user.getUid(), user);
                    }
                    weChatUsersByUid = weChatUserHashMap;

                }
            }
        }, iRequestHttpCallBack);

    }

    public void releaseDev(String deviceid, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap entity = new RequestParamMap();
        entity.add("devid", deviceid);
        // On success mgr_login_devicelist_change is sent with no payload.
        requestAsync(ManagerApi.ReleaseDev, entity, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_login_devicelist_change.toString());
                }
            }
        }, iRequestHttpCallBack);

    }

    public void restartStorage(String clusterId, String storageId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("storage_id", storageId);
        // The storage id goes in the body map, the cluster id in the third argument.
        requestAsyncWithCookies(ManagerApi.Restart, entity, headers, null, iRequestHttpCallBack);
    }

    /**
     * The storages of one cluster and their totals (StorageList).
     */
    public void getStorageList(String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        // Query only; nothing is stored here.
        requestAsyncWithCookies(ManagerApi.GetClusterStorageList, null, headers, null, iRequestHttpCallBack);
    }

    /**
     * Takes one storage out of the cluster; the serial number confirms which box it is.
     */
    public void deleteStorage(String clusterId, String storageId, String serialNum, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = newStringParams("storage_id", storageId).add("serial_num", serialNum);
        requestAsyncWithCookies(ManagerApi.DeleteStorage, entity, headers, null, iRequestHttpCallBack);
    }

    /**
     * On success mgr_cluster_userList_change is sent; usersByAppUid is not reloaded here, as only
     * getClusterUserList fills it.
     */
    public void addSingleUser(final String username, final String nickname, String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("uname", username);
        entity.add("nickname", nickname);
        requestAsyncWithCookies(ManagerApi.AddSingleUser, entity, headers, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userList_change.toString());
                }
            }
        }, iRequestHttpCallBack);
    }


    public void deleteActivateCode(int uid, String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("uid", uid);
        // Same event as addSingleUser on success.
        requestAsyncWithCookies(ManagerApi.DeleteActivateCode, entity, headers, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userList_change.toString());
                }
            }
        }, iRequestHttpCallBack);
    }


    public void getUserCapacity(int uid, String clusterId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("uid", uid);
        // Query only; the uid is sent in the body map.
        requestAsyncWithCookies(ManagerApi.GetUserCapacity, entity, headers, null, iRequestHttpCallBack);
    }


    /**
     * The cluster id sent is targetClusterId, and the verification code and uid share the body
     * map. No event is sent on success, unlike addSingleUser and delWUser.
     */
    public void deleteUser(String targetClusterId, int uid, String clusterId, String verifyCode, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", targetClusterId);
        RequestParamMap entity = newStringParams("code", verifyCode);
        entity.add("uid", uid);
        requestAsyncWithCookies(ManagerApi.DeleteUser, entity, headers, null, iRequestHttpCallBack);
    }

    /**
     * The name the cluster shows for one member; the member's own account nickname stays.
     */
    public void updateUserNickname(String clusterId, int uid, String nickname, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = newStringParams("nickname", nickname);
        entity.add("uid", uid);
        requestAsyncWithCookies(ManagerApi.UpdateUserName, entity, headers, null, iRequestHttpCallBack);
    }

    /**
     * Synchronous: storage id, ssid, bssid and password go in the body map and the response is
     * returned to the caller.
     */
    public ResponseHttp setConnectWifi(String clusterId, String storageId, String ssid, String bssid, String password) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("storage_id", storageId);
        entity.add("ssid", ssid);
        entity.add("bssid", bssid);
        entity.add("password", password);
        return requestSyncWithCookies(ManagerApi.SetConnectWifi, entity, headers);
    }


    /**
     * Synchronous: the ssid and storage id are sent and the response is returned to the caller.
     */
    public ResponseHttp getWifiConnectState(String clusterId, String storageId, String ssid) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("ssid", ssid);
        entity.add("storage_id", storageId);
        return requestSyncWithCookies(ManagerApi.WifiConnectState, entity, headers);
    }


    public void getWifiList(String clusterId, String storageId, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap headers = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("storage_id", storageId);
        // Query only; the result goes to the caller's callback.
        requestAsyncWithCookies(ManagerApi.GetWifiList, entity, headers, null, iRequestHttpCallBack);
    }


    public void bindByBluetooth(String bluetoothStorageInfo, IRequestHttpCallBack iRequestHttpCallBack) {
        // A null argument sends no request, and the caller's callback is then never called.
        // Otherwise the string becomes the whole request body through RequestParamString, with no
        // cluster id.
        if (bluetoothStorageInfo != null) {
            RequestParamString params = new RequestParamString();
            params.setString(bluetoothStorageInfo);
            this.requestAsync(ManagerApi.BindByBluetooth, params, null, iRequestHttpCallBack);
        }
    }


    public void updateUserState(String clusterId, int uid, boolean state, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("uid", uid);
        entity.add("state", state ? 1 : 2);   //用户状态，1为启用，2为禁用
        // The boolean is turned into 1 or 2 before it is sent.
        this.requestAsyncWithCookies(ManagerApi.UpdateUserState, entity, header, null, iRequestHttpCallBack);

    }

    public void updateUserRole(String clusterId, int uid, boolean isAdmin, IRequestHttpCallBack iRequestHttpCallBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = new RequestParamMap();
        entity.add("uid", uid);
        // The boolean is turned into a role number before it is sent.
        entity.add("role", isAdmin ? 2 : 3); //2为管理员，3为普通用户
        this.requestAsyncWithCookies(ManagerApi.UpdateUserRole, entity, header, null, iRequestHttpCallBack);

    }

    public void getDiskList(String clusterId, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // Query only; the result goes to the caller's callback.
        this.requestAsyncWithCookies(ManagerApi.GetDiskList, null, header, null, callBack);
    }

    public void activateSuperDisk(String clusterId, String diskId, int move, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // move is passed through unchanged as an int with the disk id.
        RequestParamMap entity = newStringParams("disk_id", diskId).add("move", move);
        this.requestAsyncWithCookies(ManagerApi.ActiveSuperDisk, entity, header, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                // The event needs both a successful response and activateSuccess(): a response
                // that succeeds but reports failed activation sends nothing.
                if (response.isOk() && ((ActiveSuperDiskBean) response.getBaseBean()).activateSuccess()) {
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_super_disk_change.toString());
                }
            }
        }, callBack);
    }

    public void getSuperDiskInfo(String clusterId, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // Query only; the result goes to the caller's callback.
        this.requestAsyncWithCookies(ManagerApi.SuperDiskInfo, null, header, null, callBack);
    }

    public void getSuperDiskPayInfo(String clusterId, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // Query only; the result goes to the caller's callback.
        this.requestAsyncWithCookies(ManagerApi.GetDiskPayInfo, null, header, null, callBack);
    }

    /**
     * Asks to pay the super disk plan's cash back to the given account of the named holder, for
     * the current cluster.
     */
    public void withdraw(String account, String name, IRequestHttpCallBack callBack) {
        // Reads AppConfig.clusterId at call time rather than taking a parameter, so a cluster must
        // be current; with none set the id sent is the empty string.
        RequestParamMap header = newStringParams("cluster_id", AppConfig.clusterId);
        RequestParamMap entity = newStringParams("account", account).add("name", name);
        this.requestAsyncWithCookies(ManagerApi.WithDrawBack, entity, header, null, callBack);
    }

    public void closeSuperDisk(String clusterId, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // On success mgr_cluster_super_disk_change is sent, the same event as after activation.
        this.requestAsyncWithCookies(ManagerApi.CloseSuperDisk, null, header, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_super_disk_change.toString());
                }
            }
        }, callBack);
    }

    public void setDualBackupState(String clusterId, boolean enable, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = newIntParams("status", enable ? 1 : 0);
        // On success this also sends mgr_cluster_super_disk_change, so listeners of that event
        // hear both super disk and dual backup changes.
        this.requestAsyncWithCookies(ManagerApi.SetDualBackupState, entity, header, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_super_disk_change.toString());
                }
            }
        }, callBack);
    }

    public void getDualBackupState(String clusterId, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // Query only; the result goes to the caller's callback.
        this.requestAsyncWithCookies(ManagerApi.GetDualBackupState, null, header, null, callBack);
    }

    public void setDualBackupLocation(String clusterId, String diskId, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // Only the disk id is sent in the body map; nothing local changes.
        RequestParamMap entity = newStringParams("disk_id", diskId);
        this.requestAsyncWithCookies(ManagerApi.SetDualBackupLocation, entity, header, null, callBack);
    }

    public void setDualBackupPaths(String clusterId, String[] fids, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // The whole fids array is sent as one object value.
        RequestParamMap entity = newObjectParams("fids", fids);
        this.requestAsyncWithCookies(ManagerApi.SetDualBackupPaths, entity, header, null, callBack);
    }


    public void getAlbumByWUser(String clusterId, long wUserId, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // The uid is sent as a long.
        RequestParamMap entity = newLongParams("uid", wUserId);
        this.requestAsyncWithCookies(ManagerApi.GetAlbumByWUser, entity, header, null, callBack);
    }

    public void getWUserByAlbum(String clusterId, long albumId, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // The album id is sent as a long under tag_id.
        RequestParamMap entity = newLongParams("tag_id", albumId);
        this.requestAsyncWithCookies(ManagerApi.GetWUserByAlbum, entity, header, null, callBack);
    }

    public void delWUserAlbum(String clusterId, long uid, long tag_id, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        // Both ids go in one body map.
        RequestParamMap entity = newLongParams("uid", uid)
                .add("tag_id", tag_id);
        this.requestAsyncWithCookies(ManagerApi.DelWUserAlbum, entity, header, null, callBack);
    }

    public void delWUser(String clusterId, long wUserId, IRequestHttpCallBack callBack) {
        RequestParamMap header = newStringParams("cluster_id", clusterId);
        RequestParamMap entity = newLongParams("uid", wUserId);
        // On success mgr_cluster_userList_change is sent; weChatUsersByUid keeps the removed entry
        // until getClusterUserList runs again.
        this.requestAsyncWithCookies(ManagerApi.DelWUser, entity, header, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userList_change.toString());
                }
            }
        }, callBack);
    }

}
