package com.nordenix.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the box's radio and its own setup service (the hardware can't be had here). The
 * box is the state file "device" of Box.root(): its name, address, storage id, the Wi-Fi networks
 * around it with their passwords, the network it is on. Powered on, it advertises
 * itself to Robolectric's LE scanner; ShadowBtConnection opens a stream to it, and it answers the
 * framed JSON calls of the app (storage/StorageState, GetID, WifiList, ConnectWifi, ConnectState)
 * from that state. cluster/Bind comes through the SDK (ShadowYHAPI): callCluster(); pushes go to
 * the handler the SDK was created with (ShadowSdkManager): push(). Frames are a 13-byte
 * header (message id: 8 bytes, body length: 4, type: 1; big-endian) and the body; a call (type 2)
 * is answered by a reply (type 3) with the same id.
 */
public final class BoxDevice {
    /** The size of the box's disk. */
    public static final long DISK_BYTES = 1L << 40;
    private static final byte CALL = 2;
    private static final byte REPLY = 3;

    private BoxDevice() {
    }

    /** A box of this model, not yet on any network, with these networks around it (ssid, password; "" = open). */
    public static void powerOn(String model, String storageId, String... wifis) throws Exception {
        JSONArray around = new JSONArray();
        for (int i = 0; i + 1 < wifis.length; i += 2) {
            around.put(new JSONObject().put("ssid", wifis[i]).put("password", wifis[i + 1])
                    .put("bssid", String.format("02:00:00:00:00:%02X", i / 2 + 1)).put("level", -40 - 10 * i));
        }
        JSONObject s = new JSONObject().put("model", model).put("storage_id", storageId)
                .put("name", "YH_" + model + "_11").put("address", "0C:00:00:00:00:01")
                .put("wifis", around).put("ssid", "").put("bssid", "").put("attempts", new JSONObject());
        Box.save("device", s);
        advertise(s);
    }

    /** The box joins one of the networks around it, as a ConnectWifi with its password leaves it. */
    public static synchronized void joinNetwork(String ssid) throws Exception {
        JSONObject s = Box.state("device");
        JSONArray around = s.getJSONArray("wifis");
        for (int i = 0; i < around.length(); i++) {
            if (around.getJSONObject(i).getString("ssid").equals(ssid)) {
                s.put("ssid", ssid).put("bssid", around.getJSONObject(i).getString("bssid"));
            }
        }
        Box.save("device", s);
    }

    /** True when the box is on a network, so the backend sees it. */
    public static boolean online() {
        return !Box.state("device").optString("ssid").isEmpty();
    }

    public static String storageId() {
        return Box.state("device").optString("storage_id");
    }

