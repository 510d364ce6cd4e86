/*
 * Signals under BINDING_TM_UPDATED that a user's binding time changed, and carries the new time in
 * a result payload.
 */
package com.nordenix.library.exception;

public class BindingTimeUpdated extends BaseException {

    public BindingTimeUpdated(String appid, String appuid, String segment, String cluster, long bind_tm) {
        super(ExceptionCode.BINDING_TM_UPDATED, "user " + appid + ":" + appuid + ":" + segment + " binding time updated to " + bind_tm,
                "绑定时间已更新", new Result(appid, appuid, cluster, bind_tm));
    }

    /**
     * Payload handed to the Response as res; it holds appid, appuid, cluster and bind_tm, while
     * segment appears only in the detail text.
     */
    public static class Result {
        public String appid;
        public String appuid;
        public String cluster;
        public long bind_tm;

        public Result(String appid, String appuid, String cluster, long bind_tm) {
            this.appid = appid;
            this.appuid = appuid;
            this.cluster = cluster;
            this.bind_tm = bind_tm;
        }
    }

}
