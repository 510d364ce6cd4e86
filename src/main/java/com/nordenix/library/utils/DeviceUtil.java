/*
 * Captures the device model, display build string and manufacturer once when the class loads, and
 * uses them to pick a push channel: pushChoose answers "xiaomi" when the manufacturer matches
 * case-insensitively, the display string contains "MIUI", or isHave finds the model inside an
 * entry of models.
 */
package com.nordenix.library.utils;

import android.os.Build;

public class DeviceUtil {
    public final static String model = Build.MODEL;
    public final static String display = Build.DISPLAY;
    public final static String manufacturer = Build.MANUFACTURER;
    static String[] models = {
            "MI 4W", "MI 3W&MI 3C", "HM 1STD HM2014501",
            "HM 1SC HM 1SW", "MI PAD", "HM NOTE 1LTETD HM NOTE 1LTEW",
            "HM NOTE 1LTETD",
            "MI 2S", "MI 2SC", "MI 2A",
            "2013022", "MI 3", "MI-ONE Plus",
            "MI 1S M1 1SC", "MI 1S M1 1SC", "MI2",
            "MI NOTE LTE", "MI 4LTE",};

    /**
     * 选择使用哪个推送：小米设备返回 "xiaomi"，否则返回空字符串
     *
     * @return choose
     */
    public static String pushChoose() {
        String choose = "";
        try {
            if ("Xiaomi".equalsIgnoreCase(manufacturer) || display.contains("MIUI")
                    || isHave(models, model)) {
                choose = "xiaomi";
            }
        } catch (Exception e) {
            // Any exception, such as a null display or a null model reaching isHave, falls back to
            // no channel.
            choose = "";
        }
        return choose;
    }

    public static boolean isHave(String[] product, String model) {
        boolean have = false;
        for (int j = 0; j < product.length; j++) {
            // Tests whether the model occurs inside an entry, so "MI 3C" matches the combined
            // entry "MI 3W&MI 3C".
            if (product[j].indexOf(model) != -1) {
                have = true;
                break;
            }
        }
        return have;
    }

    public static String getModel() {
        return model;
    }

    public static String getDisplay() {
        return display;
    }

    /**
     * The id this phone holds for the signed-in user (saved at login, loaded with the session).
     */
    public static String getDeviceId() {
        return com.nordenix.AppConfig.devId;
    }

    public static String getManufacturer() {
        return manufacturer;
    }

}
