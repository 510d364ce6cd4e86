/*
 * Static helpers that report on the device's network: which link is active and how it is labelled,
 * which IPv4 addresses the local interfaces hold, whether a remote host can be reached, and which
 * gateway and hardware addresses apply. Link state comes from ConnectivityManager's active
 * NetworkInfo, read through either a passed Context or the library-wide one from
 * YHLibrary.getmContext(), which the no-argument variants depend on. Address helpers walk
 * NetworkInterface or open a short TCP connection. Gateway lookups parse getprop output through
 * Prop, with a Wi-Fi DHCP fallback, and MAC lookup reads the kernel ARP table. Most failures are
 * logged and turned into an empty string, null, false or an empty list rather than thrown.
 */
package com.nordenix.library.utils;

import android.util.Log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.log.YHLog;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetUtil {
    /**
     * Private constructor, because every member is static.
     */
    private NetUtil() {
    }

    /**
     * These are the same labels that networkTypeName returns, although that method writes them as
     * literals rather than using these constants.
     */
    public static final String NET_TYPE_NONE = "NONE";
    public static final String NET_TYPE_WIFI = "WIFI";
    public static final String NET_TYPE_ETHERNET = "ETHERNET";
    public static final String NET_TYPE_MOBILE = "MOBILE";

    /**
     * Labels the active network: Wi-Fi, Ethernet and other fixed types get a name, mobile links
     * get a generation from their subtype, and unmatched types get their number as a string. The
     * result is logged before it is returned.
     */
    public static String getNetType(Context context) {
        String netType = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // When no network is active this is null, so getType throws, the catch logs the error
            // and the method returns the empty string it started with.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    netType = "WIFI";
                    break;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                    netType = "MOBILE_MMS";
                    break;
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    netType = "MOBILE_SUPL";
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    netType = "MOBILE_DUN";
                    break;
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    netType = "MOBILE_HIPRI";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    netType = "WIMAX";
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    netType = "BLUETOOTH";
                    break;
                case ConnectivityManager.TYPE_DUMMY:
                    netType = "DUMMY";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    netType = "ETHERNET";
                    break;
                case 10:
                    netType = "MOBILE_FOTA";
                    break;
                case 11:
                    netType = "MOBILE_IMS";
                    break;
                case 12:
                    netType = "MOBILE_CBS";
                    break;
                case 13:
                    netType = "WIFI_P2P";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // For mobile links the subtype decides the label. For example, an active
                    // mobile link with subtype NETWORK_TYPE_LTE yields "4G", and one with
                    // NETWORK_TYPE_EDGE yields "2G".
                    switch (ni.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4G";
                            break;
                        // Any subtype not listed above is reported only as "MOBILE".
                        default:
                            netType = "MOBILE";
                    }
                    break;
                default:
                    // Unmatched types come back as their decimal code, so a caller may receive a
                    // digit string instead of a name.
                    netType = Integer.toString(ni.getType());
                    break;
            }
        } catch (Exception e) {
            YHLog.e(NetUtil.class.getSimpleName(), Log.getStackTraceString(e));
        }
        YHLog.d(NetUtil.class.getSimpleName(), "NetType：" + netType);
        return netType;
    }

    /**
     * Returns the first non-loopback IPv4 address, taking interfaces and their addresses in
     * enumeration order. It returns an empty string if none is found or the enumeration fails.
     */
    public static String getLocalIp() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        ip = inetAddress.getHostAddress();
                        // This early return skips the debug log below, so that log only appears
                        // when nothing was found or an error occurred.
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
            YHLog.e(NetUtil.class.getSimpleName(), Log.getStackTraceString(e));
        }
        YHLog.d(NetUtil.class.getSimpleName(), "LocalIp：" + ip);
        return ip;
    }

    /**
     * Finds which local address the system uses to reach remoteIp:port by opening a real TCP
     * connection and reading the socket's bound address. Name lookup, refusal or timeout all yield
     * null.
     */
    public static String getLocalIp(String remoteIp, int port) {
        Socket socket;
        String localIp = null;
        try {
            socket = new Socket();
            YHLog.d(NetUtil.class.getSimpleName(), "connect " + remoteIp + ":" + port);
            // The timeout limits only the connect step, to 6000 ms. Resolving the host name
            // happens before this and has its own delay.
            socket.connect(new InetSocketAddress(remoteIp, port), 6000);
            // Read after connecting, because the local address is only chosen once the route to
            // the remote host is known.
            localIp = socket.getLocalAddress().getHostAddress();
            socket.close();
        } catch (IOException e) {
            YHLog.e(NetUtil.class.getSimpleName(), Log.getStackTraceString(e));
        }
        return localIp;
    }

    /**
     * Treats a successful TCP connect to a fixed public web host on port 80 as proof of internet
     * access. This blocks for up to six seconds of connect time plus name lookup, so it belongs
     * off the UI thread.
     */
    public static boolean isInternetAvailable() {
        return getLocalIp("www.baidu.com", 80) != null;
    }

    /**
     * Same filter as getLocalIp, but it collects every matching address instead of stopping at the
     * first. On failure it keeps whatever was gathered so far, and it may return an empty list.
     */
    public static ArrayList<String> getLocalIps() {
        ArrayList<String> result = new ArrayList<String>();
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        result.add(inetAddress.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            YHLog.e(NetUtil.class.getSimpleName(), Log.getStackTraceString(e));
        }
        // Each candidate address is logged on its own line under the "_test" tag.
        YHLog.d("_test", "possible ips: ");
        for (String s : result) {
            YHLog.d("_test", "   " + s);
        }
        return result;
    }


    /**
     * Finds the interface that holds the address from getLocalIp and formats its hardware address.
     * It returns an empty string if the interface or its address cannot be obtained.
     */
    public static String getMacAddress() {
        String ip = NetUtil.getLocalIp();
        String mac = "";
        try {
            byte[] mac_str = NetworkInterface.getByInetAddress(InetAddress.getByName(ip)).getHardwareAddress();
            // getHardwareAddress can return null, for example for interfaces without one; the
            // result then stays empty.
            if (mac_str != null) {
                mac = byte2hex(mac_str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Formats bytes as lower-case, two-digit hex pairs joined by colons. For example, {0x0A,
     * (byte) 0xFF} becomes "0a:ff", and an empty array gives "".
     */
    public static String byte2hex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer(bytes.length);
        String hex;
        for (int i = 0, l = bytes.length; i < l; i++) {
            // Masking with 0xFF stops sign extension: byte -1 would otherwise print as "ffffffff"
            // instead of "ff".
            hex = Integer.toHexString(bytes[i] & 0xFF);
            if (i != 0) buffer.append(":");
            // Single-digit values get a leading zero, so 0x0A becomes "0a" rather than "a".
            if (hex.length() == 1) buffer.append("0");
            buffer.append(hex);
        }
        return String.valueOf(buffer);
    }

    /**
     * Logs the type, availability, connection, failover and state of every network the system
     * knows, not only the active one.
     */
    public static void printAllNetworksInfo() {
        ConnectivityManager cm = (ConnectivityManager) YHLibrary.getmContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getAllNetworks exists only from API 21, so on older devices this method logs nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] allNetworks = cm.getAllNetworks();
            for (Network network : allNetworks) {
                NetworkInfo info = cm.getNetworkInfo(network);
                if (info != null) {
                    YHLog.d(NetUtil.class.getSimpleName(), "   type : " + info.getTypeName());
                    YHLog.d(NetUtil.class.getSimpleName(), "   available : " + info.isAvailable());
                    YHLog.d(NetUtil.class.getSimpleName(), "   connected : " + info.isConnected());
                    YHLog.d(NetUtil.class.getSimpleName(), "   failover : " + info.isFailover());
                    YHLog.d(NetUtil.class.getSimpleName(), "   state : " + networkStateName(info.getState()));
                }
            }
        }
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, which does not mean a Wi-Fi network is
     * connected.
     */
    public static boolean isWiFiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static boolean isConnected() {
        return isConnected(YHLibrary.getmContext());
    }

    /**
     * Returns true only if there is an active network and it reports being connected. No active
     * network, or any exception, gives false.
     */
    public static boolean isConnected(Context mContext) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        } catch (Exception e) {
            YHLog.e(NetUtil.class.getSimpleName(), Log.getStackTraceString(e));
        }
        return false;
    }


    public static boolean isAvailable() {
        return isAvailable(YHLibrary.getmContext());
    }

    /**
     * Same pattern as isConnected, but it asks isAvailable, which can be true for a network that
     * is not yet connected.
     */
    public static boolean isAvailable(Context mContext) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        } catch (Exception e) {
            YHLog.e(NetUtil.class.getSimpleName(), Log.getStackTraceString(e));
        }
        return false;
    }

    public static boolean isLAN(String ip) {
        boolean result = false;
        String[] split = ip.split("\\.");
        // Only the first two parts are checked: any four-part string starting with "10" passes,
        // and inputs with more or fewer than four parts are false.
        if (split.length == 4) {
            String part0 = split[0];
            switch (part0) {
                case "10":
                    result = true;
                    break;
                case "192":
                    result = split[1].equals("168");
                    break;
                case "172":
                    // A second part that is not a number makes parseInt throw
                    // NumberFormatException to the caller.
                    Integer part1 = Integer.parseInt(split[1]);
                    result = part1 >= 16 && part1 <= 31;
                    break;
                default:
            }
        }
        return result;
    }

    /**
     * Same checks as isLAN, with one extra case: addresses whose first two parts are exactly 100
     * and 64 also count.
     */
    public static boolean isSiteLocal(String ip) {
        boolean result = false;
        String[] split = ip.split("\\.");
        if (split.length == 4) {
            String part0 = split[0];
            switch (part0) {
                case "10":
                    result = true;
                    break;
                case "192":
                    result = split[1].equals("168");
                    break;
                case "172":
                    Integer part1 = Integer.parseInt(split[1]);
                    result = part1 >= 16 && part1 <= 31;
                    break;
                case "100":
                    result = split[1].equals("64");
                    break;
                default:
            }
        }
        return result;
    }

    public static boolean isSameNetwork(String ip1, String ip2) {
        boolean result = false;
        String[] ip1Spilt = ip1.split("\\.");
        String[] ip2Spilt = ip2.split("\\.");
        // Only ip1's part count is checked. ip2 must still have enough parts for the index reads
        // below, or those reads throw.
        if (ip1Spilt.length == 4 && ip1Spilt[0].equals(ip2Spilt[0])) {
            String part0 = ip1Spilt[0];
            switch (part0) {
                // Any two addresses starting with 10 match, whatever their other parts.
                case "10":
                    result = true;
                    break;
                case "192":
                    // For 192.168 only ip1's second part is checked; the third parts must be
                    // equal.
                    if (ip1Spilt[1].equals("168")) {
                        result = ip1Spilt[2].equals(ip2Spilt[2]);
                    }
                    break;
                case "172":
                    Integer part1 = Integer.parseInt(ip1Spilt[1]);
                    // For 172 the second part must lie in 16 to 31 and be equal in both addresses.
                    result = part1 >= 16 && part1 <= 31 && ip1Spilt[1].equals(ip2Spilt[1]);
                    break;
                default:
            }

        }
        return result;
    }

    /**
     * Returns the first getprop value whose key, taken whole, matches ".*gateway", so the key must
     * end in "gateway". It returns null if there is none.
     */
    public static String getGatewayIp() {
        return Prop.find(".*gateway");
    }

    public static ArrayList<String> getGatewayIps() {
        ArrayList<String> results = Prop.findAll(".*gateway");
        // When getprop lists no gateway keys, it falls back to the gateway the Wi-Fi DHCP lease
        // reports, giving at most one entry.
        if (results.size() == 0) {
            WifiManager wifi = (WifiManager) YHLibrary.getmContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                DhcpInfo dhcpInfo = wifi.getDhcpInfo();
                if (dhcpInfo != null) {
                    results.add(intToIpString(dhcpInfo.gateway));
                }
            }
        }
        return results;
    }

    private static String intToIpString(int ip) {
        return (ip & 0xFF) + "." + (0xFF & ip >> 8) + "." + (0xFF & ip >> 16) + "." + (0xFF & ip >> 24);
    }

    /**
     * Looks up ip in the kernel ARP table and returns its hardware-address column. If the address
     * is absent from the table, it returns this device's own MAC from getMacAddress instead. A
     * null ip returns null.
     */
    public static String getMAC(String ip) {
        String mac = null;
        if (ip != null) {
            try {
                String[] result = ShellUtil.execForResult("cat", new String[]{"/proc/net/arp"});
                for (String tmp : result) {
                    // ARP rows read "IP, HW type, Flags, HW address, ..." separated by whitespace,
                    // so part 0 is compared and part 3 is taken. The header row never equals an
                    // address.
                    String[] split = tmp.split("\\s+");
                    if (split.length > 3 && split[0].equals(ip)) {
                        mac = split[3];
                        return mac;
                    }
                }
            } catch (Exception e) {
                YHLog.e(NetUtil.class.getSimpleName(), Log.getStackTraceString(e));
                // A failed read returns null directly and skips the own-MAC fallback.
                return mac;
            }
            mac = NetUtil.getMacAddress();
        }
        return mac;
    }

    /**
     * When getGatewayIp finds nothing, the null passed on makes getMAC return null.
     */
    public static String getGatewayMAC() {
        return getMAC(getGatewayIp());
    }

    /**
     * Returns the raw ConnectivityManager type of the active network, or -1 when none is active.
     */
    public static int networkType() {
        NetworkInfo info = ((ConnectivityManager) YHLibrary.getmContext().getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * Sorts the active network into the four NET_TYPE labels. Mobile and mobile-DUN both count as
     * MOBILE, and any type not listed, as well as no network, gives "NONE".
     */
    public static String networkTypeName() {
        String name;
        NetworkInfo info = ((ConnectivityManager) YHLibrary.getmContext().getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null)
            name = "NONE";
        else {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    name = "WIFI";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    name = "MOBILE";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    name = "ETHERNET";
                    break;
                default:
                    name = "NONE";
            }
        }
        return name;
    }

    /**
     * Compares only the active network's type, not its connected state; the -1 returned for no
     * network never matches.
     */
    public static boolean isWifiConnected() {
        return ConnectivityManager.TYPE_WIFI == networkType();
    }

    public static boolean isLanConnected() {
        return ConnectivityManager.TYPE_ETHERNET == networkType();
    }

    /**
     * With no active network this reports DISCONNECTED rather than null, so callers can switch on
     * the result directly.
     */
    public static NetworkInfo.State networkState() {
        NetworkInfo info = ((ConnectivityManager) YHLibrary.getmContext().getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
    }

    /**
     * Gives lower-case names for the five listed states; any other enum value gives "unknown".
     */
    public static String networkStateName(NetworkInfo.State state) {
        String name;
        switch (state) {
            case CONNECTED:
                name = "connected";
                break;
            case CONNECTING:
                name = "connecting";
                break;
            case DISCONNECTING:
                name = "disconnecting";
                break;
            case DISCONNECTED:
                name = "disconnected";
                break;
            case SUSPENDED:
                name = "suspended";
                break;
            default:
                name = "unknown";
        }
        return name;
    }

}
