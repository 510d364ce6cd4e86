package com.nordenix.common.bean.unread;

import com.nordenix.JsonDataBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Unread counts by kind, as the server reports them: an object of kind to count.
 */
public class UnreadList extends JsonDataBean {
    private final Map<String, Integer> counts = new HashMap<>();

    @Override
    public void parseJson(String jsonStr) {
        counts.clear();
        JSONObject json = getJsonObject(jsonStr);
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String kind = it.next();
            counts.put(kind, json.optInt(kind));
        }
    }
}
