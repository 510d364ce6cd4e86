/*
 * Keeps a flat set of settings as one JSON object, loaded from a file path at construction and
 * then held in memory. Each read comes from the in-memory object and falls back to the caller's
 * default when the key is missing, null or cannot be converted, logging any conversion error. Each
 * put changes the object and then rewrites the whole file through save.
 */
package com.nordenix.library.config;

import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.library.utils.FileUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFile {
    String path;
    JSONObject data;

    /**
     * A missing file is not created here; it first appears on disk at the first save or put.
     */
    public ConfigFile(String path) throws Exception {
        this.path = path;
        if (!FileUtil.isExist(path)) {
            data = new JSONObject("{}");
        } else {
            try {
                data = new JSONObject(FileUtil.fileRead(path));
            } catch (JSONException ex) {
                // A file that is not valid JSON is logged and deleted rather than rethrown, so
                // construction still succeeds but the old contents are lost.
                YHLog.e(this.getClass().getSimpleName(), Log.getStackTraceString(ex));
                FileUtil.deleteFile(path);
                // the broken file is gone, start over with an empty config
                data = new JSONObject();
            }

        }


    }

    public void save() throws IOException, JSONException {
        // Writes the whole object with one space of indent per level, not just the keys that
        // changed.
        FileUtil.fileWrite(path, data.toString(1));
    }

    public String getString(String key, String defaultValue) {
        String result = defaultValue;
        // isNull is true both for an absent key and for a stored JSON null, so either one returns
        // the default; getString converts other values, so a stored number 5 comes back as "5".
        if (!data.isNull(key)) {
            try {
                result = data.getString(key);
            } catch (JSONException e) {
                YHLog.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
            }
        }
        return result;
    }

    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        if (!data.isNull(key)) {
            try {
                // A stored value that cannot be read as a number, such as "abc", throws here and
                // leaves the default in place.
                result = data.getInt(key);
            } catch (JSONException e) {
                YHLog.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
            }
        }
        return result;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (!data.isNull(key)) {
            try {
                result = data.getBoolean(key);
            } catch (JSONException e) {
                YHLog.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
            }
        }
        return result;
    }

    public long getLong(String key, long defaultValue) {
        long result = defaultValue;
        if (!data.isNull(key)) {
            try {
                result = data.getLong(key);
            } catch (JSONException e) {
                YHLog.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
            }
        }
        return result;
    }
    public void put(String key, String value) throws IOException, JSONException {
        // The in-memory value changes before save runs, so if writing fails the object keeps the
        // new value but the file does not; putting a null String removes the key.
        data.put(key,value);
        save();
    }
    public void put(String key, int value) throws IOException, JSONException {
        data.put(key,value);
        save();
    }
    public void put(String key, long value) throws IOException, JSONException {
        data.put(key,value);
        save();
    }
    public void put(String key, boolean value) throws IOException, JSONException {
        data.put(key, value);
        save();
    }

    @Override
    public String toString() {
        String result;
        try {
            result = data.toString(2);
        } catch (JSONException e) {
            result = e.getMessage();
        }
        return result;
    }
}
