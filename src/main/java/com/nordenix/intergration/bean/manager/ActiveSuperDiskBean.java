/*
 * Holds the result of an activation request: a task id, four state codes, two messages and a
 * nested result with space and end time. parseJson fills every field from one JSON object and
 * reads "active_res" as text into a fresh ActiveResBean. activateSuccess joins the four state
 * codes into one verdict.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class ActiveSuperDiskBean extends JsonDataBean {

    private String task_id;
    private int space_state;
    private int data_state;
    private int mount_state;
    private int usage_state;
    private String msg;
    private String comfirm_msg;
    private ActiveResBean active_res;

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        task_id = object.optString("task_id");
        // Each state falls back to 0 when its key is absent, and activateSuccess counts 0 as a
        // failure.
        space_state = object.optInt("space_state");
        data_state = object.optInt("data_state");
        mount_state = object.optInt("mount_state");
        usage_state = object.optInt("usage_state");
        msg = object.optString("msg");
        comfirm_msg = object.optString("comfirm_msg");

        // active_res is created on every parse, so getActive_res is non-null after parseJson even
        // when the key is missing.
        active_res = new ActiveResBean();
        active_res.parseJson(object.optString("active_res"));
    }

    public String getTask_id() {
        return task_id;
    }

    public int getSpace_state() {
        return space_state;
    }

    public int getData_state() {
        return data_state;
    }

    public int getMount_state() {
        return mount_state;
    }

    public int getUsage_state() {
        return usage_state;
    }

    /**
     * True only when all four states equal 1; space 1, data 1, mount 0 and usage 1 give false.
     */
    public boolean activateSuccess() {
        if (space_state == 1 && data_state == 1 && mount_state == 1 && usage_state == 1) {
            return true;
        }
        return false;
    }

    public String getMsg() {
        return msg;
    }

    public String getComfirm_msg() {
        return comfirm_msg;
    }

    public ActiveResBean getActive_res() {
        return active_res;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ActiveSuperDiskBean and is
     * created from inside it, as parseJson does.
     */
    public class ActiveResBean extends JsonDataBean {

        private String space;
        private String end_tm;

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            space = object.optString("space");
            end_tm = object.optString("end_tm");
        }

        public String getSpace() {
            return space;
        }

        public String getEnd_tm() {
            return end_tm;
        }
    }
}
