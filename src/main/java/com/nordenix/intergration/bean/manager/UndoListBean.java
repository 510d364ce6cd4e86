/*
 * Parses a reply whose "undo_list" array holds url and body pairs; parseJson turns the array into
 * Undo items through the inherited list helper and replaces the held list.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UndoListBean extends JsonDataBean {
    private ArrayList<Undo> undos = new ArrayList<>();

    public ArrayList<Undo> getUndos() {
        return undos;
    }

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        JSONArray array = object.optJSONArray("undo_list");
        // The list built here replaces the previous one, so entries from an earlier parse are
        // dropped.
        undos = (ArrayList<Undo>) getBaseDataList(array, Undo.class);
    }


    public static class Undo extends JsonDataBean {
        public String url;
        public String body;

        @Override
        public void parseJson(String json) {
            JSONObject obj = getJsonObject(json);
            url = obj.optString("Url");
            body = obj.optString("Body");
        }

        @Override
        public boolean equals(Object obj) {
            Undo undo = (Undo) obj;
            // Two items are equal when both url and body match as strings.
            return url.equals(undo.url) && body.equals(undo.body);
        }
    }
}
