/*
 * Holds one page of results: parseJson reads a hasNext flag and a "list" array, turning each entry
 * into an instance of the element class given at construction.
 */
package com.nordenix.library.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分页信息实体
 *
 */
public class PageInfo<T extends BaseBean> extends BaseBean {

    private List<T> datas = new ArrayList<T>();
    private Class<T> cls;
    private boolean hasNext = false;

    public PageInfo(Class<T> cls) {
        super();
        this.cls = cls;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public void parseJson(String jsonString) {
        JSONObject object = getJsonObject(jsonString);
        // Only the integer 1 means more pages; a missing or non-numeric value gives 0 and so
        // false.
        hasNext = object.optInt("hasNext") == 1;
        // Replaces any previous datas list rather than appending to it.
        this.datas = (List<T>) getBaseDataList(getJsonArray(object.optString("list")), cls);
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
