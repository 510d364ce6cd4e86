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

    /** A command the backend hands out for a QR code (shown, say, on a box's page); its URL is returned. */
    public static String addQrCommand(String cmd, JSONObject params) throws Exception {
        JSONObject s = state();
        String id = "q" + (1000 + s.getJSONObject("qr").length());
        s.getJSONObject("qr").put(id, new JSONObject().put("cmd", cmd).put("params", params.toString()));
        save(s);
        return System.getProperty("nordenix.serviceUrl", "http://127.0.0.1:18080/") + "s/qr/Cmd?id=" + id;
    }

    /** A box the account holds as its super admin, activated with this storage id, bound to the phone devid (to none when null). */
    public static String addCluster(String account, String model, String storageId, String devid) throws Exception {
        JSONObject s = state();
        String uid = BackendAccount.account(account).getString("uid");
        String clusterId = newCluster(s, model, storageId, uid, devid);
        for (Iterator<String> it = s.getJSONObject("keys").keys(); it.hasNext(); ) {
            JSONObject k = s.getJSONObject("keys").getJSONObject(it.next());
            if (k.getString("storage_id").equals(storageId)) {
                k.put("cluster_id", clusterId);
            }
        }
        save(s);
        syncUser(uid);
        return clusterId;
    }

    /** The cluster's super admin invites the account, as sca/cluster/AddSingleUser leaves it. */
    public static void invite(String clusterId, String account) throws Exception {
        JSONObject s = state();
        JSONObject c = s.getJSONObject("clusters").getJSONObject(clusterId);
        String owner = c.getJSONObject("members").keys().next();
        invite(s, c, BackendAccount.account(account).getString("uid"), account, owner);
        save(s);
    }

    /**
     * A phone asks for the cluster, as the box relays it: "join" (the account asks to become a
     * member) or "bind" (a member's phone asks to be bound). The backend keeps the request and
     * pushes it to the app (cluster/JoinRequest, cluster/BindRequest); its record id is returned.
     */
    public static int ask(String type, String clusterId, String account, String devid, String devName) throws Exception {
        JSONObject s = state();
        JSONObject c = s.getJSONObject("clusters").getJSONObject(clusterId);
        int id = 1000 + s.getJSONObject("binds").length();
        s.getJSONObject("binds").put(String.valueOf(id), new JSONObject().put("cluster_id", clusterId).put("type", type)
                .put("uid", BackendAccount.account(account).getString("uid")).put("devid", devid));
        save(s);
        BoxDevice.push("join".equals(type) ? "cluster/JoinRequest" : "cluster/BindRequest", new JSONObject().put("cluster_name", c.getString("cluster_name"))
                .put("cluster_model", c.getString("model")).put("dev_name", devName).put("dev_model", devName).put("join_record_id", id).put("type", "phone"));
        return id;
    }

    /** How many bind or join requests (a phone asking to be bound, an account to join) the backend holds for the cluster. */
    public static int binds(String clusterId) throws Exception {
        JSONObject binds = state().getJSONObject("binds");
        int n = 0;
        for (Iterator<String> it = binds.keys(); it.hasNext(); ) {
            n += clusterId.equals(binds.getJSONObject(it.next()).optString("cluster_id")) ? 1 : 0;
        }
        return n;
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
            String clusterId = newCluster(s, key.getString("model"), storageId, uid, cookie(r, "devid"));
            key.put("cluster_id", clusterId);
            save(s);
            syncUser(uid);
            return new JSONObject().put("cluster_id", clusterId);
        });
        // a new box takes a damaged one's place in its cluster: named by its key or, found over Bluetooth, by its id
        Backend.route("sca/cluster/ChangeStorage", r -> {
            JSONObject s = state();
            JSONObject c = member(s, r, SUPER_ADMIN);
            String storageId = r.param("key").isEmpty() ? r.param("storage_id") : key(r.param("key")).getString("storage_id");
            if (!online(storageId)) {
                throw new Backend.Fail(95004, "the device is not on a network");
            }
            for (Iterator<String> it = s.getJSONObject("keys").keys(); it.hasNext(); ) {
                JSONObject k = s.getJSONObject("keys").getJSONObject(it.next());
                if (k.getString("storage_id").equals(storageId)) {
                    k.put("cluster_id", c.getString("cluster_id"));
                }
            }
            c.put("storage_id", storageId);
            save(s);
            for (Iterator<String> it = c.getJSONObject("members").keys(); it.hasNext(); ) {
                syncUser(it.next());
            }
            return null;
        });
        Backend.route("s/qr/Cmd", r -> {
            uid(r);
            JSONObject command = state().getJSONObject("qr").optJSONObject(r.param("id"));
            if (command == null) {
                throw new Backend.Fail(3006, "this code is no longer valid");
            }
            return new JSONObject().put("res", command);
        });
        Backend.route("s/cluster/List2", r -> new JSONObject().put("clusters", clustersOf(uid(r), cookie(r, "devid"))));
        // a phone of a member is bound to the box by the box itself (over the LAN or Bluetooth: its signed
        // certificate) or on request to the member's other phones or the admins
        Backend.route("s/cluster/GetBindWays", r -> {
            JSONObject c = member(r.param("cluster_id"), r, MEMBER);
            boolean admin = c.getJSONObject("members").getJSONObject(uid(r)).getInt("role") <= ADMIN;
            return new JSONObject().put("myself", 1).put("admin", admin ? 0 : 1).put("other_admin", admin ? 1 : 0)
                    .put("wlan", online(c.getString("storage_id")) ? 1 : 0).put("blue_tooth", 1);
        });
        Backend.route("s/cluster/BindRequest", r -> {
            JSONObject s = state();
            JSONObject c = member(s, r.param("cluster_id"), r, MEMBER);
            String id = String.valueOf(1000 + s.getJSONObject("binds").length());
            s.getJSONObject("binds").put(id, new JSONObject().put("cluster_id", c.getString("cluster_id")).put("type", "bind").put("uid", uid(r))
                    .put("devid", cookie(r, "devid")).put("sendto", r.param("sendto")));
            save(s);
            return null;
        });
        // the answer to a pushed request: state 1 grants it, 2 drops it (a refusal is taken on either route)
        Backend.route("s/cluster/JoinReply", r -> reply(r, "join"));
        Backend.route("s/cluster/BindReply", r -> reply(r, "bind"));
        Backend.route("s/cluster/BindByBlueTooth", r -> {
            JSONObject s = state();
            JSONObject cert = r.json;
            JSONObject c = member(s, cert.optString("cluster_id"), r, MEMBER);
            if (!BoxDevice.sign(cert.optString("cluster_id") + "|" + cert.optString("appuid") + "|" + cert.optString("devid")).equals(cert.optString("sign"))
                    || !c.getString("storage_id").equals(cert.optString("storage_id")) || !cert.optString("appuid").equals(uid(r))) {
                throw new Backend.Fail(3005, "the certificate is not valid");
            }
            c.getJSONArray("bound").put(cert.getString("devid"));
            save(s);
            syncUser(uid(r));
            return null;
        });
        Backend.route("sc/cluster/UserList", r -> {
            String uid = uid(r);
            JSONObject c = member(r, MEMBER);
            JSONObject users = Backend.state("account").getJSONObject("users");
            JSONArray list = new JSONArray();
            for (Iterator<String> it = c.getJSONObject("members").keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject m = c.getJSONObject("members").getJSONObject(id);
                JSONObject u = users.optJSONObject(id) == null ? new JSONObject() : users.getJSONObject(id);
                list.put(new JSONObject().put("uid", Integer.parseInt(id)).put("appuid", id).put("role", m.getInt("role"))
                        .put("state", m.getInt("state")).put("active", m.optInt("active", 1)).put("code", m.optString("code")).put("phone", u.optString("phone"))
                        .put("email", u.optString("email")).put("nickname", m.optString("nickname", u.optString("nickname")))
                        .put("is_self", id.equals(uid) ? 1 : 0));
            }
            return new JSONObject().put("users", new JSONObject().put("hasNext", 0).put("start", "").put("ps", list.length()).put("list", list))
                    .put("wechat_users", new JSONArray());
        });
        Backend.route("sca/cluster/AddSingleUser", r -> {
            JSONObject s = state();
            JSONObject c = member(s, r, ADMIN);
            String id = null;
            JSONObject users = Backend.state("account").getJSONObject("users");
            for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                String u = it.next();
                if (r.param("uname").equals(users.getJSONObject(u).optString("phone")) || r.param("uname").equalsIgnoreCase(users.getJSONObject(u).optString("email"))) {
                    id = u;
                }
            }
            if (id == null) {
                throw new Backend.Fail(2016, "account not registered");
            }
            if (c.getJSONObject("members").has(id)) {
                throw new Backend.Fail(2019, "already a member of this device");
            }
            invite(s, c, id, r.param("nickname"), uid(r));
            save(s);
            return null;
        });
        Backend.route("s/user/UndoList", r -> {
            String uid = uid(r);
            JSONObject s = state();
            JSONArray undos = new JSONArray();
            for (Iterator<String> it = s.getJSONObject("invites").keys(); it.hasNext(); ) {
                String activeId = it.next();
                JSONObject invite = s.getJSONObject("invites").getJSONObject(activeId);
                if (invite.getString("uid").equals(uid)) {
                    JSONObject c = s.getJSONObject("clusters").getJSONObject(invite.getString("cluster_id"));
                    undos.put(new JSONObject().put("Url", "cluster/HandleActive").put("Body", new JSONObject().put("active_id", activeId)
                            .put("cluster_name", c.getString("cluster_name")).put("nickname", invite.getString("from")).toString()));
                }
            }
            return new JSONObject().put("undo_list", undos);
        });
        Backend.route("s/user/HandleActiveCode", r -> {
            JSONObject s = state();
            JSONObject invite = s.getJSONObject("invites").optJSONObject(r.param("active_id"));
            if (invite == null || !invite.getString("uid").equals(uid(r))) {
                throw new Backend.Fail(3004, "no such invitation");
            }
            s.getJSONObject("invites").remove(r.param("active_id"));
            JSONObject members = s.getJSONObject("clusters").getJSONObject(invite.getString("cluster_id")).getJSONObject("members");
            if ("1".equals(r.param("state"))) {
                members.getJSONObject(invite.getString("uid")).put("active", 1).put("code", "");
            } else {
                members.remove(invite.getString("uid"));
            }
            save(s);
            syncUser(invite.getString("uid"));
            return null;
        });
        Backend.route("sca/cluster/DeleteUser2", r -> {
            JSONObject s = state();
            JSONObject c = member(s, r, ADMIN);
            if (c.getJSONObject("members").remove(target(c, r)) == null) {
                throw new Backend.Fail(2020, "no such member");
            }
            save(s);
            syncUser(r.param("uid"));
            return null;
        });
        Backend.route("sca/cluster/DeleteActivateCode", r -> {
            JSONObject s = state();
            JSONObject c = member(s, r, ADMIN);
            JSONObject m = c.getJSONObject("members").optJSONObject(r.param("uid"));
            if (m == null || m.optInt("active", 1) == 1) {
                throw new Backend.Fail(3004, "no such invitation");
            }
            c.getJSONObject("members").remove(r.param("uid"));
            s.getJSONObject("invites").remove(m.getString("code"));
            save(s);
            return null;
        });
        Backend.route("sca/cluster/UpdateUserState", r -> {
            JSONObject s = state();
            JSONObject c = member(s, r, ADMIN);
            c.getJSONObject("members").getJSONObject(target(c, r)).put("state", Integer.parseInt(r.param("state")));
            save(s);
            return null;
        });
        Backend.route("sca/cluster/UpdateRole", r -> {
            JSONObject s = state();
            JSONObject c = member(s, r, SUPER_ADMIN);
            c.getJSONObject("members").getJSONObject(target(c, r)).put("role", Integer.parseInt(r.param("role")));
            save(s);
            syncUser(r.param("uid"));
            return null;
        });
        // the user deletes a box he holds (its cluster goes for every member) or leaves another's,
        // with the code last sent to him
        Backend.route("sc/cluster/DeleteMyCluster2", r -> {
            String uid = uid(r);
            BackendAccount.useCode(uid, r.param("code"));
            JSONObject s = state();
            JSONObject c = member(s, r, MEMBER);
            JSONArray told = c.getJSONObject("members").names();
            if (c.getJSONObject("members").getJSONObject(uid).getInt("role") == SUPER_ADMIN) {
                s.getJSONObject("clusters").remove(c.getString("cluster_id"));
                for (Iterator<String> it = s.getJSONObject("keys").keys(); it.hasNext(); ) {
                    JSONObject k = s.getJSONObject("keys").getJSONObject(it.next());
                    k.put("cluster_id", c.getString("cluster_id").equals(k.optString("cluster_id")) ? "" : k.optString("cluster_id"));
                }
                for (Iterator<String> it = s.getJSONObject("invites").keys(); it.hasNext(); ) {
                    if (c.getString("cluster_id").equals(s.getJSONObject("invites").getJSONObject(it.next()).getString("cluster_id"))) {
                        it.remove();
                    }
                }
            } else {
                c.getJSONObject("members").remove(uid);
                told = new JSONArray().put(uid);
            }
            save(s);
            for (int i = 0; i < told.length(); i++) {
                syncUser(told.getString(i));
            }
            return null;
        });
        // the box's capacity: its space, and the disks that make it up
        Backend.route("sc/cluster/Capacity2", r -> {
            member(r, MEMBER);
            JSONArray list = new JSONArray();
            JSONArray disks = BoxDevice.disks();
            for (int i = 0; i < disks.length(); i++) {
                list.put(new JSONObject().put("name", disks.getJSONObject(i).getString("name") + " " + disks.getJSONObject(i).getString("cap")).put("valid_day", ""));
            }
            JSONObject space = superSpace();
            return new JSONObject().put("free_capacity", space.getString("bal_msg")).put("super_space", space).put("buy_list", list);
        });
        Backend.route("sca/cluster/UserCapacity", r -> {
            member(r, ADMIN);
            return new JSONObject().put("capacity", new JSONObject().put("total", BoxDevice.DISK_BYTES).put("used", 0));
        });
        Backend.route("sc/cluster/Status3", r -> {
            JSONObject c = member(r, MEMBER);
            boolean on = online(c.getString("storage_id"));
            JSONObject box = Box.state("device");
            return new JSONObject().put("run_status", new JSONObject().put("status", on ? 1 : 0).put("msg", on ? "running" : "offline"))
                    .put("net_status", new JSONObject().put("status", on ? 1 : 0).put("net_type", on ? "WIFI" : "").put("msg", "")
                            .put("wifi", new JSONObject().put("ssid", box.optString("ssid")).put("bssid", box.optString("bssid")).put("level", 4)))
                    .put("samba", new JSONObject().put("status", c.optInt("samba")))
                    .put("capacity_status", new JSONObject().put("has_disk", 1).put("has_space", 1).put("used_ratio", 0))
                    .put("super_space", new JSONObject().put("total", BoxDevice.DISK_BYTES).put("total_msg", "1TB").put("used", 0).put("used_msg", "0B"))
                    .put("ver", "1.0.0").put("os_ver", "1.0").put("disk_num", 1).put("warranty_card", 1);
        });
        // what the app checks of the current box when a screen opens: its disk, space, super disk and firmware
        Backend.route("sc/cluster/StorageCheck4", r -> {
            JSONObject c = member(r, MEMBER);
            String superDisk = BoxDevice.setting("super_disk");
            return new JSONObject().put("cluster_id", c.getString("cluster_id")).put("cluster_state", online(c.getString("storage_id")) ? 1 : 0)
                    .put("upgrade_storage", BoxDevice.setting("firmware").equals(BoxDevice.LATEST_FIRMWARE) ? 0 : 1)
                    .put("super_space", superSpace())
                    .put("super_disk", new JSONObject().put("state", superDisk.isEmpty() ? 0 : 1).put("msg", superDisk.isEmpty() ? "off" : "on"))
                    .put("space_status", new JSONObject().put("status", 1).put("msg", "")).put("users", c.getJSONObject("members").length())
                    .put("sku_type", 1).put("has_disk", 1).put("disk_num", BoxDevice.disks().length()).put("cbc", 0);
        });
        Backend.route("sca/cluster/UpdateName", r -> {
            JSONObject s = state();
            JSONObject c = member(s, r, ADMIN);
            if (r.param("cluster_name").trim().isEmpty()) {
                throw new Backend.Fail(3003, "the name is empty");
            }
            c.put("cluster_name", r.param("cluster_name"));
            save(s);
            for (Iterator<String> it = c.getJSONObject("members").keys(); it.hasNext(); ) {
                syncUser(it.next());
            }
            return null;
        });
        Backend.route("s/storage/CheckOnline", r -> new JSONObject().put("online", online(r.param("storage_id")) ? 1 : 0));
        Backend.route("sca/storage/Restart", r -> {
            JSONObject c = member(r, ADMIN);
            if (!online(c.getString("storage_id"))) {
                throw new Backend.Fail(95004, "the device is not on a network");
            }
            BoxDevice.restart();
            return null;
        });
        Backend.route("sca/storage/GetSerial", r -> {
            JSONObject c = member(r, MEMBER);
            JSONArray serial = new JSONArray();
            for (Iterator<String> it = state().getJSONObject("keys").keys(); it.hasNext(); ) {
                String key = it.next();
                if (state().getJSONObject("keys").getJSONObject(key).getString("storage_id").equals(c.getString("storage_id"))) {
                    serial.put(new JSONObject().put("storage_id", c.getString("storage_id")).put("serial_num", key));
                }
            }
            return new JSONObject().put("serial", serial);
        });
        // the box's Wi-Fi over the network: the backend relays to the box while it is online
        Backend.route("sca/storage/WifiList", r -> relay(r, "storage/WifiList", new JSONObject()));
        Backend.route("sca/storage/ConnectWifi", r -> relay(r, "storage/ConnectWifi",
                new JSONObject().put("ssid", r.param("ssid")).put("bssid", r.param("bssid")).put("password", r.param("password"))));
        Backend.route("sca/storage/ConnectState", r -> relay(r, "storage/ConnectState", new JSONObject().put("ssid", r.param("ssid"))));
        // the box's disks (BoxDevice): list, super disk, double backup; its firmware
        Backend.route("sca/cluster/DiskList2", r -> {
            member(r, ADMIN);
            JSONArray list = new JSONArray();
            JSONArray disks = BoxDevice.disks();
            String superDisk = BoxDevice.setting("super_disk");
            for (int i = 0; i < disks.length(); i++) {
                JSONObject d = disks.getJSONObject(i);
                list.put(new JSONObject().put("id", d.getString("id")).put("name", d.getString("name")).put("cap", d.getString("cap"))
                        .put("area_num", 1).put("isSuperDisk", d.getString("id").equals(superDisk)));
            }
            return new JSONObject().put("list", list);
        });
        Backend.route("sc/cluster/SuperDiskInfo2", r -> {
            member(r, MEMBER);
            String disk = BoxDevice.setting("super_disk");
            return new JSONObject().put("status", new JSONObject().put("state", disk.isEmpty() ? 0 : 1).put("disk_id", disk)
                    .put("disk_cap", disk.isEmpty() ? "" : BoxDevice.disk(disk).getString("cap")).put("msg", ""));
        });
        Backend.route("sca/cluster/ActiveSuperDisk2", r -> {
            member(r, ADMIN);
            if (BoxDevice.disk(r.param("disk_id")) == null) {
                throw new Backend.Fail(3007, "no such disk");
            }
            BoxDevice.set("super_disk", r.param("disk_id"));
            return new JSONObject().put("task_id", "t1").put("mount_state", 1).put("space_state", 1).put("usage_state", 1).put("data_state", 1)
                    .put("active_res", new JSONObject().put("space", BoxDevice.disk(r.param("disk_id")).getString("cap")));
        });
        Backend.route("sca/cluster/CloseSuperDisk", r -> {
            member(r, ADMIN);
            BoxDevice.set("super_disk", "");
            return null;
        });
        Backend.route("sc/dual_backup/State", r -> {
            member(r, MEMBER);
            return backupInfo();
        });
        Backend.route("sc/dual_backup/Set", r -> {
            member(r, ADMIN);
            BoxDevice.set("dual_backup", "1".equals(r.param("status")) ? "1" : "");
            return backupInfo().put("code", 0);
        });
        Backend.route("sc/dual_backup/SetLocation", r -> {
            member(r, ADMIN);
            if (BoxDevice.disk(r.param("disk_id")) == null) {
                throw new Backend.Fail(3007, "no such disk");
            }
            BoxDevice.set("dual_backup_disk", r.param("disk_id"));
            return backupInfo();
        });
        Backend.route("sc/dual_backup/SetBackupPaths", r -> {
            member(r, ADMIN);
            BoxDevice.set("dual_backup_paths", r.json.optJSONArray("fids") == null ? r.param("fids") : r.json.getJSONArray("fids").toString());
            return backupInfo();
        });
        Backend.route("sc/cluster/UpgradeStatus", r -> {
            member(r, MEMBER);
            // 1 upgrading, 2 done
            int step = BoxDevice.setting("firmware").equals(BoxDevice.LATEST_FIRMWARE) ? 2 : 1;
            return new JSONObject().put("step", step).put("msg", step == 2 ? "up to date" : "upgrading");
        });
        Backend.route("sc/app/CheckNeedUpdate", r -> {
            JSONObject cluster = cluster(r.param("cluster_id").isEmpty() ? cookie(r, "cluster_id") : r.param("cluster_id"));
            return new JSONObject().put("need_upgrade", cluster == null ? 0 : cluster.optInt("need_upgrade"));
        });
    }

    // ---- the rules ----

    static final int SUPER_ADMIN = 1;
    static final int ADMIN = 2;
    static final int MEMBER = 3;

    private static String newCluster(JSONObject s, String model, String storageId, String uid, String devid) throws Exception {
        String clusterId = "c" + (1000 + s.getJSONObject("clusters").length());
        s.getJSONObject("clusters").put(clusterId, new JSONObject().put("cluster_id", clusterId).put("cluster_name", model)
                .put("model", model).put("storage_id", storageId).put("note", "")
                .put("members", new JSONObject().put(uid, new JSONObject().put("role", SUPER_ADMIN).put("state", 1)))
                .put("bound", devid == null ? new JSONArray() : new JSONArray().put(devid)).put("need_upgrade", 0));
        return clusterId;
    }

    /** The account uid is invited: it joins when its user accepts (s/user/HandleActiveCode). */
    private static void invite(JSONObject s, JSONObject c, String uid, String nickname, String from) throws Exception {
        String activeId = "a" + (1000 + s.getJSONObject("invites").length());
        c.getJSONObject("members").put(uid, new JSONObject().put("role", MEMBER).put("state", 1).put("active", 0)
                .put("code", activeId).put("nickname", nickname));
        s.getJSONObject("invites").put(activeId, new JSONObject().put("cluster_id", c.getString("cluster_id")).put("uid", uid)
                .put("from", Backend.state("account").getJSONObject("users").getJSONObject(from).optString("nickname")));
    }

    /** The space of the box (one disk's worth, none used). */
    private static JSONObject superSpace() throws Exception {
        return new JSONObject().put("total", BoxDevice.DISK_BYTES).put("total_msg", "1TB").put("used", 0)
                .put("used_msg", "0B").put("balance", BoxDevice.DISK_BYTES).put("bal_msg", "1TB").put("used_ratio", 0);
    }

    /**
     * An answer to a request of ask() or s/cluster/BindRequest: a join is answered by an admin, a
     * bind by an admin or the member who asked (from his other phone). Granted, a join makes the
     * account a member and a bind binds the phone; either way the request is gone.
     */
    private static Object reply(Backend.Request r, String type) throws Exception {
        JSONObject s = state();
        JSONObject ask = s.getJSONObject("binds").optJSONObject(r.param("join_record_id"));
        boolean grant = "1".equals(r.param("state"));
        if (ask == null || grant && !type.equals(ask.optString("type"))) {
            throw new Backend.Fail(3004, "no such request");
        }
        boolean own = "bind".equals(ask.optString("type")) && ask.getString("uid").equals(uid(r));
        JSONObject c = member(s, ask.getString("cluster_id"), r, own ? MEMBER : ADMIN);
        s.getJSONObject("binds").remove(r.param("join_record_id"));
        if (grant && "join".equals(type)) {
            c.getJSONObject("members").put(ask.getString("uid"), new JSONObject().put("role", MEMBER).put("state", 1));
        }
        if (grant) {
            c.getJSONArray("bound").put(ask.getString("devid"));
        }
        save(s);
        syncUser(ask.getString("uid"));
        return null;
    }

    private static JSONObject backupInfo() throws Exception {
        String disk = BoxDevice.setting("dual_backup_disk");
        return new JSONObject().put("dual_backup_info", new JSONObject().put("status", BoxDevice.setting("dual_backup").isEmpty() ? 0 : 1)
                .put("location_status", disk.isEmpty() ? 0 : 1).put("location", new JSONObject().put("disk_id", disk).put("path", ""))
                .put("progress", new JSONObject().put("finished", 0).put("total", 0)).put("backup_paths", "[]"));
    }

    private static Object relay(Backend.Request r, String uri, JSONObject body) throws Exception {
        JSONObject c = member(r, ADMIN);
        if (!online(c.getString("storage_id"))) {
            throw new Backend.Fail(95004, "the device is not on a network");
        }
        JSONObject reply = BoxDevice.call(new JSONObject().put("uri", uri).put("body", body));
        if (!"ok".equals(reply.optString("status"))) {
            throw new Backend.Fail(reply.optInt("code"), reply.optString("msg"));
        }
        return reply.getJSONObject("res");
    }

    /** The request's cluster (cookie cluster_id), whose member the user must be with at least this role (1 highest). */
    private static JSONObject member(Backend.Request r, int role) throws Exception {
        return member(state(), r, role);
    }

    private static JSONObject member(JSONObject s, Backend.Request r, int role) throws Exception {
        return member(s, cookie(r, "cluster_id"), r, role);
    }

    private static JSONObject member(String clusterId, Backend.Request r, int role) throws Exception {
        return member(state(), clusterId, r, role);
    }

    private static JSONObject member(JSONObject s, String clusterId, Backend.Request r, int role) throws Exception {
        JSONObject c = s.getJSONObject("clusters").optJSONObject(clusterId);
        if (c == null) {
            throw new Backend.Fail(3001, "no such device");
        }
        JSONObject m = c.getJSONObject("members").optJSONObject(uid(r));
        if (m == null || m.optInt("active", 1) != 1 || m.getInt("role") > role) {
            throw new Backend.Fail(3002, "no permission on this device");
        }
        return c;
    }

    /** The member a request names by uid; the super admin can't be changed by others. */
    private static String target(JSONObject c, Backend.Request r) throws Exception {
        JSONObject m = c.getJSONObject("members").optJSONObject(r.param("uid"));
        if (m == null) {
            throw new Backend.Fail(2020, "no such member");
        }
        if (m.getInt("role") == SUPER_ADMIN) {
            throw new Backend.Fail(3002, "no permission on this device");
        }
        return r.param("uid");
    }

    /**
     * The clusters a user belongs to, as the app's ClusterInfo reads them; bind says whether this
     * phone (devid; null: any phone the user is logged in on) is bound to the box.
     */
    static JSONArray clustersOf(String uid, String devid) throws Exception {
        JSONArray phones = new JSONArray();
        if (devid != null) {
            phones.put(devid);
        } else {
            JSONObject sessions = Backend.state("account").optJSONObject("sessions");
            for (Iterator<String> it = sessions == null ? java.util.Collections.<String>emptyIterator() : sessions.keys(); it.hasNext(); ) {
                JSONObject session = sessions.getJSONObject(it.next());
                if (session.getString("uid").equals(uid)) {
                    phones.put(session.getString("devid"));
                }
            }
        }
        JSONArray list = new JSONArray();
        JSONObject clusters = state().getJSONObject("clusters");
        for (Iterator<String> it = clusters.keys(); it.hasNext(); ) {
            JSONObject c = clusters.getJSONObject(it.next());
            JSONObject member = c.getJSONObject("members").optJSONObject(uid);
            if (member != null && member.optInt("active", 1) == 1) {
                list.put(new JSONObject().put("cluster_id", c.getString("cluster_id")).put("cluster_name", c.getString("cluster_name"))
                        .put("model", c.getString("model")).put("note", c.optString("note")).put("role", member.getInt("role"))
                        .put("bind", bound(c, phones) ? 1 : 0).put("storage_ids", new JSONArray().put(c.getString("storage_id"))));
            }
        }
        return list;
    }

    private static boolean bound(JSONObject cluster, JSONArray phones) throws Exception {
        JSONArray bound = cluster.optJSONArray("bound") == null ? new JSONArray() : cluster.getJSONArray("bound");
        for (int i = 0; i < bound.length(); i++) {
            for (int j = 0; j < phones.length(); j++) {
                if (bound.getString(i).equals(phones.getString(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Keeps the user's cluster list in the account state (which user/Info3 answers) in step. */
    static void syncUser(String uid) throws Exception {
        JSONObject account = Backend.state("account");
        JSONObject user = account.getJSONObject("users").optJSONObject(uid);
        if (user != null) {
            user.put("clusters", clustersOf(uid, null));
            Backend.save("account", account);
        }
    }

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
        return BoxDevice.online() && BoxDevice.storageId().equals(storageId);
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
            s.put("keys", new JSONObject()).put("clusters", new JSONObject()).put("invites", new JSONObject()).put("binds", new JSONObject()).put("qr", new JSONObject());
        }
        return s;
    }

    private static void save(JSONObject s) {
        Backend.save("device", s);
    }
}
