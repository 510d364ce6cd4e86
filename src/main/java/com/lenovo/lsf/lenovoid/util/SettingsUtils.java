/*
 * Loads the SDK's theme and login options into one static ThemeConfig, and applies colors and
 * backgrounds to views. loadConfig reads a JSON text from SharedPreferences, or from a raw
 * resource when none is stored. It parses the text once and caches the result, and after a parse
 * failure it keeps returning null. The setter helpers parse color strings or look up drawable
 * resources, log on failure, and fall back to a fixed default where one is given.
 */
package com.lenovo.lsf.lenovoid.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SettingsUtils {
    /**
     * Shared cache with three states: null after a failed load, unloaded while primaryColor is
     * null, and loaded once primaryColor has been set.
     */
    private static ThemeConfig config = ThemeConfig.createDefault();

    public static ThemeConfig loadConfig(Context context) {
        ThemeConfig themeConfig;
        if (config == null) {
            themeConfig = null;
        } else if (config.primaryColor != null) {
            themeConfig = config;
        } else {
            try {
                // Stored configuration takes precedence over the bundled raw resource.
                String configText = context.getSharedPreferences("idsdk_config", Context.MODE_PRIVATE).getString("lenovoid:config", "");
                if (TextUtils.isEmpty(configText)) {
                    // Fall back to the bundled raw configuration
                    InputStream rawStream = context.getResources().openRawResource(ResourceUtil.getResourceId(context, "raw", "lenovo_model_setting"));
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(rawStream));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        configText = configText + readLine;
                    }
                    bufferedReader.close();
                    rawStream.close();
                    Logger2.logWarn("LenovoSetingUtils", "json:" + configText);
                    // An empty resource returns null but leaves config unloaded, so the next call
                    // tries again.
                    if (TextUtils.isEmpty(configText)) {
                        themeConfig = null;
                        return themeConfig;
                    }
                }
                JSONObject configJson = new JSONObject(configText);
                // Fixed value, not read from the JSON; setting it is what marks the config as
                // loaded.
                config.primaryColor = "#2196F3";
                // Missing boolean keys take the defaults shown: true for most options, and false
                // for login_coo_google, login_coo_facebook and hide_firstpage_backimg.
                config.loginStyle = configJson.optBoolean("login_style", true);
                config.loginCooPhone = configJson.optBoolean("login_coo_phone", true);
                config.loginCooMail = configJson.optBoolean("login_coo_mail", true);
                config.loginCooSina = configJson.optBoolean("login_coo_sina", true);
                config.loginCooQq = configJson.optBoolean("login_coo_qq", true);
                config.loginCooGoogle = configJson.optBoolean("login_coo_google", false);
                config.loginCooFacebook = configJson.optBoolean("login_coo_facebook", false);
                config.loginCooMsgOneKey = configJson.optBoolean("login_coo_msgonekey", true);
                // A missing key and the literal text "null" both give null. Otherwise get returns
                // the raw value, and a non-string value such as a number fails the cast; the outer
                // catch then turns that into a failed load.
                config.actionBarColor = configJson.optString("actionbar_color", "null").equals("null") ? null : (String) configJson.get("actionbar_color");
                config.loginPageLogo = configJson.optString("loginPage_logo", "null").equals("null") ? null : (String) configJson.get("loginPage_logo");
                config.textColor = configJson.optString("text_color", "null").equals("null") ? null : (String) configJson.get("text_color");
                config.buttonDrawable = configJson.optString("button_drawable", "null").equals("null") ? null : (String) configJson.get("button_drawable");
                config.loginPageBgColor = configJson.optString("loginPage_bg_color", "null").equals("null") ? null : (String) configJson.get("loginPage_bg_color");
                config.hideFirstPageBackImg = configJson.optBoolean("hide_firstpage_backimg", false);
                config.isContactApk = configJson.optBoolean("is_contact_apk", true);
                config.saveTokenIntoDb = configJson.optBoolean("savetoken_intoDB", true);
                config.showUki = configJson.optBoolean("show_uki", true);
                try {
                    // optJSONArray returns null for a missing or non-array key, which makes length
                    // throw. The inner catch then sets serialNumbers to null, discarding entries
                    // already added, while the rest of the config still loads.
                    JSONArray serialArray = configJson.optJSONArray("serialNumber");
                    int i = 0;
                    while (i < serialArray.length()) {
                        Logger2.logError("LenovoSetingUtils", serialArray.getString(i));
                        config.serialNumbers.add(serialArray.getString(i));
                        i++;
                    }
                } catch (Exception e) {
                    Logger2.logError("LenovoSetingUtils", "jsonAray error");
                    config.serialNumbers = null;
                }
                themeConfig = config;
            } catch (Exception e2) {
                Logger2.logError("LenovoSetingUtils", "failed : invalid format or not find file");
                themeConfig = null;
                // With config null, every later loadConfig returns null without another attempt.
                config = null;
            }
        }
        return themeConfig;
    }

    public static void setViewBackgroundColor(View view, String color) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". Other text throws,
            // is logged, and leaves the view unchanged.
            view.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            Logger2.logError("LenovoSetingUtils", "error: your  color was wrong!!!");
            e.printStackTrace();
        }
    }

    public static void setTextColor(TextView view, String color) {
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            Logger2.logError("LenovoSetingUtils", "error: your textcolor  was wrong!!!");
            // A bad text color is also cleared from the shared config, so later readers of
            // config.textColor see null.
            config.textColor = null;
            e.printStackTrace();
        }
    }

    public static void setImageBackground(ImageView view, Context context, String type, String color_mask) {
        try {
            // A lookup result of 0 means no such resource, so the fixed default drawable of the
            // same type is used.
            if (ResourceUtil.getResourceId(context, type, color_mask) != 0) {
                view.setBackgroundResource(ResourceUtil.getResourceId(context, type, color_mask));
            } else {
                view.setBackgroundResource(ResourceUtil.getResourceId(context, type, "com_lenovo_lsf_onekey_pic2"));
            }
        } catch (Exception e) {
            Logger2.logError("LenovoSetingUtils", "error: your picture  was wrong!!!");
            // Any exception while applying the requested drawable also falls back to the default.
            view.setBackgroundResource(ResourceUtil.getResourceId(context, type, "com_lenovo_lsf_onekey_pic2"));
            e.printStackTrace();
        }
    }

    public static void setButtonBackground(Button view, Context context, String type, String color_mask) {
        try {
            // Same fallback scheme as setImageBackground, with a different default drawable.
            if (ResourceUtil.getResourceId(context, type, color_mask) != 0) {
                view.setBackgroundResource(ResourceUtil.getResourceId(context, type, color_mask));
            } else {
                view.setBackgroundResource(ResourceUtil.getResourceId(context, type, "com_lenovo_lsf_btn_inter_onekey_selector_up"));
            }
        } catch (Exception e) {
            Logger2.logError("LenovoSetingUtils", "error: your picture  was wrong!!!");
            view.setBackgroundResource(ResourceUtil.getResourceId(context, type, "com_lenovo_lsf_btn_inter_onekey_selector_up"));
            e.printStackTrace();
        }
    }

    public static void setStatusBarColor(Activity activity, String color) {
        try {
            // These window color calls need API 21, so older versions are left untouched.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(Integer.MIN_VALUE);
                // The same color is applied to the status bar, the window title and the navigation
                // bar.
                window.setStatusBarColor(Color.parseColor(color));
                window.setTitleColor(Color.parseColor(color));
                window.setNavigationBarColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            // Any failure, such as an unparseable color, retries with "#2196F3", the value
            // loadConfig stores as primaryColor. No color was applied before the failure, because
            // parsing precedes each setter.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(Color.parseColor("#2196F3"));
                window.setTitleColor(Color.parseColor("#2196F3"));
                window.setNavigationBarColor(Color.parseColor("#2196F3"));
            }
        }
    }
}
