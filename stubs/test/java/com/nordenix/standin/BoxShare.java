package com.nordenix.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The box's sharing among family members (stand-in, see Box): the activity feed ("dynamics")
 * that sharing files and albums writes, each member's last read entry, and the box calls behind
 * YHAPI.generalCall "file/ShareFiles", "file/ShareDynamic", "file/CountNewDynamic" and
 * "photo/share/Info". Kept in Box.state("share"); shared albums are BoxPhotos albums.
 */
public final class BoxShare {
    /** ShareDynamicBean.TypeEnum ordinals. */
    public static final int PHOTO = 1, FILE = 2, MOVIE = 3;

    private BoxShare() {
    }

    static synchronized JSONObject state() throws JSONException {
        JSONObject s = Box.state("share");
        if (!s.has("nextId")) {
            s.put("nextId", 1).put("dynamics", new JSONArray()).put("read", new JSONObject());
        }
        return s;
    }

    /**
     * The box calls of YHAPI.generalCall this part answers ({status:"ok", res} or {code, msg}); null
     * for another part's call.
     */
    public static String sdk(String subapp, String uri, JSONObject body) throws JSONException {
        String uid = BoxPhotos.uid();
        Object res;
        try {
            if ("file/ShareDynamic".equals(uri)) {
                res = dynamics(uid, body.optString("start"), body.optInt("ps", 20));
            } else if ("file/CountNewDynamic".equals(uri)) {
                res = new JSONObject().put("num", countNew(uid));
            } else if ("file/ShareFiles".equals(uri)) {
                JSONArray fids = body.optJSONArray("fids");
                fids = fids == null ? new JSONArray() : fids;
                AppModuleFileInfo first = fids.length() == 0 ? null : BoxFiles.byFid(fids.getString(0));
                res = new JSONObject().put("dy_id", shareFiles(uid, uid, fids, fileJson(first)));
            } else if ("photo".equals(subapp) && "share/Info".equals(uri)) {
                res = photoShareInfo(body.optLong("id"), body.optString("start"), body.optInt("ps"));
            } else {
                return null;
            }
        } catch (BoxError e) {
            return new JSONObject().put("code", e.code).put("msg", e.getMessage()).toString();
        }
        return new JSONObject().put("status", "ok").put("res", res).toString();
    }

    /** Adds an entry to the feed and returns its id. */
    public static synchronized long post(String uid, String nickname, int type, JSONObject content) throws JSONException {
        JSONObject s = state();
        long id = s.getLong("nextId");
        s.put("nextId", id + 1);
        JSONObject dynamic = new JSONObject().put("id", id).put("type", type).put("tm", System.currentTimeMillis() / 1000)
                .put("user", new JSONObject().put("appuid", uid).put("nickname", nickname));
        dynamic.put(type == PHOTO ? "photos" : type == FILE ? "files" : "films", content);
        s.getJSONArray("dynamics").put(dynamic);
        Box.save("share", s);
        return id;
    }

    /** "file/ShareFiles": the files are shared with the family; the feed tells of the first one. */
    public static long shareFiles(String uid, String nickname, JSONArray fids, JSONObject firstFile) throws JSONException {
        if (fids.length() == 0) {
            throw new BoxError(1, "no file to share");
        }
        JSONObject path = firstFile == null ? new JSONObject().put("id", fids.getString(0)) : firstFile;
        return post(uid, nickname, FILE, new JSONObject().put("path", path).put("dir_path", new JSONArray()).put("num", fids.length()));
    }

