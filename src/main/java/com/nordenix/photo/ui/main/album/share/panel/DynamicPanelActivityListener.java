/*
 * On resume, reloads the panel's share activity if photos were added meanwhile, clearing the flag
 * first so the reload happens only once per change.
 */
package com.nordenix.photo.ui.main.album.share.panel;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.util.DelayUtil;

class DynamicPanelActivityListener implements BaseActivity.ActivityLifecycleListener {

    DynamicPanel panel;
    @Override
    public void onResume2() {
        if (panel.needsRefresh){
            panel.needsRefresh = false;
            panel.frameLayout.showForeground(R.id.ptr_refresh_view);
            panel.dataList.reset();
            // A visible panel shows its list with pull-load off and starts the refresh after a 200
            // ms delay; a hidden panel loads its data straight away.
            if (panel.isPanelVisible){
                panel.refreshView.showList();
                panel.refreshView.getListView().setPullLoadEnable(false);
                DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
                @Override
                public void onSuccess() {
                    panel.refreshView.startRefresh();
                }
            },200);
            }else {
                panel.loadData(false);
            }

        }
    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onDestroy2() {
    }
}
