/*
 * Parses one share activity entry: its id, message and time, plus the photos it carries. The
 * photos are built as PhotoBean objects and stored through the BasePhotosBean photo list
 * setter.
 */
package com.nordenix.photo.bean;

import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
        // into an array before each element becomes a PhotoBean.
        JSONArray photos = getJsonArray(o.optString("photos"));
        List<PhotoBean> lt = new ArrayList<>();
        for (int i = 0; i < photos.length(); i++) {
            JSONObject p = photos.optJSONObject(i);
            PhotoBean photo = new PhotoBean();
            photo.setPid(p.optLong("id"));
            photo.setLocalPath(p.optString("lpath"));
            photo.setTakePhotoTm(p.optLong("create_tm"));
            photo.setUid(p.optString("u"));
            lt.add(photo);
        }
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
