/*
 * Base for Wi-Fi list panels that refresh on a 5-second polling cycle. Subclasses implement
 * updateRequest to fetch data and call updateTaskComplete when a request ends, which asks the
 * poller to schedule the next run.
 */
package com.nordenix.intergration.module.manager.storage_control.panel;

import android.content.Context;

import com.nordenix.PanelView;
import com.nordenix.util.PollingTask;

public abstract class BaseWifiListPanel extends PanelView {

    /**
     * 5 * 1000 is the poll interval in milliseconds, so 5000 ms.
     */
    private PollingTask asyncTaskPolling = new PollingTask(5 * 1000) {
        @Override
        public void onPoll() {
            updateRequest();
        }
    };

    public BaseWifiListPanel(Context context) {
        super(context);
    }

    public void startUpdate() {
        asyncTaskPolling.start();
    }

    protected void updateTaskComplete() {
        asyncTaskPolling.scheduleNext();
    }

    public abstract void stopAllTask();

    protected abstract void updateRequest();

    protected void stopUpdateTask() {
        asyncTaskPolling.stop();
    }
}
