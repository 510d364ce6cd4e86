/*
 * Holds a summary read from one JSON object: a size with its display message, a general message,
 * an invalid size, tips text and a "disks" array. Each array element becomes a DiskBean with a
 * name, a size and a not_bak_size. Numbers use optLong, so a missing key reads as 0. Strings use
 * optString, so a missing key reads as the empty string. getDisks returns null until parseJson has
 * run.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

public class RecoveryInfoBean extends JsonDataBean {

    private long size;
    private String size_msg;
    private String msg;
    private long invalid_size;
    private String tips;
    private List<DiskBean> disks;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        size = jsonObject.optLong("size");
        size_msg = jsonObject.optString("size_msg");
        msg = jsonObject.optString("msg");
        invalid_size = jsonObject.optLong("invalid_size");
        tips = jsonObject.optString("tips");
        disks = getBaseDataList(getJsonArray(jsonObject.optString("disks")), DiskBean.class);
    }

    public long getSize() {
        return size;
    }

    public String getSize_msg() {
        return size_msg;
    }

    public String getMsg() {
        return msg;
    }

    public long getInvalid_size() {
        return invalid_size;
    }

    public String getTips() {
        return tips;
    }

    public List<DiskBean> getDisks() {
        return disks;
    }

    /**
     * Per-disk entry built by the inherited list helper from one element of "disks". Its size
     * field is separate from the outer size and is read from the element's own "size" key.
     */
    public static class DiskBean extends JsonDataBean {
        private String disk_name;
        private long size;
        private long not_bak_size;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            disk_name = jsonObject.optString("disk_name");
            size = jsonObject.optLong("size");
            not_bak_size = jsonObject.optLong("not_bak_size");
        }

        public String getDisk_name() {
            return disk_name;
        }

        public long getSize() {
            return size;
        }

        public long getNot_bak_size() {
            return not_bak_size;
        }
    }
}
