package com.nordenix.standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the backend routes that sign a share for the WeChat mini program
 * (sc/cluster/GetShareSign for an album, sc/cluster/GetShareFileSign for a feed entry of files):
 * the sign is a SHA-256 over cluster, shared item and time, so the mini program could check it.
 * An unknown album or feed entry is refused (404).
 */
public final class BackendShare {
    private BackendShare() {
    }

    public static void register() {
        Backend.route("sc/cluster/GetShareSign", r -> {
            String tag = r.param("tag_id");
            if (tag.isEmpty() || BoxPhotos.album(Long.parseLong(tag)) == null) {
                throw new Backend.Fail(404, "album not found");
            }
            return sign(cookie(r, "cluster_id"), "tag_id", tag);
        });
        Backend.route("sc/cluster/GetShareFileSign", r -> {
            String dy = r.param("dy_id");
            if (dy.isEmpty() || Long.parseLong(dy) >= BoxShare.state().getLong("nextId")) {
                throw new Backend.Fail(404, "share not found");
            }
            return sign(cookie(r, "cluster_id"), "dy_id", dy);
        });
    }

    private static JSONObject sign(String cluster, String key, String id) throws Exception {
        long tm = System.currentTimeMillis() / 1000;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((cluster + ":" + id + ":" + tm).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return new JSONObject().put("cluster_id", cluster).put(key, id).put("tm", tm).put("sign", hex.toString());
    }

    private static String cookie(Backend.Request r, String name) {
        for (String pair : r.cookie.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return r.param(name);
    }
}