    /**
     * AppModuleManager.shareFiles: the files are copied into a folder of the shared space
     * (BoxFiles), and the feed tells of the first copy.
     */
    public static void shareInto(String[] fids, String targetFid, IAppModuleProgressCallback<AppModuleFileInfo> callback)
            throws YHSdkException, JSONException {
        final List<AppModuleFileInfo> copies = new ArrayList<>();
        BoxFiles.move(fids, targetFid, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            public void start() {
                callback.start();
            }

            public void notifyProgress(int progress, String identity, long size, long totalSize) {
                callback.notifyProgress(progress, identity, size, totalSize);
            }

            public void notifyResult(AppModuleFileInfo[] infos) {
                copies.addAll(Arrays.asList(infos));
                callback.notifyResult(infos);
            }

            public void complete() {
            }
        }, true);
        JSONArray shared = new JSONArray();
        for (AppModuleFileInfo copy : copies) {
            shared.put(copy.fid);
        }
        shareFiles(BoxPhotos.uid(), BoxPhotos.uid(), shared, fileJson(copies.isEmpty() ? null : copies.get(0)));
        callback.complete();
    }

    private static JSONObject fileJson(AppModuleFileInfo file) throws JSONException {
        return file == null ? null : new JSONObject().put("id", file.fid).put("name", file.name).put("parent", file.parent)
                .put("file_type", file.file_type).put("size", file.size).put("mtime", file.mtime).put("ctime", file.ctime);
    }

    /** An album shared (BoxPhotos): the feed shows its name and first photos. */
    public static long shareAlbum(String uid, String nickname, JSONObject album) throws JSONException {
        JSONArray fids = new JSONArray();
        for (JSONObject p : BoxPhotos.albumPhotos(album.getLong("aid"))) {
            if (fids.length() < 9) {
                fids.put(p.getString("fid"));
            }
        }
        return post(uid, nickname, PHOTO, new JSONObject().put("tag_id", album.getLong("aid")).put("title", album.optString("name"))
                .put("name", album.optString("name")).put("num", album.optInt("photo_count")).put("fids", fids));
    }

    /** "file/CountNewDynamic": entries of other members the user has not read yet. */
    public static synchronized int countNew(String uid) throws JSONException {
        JSONObject s = state();
        long read = s.getJSONObject("read").optLong(uid);
        JSONArray dynamics = s.getJSONArray("dynamics");
        int count = 0;
        for (int i = 0; i < dynamics.length(); i++) {
            JSONObject d = dynamics.getJSONObject(i);
            if (d.getLong("id") > read && !uid.equals(d.getJSONObject("user").optString("appuid"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * "file/ShareDynamic": one page of the feed, newest first, from the cursor start (an entry
     * id; "" for the newest); reading the first page marks the feed read.
     */
    public static synchronized JSONObject dynamics(String uid, String start, int ps) throws JSONException {
        JSONObject s = state();
        JSONArray all = s.getJSONArray("dynamics");
        long from = start == null || start.isEmpty() ? Long.MAX_VALUE : Long.parseLong(start);
        JSONArray list = new JSONArray();
        String next = "";
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject d = all.getJSONObject(i);
            if (d.getLong("id") >= from) {
                continue;
            }
            if (list.length() == ps) {
                next = String.valueOf(all.getJSONObject(i + 1).getLong("id"));
                break;
            }
            list.put(d);
        }
        if (from == Long.MAX_VALUE && all.length() > 0) {
            s.getJSONObject("read").put(uid, all.getJSONObject(all.length() - 1).getLong("id"));
            Box.save("share", s);
        }
        return new JSONObject().put("dynamics", new JSONObject().put("hasNext", next.isEmpty() ? 0 : 1)
                .put("start", next).put("ps", ps).put("list", list));
    }

    /** "photo/share/Info": a feed entry's shared album (tag) with one page of its photos. */
    public static JSONObject photoShareInfo(long dynamicId, String start, int ps) throws JSONException {
        long tagId = -1;
        JSONArray dynamics = state().getJSONArray("dynamics");
        for (int i = 0; i < dynamics.length(); i++) {
            JSONObject d = dynamics.getJSONObject(i);
            if (d.getLong("id") == dynamicId && d.has("photos")) {
                tagId = d.getJSONObject("photos").getLong("tag_id");
            }
        }
        JSONObject album = BoxPhotos.album(tagId);
        if (album == null || album.optInt("deleted") != 0 || album.optInt("share") == 0) {
            throw new BoxError(404, "shared album not found");
        }
        List<JSONObject> photos = BoxPhotos.albumPhotos(tagId);
        int from = start == null || start.isEmpty() ? 0 : Integer.parseInt(start);
        int size = ps <= 0 ? photos.size() : ps;
        JSONArray list = new JSONArray();
        for (int i = from; i < photos.size() && i < from + size; i++) {
            JSONObject p = photos.get(i);
            list.put(new JSONObject().put("id", p.getLong("pid")).put("name", p.optString("name")).put("fid", p.optString("fid"))
                    .put("u", p.optString("appuid")).put("create_tm", p.optLong("create_tm")).put("type", p.optInt("type"))
                    .put("s", p.optLong("size")).put("province", p.optString("province")).put("city", p.optString("city"))
                    .put("md5", p.optString("md5")).put("t", 1));
        }
        boolean more = from + size < photos.size();
        JSONObject tag = new JSONObject().put("id", tagId).put("creator", album.optString("appuid")).put("name", album.optString("name"))
                .put("share", album.optInt("share")).put("type", album.optInt("type"));
        if (!album.optString("grow_up").isEmpty()) {
            tag.put("grow_up", new JSONObject(album.getString("grow_up")));
        }
        return new JSONObject().put("tag", tag).put("photos", new JSONObject().put("hasNext", more ? 1 : 0)
                .put("start", more ? String.valueOf(from + size) : "").put("ps", size).put("list", list));
    }

    /** A box call refused with a code and message (YHSdkException on the app's side). */
    public static class BoxError extends RuntimeException {
        public final int code;

        public BoxError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
