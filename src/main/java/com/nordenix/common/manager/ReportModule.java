package com.nordenix.common.manager;

import com.nordenix.RequestHelper;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.intergration.bean.report.ReportEvent;
import com.nordenix.request.http.IRequestHttpCallBack;

/**
 * Reports app events (such as files sent to other apps) to the backend's stat/Event.
 */
public class ReportModule extends RequestHelper {
    @Override
    public void initRequests() {
    }

    /** Sends the event's name and payload; the callback may be null. */
    public void reportEvent(ReportEvent event, IRequestHttpCallBack callBack) {
        requestAsync(ManagerApi.EventStat, newStringParams("name", event.getName()).add("param", event.getParam()), null, callBack);
    }
}
