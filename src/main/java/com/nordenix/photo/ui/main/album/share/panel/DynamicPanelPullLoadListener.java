/*
 * Loads the next page of the panel's share activity when the user pulls up at the end of the list,
 * keeping the pages already loaded.
 */
package com.nordenix.photo.ui.main.album.share.panel;

import com.nordenix.ui.ptr.view.IPullLoad;

class DynamicPanelPullLoadListener implements IPullLoad.OnPullLoadListener {


    DynamicPanel panel;
    @Override
    public void onPullLoad() {
        panel.loadData(false);
    }
}
