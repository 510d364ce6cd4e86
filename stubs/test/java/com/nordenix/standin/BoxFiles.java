/*
 * Keeps the box's files as real folders under Box.root()/files and names each one by a numeric
 * string fid, kept in the state "files" as two maps (fid to path and path to fid); the two roots
 * get the first fids, starting at 1000. Browsing, creating, renaming, moving, copying, deleting,
 * recycling, recovering and searching act on those folders, then rename or move keeps the fid maps
 * in step through repath. Bulk operations call their progress callback's start, notifyResult and
 * complete in that order, then return the next number of the "files_tasks" counter as the task id.
 * A torrent call decodes the bencoded text and takes a SHA-1 over the bytes of its info map to
 * build a magnet link.
 */
package com.nordenix.standin;

import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.AppModulePagingFileInfo;
import com.nordenix.library.appmodule.IAppModuleFileTaskCallback;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.sdk.YHSdkException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The file side of the box stand-in (see Box): the box's files are a real folder tree under
 * Box.root()/files ("my" is the personal space, "my/.safe" its safe area, "share" the shared
 * space), USB disks are the folders under Box.root()/disks and the recycle bin is
 * Box.root()/recycle. Each file keeps one fid for its life (state "files": fid to path), marks,
 * transfer tasks and bin entries are kept in state too. ShadowAppModuleManager and ShadowYHAPI
 * hand the native calls here.
 */
public final class BoxFiles {
    static final String MY = "my";
    static final String SHARE = "share";
    static final String SAFE = "my/.safe";
    static final String DISKS = "disks";

    static IAppModuleFileTaskCallback uploadCallback;
    static IAppModuleFileTaskCallback downloadCallback;
    /** The mark sync's callback: told of each mark and unmark afterwards, as the box pushes them. */
    static IAppModuleSyncCallback markCallback;

    private BoxFiles() {
    }

    static File files() {
        File dir = new File(Box.root(), "files");
        new File(dir, MY).mkdirs();
        new File(dir, SAFE).mkdirs();
        new File(dir, SHARE).mkdirs();
        return dir;
    }

    static File recycle() {
        File dir = new File(Box.root(), "recycle");
        dir.mkdirs();
        return dir;
    }

    /** The phone-side folder that downloads land in. */
    static File downloads() {
        File dir = new File(Box.root().getParentFile(), "phone/download");
        dir.mkdirs();
        return dir;
    }

    // ---- fids ----

    /** The fid of the file at this path (relative to files(), or "disks/..."), made on first sight. */
    static synchronized String fid(String path) {
        JSONObject state = Box.state("files");
        JSONObject ids = state.optJSONObject("ids");
        JSONObject paths = state.optJSONObject("paths");
        if (ids == null) {
            ids = new JSONObject();
            paths = new JSONObject();
            // the roots' fids come first, so they stay the same after Box.reset()
            for (String root : new String[]{MY, SHARE}) {
                put(paths, root, String.valueOf(1000 + ids.length()));
                put(ids, String.valueOf(1000 + ids.length()), root);
            }
            put(state, "ids", ids);
            put(state, "paths", paths);
            Box.save("files", state);
        }
        String fid = paths.optString(path, null);
        if (fid == null) {
            fid = String.valueOf(1000 + ids.length());
            put(ids, fid, path);
            put(paths, path, fid);
            put(state, "ids", ids);
            put(state, "paths", paths);
            Box.save("files", state);
        }
        return fid;
    }

    /** The path of a fid, or null when the box holds no such file. */
    static synchronized String path(String fid) {
        fid(MY);
        JSONObject ids = Box.state("files").optJSONObject("ids");
        String path = ids == null || fid == null ? null : ids.optString(fid, null);
        return path != null && file(path).exists() ? path : null;
    }

    static File file(String path) {
        return path.startsWith(DISKS + "/") || path.equals(DISKS) ? new File(Box.root(), path) : new File(files(), path);
    }

