/*
 * Handles a cluster menu choice: reads the ClusterInfo stored in the chosen item's tag and makes
 * it the cluster manager's current cluster.
 */
package com.nordenix.manager.ui;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.ui.MenuChooserDialog;

final class ClusterMenuListener implements MenuChooserDialog.OnSelectItemListener {
    @Override
    public void onItemSelected(MenuChooserDialog.MenuInfo item) {
        ClusterInfo selectedInfo = (ClusterInfo) item.tag;
        ModuleMgr.getClusterMgr().setCurrentCluster(selectedInfo);
    }
}
