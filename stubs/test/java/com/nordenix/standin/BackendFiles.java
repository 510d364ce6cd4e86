package com.nordenix.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * Serves the box's file downloads (FILE, from the box's folder) and stands in for the cluster
 * host's "back up to the box" service (sc/backup_to_storage/...), which copies files of a USB disk
 * plugged into the box into the personal space, folder "USB backup". It works on the Box
 * stand-in's folders (BoxFiles) and keeps the finished copies in the box state "files_backup".
 */
public final class BackendFiles {
    static final String TARGET = BoxFiles.MY + "/USB backup";
    /** Where the box hands out its files' bytes over HTTP (BoxFiles.url): box/file?fid=... */
    static final String FILE = "box/file";

    private BackendFiles() {
    }

    public static void register() {
        Backend.route("sc/backup_to_storage/Backup", r -> {
            JSONArray fids = r.json.optJSONArray("fids");
            if (fids == null) {
                fids = new JSONArray(r.param("fids").isEmpty() ? "[]" : r.param("fids"));
            }
            JSONObject state = Box.state("files_backup");
            JSONArray done = state.optJSONArray("done") == null ? new JSONArray() : state.getJSONArray("done");
            for (int i = 0; i < fids.length(); i++) {
                String path = BoxFiles.path(fids.getString(i));
                if (path == null || !path.startsWith(BoxFiles.DISKS + "/")) {
                    throw new Backend.Fail(404, "no such disk file: " + fids.getString(i));
                }
                File from = BoxFiles.file(path);
                BoxFiles.file(TARGET).mkdirs();
                String to = BoxFiles.free(TARGET, from.getName());
                BoxFiles.copyTree(from, BoxFiles.file(to));
                done.put(new JSONObject().put("fid", fids.getString(i)).put("name", from.getName())
                        .put("file_type", from.isDirectory() ? 2 : 1).put("size", from.length())
                        .put("progress", 100).put("error_msg", "").put("target_path", "/" + to));
            }
            Box.save("files_backup", state.put("done", done));
            return new JSONObject();
        });
        Backend.route(FILE, r -> {
            String path = BoxFiles.path(r.param("fid"));
            return path == null ? new File("") : BoxFiles.file(path);
        });
        Backend.route("sc/backup_to_storage/Cancel", r -> new JSONObject());
        Backend.route("sc/backup_to_storage/State", r -> new JSONObject().put("total", 0).put("progress", 100));
        Backend.route("sc/backup_to_storage/List", r -> {
            JSONArray done = Box.state("files_backup").optJSONArray("done");
            JSONArray list = "1".equals(r.param("type")) && done != null ? done : new JSONArray();
            return new JSONObject().put("total", list.length()).put("list", list);
        });
    }
}
