/*
 * Parses a combined status reply into a RunStatus, read from "run_status", and a SyncStatus, read
 * from "sync_status". parseJson creates both objects fresh on every call and passes each nested
 * value as a string to that object's own parseJson, so each part is parsed again from text. Both
 * are inner, non-static classes, so they can only be created through a State instance.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class State extends JsonDataBean {
    private RunStatus runStatus;
    private SyncStatus syncStatus;

    @Override
    public void parseJson(String s) {

        JSONObject jsonObject = getJsonObject(s);
        runStatus = new RunStatus();
        // The nested value is fetched with optString rather than optJSONObject, which is why
        // RunStatus and SyncStatus take a string.
        runStatus.parseJson(jsonObject.optString("run_status"));
        syncStatus = new SyncStatus();
        syncStatus.parseJson(jsonObject.optString("sync_status"));
    }

    public RunStatus getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(RunStatus runStatus) {
        this.runStatus = runStatus;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public class RunStatus extends JsonDataBean {
        private int status;
        private String msg;
        /**
         * storages is kept as the raw string of the "storages" value and is not parsed further.
         */
        private String storages;

        @Override
        public void parseJson(String s) {

            JSONObject jsonObject = getJsonObject(s);
            status = jsonObject.optInt("status");
            msg = jsonObject.optString("msg");
            storages = jsonObject.optString("storages");
        }

        /**
         * Only status 1 counts as normal; a missing status parses to 0 and is not normal.
         */
        public boolean isNormal(){
            return status==1;
        }



        public void setStatus(int status) {
            this.status = status;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStorages(String storages) {
            this.storages = storages;
        }

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getStorages() {
            return storages;
        }
    }


    public class SyncStatus extends JsonDataBean {
        /**
         * All three counts are read as longs, and absent keys give 0.
         */
        private long local;
        private long cloud;
        private long both;

        @Override
        public void parseJson(String s) {

            JSONObject jsonObject = getJsonObject(s);
            local = jsonObject.optLong("local");
            cloud = jsonObject.optLong("cloud");
            both = jsonObject.optLong("both");
        }




        public long getLocal() {
            return local;
        }

        public void setLocal(long local) {
            this.local = local;
        }

        public long getCloud() {
            return cloud;
        }

        public void setCloud(long cloud) {
            this.cloud = cloud;
        }

        public long getBoth() {
            return both;
        }

        public void setBoth(long both) {
            this.both = both;
        }
    }
}
