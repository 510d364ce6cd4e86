/*
 * Parses a USB scan status: the current scan state and the folders found so far as UsbPathBean
 * objects. isEnd tells a caller whether the scan has stopped.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class UsbPathListBean extends JsonDataBean {
    private ArrayList<UsbPathBean> path;
    /**
     * These are the values state can take. A missing key parses as 0, which matches
     * STATE_USB_WAIT.
     */
    public static final int STATE_USB_WAIT = 0;
    public static final int STATE_USB_READY = 1;
    public static final int STATE_SCAN_ING = 2;
    public static final int STATE_SCAN_COMPLETE = 3;
    public static final int STATE_SCAN_ERROR = 4;
    public int state;

    @Override
    public void parseJson(String json) {
        JSONObject j = getJsonObject(json);
        state = j.optInt("state");
        path = (ArrayList) getBaseDataList(j.optJSONArray("paths"), UsbPathBean.class);
    }

    public int getState() {
        return state;
    }

    /**
     * Only the complete and error states count as finished; waiting, ready and scanning all return
     * false.
     */
    public boolean isEnd() {
        return getState() == STATE_SCAN_COMPLETE || getState() == STATE_SCAN_ERROR;
    }

    public ArrayList<UsbPathBean> getPath() {
        return path;
    }
}
