/*
 * Base for models that fill themselves from JSON text through parseJson, with helpers that never
 * return null: bad or empty input gives an empty object, array, list or map. getBaseDataList
 * builds a typed list by creating one subclass instance per array element and handing it that
 * element's text.
 */
package com.nordenix;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonDataBean {

    public abstract void parseJson(String json);


    /**
     * Parse errors are logged and swallowed, so the caller cannot tell bad JSON from an empty
     * object.
     */
    public JSONObject getJsonObject(String json) {
        JSONObject returnObj = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                returnObj = new JSONObject(json);
            }
        } catch (JSONException e) {
            Logger2.error("", e);
        }
        return returnObj == null ? new JSONObject() : returnObj;
    }

    public JSONArray getJsonArray(String json) {
        JSONArray returnArray = null;
        try {
            // As in getJsonObject, empty or null text is not parsed and falls back to an empty
            // array.
            if (!TextUtils.isEmpty(json)) {
                returnArray = new JSONArray(json);
            }
        } catch (JSONException e) {
            Logger2.error("", e);
        }
        return returnArray == null ? new JSONArray() : returnArray;
    }


    @SuppressWarnings("unchecked")
    public <T extends JsonDataBean> List<T> getBaseDataList(JSONArray arr, Class<T> cls) {
        ArrayList<T> info = new ArrayList<>();
        if (arr != null && cls != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    T item = cls.newInstance();
                    item.parseJson(arr.getString(i));
                    info.add(item);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return (List<T>) info;
    }

    /**
     * Every value becomes its string form through optString, so nested objects arrive as JSON
     * text.
     */
    public Map<String, String> getMap(JSONObject origin) {
        Map<String, String> result = new HashMap<>();
        if (origin != null) {
            Iterator<String> ite = origin.keys();
            String key;
            while (ite.hasNext()) {
                key = ite.next();
                result.put(key, origin.optString(key));
            }
        }
        return result;
    }

    /**
     * With null json, the PageInfo keeps only its item class and stays unparsed.
     */
    public PageInfo getPageInfo(String json, Class<? extends JsonDataBean> cls) {
        PageInfo info = new PageInfo(cls);
        if (json != null) {
            info.parseJson(json);
        }
        return info;
    }

}