    static String need(String fid) throws YHSdkException {
        String path = path(fid);
        if (path == null) {
            throw new YHSdkException(404, "file not found: " + fid);
        }
        return path;
    }

    /** Moves the fid of path and of everything under it to the new path. */
    static synchronized void repath(String from, String to) {
        JSONObject state = Box.state("files");
        JSONObject ids = state.optJSONObject("ids");
        JSONObject paths = new JSONObject();
        if (ids == null) {
            return;
        }
        for (Iterator<String> it = ids.keys(); it.hasNext(); ) {
            String fid = it.next();
            String path = ids.optString(fid);
            if (path.equals(from) || path.startsWith(from + "/")) {
                path = to + path.substring(from.length());
                put(ids, fid, path);
            }
            put(paths, path, fid);
        }
        put(state, "paths", paths);
        Box.save("files", state);
    }

    static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    static AppModuleFileInfo info(String path) {
        File file = file(path);
        AppModuleFileInfo info = new AppModuleFileInfo();
        info.fid = fid(path);
        info.name = file.getName();
        info.file_type = file.isDirectory() ? AppModuleCommonDefine.FILETYPE_DIR : AppModuleCommonDefine.FILETYPE_FILE;
        info.size = file.isDirectory() ? 0 : file.length();
        info.mtime = info.ctime = file.lastModified() / 1000;
        info.operationTime = info.mtime;
        info.latestOperationType = AppModuleCommonDefine.LATEST_OPERATION_TYPE_CREATE;
        String[] children = file.list();
        info.file_count = children == null ? 0 : children.length;
        String parent = parentOf(path);
        boolean root = path.equals(MY) || path.equals(SHARE) || parent.equals(DISKS) || path.equals(DISKS);
        info.parent = root ? "" : fid(parent);
        info.parent_name = root ? "" : file(parent).getName();
        int dot = info.name.lastIndexOf('.');
        info.extend_name = file.isDirectory() || dot <= 0 ? "" : info.name.substring(dot + 1);
        info.share = path.equals(SHARE) || path.startsWith(SHARE + "/") ? 1 : 0;
        info.encrypt = path.startsWith(SAFE + "/") ? 1 : 0;
        info.tags = path.equals(SAFE) ? "LF=encrypt" : "";
        info.owner = info.appuid = "";
        info.cluster = "";
        info.local_path = "";
        info.error_msg = "";
        if (path.startsWith(DISKS + "/")) {
            String disk = path.substring(DISKS.length() + 1).split("/")[0];
            info.disk_id = disk;
            info.diskTotalSize = file(DISKS + "/" + disk).getTotalSpace();
            info.diskAvailableSize = file(DISKS + "/" + disk).getUsableSpace();
        }
        long markTime = Box.state("files_marks").optLong(info.fid, 0);
        info.marked = markTime > 0 ? 1 : 0;
        info.markTime = markTime;
        info.update_type = AppModuleCommonDefine.UPDATETYPE_ADDED;
        return info;
    }

    static AppModuleFileInfo[] children(String path) {
        List<AppModuleFileInfo> list = new ArrayList<>();
        String[] names = file(path).list();
        if (names != null) {
            java.util.Arrays.sort(names);
            for (String name : names) {
                list.add(info(path.isEmpty() ? name : path + "/" + name));
            }
        }
        return list.toArray(new AppModuleFileInfo[0]);
    }

    // ---- browse ----

    static AppModuleFileInfo root(boolean share) {
        files();
        return info(share ? SHARE : MY);
    }

    /** The file of fid; "" names the folder of the USB disks plugged into the box. */
    static AppModuleFileInfo byFid(String fid) {
        if ("".equals(fid)) {
            new File(Box.root(), DISKS).mkdirs();
            return info(DISKS);
        }
        String path = path(fid);
        return path == null ? null : info(path);
    }

