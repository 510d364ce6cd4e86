/*
 * Thin wrapper over the private "pay_default" SharedPreferences file. It stores boolean flags and
 * strings and commits each write immediately.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PaySharedPrefs {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public PaySharedPrefs(Context context) {
        this.prefs = context.getSharedPreferences("pay_default", 0);
        this.editor = this.prefs.edit();
    }

    /**
     * Leaves prefs and editor null, so an instance built this way cannot read or write.
     */
    public PaySharedPrefs() {
    }

    /**
     * Only ever stores true; remove is the way to clear a flag.
     */
    public final void setFlag(String key) {
        this.editor.putBoolean(key, true);
        // commit writes synchronously on the calling thread.
        this.editor.commit();
    }

    public final boolean getFlag(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public final void setString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.commit();
    }

    public final String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    public final void remove(String key) {
        this.editor.remove(key);
        this.editor.commit();
    }
}
