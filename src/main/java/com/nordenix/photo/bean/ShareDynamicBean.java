/*
 * Parses one share activity entry: its id, message and time, plus the photos it carries. The
 * photos are built as NewPhotoBean objects and stored through the BasePhotosBean photo list
 * setter.
 */
package com.nordenix.photo.bean;

import com.nordenix.photo.module.core.data.bean.NewPhotoBean;

import java.util.List;

import org.json.JSONObject;

public class ShareDynamicBean extends BasePhotosBean {

    private int id;
    private String msg;
    private long tm;

    @Override
    public void parseJson(String json) {
        JSONObject o = getJsonObject(json);
        id = o.optInt("id");
        msg = o.optString("msg");
        tm = o.optLong("tm");
        // optString turns a nested photos array into its JSON text, which getJsonArray parses back
        // into an array before each element becomes a NewPhotoBean.
        List<NewPhotoBean> lt = (List) getBaseDataList(getJsonArray(o.optString("photos")), NewPhotoBean.class);
        setPhotoBeanList(lt);
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }


}
