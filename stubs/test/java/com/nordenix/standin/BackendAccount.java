package com.nordenix.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;

/**
 * Stand-in for the account routes of the app's backend (device ids, codes, register, login, user
 * info, passwords, bindings, login devices, app authorisation, logout). It keeps accounts, sent
 * codes, sessions and devices in the state file "account" (Backend.dataDir()): a code it sends is
 * the one it checks, passwords are kept as the app sends them (Base64 of SHA-256). Error codes are
 * the ones the app tests: 2007 session over, 2009 wrong code, 2017 wrong password, 2018 account
 * exists, 90001 device released, 90002 new device, 90007 too many devices.
 */
public final class BackendAccount {
    /** How many login devices an account may hold before a new one must release one. */
    public static final int MAX_DEVICES = 3;
    private static final SecureRandom random = new SecureRandom();

    private BackendAccount() {
    }

    public static void register() {
        on("common/GenDev", r -> {
            JSONObject s = state();
            String devid = UUID.randomUUID().toString().replace("-", "");
            s.getJSONObject("devs").put(devid, new JSONObject().put("imei", r.param("imei")).put("type", r.param("tp"))
                    .put("dev_name", r.param("name")).put("os", r.param("os")).put("dev_model", r.param("model")));
            save(s);
            return new JSONObject().put("devid", devid);
        });
        on("common/SendCode", r -> sendCode(r.param("to"), r.param("zone"), r.param("type")));
        on("s/common/SendCode", r -> {
            JSONObject user = session(r);
            String to = user.optString("phone").isEmpty() ? user.optString("email") : user.optString("phone");
            sendCode(to, user.optString("zone"), r.param("type"));
            return new JSONObject().put(user.optString("phone").isEmpty() ? "email" : "phone", to);
        });
        on("common/CheckCode", r -> {
            checkCode(state(), r.param("to"), r.param("code"), r.param("type"));
            return null;
        });
        on("user/Register3", r -> {
            JSONObject s = state();
            String account = r.param("account");
            if (find(s, account) != null) {
                throw new Backend.Fail(2018, "account already registered");
            }
            checkCode(s, account, r.param("code"), "reg");
            String uid = String.valueOf(10000 + s.getJSONObject("users").length());
            JSONObject user = new JSONObject().put("uid", uid).put("pwd", r.param("password"))
                    .put("nickname", r.param("nickname")).put("devices", new JSONArray()).put("clusters", new JSONArray());
            if (account.contains("@")) {
                user.put("email", account);
            } else {
                user.put("phone", account).put("zone", r.param("zone"));
            }
            s.getJSONObject("users").put(uid, user);
            s.getJSONObject("codes").remove(account);
            return login(s, user, cookie(r, "devid"));
        });
        on("user/Login3", r -> {
            JSONObject s = state();
            String account = r.param("account");
            JSONObject user = find(s, account);
            if (user == null || !user.optString("pwd").equals(r.param("password"))) {
                throw new Backend.Fail(2017, "wrong account or password");
            }
            String devid = cookie(r, "devid");
            JSONArray devices = user.getJSONArray("devices");
            if (indexOf(devices, devid) < 0 && devices.length() > 0) {
                String code = r.param("code");
                if (devices.length() >= MAX_DEVICES) {
                    JSONObject sent = s.getJSONObject("codes").optJSONObject(account);
                    if (code.isEmpty() || sent == null || !"detach".equals(sent.optString("type"))) {
                        throw new Backend.Fail(90007, "this account is logged in on " + devices.length()
                                + " devices; release the oldest one with a code?");
                    }
                    checkCode(s, account, code, "detach");
                    release(s, user, devices.getJSONObject(0).getString("devid"));
                } else if (code.isEmpty()) {
                    throw new Backend.Fail(90002, "new device, a code is needed");
                } else {
                    checkCode(s, account, code, "code_bind");
                }
                s.getJSONObject("codes").remove(account);
            }
            return login(s, user, devid);
        });
        on("s/user/Info3", r -> info(state(), session(r), cookie(r, "sid")));
        on("s/user/LoginOut", r -> {
            JSONObject s = state();
            session(r);
            s.getJSONObject("sessions").remove(cookie(r, "sid"));
            save(s);
            return null;
        });
        on("user/FindPwd", r -> {
            JSONObject s = state();
            JSONObject user = find(s, r.param("to"));
            if (user == null) {
                throw new Backend.Fail(2016, "account not registered");
            }
            checkCode(s, r.param("to"), r.param("code"), "find_pwd");
            user.put("pwd", r.param("pwd"));
            s.getJSONObject("codes").remove(r.param("to"));
            save(s);
            return null;
        });
        on("s/user/CheckPwd", r -> {
            checkPwd(session(r), r.param("pwd"));
            return null;
        });
        on("s/user/Bind", r -> {
            JSONObject s = state();
            JSONObject user = user(s, session(r));
            String target = r.param("target");
            checkCode(s, target, r.param("code"), "bind");
            bindTo(s, user, target, r.param("zone"));
            return null;
        });
        on("s/user/ReplaceBind", r -> {
            JSONObject s = state();
            JSONObject user = user(s, session(r));
            checkPwd(user, r.param("pwd"));
            String target = r.param("target");
            checkCode(s, target, r.param("code"), "bind");
            bindTo(s, user, target, r.param("zone"));
            return null;
        });
        on("s/user/RemoveBind", r -> {
            JSONObject s = state();
            JSONObject user = user(s, session(r));
            checkPwd(user, r.param("pwd"));
            String type = r.param("type");
            String other = "phone".equals(type) ? "email" : "phone";
            if (user.optString(other).isEmpty()) {
                throw new Backend.Fail(2019, "the account keeps at least one of phone and email");
            }
            user.remove(type);
            save(s);
            return new JSONObject().put("phone", user.optString("phone")).put("email", user.optString("email"));
        });
        on("s/user/UpdateNickname", r -> {
            JSONObject s = state();
            user(s, session(r)).put("nickname", r.param("nickname"));
            save(s);
            return null;
        });
        on("s/user/SetDirPwd", r -> {
            JSONObject s = state();
            user(s, session(r)).put("dirpwd", r.param("pwd"));
            save(s);
            return null;
        });
        on("s/user/CheckDirPwd", r -> {
            if (!session(r).optString("dirpwd").equals(r.param("pwd"))) {
                throw new Backend.Fail(2017, "wrong password");
            }
            return null;
        });
        on("s/user/UpdateDirPwd", r -> {
            JSONObject s = state();
            JSONObject user = user(s, session(r));
            checkCode(s, r.param("to"), r.param("code"), "common");
            user.put("dirpwd", r.param("pwd"));
            s.getJSONObject("codes").remove(r.param("to"));
            save(s);
            return null;
        });
        on("s/user/DeviceList3", r -> {
            JSONObject s = state();
            JSONObject user = user(s, session(r));
            JSONArray devs = new JSONArray();
            JSONArray devices = user.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject d = devices.getJSONObject(i);
                JSONObject known = s.getJSONObject("devs").optJSONObject(d.getString("devid"));
                JSONObject out = new JSONObject(known == null ? "{}" : known.toString()).put("devid", d.getString("devid"))
                        .put("last_login_tm", d.optLong("last_login_tm"));
                out.put("type", out.optInt("type"));
                devs.put(out);
            }
            return new JSONObject().put("devs", devs);
        });
        on("s/user/ReleaseDev2", r -> {
            JSONObject s = state();
            JSONObject user = user(s, session(r));
            if (indexOf(user.getJSONArray("devices"), r.param("devid")) < 0) {
                throw new Backend.Fail(2020, "no such login device");
            }
            release(s, user, r.param("devid"));
            save(s);
            return null;
        });
        on("s/user/UpdateDevName", r -> {
            JSONObject s = state();
            session(r);
            JSONObject dev = s.getJSONObject("devs").optJSONObject(r.param("devid"));
            if (dev == null) {
                throw new Backend.Fail(2020, "no such login device");
            }
            dev.put("dev_name", r.param("name"));
            save(s);
            return null;
        });
        on("s/auth/AuthInfo", r -> {
            JSONObject s = state();
            JSONObject user = user(s, session(r));
            JSONObject app = s.getJSONObject("apps").optJSONObject(r.param("appid"));
            if (app == null) {
                throw new Backend.Fail(2021, "unknown app");
            }
            return new JSONObject().put("app", app).put("clusters", user.getJSONArray("clusters"));
        });
        on("s/auth/AuthInfo2", r -> {
            JSONObject s = state();
            session(r);
            JSONObject qr = s.getJSONObject("qr").optJSONObject(r.param("id"));
            if (qr == null) {
                throw new Backend.Fail(2021, "unknown request");
            }
            return qr;
        });
        on("s/auth/Auth", r -> grant(r, r.param("appid")));
        on("s/auth/QRAuth2", r -> {
            JSONObject qr = state().getJSONObject("qr").optJSONObject(r.param("id"));
            if (qr == null) {
                throw new Backend.Fail(2021, "unknown request");
            }
            return grant(r, qr.optString("appid"));
        });
    }

    /** Routes run one at a time: each reads, changes and saves the whole state. */
    private static void on(String path, Backend.Route route) {
        Backend.route(path, r -> {
            synchronized (BackendAccount.class) {
                return route.handle(r);
            }
        });
    }

    // ---- what a test reads or sets up, as a user reads an SMS or another app asks ----

    /** The last code sent to a phone number or an email address ("" when none is pending). */
    public static String lastCode(String to) throws Exception {
        JSONObject sent = state().getJSONObject("codes").optJSONObject(to);
        return sent == null ? "" : sent.optString("code");
    }

    /** The account record holding this phone number or email address (null when none). */
    public static JSONObject account(String account) throws Exception {
        return find(state(), account);
    }

    /** An account as registering leaves it, holding the login device devid (none when null). */
    public static void addAccount(String account, String zone, String password, String devid) throws Exception {
        JSONObject s = state();
        String uid = String.valueOf(10000 + s.getJSONObject("users").length());
        JSONObject user = new JSONObject().put("uid", uid).put("pwd", hash(password)).put("nickname", account)
                .put("devices", new JSONArray()).put("clusters", new JSONArray())
                .put(account.contains("@") ? "email" : "phone", account).put("zone", zone);
        s.getJSONObject("users").put(uid, user);
        save(s);
        if (devid != null) {
            addDevice(account, devid, "other phone");
        }
    }

    /** A login device the account holds, as a login from it leaves it. */
    public static void addDevice(String account, String devid, String name) throws Exception {
        JSONObject s = state();
        find(s, account).getJSONArray("devices").put(new JSONObject().put("devid", devid).put("last_login_tm", 1));
        s.getJSONObject("devs").put(devid, new JSONObject().put("dev_name", name).put("dev_model", name).put("type", 2));
        save(s);
    }

    /** The account's level (0 plain; above 0 unlocks the app lock and a movie's files), as the operator sets it. */
    public static void setLevel(String account, int level) throws Exception {
        JSONObject s = state();
        find(s, account).put("user_level", level);
        save(s);
    }

    /** The code must be the one last sent to the user's phone or email (s/common/SendCode); it is used up. */
    static void useCode(String uid, String code) throws Exception {
        synchronized (BackendAccount.class) {
            JSONObject s = state();
            JSONObject user = s.getJSONObject("users").getJSONObject(uid);
            String to = user.optString("phone").isEmpty() ? user.optString("email") : user.optString("phone");
            checkCode(s, to, code, "common");
            s.getJSONObject("codes").remove(to);
            save(s);
        }
    }

    /** How many grants the app holds. */
    public static int grants(String appid) throws Exception {
        JSONObject grants = state().getJSONObject("grants");
        int n = 0;
        for (Iterator<String> it = grants.keys(); it.hasNext(); ) {
            n += appid.equals(grants.getJSONObject(it.next()).optString("appid")) ? 1 : 0;
        }
        return n;
    }

    /** An app that may ask users for a login, as its maker registered it with the backend. */
    public static void addApp(String appid, String name) throws Exception {
        JSONObject s = state();
        s.getJSONObject("apps").put(appid, new JSONObject().put("id", appid).put("name", name).put("icon", ""));
        save(s);
    }

    /** A storage cluster the account can use, as activation leaves it. */
    public static void addCluster(String account, String clusterId, String name) throws Exception {
        JSONObject s = state();
        find(s, account).getJSONArray("clusters").put(new JSONObject().put("cluster_id", clusterId).put("cluster_name", name)
                .put("note", "").put("model", "").put("is_admin", 1).put("storage_ids", new JSONArray()));
        save(s);
    }

    // ---- the rules ----

    private static Object sendCode(String to, String zone, String type) throws Exception {
        JSONObject s = state();
        JSONObject user = find(s, to);
        if (("reg".equals(type) || "bind".equals(type)) && user != null) {
            throw new Backend.Fail(2018, "already registered");
        }
        if (("find_pwd".equals(type) || "code_bind".equals(type) || "detach".equals(type)) && user == null) {
            throw new Backend.Fail(2016, "account not registered");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        s.getJSONObject("codes").put(to, new JSONObject().put("code", code).put("type", type).put("zone", zone));
        save(s);
        return null;
    }

    /** The code must be the one last sent to this address, for this purpose ("common" checks any). */
    private static void checkCode(JSONObject s, String to, String code, String type) throws Exception {
        JSONObject sent = s.getJSONObject("codes").optJSONObject(to);
        if (sent == null || code.isEmpty() || !sent.optString("code").equals(code)
                || !("common".equals(type) || sent.optString("type").equals(type))) {
            throw new Backend.Fail(2009, "wrong verification code");
        }
    }

    private static void checkPwd(JSONObject user, String pwd) throws Exception {
        if (!user.optString("pwd").equals(pwd)) {
            throw new Backend.Fail(2017, "wrong password");
        }
    }

    private static void bindTo(JSONObject s, JSONObject user, String target, String zone) throws Exception {
        if (target.contains("@")) {
            user.put("email", target);
        } else {
            user.put("phone", target).put("zone", zone);
        }
        s.getJSONObject("codes").remove(target);
        save(s);
    }

    private static JSONObject login(JSONObject s, JSONObject user, String devid) throws Exception {
        JSONArray devices = user.getJSONArray("devices");
        int at = indexOf(devices, devid);
        if (at < 0) {
            devices.put(new JSONObject().put("devid", devid));
            at = devices.length() - 1;
        }
        devices.getJSONObject(at).put("last_login_tm", System.currentTimeMillis() / 1000);
        String sid = UUID.randomUUID().toString();
        s.getJSONObject("sessions").put(sid, new JSONObject().put("uid", user.getString("uid")).put("devid", devid));
        save(s);
        return info(s, user, sid);
    }

    private static JSONObject info(JSONObject s, JSONObject user, String sid) throws Exception {
        JSONObject myinfo = new JSONObject().put("phone", user.optString("phone")).put("email", user.optString("email"))
                .put("nickname", user.optString("nickname")).put("set_name", user.optString("nickname").isEmpty() ? 0 : 1)
                .put("user_level", user.optInt("user_level")).put("zone", user.optString("zone")).put("max_user_device", MAX_DEVICES)
                .put("applock", new JSONObject().put("has_dirpwd", user.has("dirpwd") ? 1 : 0));
        return new JSONObject().put("appuid", user.getString("uid")).put("sid", sid).put("is_invited", 0)
                .put("myinfo", myinfo).put("clusters", user.getJSONArray("clusters"));
    }

    private static void release(JSONObject s, JSONObject user, String devid) throws Exception {
        JSONArray devices = user.getJSONArray("devices");
        devices.remove(indexOf(devices, devid));
        for (Iterator<String> it = s.getJSONObject("sessions").keys(); it.hasNext(); ) {
            JSONObject session = s.getJSONObject("sessions").getJSONObject(it.next());
            if (session.getString("uid").equals(user.getString("uid")) && session.getString("devid").equals(devid)) {
                it.remove();
            }
        }
    }

    private static Object grant(Backend.Request r, String appid) throws Exception {
        JSONObject s = state();
        JSONObject user = user(s, session(r));
        if (!s.getJSONObject("apps").has(appid)) {
            throw new Backend.Fail(2021, "unknown app");
        }
        String token = UUID.randomUUID().toString();
        JSONObject grant = new JSONObject().put("appid", appid).put("uid", user.getString("uid"))
                .put("devid", r.param("devid")).put("cluster_ids", r.json.optJSONArray("cluster_ids"));
        s.getJSONObject("grants").put(token, grant);
        save(s);
        return new JSONObject().put("appuid", user.getString("uid")).put("auth", r.param("auth_type")).put("token", token);
    }

    /** The signed-in user of a request: its cookies must name a live session of a held device. */
    private static JSONObject session(Backend.Request r) throws Exception {
        JSONObject s = state();
        JSONObject session = s.getJSONObject("sessions").optJSONObject(cookie(r, "sid"));
        if (session == null || !session.getString("uid").equals(cookie(r, "appuid"))) {
            JSONObject user = s.getJSONObject("users").optJSONObject(cookie(r, "appuid"));
            if (user != null && indexOf(user.getJSONArray("devices"), cookie(r, "devid")) < 0) {
                throw new Backend.Fail(90001, "this device was released");
            }
            throw new Backend.Fail(2007, "login timed out");
        }
        return s.getJSONObject("users").getJSONObject(session.getString("uid"));
    }

    private static JSONObject user(JSONObject s, JSONObject user) throws Exception {
        return s.getJSONObject("users").getJSONObject(user.getString("uid"));
    }

    private static JSONObject find(JSONObject s, String account) throws Exception {
        if (account == null || account.isEmpty()) {
            return null;
        }
        JSONObject users = s.getJSONObject("users");
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            JSONObject user = users.getJSONObject(it.next());
            if (account.equals(user.optString("phone")) || account.equalsIgnoreCase(user.optString("email"))) {
                return user;
            }
        }
        return null;
    }

    private static int indexOf(JSONArray devices, String devid) throws Exception {
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).optString("devid").equals(devid)) {
                return i;
            }
        }
        return -1;
    }

    private static String cookie(Backend.Request r, String name) throws Exception {
        for (String pair : r.cookie.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return "";
    }

    /** The password as the app sends it: Base64 of SHA-256. */
    private static String hash(String password) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject state() throws Exception {
        JSONObject s = Backend.state("account");
        for (String key : new String[]{"users", "codes", "devs", "sessions", "apps", "grants", "qr"}) {
            if (!s.has(key)) {
                s.put(key, new JSONObject());
            }
        }
        return s;
    }

    private static void save(JSONObject s) throws Exception {
        Backend.save("account", s);
    }
}
