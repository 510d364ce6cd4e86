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
    private static ThemeConfig config = ThemeConfig.createDefault();

    public static ThemeConfig loadConfig(Context context) {
        ThemeConfig themeConfig;
        if (config == null) {
            themeConfig = null;
        } else if (config.primaryColor != null) {
            themeConfig = config;
        } else {
            try {
                String string = context.getSharedPreferences("idsdk_config", Context.MODE_PRIVATE).getString("lenovoid:config", "");
                if (TextUtils.isEmpty(string)) {
                    // Fall back to the bundled raw configuration
                    InputStream openRawResource = context.getResources().openRawResource(ResourceUtil.getResourceId(context, "raw", "lenovo_model_setting"));
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        string = string + readLine;
                    }
                    bufferedReader.close();
                    openRawResource.close();
                    Logger2.logWarn("LenovoSetingUtils", "json:" + string);
                    if (TextUtils.isEmpty(string)) {
                        themeConfig = null;
                        return themeConfig;
                    }
                }
                JSONObject jSONObject = new JSONObject(string);
                config.primaryColor = "#2196F3";
                config.loginStyle = jSONObject.optBoolean("login_style", true);
                config.loginCooPhone = jSONObject.optBoolean("login_coo_phone", true);
                config.loginCooMail = jSONObject.optBoolean("login_coo_mail", true);
                config.loginCooSina = jSONObject.optBoolean("login_coo_sina", true);
                config.loginCooQq = jSONObject.optBoolean("login_coo_qq", true);
                config.loginCooGoogle = jSONObject.optBoolean("login_coo_google", false);
                config.loginCooFacebook = jSONObject.optBoolean("login_coo_facebook", false);
                config.loginCooMsgOneKey = jSONObject.optBoolean("login_coo_msgonekey", true);
                config.actionBarColor = jSONObject.optString("actionbar_color", "null").equals("null") ? null : (String) jSONObject.get("actionbar_color");
                config.loginPageLogo = jSONObject.optString("loginPage_logo", "null").equals("null") ? null : (String) jSONObject.get("loginPage_logo");
                config.textColor = jSONObject.optString("text_color", "null").equals("null") ? null : (String) jSONObject.get("text_color");
                config.buttonDrawable = jSONObject.optString("button_drawable", "null").equals("null") ? null : (String) jSONObject.get("button_drawable");
                config.loginPageBgColor = jSONObject.optString("loginPage_bg_color", "null").equals("null") ? null : (String) jSONObject.get("loginPage_bg_color");
                config.hideFirstPageBackImg = jSONObject.optBoolean("hide_firstpage_backimg", false);
                config.isContactApk = jSONObject.optBoolean("is_contact_apk", true);
                config.saveTokenIntoDb = jSONObject.optBoolean("savetoken_intoDB", true);
                config.showUki = jSONObject.optBoolean("show_uki", true);
                try {
                    JSONArray optJSONArray = jSONObject.optJSONArray("serialNumber");
                    int i = 0;
                    while (i < optJSONArray.length()) {
                        Logger2.logError("LenovoSetingUtils", optJSONArray.getString(i));
                        config.serialNumbers.add(optJSONArray.getString(i));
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
                config = null;
            }
        }
        return themeConfig;
    }

    public static void setViewBackgroundColor(View view, String color) {
        try {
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
            config.textColor = null;
            e.printStackTrace();
        }
    }

    public static void setImageBackground(ImageView view, Context context, String type, String color_mask) {
        try {
            if (ResourceUtil.getResourceId(context, type, color_mask) != 0) {
                view.setBackgroundResource(ResourceUtil.getResourceId(context, type, color_mask));
            } else {
                view.setBackgroundResource(ResourceUtil.getResourceId(context, type, "com_lenovo_lsf_onekey_pic2"));
            }
        } catch (Exception e) {
            Logger2.logError("LenovoSetingUtils", "error: your picture  was wrong!!!");
            view.setBackgroundResource(ResourceUtil.getResourceId(context, type, "com_lenovo_lsf_onekey_pic2"));
            e.printStackTrace();
        }
    }

    public static void setButtonBackground(Button view, Context context, String type, String color_mask) {
        try {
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
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(Color.parseColor(color));
                window.setTitleColor(Color.parseColor(color));
                window.setNavigationBarColor(Color.parseColor(color));
            }
        } catch (Exception e) {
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
