/*
 * Handles pull-to-refresh by resetting the panel's loaded pages first, so the following load
 * starts again from the first page.
 */
package com.nordenix.photo.ui.main.album.share.panel;

import com.nordenix.ui.PtrRefreshView;

class DynamicPanelRefreshListener implements PtrRefreshView.OnRefreshListener {
    DynamicPanel panel;
    @Override
    public void onRefresh() {
        panel.dataList.reset();
        panel.loadData(false);
    }
}
