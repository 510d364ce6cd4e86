package com.nordenix.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The box's film collection and its cloud downloads (stand-in, see Box), behind the
 * yh-jni-appmodule film calls and YHAPI.generalCall "film/downs/*", "film/downs2/DownListNum" and
 * "film/films/Keyword". Kept in Box.state("films"): films (JSON objects with the field names of
 * AppModuleFilmInfo, "files" an array of {id, name, size}) and download tasks (the fields of
 * DownloadTaskBean). Every change of a film raises "ver", so a sync hands over what changed since
 * the version the caller last saw. A task whose link is http(s) is fetched at once into the box's
 * files (Box.root()/files/download); other links (magnet, ed2k...) wait, as no swarm is here.
 */
public final class BoxMovies {
    /** DownloadTaskBean.down_state codes and the list types (tp). */
    public static final int RUNNING = 1, SUSPEND = 2, SUCCESS = 3, FAIL = 4, DOWNLOADING = 1, COMPLETED = 2;

    private BoxMovies() {
    }

    static synchronized JSONObject state() throws JSONException {
        JSONObject s = Box.state("films");
        if (!s.has("ver")) {
            s.put("ver", 0).put("nextId", 1).put("films", new JSONObject()).put("nextTask", 1).put("tasks", new JSONObject());
        }
        return s;
    }

    private static long bump(JSONObject s) throws JSONException {
        long ver = s.getLong("ver") + 1;
        s.put("ver", ver);
        return ver;
    }

    private static long next(JSONObject s, String key) throws JSONException {
        long id = s.getLong(key);
        s.put(key, id + 1);
        return id;
    }

