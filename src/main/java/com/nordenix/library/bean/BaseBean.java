/*
 * Base for JSON-backed beans: subclasses implement parseJson, and the helpers here turn strings
 * into JSONObject or JSONArray, build typed bean lists by reflection and flatten objects into
 * string maps. Parse failures are logged or printed and replaced by empty containers, so callers
 * get an empty result instead of an exception.
 */
package com.nordenix.library.bean;

import android.text.TextUtils;

import com.nordenix.library.log.MMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBean {

    public abstract void parseJson(String jsonString);
    
    /**
     * Null or empty input and malformed JSON both yield a new empty JSONObject, never null.
     */
    public JSONObject getJsonObject(String jsonString){
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                return new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            MMLog.printThrowable(e);
        }
        return new JSONObject();
    }
    
    /**
     * Same rule for arrays: null, empty or unparsable text gives a new empty JSONArray.
     */
    public JSONArray getJsonArray(String jsonString){
        JSONArray jsonArray = null;
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return new JSONArray();
            }
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            MMLog.printThrowable(e);
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }
    
    /**
     * cls needs an accessible no-argument constructor. Each element is read as a string and handed
     * to a fresh instance's parseJson. Elements that throw an instantiation, access or JSON
     * exception are skipped, so the list can be shorter than the array: a 3-element array with one
     * bad entry yields 2 beans.
     */
    public List<? extends BaseBean> getBaseDataList(JSONArray jsonArray, Class cls){
        List<BaseBean> baseList =  new ArrayList<>();
        if (jsonArray == null || cls == null) {
            return baseList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                BaseBean bean = (BaseBean) cls.newInstance();
                bean.parseJson(jsonArray.getString(i));
                baseList.add(bean);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return baseList;
    }
    
    /**
     * Values go through optString, so non-string values come back in string form; a null object
     * gives an empty map.
     */
    public Map<String,String> getMap(JSONObject jsonObject){
        Map<String,String> map = new HashMap<String, String>();
        if(jsonObject != null){
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                map.put(key, jsonObject.optString(key));
            }
        }
        return map;
    }
    
    /**
     * Null text leaves the page empty, with hasNext false.
     */
    public PageInfo getPageInfo(String jsonString, Class<? extends BaseBean> cls){
        PageInfo pageInfo = new PageInfo(cls);
        if(jsonString != null){
            pageInfo.parseJson(jsonString);
        }
        return pageInfo;
    }
}
