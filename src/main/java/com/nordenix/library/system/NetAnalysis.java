/*
 * Pairs each local IP address with gateways whose MAC address can be resolved, preferring gateways
 * on the same network, and getNetInfo picks the first pairing for one address. Both methods
 * rebuild the list from NetUtil on every call.
 */
package com.nordenix.library.system;

import com.nordenix.library.utils.NetUtil;

import java.util.ArrayList;

public class NetAnalysis {
    public static class NetInfo {
        public String ip;
        public String gw_ip;
        public String gw_mac;

        public NetInfo(String ip, String gw_ip, String gw_mac) {
            this.ip = ip;
            this.gw_ip = gw_ip;
            this.gw_mac = gw_mac;
        }
    }

    /**
     * Returns the first pairing for ip in list order, or null when the address is not local or no
     * gateway MAC could be resolved.
     */
    public static NetInfo getNetInfo(String ip) {
        for (NetInfo netInfo : getNetInfos()) {
            if (netInfo.ip.equals(ip)) {
                return netInfo;
            }
        }
        return null;
    }

    public static ArrayList<NetInfo> getNetInfos() {
        ArrayList<NetInfo> netInfos = new ArrayList<>();

        ArrayList<String> ips = NetUtil.getLocalIps();
        ArrayList<String> gateways = NetUtil.getGatewayIps();

        for (String ip : ips) {
            boolean save = false;
            for (String gateway : gateways) {
                if (NetUtil.isSameNetwork(ip, gateway)) {
                    String gw_mac = NetUtil.getMAC(gateway);
                    if (gw_mac != null) {
                        save = true;
                        netInfos.add(new NetInfo(ip, gateway, gw_mac));
                    }
                }
            }

            // Used when no gateway on the same network gave a MAC: the IP is then paired with
            // every gateway that answers, so it may appear several times in the list.
            if (!save) {
                for (String gateway : gateways) {
                    String gw_mac = NetUtil.getMAC(gateway);
                    if (gw_mac != null) {
                        netInfos.add(new NetInfo(ip, gateway, gw_mac));
                    }
                }
            }
        }

        return netInfos;
    }
}
