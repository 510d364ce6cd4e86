package com.lenovo.lsf.lenovoid.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's look and login options, as SettingsUtils.loadConfig reads them from the
 * "lenovoid:config" preference or the bundled lenovo_model_setting file. Colours are "#RRGGBB"
 * strings; a null colour means "use the primary colour".
 */
public class ThemeConfig {
    public String primaryColor;
    public boolean loginStyle;
    public boolean loginCooPhone;
    public boolean loginCooMail;
    public boolean loginCooSina;
    public boolean loginCooQq;
    public boolean loginCooGoogle;
    public boolean loginCooFacebook;
    public boolean loginCooMsgOneKey;
    public String actionBarColor;
    public String loginPageLogo;
    public String textColor;
    public String buttonDrawable;
    public String loginPageBgColor;
    public boolean hideFirstPageBackImg;
    public boolean isContactApk;
    public boolean saveTokenIntoDb;
    public boolean showUki;
    public List<String> serialNumbers = new ArrayList<>();

    /** An empty config; loadConfig fills it on first use (primaryColor stays null until then). */
    public static ThemeConfig createDefault() {
        return new ThemeConfig();
    }
}
