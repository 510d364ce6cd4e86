/*
 * Parses a Wi-Fi scan reply whose "list" array holds one pipe-separated string per network.
 * parseJson splits each string through WifiData.parseFromStr and keeps only entries that filled an
 * ssid; WifiData can also read the same fields from a JSON object through its own parseJson.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiList extends JsonDataBean {

    private List<WifiData> list = new ArrayList<>();

    @Override
    public void parseJson(String s) {
        JSONObject object = getJsonObject(s);
        JSONArray array = getJsonArray(object.optString("list"));
        // Entries are appended to the existing list, which is never cleared here, so a second
        // parseJson adds to the first result.
        for (int i = 0; i < array.length(); i++) {
            try {
                String entry = array.getString(i);
                WifiData wifiData = new WifiData();
                wifiData.parseFromStr(entry);
                // parseFromStr leaves ssid null unless the entry has exactly five parts, so such
                // strings are dropped here.
                if (wifiData.getSsid() != null) {
                    list.add(wifiData);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public List<WifiData> getList() {
        return list;
    }

    /**
     * 一条wifi信息，字符串格式为 ssid|bssid|capabilities|frequency|level
     */
    public static class WifiData extends JsonDataBean implements Serializable {

        public static final int NO_SECURITY = 2;//没有加密
        public static final int SECURITY = 1;//有密码
        public static final int WIFI_LEVE_ONE = 1;
        public static final int WIFI_LEVE_TWO = 2;
        public static final int WIFI_LEVE_THREE = 3;
        public static final int WIFI_LEVE_FORE = 4;
        public static final int WIFI_LEVE_FIVE = 5;
        private String ssid;
        private String bssid;
        private int capabilities;
        private String frequency;
        private int level;

        @Override
        public void parseJson(String s) {
            JSONObject object = getJsonObject(s);
            // Reads the same five fields as parseFromStr, from one-letter JSON keys instead of
            // positions.
            bssid = object.optString("b");
            ssid = object.optString("s");
            capabilities = object.optInt("c");
            frequency = object.optString("f");
            level = object.optInt("l");
        }

        public void parseFromStr(String entry) {
            // split drops trailing empty strings, so "a|b|1|5|" gives four parts and fills
            // nothing; "Home|aa:bb|1|5|3" gives ssid "Home", capabilities 1, frequency "5", level
            // 3.
            String[] parts = entry.split("\\|");
            if (parts.length == 5) {
                ssid = parts[0];
                bssid = parts[1];
                // A non-numeric part throws NumberFormatException, which WifiList.parseJson
                // catches before skipping the entry.
                capabilities = Integer.valueOf(parts[2]);
                frequency = parts[3];
                // If this throws after the earlier fields were set, ssid is already filled, yet
                // WifiList never adds the object because its add follows this call.
                level = Integer.valueOf(parts[4]);
            }
        }

        public String getBssid() {
            return bssid;
        }

        public String getSsid() {
            return ssid;
        }

        public int getCapabilities() {
            return capabilities;
        }

        public boolean isSecurity() {
            // Any non-zero capabilities other than NO_SECURITY (2) counts as secured.
            return capabilities != 0 && capabilities != NO_SECURITY;
        }

        public String getFrequency() {
            return frequency;
        }

        public int getLevel() {
            return level;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public void setSsid(String ssid) {
            if (ssid != null) {
                // Strips every double quote, so "\"Home\"" becomes Home; a null argument leaves
                // the old ssid in place.
                this.ssid = ssid.replaceAll("\"", "");
            }
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean is5G() {
            // Only the exact string "5" counts; with frequency "5" from the example entry this
            // returns true.
            return frequency != null && frequency.equals("5");
        }
    }


}