    static void listDir(String fid, IAppModuleSyncCallback callback) {
        String path = path(fid);
        if (path == null) {
            callback.indicateSyncResult(new AppModuleFileInfo[0], "file not found: " + fid);
        } else {
            callback.indicateSyncResult(children(path), "");
        }
    }

    static String fidToPath(String fid) {
        String path = path(fid);
        return path == null ? "" : "/" + path;
    }

    static AppModuleFileInfo[] crumb(String fid) {
        List<AppModuleFileInfo> list = new ArrayList<>();
        for (String path = path(fid); path != null && !path.isEmpty() && !path.equals(DISKS); path = parentOf(path)) {
            list.add(0, info(path));
            if (path.equals(MY) || path.equals(SHARE)) {
                break;
            }
        }
        return list.toArray(new AppModuleFileInfo[0]);
    }

    static int isDirFile(String dirFid, String fid) {
        String dir = path(dirFid);
        String path = path(fid);
        return dir != null && path != null && path.startsWith(dir + "/") ? 1 : 0;
    }

    // ---- changes ----

    static AppModuleFileInfo createDir(String parentFid, String name, int overwrite) throws YHSdkException {
        String parent = need(parentFid);
        checkName(name);
        File dir = new File(file(parent), name);
        if (dir.exists() && (overwrite == 0 || !dir.isDirectory())) {
            throw new YHSdkException(409, "a file named " + name + " already exists");
        }
        dir.mkdirs();
        return info(parent + "/" + name);
    }

    static void checkName(String name) throws YHSdkException {
        if (name == null || name.trim().isEmpty() || name.contains("/") || name.equals(".") || name.equals("..")) {
            throw new YHSdkException(400, "illegal name: " + name);
        }
    }

    static AppModuleFileInfo rename(String fid, String newName) throws YHSdkException {
        String path = need(fid);
        checkName(newName);
        String to = parentOf(path) + "/" + newName;
        if (file(to).exists()) {
            throw new YHSdkException(409, "a file named " + newName + " already exists");
        }
        if (!file(path).renameTo(file(to))) {
            throw new YHSdkException(500, "rename failed: " + path);
        }
        repath(path, to);
        return info(to);
    }

    static long move(String[] fids, String targetFid, IAppModuleProgressCallback callback, boolean copy) throws YHSdkException {
        String target = need(targetFid);
        callback.start();
        List<AppModuleFileInfo> done = new ArrayList<>();
        for (int i = 0; i < fids.length; i++) {
            String path = need(fids[i]);
            String to = free(target, file(path).getName());
            if ((to + "/").startsWith(path + "/")) {
                throw new YHSdkException(400, "can't put a folder into itself: " + path);
            }
            try {
                if (copy) {
                    copyTree(file(path), file(to));
                } else {
                    Files.move(file(path).toPath(), file(to).toPath());
                    repath(path, to);
                }
            } catch (IOException e) {
                throw new YHSdkException(500, e.toString());
            }
            AppModuleFileInfo info = info(to);
            info.srcFid = fids[i];
            info.srcParent = fid(parentOf(path));
            done.add(info);
            callback.notifyProgress((i + 1) * 100 / fids.length, info.fid, info.size, info.size);
        }
        callback.notifyResult(done.toArray(new AppModuleFileInfo[0]));
        callback.complete();
        return nextTask();
    }

    /** A path in dir for name that no file holds yet: name, then "name(1).ext", ... */
    static String free(String dir, String name) {
        String to = dir + "/" + name;
        int dot = name.lastIndexOf('.');
        for (int i = 1; file(to).exists(); i++) {
            to = dir + "/" + (dot > 0 ? name.substring(0, dot) + "(" + i + ")" + name.substring(dot) : name + "(" + i + ")");
        }
        return to;
    }

