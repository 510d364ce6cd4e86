/*
 * Brings refreshView's loading page forward when run; refreshView must be assigned first.
 */
package com.nordenix.ui;

import com.nordenix.framework.R;

class ShowLoadingRunnable implements Runnable{

    PtrRefreshView refreshView;

    @Override
    public void run() {
        refreshView.customFrameLayout.showForeground(R.id.common_loading);
    }
}
