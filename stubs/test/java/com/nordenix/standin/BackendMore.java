package com.nordenix.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the More part's HTTP hosts: the app's settings (common/Config), its update check
 * (app/CheckUpdate, and app/Download for the package it names), and the film site's API that the setting
 * nordenix.doubanUrl points at this server (v2/movie/search?q=, v2/movie/subject/{id}). It keeps
 * the published releases in the state file "update" and the film catalogue in "douban"
 * (Backend.dataDir()): a film searched by name is found by that name.
 */
public final class BackendMore {
    private BackendMore() {
    }

    public static void register() {
        Backend.route("app/CheckUpdate", r -> {
            int current = r.json.optInt("ver", 0);
            JSONObject newest = null;
            JSONArray releases = releases();
            for (int i = 0; i < releases.length(); i++) {
                JSONObject release = releases.getJSONObject(i);
                if (release.getInt("ver") > current && (newest == null || release.getInt("ver") > newest.getInt("ver"))) {
                    newest = release;
                }
            }
            if (newest == null) {
                return new JSONObject().put("ver", 0);
            }
            return new JSONObject().put("ver", newest.getInt("ver")).put("title", newest.getString("title"))
                    .put("summary", newest.getString("summary")).put("is_force", newest.optInt("is_force"))
                    .put("size", newest.getString("apk").length() + "B")
                    .put("url", System.getProperty("nordenix.serviceUrl") + "app/Download?ver=" + newest.getInt("ver"));
        });
        // the app's settings (ConfigMgr reads them): those kept in the state file "config", and the
        // new-user guide on this host while none is set
        Backend.route("common/Config", r -> {
            JSONObject config = Backend.state("config");
            if (!config.has("primary_guide")) {
                config.put("primary_guide", System.getProperty("nordenix.wwwUrl", "http://127.0.0.1:18080/") + "help/guide.html");
            }
            return config;
        });
        Backend.route("app/Download", r -> {
            JSONArray releases = releases();
            for (int i = 0; i < releases.length(); i++) {
                if (String.valueOf(releases.getJSONObject(i).getInt("ver")).equals(r.param("ver"))) {
                    return releases.getJSONObject(i).getString("apk");
                }
            }
            throw new Backend.Fail(404, "no such release");
        });
        Backend.route("v2/movie/search", r -> {
            JSONArray subjects = new JSONArray();
            for (JSONObject subject : search(r.param("q"))) {
                subjects.put(subject);
            }
            return new JSONObject().put("total", subjects.length()).put("subjects", subjects).toString();
        });
        try {
            for (JSONObject subject : search("")) {
                routeSubject(subject.getInt("id"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void routeSubject(int id) {
        Backend.route("v2/movie/subject/" + id, r -> {
            JSONObject subject = subject(String.valueOf(id));
            if (subject == null) {
                throw new Backend.Fail(404, "no such subject");
            }
            return subject.toString();
        });
    }

    // ---- releases of the app ----

    private static JSONArray releases() throws JSONException {
        JSONObject s = Backend.state("update");
        return s.has("releases") ? s.getJSONArray("releases") : new JSONArray();
    }

    /** Publishes a release of the app; apk is the package's content. */
    public static synchronized void publish(int ver, String title, String summary, boolean force, String apk) throws JSONException {
        JSONArray releases = releases().put(new JSONObject().put("ver", ver).put("title", title).put("summary", summary)
                .put("is_force", force ? 1 : 0).put("apk", apk));
        Backend.save("update", new JSONObject().put("releases", releases));
    }

    // ---- the film catalogue ----

    /** Adds a film to the catalogue and returns its id. */
    public static synchronized int addSubject(String title, String year, String summary, String poster, double rating,
                                              String[] casts, String[] directors) throws JSONException {
        JSONObject s = Backend.state("douban");
        JSONArray subjects = s.has("subjects") ? s.getJSONArray("subjects") : new JSONArray();
        int id = 1000 + subjects.length();
        subjects.put(new JSONObject().put("id", id).put("title", title).put("year", year).put("summary", summary)
                .put("images", new JSONObject().put("large", poster).put("small", poster))
                .put("rating", new JSONObject().put("average", rating).put("stars", String.valueOf(Math.round(rating * 5))))
                .put("casts", names(casts)).put("directors", names(directors)));
        Backend.save("douban", s.put("subjects", subjects));
        routeSubject(id);
        return id;
    }

    private static JSONArray names(String[] names) throws JSONException {
        JSONArray array = new JSONArray();
        for (String name : names) {
            array.put(new JSONObject().put("name", name));
        }
        return array;
    }

    /** Films whose title holds the word. */
    public static synchronized List<JSONObject> search(String word) throws JSONException {
        JSONObject s = Backend.state("douban");
        List<JSONObject> found = new ArrayList<>();
        JSONArray subjects = s.has("subjects") ? s.getJSONArray("subjects") : new JSONArray();
        for (int i = 0; i < subjects.length(); i++) {
            if (subjects.getJSONObject(i).getString("title").contains(word)) {
                found.add(subjects.getJSONObject(i));
            }
        }
        return found;
    }

    public static synchronized JSONObject subject(String id) throws JSONException {
        for (JSONObject subject : search("")) {
            if (String.valueOf(subject.getInt("id")).equals(id)) {
                return subject;
            }
        }
        return null;
    }

    /** "a b" from [{name:a},{name:b}]. */
    static String joined(JSONArray people) throws JSONException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; people != null && i < people.length(); i++) {
            out.append(i == 0 ? "" : " ").append(people.getJSONObject(i).getString("name"));
        }
        return out.toString();
    }
}
