/*
 * Keeps a queue of pending items from the server's UndoList and shows them one at a time as
 * non-cancellable dialogs. loadUndoList fetches on a pool thread and adds new items. processNext
 * then shows the head item through handleUndo, unless one is already showing. The busy flag and
 * the list are guarded by the instance's lock, and an item leaves the queue only through
 * removeUndo, which clears busy and moves on. Only items with url cluster/HandleActive get a
 * dialog offering to refuse or join a cluster; the rest are dropped.
 */
package com.nordenix.newversion.core.bluetooth;

import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.RequestHelper;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.intergration.bean.manager.ClusterList;
import com.nordenix.intergration.bean.manager.UndoListBean;
import com.nordenix.intergration.module.UIShowManager;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UndoManager extends RequestHelper {
    public static UndoManager instance;

    /**
     * Created on first call. loadUndoList locks on this field, which is the same object as the
     * synchronized methods' lock once this has run.
     */
    public static UndoManager getInstance() {
        if (instance == null) {
            instance = new UndoManager();
        }
        return instance;
    }

    @Override
    public void initRequests() {
    }

    private ArrayList<UndoListBean.Undo> undoList = new ArrayList<>();


    private synchronized void addUndo(UndoListBean.Undo undo) {
        // Duplicates, as judged by Undo.equals, are skipped, so reloading the list does not queue
        // an item twice.
        if (!undoList.contains(undo)) {
            undoList.add(undo);
        }
    }

    private boolean busy = false;

    private synchronized void processNext() {

        Logger2.log("====================1==undos " + undoList.size() + "===" + busy);
        // The item on screen stays at index 0 until removeUndo, and busy stops a second dialog
        // while it is up.
        if (busy == true) {
            return;
        }
        if (undoList.size() <= 0) {
            return;
        }
        Logger2.log("====================2==undos ");

        busy = true;
        // If handleUndo cannot show a dialog (unknown url or bad body), it drops the item through
        // removeUndo, which clears busy and moves on.
        handleUndo(undoList.get(0));
    }

    private synchronized void removeUndo(UndoListBean.Undo undo) {
        // busy is cleared before processNext so the next item can show. Example: with three items
        // where the first has an unknown url, handleUndo calls this at once and the second item's
        // dialog appears. The lock is reentrant, so that nested call is allowed.
        busy = false;
        undoList.remove(undo);
        processNext();
    }

    private synchronized void handleUndo(final UndoListBean.Undo undo) {
        if (undo.url.equals("cluster/HandleActive")) {
            try {
                // The body holds the invitation, and nickname and cluster_name fill the dialog
                // title.
                JSONObject body = new JSONObject(undo.body);
                final String activeId = body.optString("active_id");
                final String clusterId = body.optString("cluster_id");
                String clusterModel = body.optString("cluster_model");
                String clusterName = body.optString("cluster_name");
                final String nickname = body.optString("nickname");

                final CommonAlertDialog dialog = new CommonAlertDialog(ChainedApp.getCurrentActivity());
                dialog.setTitle(String.format(ChainedApp.getAppContext().getResources().getString(R.string.undo_exec_alert_title), nickname, clusterName));
                dialog.setCancelable(false);
                dialog.addButton(ChainedApp.getAppContext().getResources().getString(R.string.receive_refuse), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refusal sends state 2 with no callback and removes the item at once,
                        // without waiting for the reply.
                        handleActive(activeId, "2", null);
                        removeUndo(undo);
                    }
                });

                dialog.addButton(ChainedApp.getAppContext().getResources().getString(R.string.undo_exec_alert_action_join), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoadingInAppContext();
                        handleActive(activeId, "1", new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp http) {
                                if (http.isOk()) {
                                    // Records whether a cluster was already selected before the
                                    // refreshed list arrives.
                                    final boolean selOrNot = AppConfig.currentCluster != null;
                                    ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                                        @Override
                                        public void callBack(ResponseHttp http) {
                                            LoadingDialog.dismiss();
                                            if (http.isOk()) {
                                                ClusterList list = (ClusterList) http.getBaseBean();
                                                // A toast shows unless no cluster was selected
                                                // before and the list now holds exactly one. In that
                                                // case, if AppConfig.currentCluster passes
                                                // checkClusterIsBind, it is set and the main screen
                                                // opens in a new task.
                                                if (selOrNot || list.getClusterList().size() != 1) {
                                                    ToastUtil.show(ChainedApp.getCurrentActivity().getResources().getString(R.string.operated_successfully));
                                                } else {
                                                    if (UIShowManager.checkClusterIsBind(ChainedApp.getCurrentActivity(),AppConfig.currentCluster)){
                                                        ModuleMgr.getClusterMgr().setCurrentCluster(AppConfig.currentCluster);
                                                        UIShowManager.showMainActivityNewTask(ChainedApp.getCurrentActivity());
                                                    }

                                                }
                                            } else {
                                                ToastUtil.show(http.getException().getMsg());
                                            }
                                        }
                                    });

                                    // Removed as soon as joining succeeds, without waiting for the
                                    // list refresh.
                                    removeUndo(undo);
                                } else {
                                    // On failure the item stays at the head and busy stays set, so
                                    // no other undo shows until it is removed.
                                    LoadingDialog.showMessage(http.getException().getMsg());
                                }
                            }
                        });
                    }
                });
                dialog.show4();
                Logger2.log("undo 显示成功 " + ChainedApp.getCurrentActivity());
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.log("undo 解析失败");
                removeUndo(undo);
            }

        } else {
            removeUndo(undo);
        }

    }

    public void loadUndoList() {
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                ResponseHttp http = requestSync(ManagerApi.UndoList, null);
                // Adding and processNext run under one lock, so a dialog cannot start between
                // adds. A failed request leaves the queue as it is.
                synchronized (UndoManager.instance) {
                    if (http.isOk()) {
                        UndoListBean listBean = (UndoListBean) http.getBaseBean();
                        for (UndoListBean.Undo undo : listBean.getUndos()) {
                            addUndo(undo);
                        }
                        processNext();
                    }
                }
            }
        });
    }


    /**
     * flag is the state sent for active_id: the dialog passes 1 to join and 2 to refuse.
     */
    public void handleActive(String hash, String flag, IRequestHttpCallBack httpCallBack) {
        requestAsync(ManagerApi.HandleActiveCode, newStringParams("active_id", hash).add("state", flag), null, httpCallBack);
    }

    public void getUndoList(IRequestHttpCallBack httpCallBack) {
        requestAsync(ManagerApi.UndoList, null, null, httpCallBack);
    }
}
