/*
 * Parses a Wi-Fi scan list in which each element of the "list" array is a pipe-separated string.
 * parseJson walks the array, builds a WifiData for each item with parseFromStr and appends it to
 * the list when the item had five fields. WifiData also has a parseJson for an object with
 * single-letter keys, which the list parser does not call. Constants name signal levels 1 to 5 and
 * two security values.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiList extends JsonDataBean {

    /**
     * parseJson appends to this list rather than replacing it, so parsing twice on one instance
     * collects both lists.
     */
    private List<WifiData> list = new ArrayList<>();

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        JSONArray array = getJsonArray(json.optString("list"));
        for (int i = 0; i < array.length(); i++) {
            // A JSONException on one item is printed, that item is skipped, and the loop goes on.
            try {
                String item = array.getString(i);
                WifiData data = new WifiData();
                data.parseFromStr(item);
                if (data.getSsid() != null) {
                    list.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<WifiData> getList() {
        return list;
    }

    public static class WifiData extends JsonDataBean implements Serializable {
        public static final int NO_SECURITY = 2;
        public static final int SECURITY = 1;

        public static final int WIFI_LEVE_ONE = 1;
        public static final int WIFI_LEVE_TWO = 2;
        public static final int WIFI_LEVE_THREE = 3;
        public static final int WIFI_LEVE_FORE = 4;
        public static final int WIFI_LEVE_FIVE = 5;

        //b:bssid s:ssid c:capabilities f:frequency l:level
        private String bssid;
        private String ssid;
        private int capabilities;
        private String frequency;
        private int level;

        @Override
        public void parseJson(String jsonStr) {
            // Keys are single letters, as the field comment above lists them.
            JSONObject json = getJsonObject(jsonStr);
            bssid = json.optString("b");
            ssid = json.optString("s");
            capabilities = json.optInt("c");
            frequency = json.optString("f");
            level = json.optInt("l");
        }

        /**
         * Splits on a literal "|", escaped because split takes a regex. The field order is ssid,
         * bssid, capabilities, frequency, level. For example, "Home|aa:bb|1|5|4" gives ssid Home,
         * capabilities 1, frequency "5" and level 4. Any other field count leaves every field
         * unchanged. Because split drops trailing empty strings, "a|b|1|5|" yields four parts and
         * is ignored.
         */
        public void parseFromStr(String wifiStr) {
            String[] data = wifiStr.split("\\|");
            if (data.length == 5) {
                ssid = data[0];
                bssid = data[1];
                capabilities = Integer.valueOf(data[2]);
                frequency = data[3];
                level = Integer.valueOf(data[4]);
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
            this.ssid = ssid;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * True only when frequency is exactly "5". A null frequency gives false.
         */
        public boolean is5G() {
            return frequency != null && frequency.equals("5");
        }
    }
}
