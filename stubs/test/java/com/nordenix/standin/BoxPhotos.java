package com.nordenix.standin;

import com.nordenix.library.appmodule.AppModuleAlbumInfo;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;
import com.nordenix.library.sdk.YHSdkException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * The box's photo library behind the yh-jni-appmodule photo calls (stand-in, see Box): photos
 * (their files under Box.root()/photos), albums, the auto-backup switches and the phone folders
 * chosen for backup, kept in Box.state("photos"). Photos and albums are JSON objects with the
 * field names of AppModulePhotoInfo / AppModuleAlbumInfo; every change raises "ver", so a sync
 * hands over what changed since the version the caller last saw.
 */
public final class BoxPhotos {
    /** Album types: user albums, and the smart albums the wall shows (AppModuleCommonDefine). */
    public static final int NORMAL = 11, GROW_UP = 12;
    /** PhotoCategory ordinals (0 unknown; as a filter, 0 is all). */
    public static final int PHOTO = 1, VIDEO = 2, SCREEN_SHOT = 3, SELFIE = 4;

    private BoxPhotos() {
    }

    /** The signed-in user and his box, as the app holds them (AppConfig.uid / clusterId). */
    static String uid() {
        return appConfig("uid");
    }

    static String cluster() {
        return appConfig("clusterId");
    }

