package com.nordenix.standin;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the storage box that the native libraries (yh-jni-sdk, aliyunoss, yh-jni-net,
 * yh-jni-appmodule) talk to, which can't be had here. Its files are a real folder tree under
 * root()/files; its other state (albums, users, shares, cluster info...) is kept in JSON files
 * under root(). The Shadow* classes answer the native calls from it.
 */
public final class Box {
    private static File root;

    private Box() {
    }

    public static synchronized File root() {
        if (root == null) {
            root = new File(System.getProperty("nordenix.standin.dir", "target/standin"), "box");
        }
        root.mkdirs();
        return root;
    }

    /** The JSON object kept under this name ({} when new). */
    public static synchronized JSONObject state(String name) {
        try {
            File file = new File(root(), name + ".json");
            return file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void save(String name, JSONObject value) {
        try {
            Files.write(new File(root(), name + ".json").toPath(), value.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets all state and files. */
    public static synchronized void reset() {
        delete(root());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