    static List<JSONObject> values(JSONObject map) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (java.util.Iterator<String> keys = map.keys(); keys.hasNext(); ) {
            list.add(map.getJSONObject(keys.next()));
        }
        return list;
    }

    // ---- films ----

    /** A film as the given user sees it: share is 2 for the user's own shared film, 1 for another's. */
    static JSONObject view(JSONObject film, String uid) throws JSONException {
        JSONObject f = new JSONObject(film.toString());
        f.put("share", film.optBoolean("shared") ? (uid.equals(film.optString("appuid")) ? 2 : 1) : 0);
        return f;
    }

    public static synchronized List<JSONObject> films(String uid, boolean sharedOnly) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : values(state().getJSONObject("films"))) {
            boolean mine = uid.equals(f.optString("appuid"));
            if (f.optInt("deleted") == 0 && (sharedOnly ? f.optBoolean("shared") : mine)) {
                list.add(view(f, uid));
            }
        }
        list.sort((a, b) -> Long.compare(a.optLong("id"), b.optLong("id")));
        return list;
    }

    /** Films (deleted ones too) the user can see that changed after version since. */
    public static synchronized List<JSONObject> changedSince(String uid, long since) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : values(state().getJSONObject("films"))) {
            if (f.optLong("ver") > since && (uid.equals(f.optString("appuid")) || f.optBoolean("shared"))) {
                list.add(view(f, uid));
            }
        }
        return list;
    }

    public static synchronized long version() throws JSONException {
        return state().getLong("ver");
    }

    public static synchronized JSONObject film(long id, String uid) throws JSONException {
        JSONObject f = state().getJSONObject("films").optJSONObject(String.valueOf(id));
        return f == null ? null : view(f, uid);
    }

    /** Collects a film into the user's collection; files is an array of {id, name, size}. */
    public static synchronized JSONObject collect(String uid, String cluster, String name, String coverUrl, String info, String actors,
                                                  String directors, String year, int rating, int stars, boolean shared, JSONArray files) throws JSONException {
        JSONObject s = state();
        long id = next(s, "nextId");
        JSONObject f = new JSONObject().put("id", id).put("cluster", cluster).put("appuid", uid).put("name", name)
                .put("cover", "").put("cover_url", coverUrl).put("info", info).put("actors", actors).put("directors", directors)
                .put("year", year).put("rating", rating).put("stars", stars).put("shared", shared).put("exist", 1)
                .put("tm", System.currentTimeMillis() / 1000).put("files", files).put("created", bump(s));
        f.put("ver", f.getLong("created"));
        s.getJSONObject("films").put(String.valueOf(id), f);
        Box.save("films", s);
        return view(f, uid);
    }

    private static JSONObject change(long id, String field, Object value) throws JSONException {
        JSONObject s = state();
        JSONObject f = s.getJSONObject("films").optJSONObject(String.valueOf(id));
        if (f == null || f.optInt("deleted") != 0) {
            throw new IllegalArgumentException("no film " + id);
        }
        if (field != null) {
            f.put(field, value);
        }
        f.put("ver", bump(s));
        Box.save("films", s);
        return f;
    }

    public static synchronized JSONObject update(long id, String title, String summary, String coverUrl) throws JSONException {
        change(id, "name", title);
        change(id, "info", summary);
        return change(id, "cover_url", coverUrl);
    }

    public static synchronized void delete(long id) throws JSONException {
        change(id, "deleted", 1);
    }

    public static synchronized void share(long id, boolean shared) throws JSONException {
        change(id, "shared", shared);
    }

    /** Adds or removes source files (box fids) of a film. */
    public static synchronized JSONObject bind(long id, String[] fids, boolean add) throws JSONException {
        JSONObject f = change(id, null, null);
        JSONArray files = f.optJSONArray("files");
        JSONArray kept = new JSONArray();
        for (int i = 0; files != null && i < files.length(); i++) {
            if (!contains(fids, files.getJSONObject(i).optString("id"))) {
                kept.put(files.getJSONObject(i));
            }
        }
        if (add) {
            for (String fid : fids) {
                File file = new File(Box.root(), "files/" + fid);
                kept.put(new JSONObject().put("id", fid).put("name", file.getName()).put("size", file.length()));
            }
        }
        return change(id, "files", kept);
    }

    private static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- film facts from the web (the douban stand-in's catalogue) ----

    public static List<JSONObject> searchWeb(String keyword) throws JSONException {
        return BackendMore.search(keyword);
    }

    public static String summary(String doubanId) throws JSONException {
        JSONObject subject = BackendMore.subject(doubanId);
        return subject == null ? "" : subject.optString("summary");
    }

    // ---- cloud downloads: YHAPI.generalCall {subapp:"film", uri, body} ----

    /** The reply to a "film" SDK call, or null when it is not one. */
    public static synchronized String sdk(String subapp, String uri, JSONObject body) throws JSONException {
        if (!"film".equals(subapp)) {
            return null;
        }
        JSONObject s = state();
        JSONObject tasks = s.getJSONObject("tasks");
        Object res;
        switch (uri) {
            case "downs/Create":
                res = create(s, body.optString("url"), body.optString("name"), body.optString("key_word"), body.optLong("film_id"));
                break;
            case "downs/DownList": {
                List<JSONObject> list = tasksOfType(tasks, body.optInt("tp"));
                int start = body.optString("start").isEmpty() ? 0 : Integer.parseInt(body.optString("start"));
                int ps = body.optInt("ps", 100);
                JSONArray page = new JSONArray();
                for (int i = start; i < Math.min(list.size(), start + ps); i++) {
                    page.put(list.get(i));
                }
                boolean more = start + ps < list.size();
                res = new JSONObject().put("tasks", new JSONObject().put("list", page).put("ps", ps)
                        .put("start", String.valueOf(start + page.length())).put("hasNext", more ? 1 : 0));
                break;
            }
            case "downs2/DownListNum":
                res = new JSONObject().put("num", tasksOfType(tasks, body.optInt("tp")).size());
                break;
            case "downs/TaskProgress":
                res = new JSONObject().put("infos", progress(tasks, body.optJSONArray("ids")));
                break;
            case "downs/Start":
            case "downs/Pause":
                res = setState(s, body.optLong("id"), uri.endsWith("Start"));
                break;
            case "downs/StartByIds":
            case "downs/PauseByIds": {
                JSONArray ids = body.optJSONArray("ids");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    setState(s, ids.getLong(i), uri.endsWith("StartByIds"));
                }
                res = new JSONObject().put("infos", progress(tasks, ids));
                break;
            }
            case "downs/Delete":
                tasks.remove(String.valueOf(body.optLong("id")));
                res = new JSONObject();
                break;
            case "downs/DeleteByIds": {
                JSONArray ids = body.optJSONArray("ids");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    tasks.remove(String.valueOf(ids.getLong(i)));
                }
                res = new JSONObject();
                break;
            }
            case "downs/GetUrlResolve": {
                // links already fetched by the box whose name holds the key word
                JSONArray list = new JSONArray();
                for (JSONObject t : tasksOfType(tasks, COMPLETED)) {
                    if (t.optString("name").contains(body.optString("keyword"))) {
                        list.put(new JSONObject().put("url", t.optString("src_url")).put("name", t.optString("name"))
                                .put("size", t.optLong("size")).put("on_cloud", 1).put("files", t.optJSONArray("files")));
                    }
                }
                res = new JSONObject().put("list", list);
                break;
            }
            case "films/Keyword": {
                String name = body.optString("name");
                int dot = name.lastIndexOf('.');
                res = new JSONObject().put("keyword", dot > 0 ? name.substring(0, dot) : name);
                break;
            }
            default:
                return null;
        }
        Box.save("films", s);
        return new JSONObject().put("status", "ok").put("res", res).toString();
    }

    private static List<JSONObject> tasksOfType(JSONObject tasks, int tp) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : values(tasks)) {
            if (t.optInt("tp") == tp) {
                list.add(t);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return list;
    }

    private static JSONArray progress(JSONObject tasks, JSONArray ids) throws JSONException {
        JSONArray infos = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject t = tasks.optJSONObject(String.valueOf(ids.getLong(i)));
            if (t != null) {
                infos.put(new JSONObject().put("id", t.getLong("id")).put("down_state", t.optInt("down_state"))
                        .put("progress", t.optInt("progress")).put("speed", t.optInt("speed")).put("msg", t.optString("msg")));
            }
        }
        return infos;
    }

    private static JSONObject setState(JSONObject s, long id, boolean start) throws JSONException {
        JSONObject t = s.getJSONObject("tasks").optJSONObject(String.valueOf(id));
        if (t == null) {
            throw new IllegalArgumentException("no task " + id);
        }
        if (t.optInt("tp") == DOWNLOADING) {
            t.put("down_state", start ? RUNNING : SUSPEND);
            if (start) {
                fetch(s, t);
            }
        }
        return t;
    }

    private static JSONObject create(JSONObject s, String url, String name, String keyword, long filmId) throws JSONException {
        if (url.isEmpty()) {
            throw new IllegalArgumentException("no link");
        }
        long id = next(s, "nextTask");
        if (name.isEmpty()) {
            name = url.substring(url.lastIndexOf('/') + 1);
        }
        JSONObject t = new JSONObject().put("id", id).put("name", name).put("src_url", url).put("key_word", keyword)
                .put("film_id", filmId).put("tp", DOWNLOADING).put("down_state", RUNNING).put("progress", 0).put("speed", 0)
                .put("files", new JSONArray());
        s.getJSONObject("tasks").put(String.valueOf(id), t);
        fetch(s, t);
        return t;
    }

    /** Fetches an http(s) link into the box; the film the task was made for gets the file as a source. */
    private static void fetch(JSONObject s, JSONObject t) throws JSONException {
        String url = t.optString("src_url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return;
        }
        File dir = new File(Box.root(), "files/download");
        dir.mkdirs();
        File file = new File(dir, t.optString("name"));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            t.put("down_state", FAIL).put("msg", String.valueOf(e.getMessage()));
            return;
        }
        String fid = "download/" + file.getName();
        t.put("down_state", SUCCESS).put("tp", COMPLETED).put("progress", 100).put("size", file.length()).put("path", "/" + fid)
                .put("files", new JSONArray().put(new JSONObject().put("id", fid).put("name", file.getName()).put("size", file.length())));
        JSONObject film = s.getJSONObject("films").optJSONObject(String.valueOf(t.optLong("film_id")));
        if (film != null) {
            film.getJSONArray("files").put(t.getJSONArray("files").get(0));
            film.put("ver", bump(s));
        }
    }
}
