package com.nordenix.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the box routes of the app's backend (product keys, models, activation, clusters,
 * members, settings). It keeps product keys and clusters in the state file "device"
 * (Backend.dataDir()); the clusters a user holds are the user's "clusters" in the account state,
 * as BackendAccount reads them. It sees the box (BoxDevice) online only when the box is on a
 * network. Error codes are the ones the app tests: 95001 no such key, 95002 short key not unique,
 * 95003 key already activated, 95004 box offline; 2007 no session.
 */
public final class BackendDevice {
    private BackendDevice() {
    }

    /** A product key the maker issued for the box of this storage id. */
    public static void addKey(String key, String model, String storageId) throws Exception {
        JSONObject s = state();
        s.getJSONObject("keys").put(key, new JSONObject().put("model", model).put("storage_id", storageId).put("cluster_id", ""));
        save(s);
    }

    public static JSONObject cluster(String clusterId) throws Exception {
        return state().getJSONObject("clusters").optJSONObject(clusterId);
    }

    public static void register() {
        Backend.route("s/storage/GetKeyByMiniKey", r -> {
            JSONObject keys = state().getJSONObject("keys");
            String found = null;
            int count = 0;
            for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!r.param("mini_key").isEmpty() && key.startsWith(r.param("mini_key"))) {
                    found = key;
                    count++;
                }
            }
            if (count == 0) {
                throw new Backend.Fail(95001, "product key not found");
            }
            if (count > 1) {
                throw new Backend.Fail(95002, "enter the full product key");
            }
            return new JSONObject().put("key", found).put("model", keys.getJSONObject(found).getString("model"));
        });
        Backend.route("s/storage/CheckKey2", r -> {
            JSONObject key = key(r.param("key"));
            JSONObject res = new JSONObject().put("model", key.getString("model"));
            if (!key.optString("cluster_id").isEmpty()) {
                return res.put("err_code", 95003).put("err_msg", "this device is already activated");
            }
            if (!online(key.getString("storage_id"))) {
                return res.put("err_code", 95004).put("err_msg", "the device is not on a network");
            }
            return res.put("err_code", 0).put("err_msg", "");
        });
        Backend.route("s/storage/ModelInfos", r -> {
            JSONArray models = new JSONArray();
            JSONArray sns = r.json.optJSONArray("sns") == null ? new JSONArray() : r.json.getJSONArray("sns");
            for (int i = 0; i < sns.length(); i++) {
                String model = model(sns.getString(i));
                if (model != null) {
                    models.put(new JSONObject().put("brand", "Nordenix").put("model", model).put("sn", sns.getString(i)).put("name", model));
                }
            }
            return new JSONObject().put("models", models);
        });
        Backend.route("s/cluster/Activate", r -> {
            JSONObject s = state();
            String storageId = r.param("storage_id");
            JSONObject key = null;
            if (!r.param("key").isEmpty()) {
                key = key(r.param("key"));
                storageId = key.getString("storage_id");
            }
            if (!online(storageId)) {
                throw new Backend.Fail(95004, "the device is not on a network");
            }
            String uid = uid(r);
            for (Iterator<String> it = s.getJSONObject("keys").keys(); it.hasNext(); ) {
                JSONObject k = s.getJSONObject("keys").getJSONObject(it.next());
                if (k.getString("storage_id").equals(storageId)) {
                    key = k;
                }
            }
            if (key == null) {
                throw new Backend.Fail(95001, "product key not found");
            }
            if (!key.optString("cluster_id").isEmpty()) {
                throw new Backend.Fail(95003, "this device is already activated");
            }
            String clusterId = "c" + (1000 + s.getJSONObject("clusters").length());
            key.put("cluster_id", clusterId);
            s.getJSONObject("clusters").put(clusterId, new JSONObject().put("cluster_id", clusterId).put("cluster_name", key.getString("model"))
                    .put("model", key.getString("model")).put("storage_id", storageId).put("admin", uid)
                    .put("members", new JSONArray().put(uid)).put("need_upgrade", 0));
            save(s);
            JSONObject account = Backend.state("account");
            account.getJSONObject("users").getJSONObject(uid).getJSONArray("clusters").put(new JSONObject().put("cluster_id", clusterId)
                    .put("cluster_name", key.getString("model")).put("note", "").put("model", key.getString("model")).put("is_admin", 1));
            Backend.save("account", account);
            return new JSONObject().put("cluster_id", clusterId);
        });
        Backend.route("sc/app/CheckNeedUpdate", r -> {
            JSONObject cluster = cluster(r.param("cluster_id").isEmpty() ? cookie(r, "cluster_id") : r.param("cluster_id"));
            return new JSONObject().put("need_upgrade", cluster == null ? 0 : cluster.optInt("need_upgrade"));
        });
    }

    // ---- the rules ----

    private static JSONObject key(String key) throws Exception {
        // the app sends the first 12 characters of a key
        JSONObject keys = state().getJSONObject("keys");
        for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!key.isEmpty() && k.startsWith(key)) {
                return keys.getJSONObject(k);
            }
        }
        throw new Backend.Fail(95001, "product key not found");
    }

    /** The model of a serial or key: the model a key of it was issued for (keys start with the model). */
    private static String model(String sn) throws Exception {
        JSONObject keys = state().getJSONObject("keys");
        for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
            String model = keys.getJSONObject(it.next()).getString("model");
            if (sn.startsWith(model) || model.startsWith(sn)) {
                return model;
            }
        }
        return null;
    }

    private static boolean online(String storageId) {
        return Box.state("device").optString("storage_id").equals(storageId) && !Box.state("device").optString("ssid").isEmpty();
    }

    /** The signed-in user of a request (the account state's session named by its cookies). */
    static String uid(Backend.Request r) throws Exception {
        JSONObject session = Backend.state("account").optJSONObject("sessions");
        session = session == null ? null : session.optJSONObject(cookie(r, "sid"));
        if (session == null) {
            throw new Backend.Fail(2007, "login timed out");
        }
        return session.getString("uid");
    }

    static String cookie(Backend.Request r, String name) {
        for (String pair : r.cookie.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return "";
    }

    private static JSONObject state() throws Exception {
        JSONObject s = Backend.state("device");
        if (!s.has("keys")) {
            s.put("keys", new JSONObject()).put("clusters", new JSONObject());
        }
        return s;
    }

    private static void save(JSONObject s) {
        Backend.save("device", s);
    }
}
