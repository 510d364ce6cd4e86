package com.nordenix.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the backend routes of an album's WeChat viewers (people who opened a shared album in
 * the WeChat mini program, which can't be had here): sc/cluster/GetWUserByAlbum lists the viewers
 * of an album, sca/cluster/DelWUserAlbum takes one's access to it away (404 for an unknown
 * viewer). State: Backend.state("wechat") = {viewers: {uid: {nickname, avatar, albums: [aid...]}}};
 * addViewer is the mini program's side. Each change is told to the box (the album's wechatUsers).
 */
public final class BackendPhotos {
    private BackendPhotos() {
    }

    public static void register() {
        Backend.route("sc/cluster/GetWUserByAlbum", r -> new JSONObject().put("list", viewersOf(Long.parseLong(r.param("tag_id")))));
        Backend.route("sca/cluster/DelWUserAlbum", r -> {
            JSONObject s = state();
            JSONObject v = s.getJSONObject("viewers").optJSONObject(r.param("uid"));
            if (v == null) {
                throw new Backend.Fail(404, "no such viewer");
            }
            int i = indexOf(v.getJSONArray("albums"), Long.parseLong(r.param("tag_id")));
            if (i >= 0) {
                v.getJSONArray("albums").remove(i);
            }
            Backend.save("wechat", s);
            tellBox(Long.parseLong(r.param("tag_id")));
            return new JSONObject();
        });
    }

    /** A WeChat user opens this album in the mini program. */
    public static synchronized void addViewer(long uid, String nickname, long aid) throws Exception {
        JSONObject s = state();
        JSONObject v = s.getJSONObject("viewers").optJSONObject(String.valueOf(uid));
        if (v == null) {
            v = new JSONObject().put("nickname", nickname).put("avatar", "").put("albums", new JSONArray());
            s.getJSONObject("viewers").put(String.valueOf(uid), v);
        }
        if (indexOf(v.getJSONArray("albums"), aid) < 0) {
            v.getJSONArray("albums").put(aid);
        }
        Backend.save("wechat", s);
        tellBox(aid);
    }

    /** The album's viewers go to the box, where the album's wechatUsers show them. */
    private static void tellBox(long aid) throws Exception {
        BoxPhotos.setWechatUsers(aid, viewersOf(aid));
    }

    private static JSONArray viewersOf(long aid) throws Exception {
        JSONObject viewers = state().getJSONObject("viewers");
        JSONArray list = new JSONArray();
        for (Iterator<String> it = viewers.keys(); it.hasNext(); ) {
            String uid = it.next();
            JSONObject v = viewers.getJSONObject(uid);
            if (indexOf(v.getJSONArray("albums"), aid) >= 0) {
                list.put(new JSONObject().put("uid", Long.parseLong(uid)).put("nickname", v.optString("nickname"))
                        .put("avatar", v.optString("avatar")).put("num", v.getJSONArray("albums").length()));
            }
        }
        return list;
    }

    private static JSONObject state() throws Exception {
        JSONObject s = Backend.state("wechat");
        if (!s.has("viewers")) {
            s.put("viewers", new JSONObject());
        }
        return s;
    }

    private static int indexOf(JSONArray aids, long aid) throws Exception {
        for (int i = 0; i < aids.length(); i++) {
            if (aids.getLong(i) == aid) {
                return i;
            }
        }
        return -1;
    }
}
