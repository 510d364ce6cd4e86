/*
 * Reads Android system properties by running the getprop command and parsing each "[key]: [value]"
 * line it prints. find returns the value of the first key that fully matches a caller-supplied
 * regex, and findAll returns every matching value in output order. Both wait for the command to
 * exit, log any error through MMLog instead of throwing, and hand their reader and process to
 * release for cleanup.
 */
package com.nordenix.library.utils;

import android.util.Log;

import com.nordenix.library.log.MMLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Prop {

    static String TAG = "getprop";

    public static String find(String prop) {
        String result = null;
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            InputStreamReader isr = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(isr);
            HashMap<String, String> map = new HashMap<String, String>();
            String line = null;
            while ((line = reader.readLine()) != null) {
                Pattern p = Pattern.compile("\\[(.*)\\]: \\[(.*)\\]");
                Matcher m = p.matcher(line);

                // matches() needs the whole key to fit prop, so prop is a regex rather than a
                // substring. Lines that are not in bracket form are skipped.
                if (m.find() && m.group(1).matches(prop)) {
                    result = m.group(2);
                    break;
                }
            }
            // A non-zero exit is logged as an error, but a value already found is still returned,
            // because result was set before the throw.
            int ret = process.waitFor();
            if (ret != 0) {
                throw new Exception("execute getprop error. return value = " + process.exitValue());
            }
        } catch (Exception e) {
            MMLog.e(TAG, Log.getStackTraceString(e));
        } finally {
            // Runs on every path, so the stream is closed and the process destroyed even after an
            // error.
            release(reader, process);
        }
        return result;
    }

    /**
     * Same parsing as find, but it keeps scanning to the end and collects every match. It returns
     * an empty list when nothing matches or the command fails.
     */
    public static ArrayList<String> findAll(String prop) {
        ArrayList<String> results = new ArrayList<>();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            InputStreamReader isr = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(isr);
            HashMap<String, String> map = new HashMap<String, String>();
            String line = null;
            while ((line = reader.readLine()) != null) {
                Pattern p = Pattern.compile("\\[(.*)\\]: \\[(.*)\\]");
                Matcher m = p.matcher(line);

                if (m.find() && m.group(1).matches(prop)) {
                    results.add(m.group(2));
                }
            }
            int ret = process.waitFor();
            if (ret != 0) {
                throw new Exception("execute getprop error. return value = " + process.exitValue());
            }
        } catch (Exception e) {
            MMLog.e(TAG, Log.getStackTraceString(e));
        } finally {
            release(reader, process);
        }
        return results;
    }

    /**
     * Each step is guarded by its own null check, so release can be called whether or not exec or
     * the reader setup succeeded.
     */
    private static void release(BufferedReader reader, Process process) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        if (process != null) {
            process.destroy();
        }
    }
}