    static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (String name : names == null ? new String[0] : names) {
                copyTree(new File(from, name), new File(to, name));
            }
        } else {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteTree(child);
        }
        file.delete();
    }

    static long delete(String[] fids, IAppModuleProgressCallback callback) {
        callback.start();
        List<AppModuleFileInfo> done = new ArrayList<>();
        for (String fid : fids) {
            String path = path(fid);
            if (path != null) {
                done.add(info(path));
                deleteTree(file(path));
            }
        }
        callback.notifyResult(done.toArray(new AppModuleFileInfo[0]));
        callback.complete();
        return nextTask();
    }

    static synchronized long nextTask() {
        JSONObject state = Box.state("files_tasks");
        long id = state.optLong("next", 1);
        put(state, "next", id + 1);
        Box.save("files_tasks", state);
        return id;
    }

    // ---- marks, latest, search ----

    static synchronized void mark(String[] fids, boolean on) {
        JSONObject marks = Box.state("files_marks");
        for (String fid : fids) {
            if (on && path(fid) != null) {
                put(marks, fid, System.currentTimeMillis() / 1000);
            } else {
                marks.remove(fid);
            }
        }
        Box.save("files_marks", marks);
        List<AppModuleFileInfo> changed = new ArrayList<>();
        for (String fid : fids) {
            String path = path(fid);
            if (path != null) {
                AppModuleFileInfo info = info(path);
                info.update_type = on ? AppModuleCommonDefine.UPDATETYPE_ADDED : AppModuleCommonDefine.UPDATETYPE_DELETED;
                changed.add(info);
            }
        }
        if (markCallback != null) {
            markCallback.indicateSyncResult(changed.toArray(new AppModuleFileInfo[0]), "");
        }
    }

    static AppModuleFileInfo[] marked() {
        List<AppModuleFileInfo> list = new ArrayList<>();
        JSONObject marks = Box.state("files_marks");
        for (Iterator<String> it = marks.keys(); it.hasNext(); ) {
            String path = path(it.next());
            if (path != null) {
                list.add(info(path));
            }
        }
        return list.toArray(new AppModuleFileInfo[0]);
    }

    /** The files of the personal space, newest first. */
    static AppModulePagingFileInfo latest() {
        List<AppModuleFileInfo> list = new ArrayList<>();
        walk(MY, "", false, list);
        list.sort((a, b) -> Long.compare(b.mtime, a.mtime));
        AppModulePagingFileInfo page = new AppModulePagingFileInfo();
        page.fileInfos = list.toArray(new AppModuleFileInfo[0]);
        page.page = "";
        page.has_next = false;
        return page;
    }

    /** Adds the files (and folders, when dirs) under path whose names hold key. */
    static void walk(String path, String key, boolean dirs, List<AppModuleFileInfo> out) {
        String[] names = file(path).list();
        for (String name : names == null ? new String[0] : names) {
            String child = path + "/" + name;
            boolean dir = file(child).isDirectory();
            if ((dirs || !dir) && name.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                out.add(info(child));
            }
            if (dir) {
                walk(child, key, dirs, out);
            }
        }
    }

    static AppModuleFileInfo[] search(String dirFid, String key) {
        List<AppModuleFileInfo> list = new ArrayList<>();
        String path = path(dirFid);
        if (path != null) {
            walk(path, key, true, list);
        }
        return list.toArray(new AppModuleFileInfo[0]);
    }

    static long searchDisk(String dirFid, String key, IAppModuleProgressCallback callback) {
        callback.start();
        callback.notifyResult(search(dirFid, key));
        callback.complete();
        return nextTask();
    }

    // ---- transfers ----

    static AppModuleFileInfo upload(String localPath, String dirFid) throws YHSdkException {
        String dir = need(dirFid);
        File local = new File(localPath);
        if (!local.exists()) {
            throw new YHSdkException(404, "no such local file: " + localPath);
        }
        String to = free(dir, local.getName());
        try {
            copyTree(local, file(to));
        } catch (IOException e) {
            throw new YHSdkException(500, e.toString());
        }
        AppModuleFileInfo info = info(to);
        info.local_path = localPath;
        info.upload_status = AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE;
        info.upload_progress = 100;
        info.upload_oper_time = System.currentTimeMillis() / 1000;
        addTask("upload", info);
        if (uploadCallback != null) {
            uploadCallback.notifyProgress(info, info.fid, 0);
            uploadCallback.complete(0, info);
        }
        return info;
    }

    /** Copies the file to the phone: into dir when it is a folder path, else into downloads(). */
    static AppModuleFileInfo download(String fid, String dir, IAppModuleFileTaskCallback callback) throws YHSdkException {
        // a photo of the library is fetched from its file in the box like any file
        AppModuleFileInfo info = BoxPhotos.fileInfo(fid);
        File from = info != null ? new File(BoxPhotos.boxPath(fid)) : file(need(fid));
        File to = new File(dir != null && dir.startsWith("/") ? new File(dir) : downloads(), info != null ? info.name : from.getName());
        try {
            copyTree(from, to);
        } catch (IOException e) {
            throw new YHSdkException(500, e.toString());
        }
        info = info != null ? info : info(path(fid));
        info.local_path = to.getAbsolutePath();
        info.offline = 1;
        info.download_status = AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE;
        info.download_progress = 100;
        info.download_oper_time = System.currentTimeMillis() / 1000;
        if (callback != null) {
            callback.notifyProgress(info, fid, 0);
        }
        return info;
    }

    static synchronized void addTask(String kind, AppModuleFileInfo info) {
        JSONObject state = Box.state("files_tasks");
        JSONArray list = state.optJSONArray(kind);
        if (list == null) {
            list = new JSONArray();
        }
        JSONObject task = new JSONObject();
        put(task, "fid", info.fid);
        put(task, "local", info.local_path);
        put(task, "time", System.currentTimeMillis() / 1000);
        list.put(task);
        put(state, kind, list);
        Box.save("files_tasks", state);
    }

    static synchronized AppModuleFileInfo[] tasks(String kind) {
        List<AppModuleFileInfo> list = new ArrayList<>();
        JSONArray tasks = Box.state("files_tasks").optJSONArray(kind);
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            JSONObject task = tasks.optJSONObject(i);
            String path = path(task.optString("fid"));
            AppModuleFileInfo info = path != null ? info(path) : BoxPhotos.fileInfo(task.optString("fid"));
            if (info != null) {
                info.local_path = task.optString("local");
                boolean up = kind.equals("upload");
                info.upload_status = up ? AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE : 0;
                info.download_status = up ? 0 : AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE;
                info.offline = up ? 0 : 1;
                info.upload_progress = info.download_progress = 100;
                info.upload_oper_time = info.download_oper_time = task.optLong("time");
                list.add(info);
            }
        }
        return list.toArray(new AppModuleFileInfo[0]);
    }

    static synchronized void clearTasks(String kind, String fid) {
        JSONObject state = Box.state("files_tasks");
        JSONArray tasks = state.optJSONArray(kind);
        JSONArray kept = new JSONArray();
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            if (fid != null && !fid.equals(tasks.optJSONObject(i).optString("fid"))) {
                kept.put(tasks.optJSONObject(i));
            }
        }
        put(state, kind, kept);
        Box.save("files_tasks", state);
    }

    /** The box hands its files out over HTTP: the loopback Backend's address of the file (BackendFiles.FILE). */
    static String url(String fid) {
        return path(fid) == null ? "" : System.getProperty("nordenix.serviceUrl", "http://127.0.0.1:18080/") + BackendFiles.FILE + "?fid=" + fid;
    }

    // ---- USB disks (pages count from 1) ----

    static AppModulePagingFileInfo listDisk(String fid, int pageIdx, int pageSize) {
        new File(Box.root(), DISKS).mkdirs();
        // "Local_" is the disks' root as the app names it (FileManager.createLocalDiskRoot)
        String path = fid == null || fid.isEmpty() || fid.equals("Local_") ? DISKS : path(fid);
        AppModuleFileInfo[] all = path == null ? new AppModuleFileInfo[0] : children(path);
        for (AppModuleFileInfo info : all) {
            info.local_path = "";
        }
        int from = Math.max(0, Math.min(all.length, (pageIdx - 1) * pageSize));
        int to = Math.min(all.length, from + Math.max(1, pageSize));
        AppModulePagingFileInfo page = new AppModulePagingFileInfo();
        page.fileInfos = java.util.Arrays.copyOfRange(all, from, to);
        page.page = String.valueOf(pageIdx + 1);
        page.has_next = to < all.length;
        return page;
    }

    // ---- recycle bin ----

    static long toRecycle(String[] fids, IAppModuleProgressCallback callback) throws YHSdkException {
        callback.start();
        JSONObject bin = Box.state("files_recycle");
        List<String> done = new ArrayList<>();
        for (String fid : fids) {
            String path = need(fid);
            File slot = new File(recycle(), fid);
            slot.mkdirs();
            try {
                Files.move(file(path).toPath(), new File(slot, file(path).getName()).toPath());
            } catch (IOException e) {
                throw new YHSdkException(500, e.toString());
            }
            JSONObject entry = new JSONObject();
            put(entry, "from", parentOf(path));
            put(entry, "name", new File(path).getName());
            put(entry, "delete_tm", System.currentTimeMillis() / 1000);
            put(bin, fid, entry);
            done.add(fid);
        }
        Box.save("files_recycle", bin);
        callback.notifyResult(done.toArray(new String[0]));
        callback.complete();
        return nextTask();
    }

    static AppModuleFileInfo[] recycled() {
        List<AppModuleFileInfo> list = new ArrayList<>();
        JSONObject bin = Box.state("files_recycle");
        for (Iterator<String> it = bin.keys(); it.hasNext(); ) {
            String fid = it.next();
            JSONObject entry = bin.optJSONObject(fid);
            File file = new File(new File(recycle(), fid), entry.optString("name"));
            AppModuleFileInfo info = new AppModuleFileInfo();
            info.fid = fid;
            info.name = file.getName();
            info.file_type = file.isDirectory() ? AppModuleCommonDefine.FILETYPE_DIR : AppModuleCommonDefine.FILETYPE_FILE;
            info.size = file.length();
            info.mtime = info.ctime = file.lastModified() / 1000;
            info.delete_tm = entry.optLong("delete_tm");
            info.from_path = "/" + entry.optString("from");
            info.parent = "";
            info.tags = "";
            info.extend_name = "";
            list.add(info);
        }
        return list.toArray(new AppModuleFileInfo[0]);
    }

    static long recover(String[] fids, IAppModuleProgressCallback callback) throws YHSdkException {
        callback.start();
        JSONObject bin = Box.state("files_recycle");
        List<AppModuleFileInfo> done = new ArrayList<>();
        for (String fid : fids) {
            JSONObject entry = bin.optJSONObject(fid);
            if (entry == null) {
                continue;
            }
            String dir = entry.optString("from");
            file(dir).mkdirs();
            String to = free(dir, entry.optString("name"));
            try {
                Files.move(new File(new File(recycle(), fid), entry.optString("name")).toPath(), file(to).toPath());
            } catch (IOException e) {
                throw new YHSdkException(500, e.toString());
            }
            deleteTree(new File(recycle(), fid));
            bin.remove(fid);
            repath(pathOfFid(fid), to);
            AppModuleFileInfo info = info(to);
            info.srcFid = fid;
            done.add(info);
        }
        Box.save("files_recycle", bin);
        callback.notifyResult(done.toArray(new AppModuleFileInfo[0]));
        callback.complete();
        return nextTask();
    }

    private static synchronized String pathOfFid(String fid) {
        JSONObject ids = Box.state("files").optJSONObject("ids");
        return ids == null ? "" : ids.optString(fid, "");
    }

    static long purge(String[] fids, IAppModuleProgressCallback callback) {
        callback.start();
        JSONObject bin = Box.state("files_recycle");
        List<String> done = new ArrayList<>();
        for (String fid : fids == null ? bin.names() == null ? new String[0] : toArray(bin.names()) : fids) {
            if (bin.has(fid)) {
                deleteTree(new File(recycle(), fid));
                bin.remove(fid);
                done.add(fid);
            }
        }
        Box.save("files_recycle", bin);
        callback.notifyResult(done.toArray(new String[0]));
        callback.complete();
        return nextTask();
    }

    // ---- torrents: YHAPI.generalCall {subapp:"film", uri:"downs/BtResolve" | "downs/CreateBt", body:{bt_content}} ----

    /** Reads a torrent (bencoded) and answers its name, size and info hash; CreateBt adds it as a box download task. */
    public static String sdk(String subapp, String uri, JSONObject body) throws Exception {
        if (!"film".equals(subapp) || !uri.equals("downs/BtResolve") && !uri.equals("downs/CreateBt")) {
            return null;
        }
        String bt = body.optString("bt_content");
        int[] at = {0};
        java.util.Map<?, ?> torrent = (java.util.Map<?, ?>) bdecode(bt, at);
        java.util.Map<?, ?> info = (java.util.Map<?, ?>) torrent.get("info");
        if (info == null) {
            throw new IllegalArgumentException("not a torrent");
        }
        int start = bt.indexOf("4:infod") + 6;
        at[0] = start;
        bdecode(bt, at);
        StringBuilder hash = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(bt.substring(start, at[0]).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1))) {
            hash.append(String.format(Locale.ROOT, "%02x", b));
        }
        long size = info.containsKey("length") ? (Long) info.get("length") : 0;
        for (Object f : info.containsKey("files") ? (List<?>) info.get("files") : new ArrayList<>()) {
            size += (Long) ((java.util.Map<?, ?>) f).get("length");
        }
        String name = String.valueOf(info.get("name"));
        if (uri.equals("downs/CreateBt")) {
            return BoxMovies.sdk("film", "downs/Create", new JSONObject().put("url", "magnet:?xt=urn:btih:" + hash).put("name", name));
        }
        JSONObject res = new JSONObject().put("url", "magnet:?xt=urn:btih:" + hash).put("name", name).put("size", size).put("bt_hash", hash.toString());
        return new JSONObject().put("status", "ok").put("res", res).toString();
    }

    /** One bencoded value at at[0]: a string, a long, a list or a map; at[0] moves past it. */
    private static Object bdecode(String s, int[] at) {
        char c = s.charAt(at[0]);
        if (c == 'i') {
            int end = s.indexOf('e', at[0]);
            long value = Long.parseLong(s.substring(at[0] + 1, end));
            at[0] = end + 1;
            return value;
        }
        if (c == 'l' || c == 'd') {
            at[0]++;
            List<Object> items = new ArrayList<>();
            while (s.charAt(at[0]) != 'e') {
                items.add(bdecode(s, at));
            }
            at[0]++;
            if (c == 'l') {
                return items;
            }
            java.util.Map<Object, Object> map = new java.util.LinkedHashMap<>();
            for (int i = 0; i + 1 < items.size(); i += 2) {
                map.put(items.get(i), items.get(i + 1));
            }
            return map;
        }
        int colon = s.indexOf(':', at[0]);
        int length = Integer.parseInt(s.substring(at[0], colon));
        at[0] = colon + 1 + length;
        return s.substring(colon + 1, at[0]);
    }

    private static String[] toArray(JSONArray array) {
        String[] out = new String[array.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.optString(i);
        }
        return out;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
