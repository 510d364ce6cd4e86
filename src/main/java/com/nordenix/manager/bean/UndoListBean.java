/*
 * Parses a list of unfinished POST requests, each one a URL and body pair, from the "undo_list"
 * array. Each Undo reads its own "Url" and "Body" keys.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe：未完成Post请求列表
 */

public class UndoListBean extends JsonDataBean {

    /**
     * Starts as an empty list, so getUndos works before parsing. parseJson replaces the list.
     */
    private ArrayList<Undo> undos = new ArrayList<>();

    public ArrayList<Undo> getUndos() {
        return undos;
    }

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        JSONArray jsonArray = json.optJSONArray("undo_list");
        // The cast depends on getBaseDataList returning an ArrayList.
        undos = (ArrayList<Undo>) getBaseDataList(jsonArray, Undo.class);
    }

    public static class Undo extends JsonDataBean {
        public String url;
        public String body;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            url = json.optString("Url");
            body = json.optString("Body");
        }

        @Override
        public boolean equals(Object obj) {
            Undo other = (Undo) obj;
            return url.equals(other.url) && body.equals(other.body);
        }
    }
}
