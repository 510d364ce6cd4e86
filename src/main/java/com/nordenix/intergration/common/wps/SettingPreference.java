/*
 * Thin wrapper over one private SharedPreferences file named by PREFS_NAME, with one setter and
 * one getter overload per value type, picked by the static type of the value or default argument.
 * Every setter writes through the single editor created in the constructor and commits at once.
 * Every getter returns the stored value, or the given default when the key is absent.
 */
package com.nordenix.intergration.common.wps;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreference {
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    public static final String PREFS_NAME = "MyPrefsFile";

    public SettingPreference(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Both fields are fetched with the same name and mode, so writes made through the editor
        // of settings are visible to reads through sharedPreferences.
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * Returns false whatever commit() reports, so the return value tells nothing about whether the
     * write succeeded.
     */
    public boolean setSettingParam(String strKey, boolean bValue) {
        editor.putBoolean(strKey, bValue);
        editor.commit();
        return false;
    }

    public boolean setSettingParam(String strKey, String strValue) {
        editor.putString(strKey, strValue);
        editor.commit();
        return false;
    }

    public boolean setSettingParam(String strKey, int iValue) {
        editor.putInt(strKey, iValue);
        editor.commit();
        return false;
    }

    public boolean setSettingParam(String strKey, float iValue) {
        editor.putFloat(strKey, iValue);
        editor.commit();
        return false;
    }

    /**
     * Reading a key that was stored with a different type makes SharedPreferences throw
     * ClassCastException instead of returning the default.
     */
    public boolean getSettingParam(String strKey, boolean bDefValue) {
        boolean bRet = bDefValue;
        bRet = sharedPreferences.getBoolean(strKey, bDefValue);
        return bRet;
    }

    public String getSettingParam(String strKey, String strDefValue) {
        String bRet = strDefValue;
        bRet = sharedPreferences.getString(strKey, strDefValue);
        return bRet;
    }

    public float getSettingParam(String strKey, float fDefValue) {
        float fRet = fDefValue;
        fRet = sharedPreferences.getFloat(strKey, fDefValue);
        return fRet;
    }

    public int getSettingParam(String strKey, int iDefValue) {
        int iRet = iDefValue;
        iRet = sharedPreferences.getInt(strKey, iDefValue);
        return iRet;
    }
}
