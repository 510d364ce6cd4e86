/*
 * One page of a paged JSON response. parseJson reads hasNext, start, ps and the list array, and
 * converts each element into cls through the JsonDataBean helpers.
 */
package com.nordenix;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageInfo<T extends JsonDataBean> extends JsonDataBean {
    private int hasNext;
    private String start;
    private int ps;
    private Class<T> cls;
    private ArrayList<T> datas = new ArrayList<>();

    public PageInfo(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        hasNext = jsonObject.optInt("hasNext");
        start = jsonObject.optString("start");
        ps = jsonObject.optInt("ps");
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // cls from the constructor selects the element type, because T is erased at runtime.
        List<T> realDatas = getBaseDataList(jsonArray, cls);
        datas = (ArrayList<T>) realDatas;
    }

    public boolean isHasNext() {
        // Only the value 1 means another page exists; a missing key parses as 0, giving false.
        return hasNext == 1 ? true : false;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public String getStart() {
        return start;
    }

    public int getPs() {
        return ps;
    }

    public List<T> getDatas() {
        return datas;
    }
}