    private static String appConfig(String field) {
        try {
            Object value = Class.forName("com.nordenix.AppConfig").getField(field).get(null);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static synchronized JSONObject state() throws JSONException {
        JSONObject s = Box.state("photos");
        if (!s.has("ver")) {
            s.put("ver", 0).put("nextPid", 1).put("nextAid", 1).put("photos", new JSONObject())
                    .put("albums", new JSONObject()).put("switches", new JSONObject())
                    .put("androidAlbums", new JSONObject()).put("backups", new JSONArray());
        }
        return s;
    }

    static synchronized void save(JSONObject s) throws JSONException {
        Box.save("photos", s);
    }

    private static long bump(JSONObject s) throws JSONException {
        long ver = s.getLong("ver") + 1;
        s.put("ver", ver);
        return ver;
    }

    static List<JSONObject> values(JSONObject map) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        Iterator<String> keys = map.keys();
        while (keys.hasNext()) {
            list.add(map.getJSONObject(keys.next()));
        }
        return list;
    }

    /** Live (not deleted) photos of the library, newest first. */
    public static synchronized List<JSONObject> photos() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : values(state().getJSONObject("photos"))) {
            if (p.optInt("deleted") == 0) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("create_tm"), a.optLong("create_tm")));
        return list;
    }

    public static synchronized List<JSONObject> photosOfType(int type) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : photos()) {
            if (type <= 0 || p.optInt("type") == type) {
                list.add(p);
            }
        }
        return list;
    }

    public static synchronized List<JSONObject> photosOfYear(int year) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : photos()) {
            if (yearOf(p) == year) {
                list.add(p);
            }
        }
        return list;
    }

    public static synchronized int[] years() throws JSONException {
        TreeSet<Integer> years = new TreeSet<>();
        for (JSONObject p : photos()) {
            years.add(yearOf(p));
        }
        return years.descendingSet().stream().mapToInt(Integer::intValue).toArray();
    }

    private static int yearOf(JSONObject p) throws JSONException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(p.optLong("create_tm") * 1000);
        return calendar.get(Calendar.YEAR);
    }

    /** Changes (photos or albums) with a version above since. */
    public static synchronized List<JSONObject> changedSince(String kind, long since) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : values(state().getJSONObject(kind))) {
            if (o.optLong("ver") > since) {
                list.add(o);
            }
        }
        return list;
    }

    public static synchronized long version() throws JSONException {
        return state().getLong("ver");
    }

    /**
     * Stores a phone file in the library (upload or auto-backup): the file is copied into the
     * box and becomes a photo of the user. A file already in the library (same local path) is
     * kept once.
     */
    public static synchronized JSONObject addPhoto(String uid, String cluster, String localPath, int type,
                                                   long createTm, String province, String city, long androidAlbum, long androidPid) throws JSONException {
        JSONObject s = state();
        for (JSONObject p : values(s.getJSONObject("photos"))) {
            if (localPath.equals(p.optString("lpath")) && p.optInt("deleted") == 0) {
                return p;
            }
        }
        long pid = s.getLong("nextPid");
        s.put("nextPid", pid + 1);
        File source = new File(localPath);
        File dir = new File(Box.root(), "photos");
        dir.mkdirs();
        File stored = new File(dir, pid + "_" + source.getName());
        try {
            if (source.isFile()) {
                Files.copy(source.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JSONObject p = new JSONObject().put("pid", pid).put("name", source.getName()).put("fid", "photo-" + pid)
                .put("lpath", localPath).put("box_path", stored.getAbsolutePath()).put("size", stored.length())
                .put("type", type).put("create_tm", createTm).put("mtime", createTm)
                .put("province", province).put("city", city).put("appuid", uid).put("cluster", cluster)
                .put("android_album", androidAlbum).put("android_pid", androidPid).put("ver", bump(s));
        p.put("created_ver", p.getLong("ver"));
        s.getJSONObject("photos").put(String.valueOf(pid), p);
        save(s);
        return p;
    }

    public static synchronized JSONObject photo(long pid) throws JSONException {
        return state().getJSONObject("photos").optJSONObject(String.valueOf(pid));
    }

    private static com.sun.net.httpserver.HttpServer files;

    /**
     * The box hands its photos out over HTTP, originals and thumbnails alike: a loopback address
     * of the photo with this fid ("" for another fid), served from the photo's file in the box.
     */
    static synchronized String url(String fid) throws Exception {
        if (photoByFid(fid) == null) {
            return "";
        }
        if (files == null) {
            files = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            files.createContext("/", exchange -> {
                try {
                    JSONObject p = photoByFid(exchange.getRequestURI().getPath().substring(1));
                    File file = p == null ? null : new File(p.optString("box_path"));
                    if (file == null || !file.isFile()) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        exchange.sendResponseHeaders(200, file.length());
                        Files.copy(file.toPath(), exchange.getResponseBody());
                    }
                } catch (Exception e) {
                    exchange.sendResponseHeaders(500, -1);
                }
                exchange.close();
            });
            files.start();
        }
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/" + fid;
    }

    public static synchronized JSONObject photoByFid(String fid) throws JSONException {
        for (JSONObject p : values(state().getJSONObject("photos"))) {
            if (fid.equals(p.optString("fid"))) {
                return p;
            }
        }
        return null;
    }

    /** A photo's file as the box's file calls hand it over (download, transfer list); null for another fid. */
    static synchronized AppModuleFileInfo fileInfo(String fid) {
        try {
            JSONObject p = photoByFid(fid);
            if (p == null) {
                return null;
            }
            AppModuleFileInfo info = new AppModuleFileInfo();
            info.fid = fid;
            info.name = p.getString("name");
            info.file_type = AppModuleCommonDefine.FILETYPE_FILE;
            info.size = p.optLong("size");
            info.mtime = info.ctime = info.operationTime = p.optLong("mtime");
            int dot = info.name.lastIndexOf('.');
            info.extend_name = dot <= 0 ? "" : info.name.substring(dot + 1);
            info.parent = info.parent_name = info.tags = info.owner = info.cluster = info.local_path = info.error_msg = "";
            info.appuid = p.optString("appuid");
            return info;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized String boxPath(String fid) {
        try {
            return photoByFid(fid).optString("box_path");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes photos from the library and from every album. */
    public static synchronized void deletePhotos(long[] pids) throws JSONException {
        JSONObject s = state();
        for (long pid : pids) {
            JSONObject p = s.getJSONObject("photos").optJSONObject(String.valueOf(pid));
            if (p != null) {
                p.put("deleted", 1).put("ver", bump(s));
                new File(p.optString("box_path")).delete();
            }
            for (JSONObject a : values(s.getJSONObject("albums"))) {
                if (removePid(a.getJSONArray("pids"), pid)) {
                    touchAlbum(s, a);
                }
            }
        }
        save(s);
    }

    /** The WeChat users who view an album ({uid, nickname, avatar, num} each), as the backend tells the box. */
    public static synchronized void setWechatUsers(long aid, JSONArray users) throws JSONException {
        JSONObject s = state();
        JSONObject a = s.getJSONObject("albums").optJSONObject(String.valueOf(aid));
        if (a != null) {
            a.put("wechatUsers", users.length() == 0 ? "" : users.toString());
            touchAlbum(s, a);
            save(s);
        }
    }

    private static boolean removePid(JSONArray pids, long pid) throws JSONException {
        for (int i = 0; i < pids.length(); i++) {
            if (pids.getLong(i) == pid) {
                pids.remove(i);
                return true;
            }
        }
        return false;
    }

    // ---- albums ----

    /** A new album of the user; a shared one is shared with the family at once (and told in the feed). */
    public static synchronized JSONObject createAlbum(String uid, String cluster, String name, int type, String growUp, boolean shared) throws JSONException {
        JSONObject s = state();
        long aid = s.getLong("nextAid");
        s.put("nextAid", aid + 1);
        JSONObject a = new JSONObject().put("aid", aid).put("name", name).put("type", type).put("share", shared ? 1 : 0)
                .put("appuid", uid).put("cluster", cluster).put("grow_up", growUp == null ? "" : growUp)
                .put("pids", new JSONArray()).put("wechatUsers", "").put("ctime", System.currentTimeMillis() / 1000)
                .put("share_data", shared ? shareData() : "");
        s.getJSONObject("albums").put(String.valueOf(aid), a);
        touchAlbum(s, a);
        a.put("created_ver", a.getLong("ver"));
        save(s);
        if (shared) {
            BoxShare.shareAlbum(uid, uid, a);
        }
        return a;
    }

    /** Shares an album with the family (told in the feed) or takes it back. */
    public static JSONObject shareAlbum(long aid, String uid, boolean on) throws JSONException {
        JSONObject a = updateAlbum(aid, album -> album.put("share", on ? 1 : 0).put("share_data", on ? shareData() : album.optString("share_data")));
        if (a != null && on) {
            BoxShare.shareAlbum(uid, uid, a);
        }
        return a;
    }

    /** What the box keeps of an album's last share: its time, in seconds. */
    private static String shareData() throws JSONException {
        return new JSONObject().put("last_share_tm", System.currentTimeMillis() / 1000).toString();
    }

    /** Albums shared with the family, the user's own and other members'. */
    public static synchronized List<JSONObject> sharedAlbums() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : values(state().getJSONObject("albums"))) {
            if (a.optInt("deleted") == 0 && a.optInt("share") != 0) {
                list.add(a);
            }
        }
        list.sort((x, y) -> Long.compare(y.optLong("aid"), x.optLong("aid")));
        return list;
    }

    /** Photos taken in a province (location albums are named by province). */
    public static synchronized List<JSONObject> photosIn(String province) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : photos()) {
            if (!p.optString("province").isEmpty() && p.optString("province").equals(province)) {
                list.add(p);
            }
        }
        return list;
    }

    /** One album per province that photos were taken in. */
    public static synchronized List<JSONObject> locationGroups() throws JSONException {
        List<JSONObject> groups = new ArrayList<>();
        TreeSet<String> provinces = new TreeSet<>();
        for (JSONObject p : photos()) {
            if (!p.optString("province").isEmpty()) {
                provinces.add(p.optString("province"));
            }
        }
        for (String province : provinces) {
            groups.add(group(province, photosIn(province)));
        }
        return groups;
    }

    /** One album per year that photos were taken in, newest year first. */
    public static synchronized List<JSONObject> yearGroups() throws JSONException {
        List<JSONObject> groups = new ArrayList<>();
        for (int year : years()) {
            groups.add(group(String.valueOf(year), photosOfYear(year)));
        }
        return groups;
    }

    /** A computed (smart) album over some photos: name, count, covers and time range. */
    public static JSONObject group(String name, List<JSONObject> photos) throws JSONException {
        JSONArray covers = new JSONArray();
        long min = Long.MAX_VALUE, max = 0;
        for (JSONObject p : photos) {
            if (covers.length() < 4) {
                covers.put(p.optString("fid"));
            }
            min = Math.min(min, p.optLong("create_tm"));
            max = Math.max(max, p.optLong("create_tm"));
        }
        return new JSONObject().put("name", name).put("photo_count", photos.size()).put("localCover", covers)
                .put("cover", covers.length() > 0 ? covers.getString(0) : "")
                .put("time_range", photos.isEmpty() ? "" : day(min) + "-" + day(max));
    }

    public static String growUp(String name, long birthday, int gender, String avatar) throws JSONException {
        return new JSONObject().put("name", name).put("birthday", birthday).put("gender", gender)
                .put("avatar", avatar == null ? "" : avatar).toString();
    }

    public static synchronized JSONObject album(long aid) throws JSONException {
        return state().getJSONObject("albums").optJSONObject(String.valueOf(aid));
    }

    /** Albums the user sees: his own, and those other members share. */
    public static synchronized List<JSONObject> albumsOf(String uid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : values(state().getJSONObject("albums"))) {
            if (a.optInt("deleted") == 0 && (uid.equals(a.optString("appuid")) || a.optInt("share") != 0)) {
                list.add(a);
            }
        }
        list.sort((x, y) -> Long.compare(y.optLong("aid"), x.optLong("aid")));
        return list;
    }

    /** share as the asking user sees it: 2 his own shared album, 1 another member's. */
    public static int shareFor(JSONObject album, String uid) throws JSONException {
        if (album.optInt("share") == 0) {
            return 0;
        }
        return uid.equals(album.optString("appuid")) ? 2 : 1;
    }

    /** Applies a change to an album; null when there is no such album. */
    public static synchronized JSONObject updateAlbum(long aid, AlbumChange change) throws JSONException {
        JSONObject s = state();
        JSONObject a = s.getJSONObject("albums").optJSONObject(String.valueOf(aid));
        if (a == null || a.optInt("deleted") != 0) {
            return null;
        }
        change.apply(a);
        touchAlbum(s, a);
        save(s);
        return a;
    }

    public interface AlbumChange {
        void apply(JSONObject album) throws JSONException;
    }

    public static JSONObject addToAlbum(long aid, long[] pids) throws JSONException {
        return updateAlbum(aid, a -> {
            JSONArray list = a.getJSONArray("pids");
            for (long pid : pids) {
                boolean present = false;
                for (int i = 0; i < list.length(); i++) {
                    present |= list.getLong(i) == pid;
                }
                if (!present && photo(pid) != null) {
                    list.put(pid);
                }
            }
        });
    }

    public static JSONObject removeFromAlbum(long aid, long[] pids) throws JSONException {
        return updateAlbum(aid, a -> {
            for (long pid : pids) {
                removePid(a.getJSONArray("pids"), pid);
            }
        });
    }

    public static JSONObject deleteAlbum(long aid) throws JSONException {
        return updateAlbum(aid, a -> a.put("deleted", 1));
    }

    /** Photos of an album, newest first. */
    public static synchronized List<JSONObject> albumPhotos(long aid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONObject a = album(aid);
        if (a != null) {
            JSONArray pids = a.getJSONArray("pids");
            for (int i = 0; i < pids.length(); i++) {
                JSONObject p = photo(pids.getLong(i));
                if (p != null && p.optInt("deleted") == 0) {
                    list.add(p);
                }
            }
        }
        list.sort((x, y) -> Long.compare(y.optLong("create_tm"), x.optLong("create_tm")));
        return list;
    }

    /** Keeps the album's count, cover and time range in step with its photos. */
    private static void touchAlbum(JSONObject s, JSONObject a) throws JSONException {
        JSONArray pids = a.getJSONArray("pids");
        long min = Long.MAX_VALUE, max = 0;
        String cover = "";
        JSONArray local = new JSONArray();
        int count = 0;
        for (int i = 0; i < pids.length(); i++) {
            JSONObject p = s.getJSONObject("photos").optJSONObject(String.valueOf(pids.getLong(i)));
            if (p == null || p.optInt("deleted") != 0) {
                continue;
            }
            count++;
            min = Math.min(min, p.optLong("create_tm"));
            max = Math.max(max, p.optLong("create_tm"));
            if (cover.isEmpty()) {
                cover = p.optString("fid");
            }
            if (local.length() < 4) {
                local.put(p.optString("fid"));
            }
        }
        a.put("photo_count", count).put("cover", a.optBoolean("cover_set") ? a.optString("cover") : cover)
                .put("localCover", local).put("time_range", count == 0 ? "" : day(min) + "-" + day(max))
                .put("ver", bump(s));
    }

    private static String day(long seconds) throws JSONException {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return String.format("%d.%02d.%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    // ---- backup settings ----

    public static synchronized boolean switchOn(String name) throws JSONException {
        return state().getJSONObject("switches").optInt(name) > 0;
    }

    public static synchronized void setSwitch(String name, boolean on) throws JSONException {
        JSONObject s = state();
        s.getJSONObject("switches").put(name, on ? 1 : 0);
        save(s);
    }

    public static synchronized boolean folderBackedUp(long bucket) throws JSONException {
        return state().getJSONObject("androidAlbums").has(String.valueOf(bucket));
    }

    public static synchronized void setFolderBackedUp(long bucket, boolean on) throws JSONException {
        JSONObject s = state();
        if (on) {
            if (!s.getJSONObject("androidAlbums").has(String.valueOf(bucket))) {
                s.getJSONObject("androidAlbums").put(String.valueOf(bucket), -1L);
            }
        } else {
            s.getJSONObject("androidAlbums").remove(String.valueOf(bucket));
        }
        save(s);
    }

    public static synchronized long[] foldersBackedUp() throws JSONException {
        JSONObject folders = state().getJSONObject("androidAlbums");
        long[] ids = new long[folders.length()];
        int i = 0;
        Iterator<String> keys = folders.keys();
        while (keys.hasNext()) {
            ids[i++] = Long.parseLong(keys.next());
        }
        return ids;
    }

    /** The highest phone media id already backed up from this folder (-1: none). */
    public static synchronized long maxBackedUpId(long bucket) throws JSONException {
        return state().getJSONObject("androidAlbums").optLong(String.valueOf(bucket), -1L);
    }

    /**
     * Backs up phone photos found new by the app: each becomes a library photo, the folder's
     * highest backed-up id moves on and the queue records the task as complete.
     */
    public static synchronized void backup(String uid, String cluster, PhotoAutoBackupInfo[] found) throws JSONException {
        for (PhotoAutoBackupInfo f : found) {
            JSONObject p = addPhoto(uid, cluster, f.lpath, f.type, f.ctime, "", "", f.android_album, f.android_pid);
            JSONObject s = state();
            String bucket = String.valueOf(f.android_album);
            JSONObject folders = s.getJSONObject("androidAlbums");
            folders.put(bucket, Math.max(folders.optLong(bucket, -1L), f.android_pid));
            s.getJSONArray("backups").put(new JSONObject().put("lpath", f.lpath).put("name", f.name).put("fid", p.getString("fid"))
                    .put("size", p.getLong("size")).put("upload_oper_time", System.currentTimeMillis() / 1000));
            save(s);
        }
    }

    public static synchronized List<JSONObject> backups() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray backups = state().getJSONArray("backups");
        for (int i = 0; i < backups.length(); i++) {
            list.add(backups.getJSONObject(i));
        }
        return list;
    }

    public static synchronized PhotoAutoBackupInfo[] backupInfos() throws JSONException {
        List<JSONObject> backups = backups();
        PhotoAutoBackupInfo[] infos = new PhotoAutoBackupInfo[backups.size()];
        for (int i = 0; i < infos.length; i++) {
            JSONObject b = backups.get(i);
            infos[i] = new PhotoAutoBackupInfo();
            infos[i].lpath = b.optString("lpath");
            infos[i].name = b.optString("name");
            infos[i].fid = b.optString("fid");
            infos[i].size = b.optLong("size");
            infos[i].upload_oper_time = b.optLong("upload_oper_time");
            infos[i].upload_progress = 100;
            infos[i].upload_status = AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE;
        }
        return infos;
    }

    // ---- as the native library hands them over ----

    /** since &lt; 0: a plain listing; else a sync: what is new after since is added, the rest updated or deleted. */
    public static AppModulePhotoInfo[] photoInfos(List<JSONObject> photos, long since) throws JSONException {
        AppModulePhotoInfo[] infos = new AppModulePhotoInfo[photos.size()];
        for (int i = 0; i < infos.length; i++) {
            JSONObject p = photos.get(i);
            infos[i] = photoInfo(p);
            if (since >= 0) {
                infos[i].update_type = p.optInt("deleted") != 0 ? AppModuleCommonDefine.UPDATETYPE_DELETED
                        : since > 0 && p.optLong("created_ver", p.optLong("ver")) <= since ? AppModuleCommonDefine.UPDATETYPE_UPDATED
                        : AppModuleCommonDefine.UPDATETYPE_ADDED;
            }
        }
        return infos;
    }

    /** null stays null (no such photo). */
    public static AppModulePhotoInfo photoInfo(JSONObject p) {
        if (p == null) {
            return null;
        }
        AppModulePhotoInfo info = new AppModulePhotoInfo();
        info.pid = p.optLong("pid");
        info.name = p.optString("name");
        info.fid = p.optString("fid");
        info.lpath = p.optString("lpath");
        info.size = p.optLong("size");
        info.type = p.optInt("type");
        info.create_tm = p.optLong("create_tm");
        info.mtime = p.optLong("mtime");
        info.province = p.optString("province");
        info.city = p.optString("city");
        info.appuid = p.optString("appuid");
        info.cluster = p.optString("cluster");
        info.md5 = p.optString("md5");
        info.exist = p.optInt("deleted") == 0 ? 1 : 0;
        info.thumb = 1;
        return info;
    }

    public static AppModuleAlbumInfo[] albumInfos(List<JSONObject> albums, String uid, long since) throws JSONException, YHSdkException {
        AppModuleAlbumInfo[] infos = new AppModuleAlbumInfo[albums.size()];
        for (int i = 0; i < infos.length; i++) {
            JSONObject a = albums.get(i);
            infos[i] = albumInfo(a, uid);
            if (since >= 0) {
                infos[i].update_type = a.optInt("deleted") != 0 ? AppModuleCommonDefine.UPDATETYPE_DELETED
                        : since > 0 && a.optLong("created_ver", a.optLong("ver")) <= since ? AppModuleCommonDefine.UPDATETYPE_UPDATED
                        : AppModuleCommonDefine.UPDATETYPE_ADDED;
            }
        }
        return infos;
    }

    /** A missing album is refused, as the box does. */
    public static AppModuleAlbumInfo albumInfo(JSONObject a, String uid) throws JSONException, YHSdkException {
        if (a == null || a.optInt("deleted") != 0) {
            throw new YHSdkException(404, "album not found");
        }
        AppModuleAlbumInfo info = new AppModuleAlbumInfo();
        info.aid = a.optLong("aid");
        info.name = a.optString("name");
        info.type = a.optInt("type");
        info.share = shareFor(a, uid);
        info.appuid = a.optString("appuid");
        info.cluster = a.optString("cluster");
        info.grow_up = a.optString("grow_up");
        info.share_data = a.optString("share_data");
        info.cover = a.optString("cover");
        info.photo_count = a.optLong("photo_count");
        info.time_range = a.optString("time_range");
        info.ver = a.optLong("ver");
        info.wechatUsers = a.optString("wechatUsers");
        info.exist = 1;
        JSONArray covers = a.optJSONArray("localCover");
        info.localCover = new String[covers == null ? 0 : covers.length()];
        for (int i = 0; i < info.localCover.length; i++) {
            info.localCover[i] = covers.getString(i);
        }
        return info;
    }

    /** The smart albums of the wall: time, location, videos, screenshots, selfies (those with photos). */
    public static AppModuleAlbumInfo[] smartAlbums() throws JSONException {
        List<AppModuleAlbumInfo> list = new ArrayList<>();
        addSmart(list, AppModuleCommonDefine.ALBUM_TYPE_TIME, photos());
        List<JSONObject> located = new ArrayList<>();
        for (JSONObject p : photos()) {
            if (!p.optString("province").isEmpty()) {
                located.add(p);
            }
        }
        addSmart(list, AppModuleCommonDefine.ALBUM_TYPE_LOCATION, located);
        addSmart(list, AppModuleCommonDefine.ALBUM_TYPE_VIDEO, photosOfType(VIDEO));
        addSmart(list, AppModuleCommonDefine.ALBUM_TYPE_SCREEN, photosOfType(SCREEN_SHOT));
        addSmart(list, AppModuleCommonDefine.ALBUM_TYPE_SELFIE, photosOfType(SELFIE));
        return list.toArray(new AppModuleAlbumInfo[0]);
    }

    private static void addSmart(List<AppModuleAlbumInfo> list, int type, List<JSONObject> photos) throws JSONException {
        if (!photos.isEmpty()) {
            list.add(groupInfo(group("", photos), type));
        }
    }

    public static AppModuleAlbumInfo[] timeAlbums() throws JSONException {
        return groupInfos(yearGroups(), AppModuleCommonDefine.ALBUM_TYPE_TIME);
    }

    public static AppModuleAlbumInfo[] locationAlbums() throws JSONException {
        return groupInfos(locationGroups(), AppModuleCommonDefine.ALBUM_TYPE_LOCATION);
    }

    private static AppModuleAlbumInfo[] groupInfos(List<JSONObject> groups, int type) throws JSONException {
        AppModuleAlbumInfo[] infos = new AppModuleAlbumInfo[groups.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = groupInfo(groups.get(i), type);
        }
        return infos;
    }

    private static AppModuleAlbumInfo groupInfo(JSONObject g, int type) throws JSONException {
        AppModuleAlbumInfo info = new AppModuleAlbumInfo();
        info.name = g.optString("name");
        info.type = type;
        info.photo_count = g.optLong("photo_count");
        info.cover = g.optString("cover");
        info.time_range = g.optString("time_range");
        info.exist = 1;
        JSONArray covers = g.getJSONArray("localCover");
        info.localCover = new String[covers.length()];
        for (int i = 0; i < info.localCover.length; i++) {
            info.localCover[i] = covers.getString(i);
        }
        return info;
    }
}