    /** The box as the LE scanner finds it: its name and the setup service UUID in the advertisement. */
    private static void advertise(JSONObject s) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(s.getString("address"));
        shadowOf(device).setName(s.getString("name"));
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.COMPUTER)));
        byte[] uuid = {3, 0x03, 0x00, (byte) 0xff};          // complete list of 16-bit service UUIDs: 0xff00
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, uuid));
        ScanResult result = new ScanResult(device, record, -50, System.nanoTime());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
    }

    /** Opens the box's setup channel: a loopback stream (the phone's end) to a thread that answers each framed call. */
    static Socket connect(String address, UUID uuid) throws IOException {
        JSONObject s = Box.state("device");
        if (!address.equals(s.optString("address"))) {
            throw new IOException("ble connect failed");
        }
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final Socket phone = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        final Socket box = server.accept();
        server.close();
        Thread t = new Thread(() -> serve(box), "box-bluetooth");
        t.setDaemon(true);
        t.start();
        return phone;
    }

    /** The box's signature on a text, keyed with its storage id (which the backend also holds). */
    public static String sign(String text) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(Box.state("device").optString("storage_id").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The SDK's login certificate for the user and phone the app logged in with. */
    public static String loginCert() throws Exception {
        Class<?> config = Class.forName("com.nordenix.AppConfig");
        JSONObject user = new JSONObject().put("appid", "manager.nordenix").put("appuid", String.valueOf(config.getField("uid").get(null)))
                .put("devid", String.valueOf(config.getField("devId").get(null)));
        return new JSONObject().put("user", user).put("timeout", System.currentTimeMillis() / 1000 + 3600).put("usage", "login")
                .put("auth", new JSONObject().put("by", user).put("sign", sign(user.toString()))).toString();
    }

    /**
     * The SDK's cluster call cluster/Bind: the box signs the phone's login certificate for the
     * cluster it belongs to, so the backend can bind that phone.
     */
    public static synchronized byte[] callCluster(byte[] data, String clusterId) throws Exception {
        JSONObject request = new JSONObject(new String(data, StandardCharsets.UTF_8));
        JSONObject s = Box.state("device");
        if (!"cluster/Bind".equals(request.optString("uri")) || s.optString("ssid").isEmpty()) {
            return new JSONObject().put("status", "fail").put("code", 95004).put("msg", "the device is not reachable").toString().getBytes(StandardCharsets.UTF_8);
        }
        JSONObject user = request.getJSONObject("body").getJSONObject("cert").getJSONObject("user");
        String text = clusterId + "|" + user.optString("appuid") + "|" + user.optString("devid");
        JSONObject res = new JSONObject().put("cluster_id", clusterId).put("storage_id", s.optString("storage_id"))
                .put("appuid", user.optString("appuid")).put("devid", user.optString("devid")).put("sign", sign(text));
        return new JSONObject().put("status", "ok").put("res", res).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Object pushHandler;

    /** The app's push handler (TcpServerStream.ITcpHandler), as the SDK got it. */
    static synchronized void pushTo(Object handler) {
        pushHandler = handler;
    }

    /** The box pushes {uri, body} to the app, one way, as its SDK link does; false when no app listens. */
    public static boolean push(String uri, JSONObject body) throws Exception {
        Object handler;
        synchronized (BoxDevice.class) {
            handler = pushHandler;
        }
        if (handler == null) {
            return false;
        }
        byte[] data = new JSONObject().put("uri", uri).put("body", body).toString().getBytes(StandardCharsets.UTF_8);
        Class.forName("com.nordenix.library.net.TcpServerStream$ITcpHandler").getMethod("onSend", long.class, byte[].class).invoke(handler, 0L, data);
        return true;
    }

    /** The firmware a box runs after an upgrade. */
    public static final String LATEST_FIRMWARE = "1.0.0";

    /** The box's disks: {id, name, cap} each (two disks by default). */
    public static JSONArray disks() throws Exception {
        JSONArray disks = Box.state("device").optJSONArray("disks");
        return disks != null ? disks : new JSONArray()
                .put(new JSONObject().put("id", "d1").put("name", "Disk 1").put("cap", "1TB"))
                .put(new JSONObject().put("id", "d2").put("name", "Disk 2").put("cap", "2TB"));
    }

    public static JSONObject disk(String id) throws Exception {
        JSONArray disks = disks();
        for (int i = 0; i < disks.length(); i++) {
            if (disks.getJSONObject(i).getString("id").equals(id)) {
                return disks.getJSONObject(i);
            }
        }
        return null;
    }

    /** A setting the box keeps (super disk, double backup, firmware); "" when unset. */
    public static String setting(String name) {
        return Box.state("device").optString(name, "firmware".equals(name) ? LATEST_FIRMWARE : "");
    }

    public static synchronized void set(String name, String value) throws Exception {
        JSONObject s = Box.state("device");
        s.put(name, value);
        Box.save("device", s);
    }

    /** The box restarts: it comes back on the network it knew. */
    static synchronized void restart() throws Exception {
        JSONObject s = Box.state("device");
        s.put("boots", s.optInt("boots") + 1);
        Box.save("device", s);
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                long id = in.readLong();
                byte[] body = new byte[in.readInt()];
                byte type = in.readByte();
                in.readFully(body);
                if (type != CALL) {
                    continue;
                }
                byte[] reply = call(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
                out.writeLong(id);
                out.writeInt(reply.length);
                out.writeByte(REPLY);
                out.write(reply);
                out.flush();
            }
        } catch (Exception closed) {
            // the phone hung up
        }
    }

    /** One JSON call {uri, body} of the setup channel, answered from the box state. */
    static synchronized JSONObject call(JSONObject request) throws Exception {
        String uri = request.optString("uri");
        JSONObject body = request.optJSONObject("body") == null ? new JSONObject() : request.getJSONObject("body");
        JSONObject s = Box.state("device");
        JSONObject res = new JSONObject();
        switch (uri) {
            case "storage/StorageState":
                boolean on = !s.optString("ssid").isEmpty();
                res.put("net_type", on ? "wifi" : "").put("wifi", s.optString("ssid")).put("ssid", s.optString("ssid"))
                        .put("bssid", s.optString("bssid")).put("net_state", on ? "connected" : "disconnected")
                        .put("storage_state", "normal").put("up_time", 0).put("version", 1);
                break;
            case "storage/GetID":
                res.put("id", s.optString("storage_id"));
                break;
            case "storage/WifiList": {
                JSONArray list = new JSONArray();
                JSONArray around = s.getJSONArray("wifis");
                for (int i = 0; i < around.length(); i++) {
                    JSONObject w = around.getJSONObject(i);
                    list.put(w.getString("ssid") + "|" + w.getString("bssid") + "|" + (w.getString("password").isEmpty() ? 0 : 1)
                            + "|2412|" + w.getInt("level"));
                }
                res.put("list", list);
                break;
            }
            case "storage/ConnectWifi": {
                // 2 connected, 3 wrong password, 4 no such network
                int state = 4;
                JSONArray around = s.getJSONArray("wifis");
                for (int i = 0; i < around.length(); i++) {
                    JSONObject w = around.getJSONObject(i);
                    if (w.getString("ssid").equals(body.optString("ssid"))) {
                        state = w.getString("password").equals(body.optString("password")) ? 2 : 3;
                        if (state == 2) {
                            s.put("ssid", w.getString("ssid")).put("bssid", w.getString("bssid"));
                        }
                    }
                }
                s.getJSONObject("attempts").put(body.optString("ssid"), state);
                Box.save("device", s);
                res.put("success", 1);
                break;
            }
            case "storage/ConnectState":
                res.put("state", s.getJSONObject("attempts").optInt(body.optString("ssid"), 0)).put("storage_id", s.optString("storage_id"));
                break;
            default:
                return new JSONObject().put("status", "fail").put("code", 404).put("msg", "no such call: " + uri);
        }
        return new JSONObject().put("status", "ok").put("res", res);
    }
}
