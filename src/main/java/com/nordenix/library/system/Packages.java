/*
 * Wraps package and process management on Android. A static process-name-to-pid map parsed from
 * ps, refreshed at most every 10 seconds by update, backs pid, isAlive and kill. Each instance
 * caches pid lists per package prefix and recomputes them whenever update reruns ps. Installing,
 * uninstalling and launching go through pm, PackageManager and ActivityManager.
 */
package com.nordenix.library.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.exception.NotFound;
import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.library.utils.ShellUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android specific utilities and functions.
 */
public class Packages {
    public static String TAG = "Packages";
    /**
     * Maps process name to pid from the last ps run. The map is replaced whole rather than edited,
     * and when names repeat the later ps line wins.
     */
    private static HashMap<String, Integer> ps = new HashMap<>();
    /**
     * Epoch second after which update reruns ps; the initial 0 makes the first call run it.
     */
    private static long timeout = 0;
    /**
     * Per-instance cache of package name to matching pids, guarded by its own monitor because
     * getPids and updatePids both change it.
     */
    private final HashMap<String, Integer[]> pids = new HashMap<>();

    public Packages() throws Exception{
        update();
    }

    /**
     * Refreshes the cached lists first if ps was rerun, then computes a missing entry once; later
     * calls reuse that entry until the next refresh.
     */
    public Integer[] getPids(String pkg) throws Exception {
        updatePids();

        synchronized (pids) {
            if (!pids.containsKey(pkg)) {
                pids.put(pkg, findPids(pkg));
            }

            return pids.get(pkg);
        }
    }

    //将linux系统的uid转换为android的uid
    public static String getUName(int uid) {
        // Subtracts the first application uid, 10000; for example, 10057 becomes u0_a57.
        uid -= 10000;
        return "u0_a" + uid;
    }

    /**
     *
     * @param packageName 包名
     * @return uid
     */
    public static int getUid(String packageName) throws PackageManager.NameNotFoundException {
        return YHLibrary.getmContext()
                .getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES).uid;
    }

    private void updatePids() throws Exception {
        // Cached lists are recomputed only when update actually ran ps, so between runs they stay
        // as they were.
        if (update()) {
            synchronized (pids) {
                // refresh pids.
                for (Map.Entry<String, Integer[]> e : pids.entrySet()) {
                    e.setValue(findPids(e.getKey()));
                }
            }
        }
    }

    public static int pid(String pkg) throws Exception {
        update();
        Integer pid = ps.get(pkg);
        // Returns 0 when no process has exactly this name.
        return pid == null ? 0 : pid;
    }

    /**
     * get name of process by pid
     *
     * @param pid
     * @return process name.
     * @throws Exception
     */
    public String getProcessName(int pid) throws Exception {
        // Runs ps unconditionally and logs each parsed line, without moving the update timeout.
        execPS(true);
        for (Map.Entry<String, Integer> pair : ps.entrySet()) {
            // Returns the first name in map order whose pid matches. A pid can be absent if its
            // process shares a name with a later ps line.
            if (pair.getValue() == pid) {
                return pair.getKey();
            }
        }
        throw new NotFound("name of process " + pid + " not found");
    }

    /**
     * stop a package activity.
     *
     * @param packageName
     */
    public static void stop(String packageName) {
        ActivityManager am = (ActivityManager) YHLibrary.getmContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }

    /**
     * kill a package.
     *
     * @param packageName
     * @throws Exception
     */
    public static void kill(String packageName) throws Exception {
        // Forces a fresh ps, although pid then calls update, which reruns ps again if the timeout
        // has passed. Only a nonzero pid is killed.
        execPS();
        int pid = pid(packageName);
        if (pid != 0) {
            ShellUtil.execForResult("kill", new String[]{String.valueOf(pid)});
        }
    }

    /**
     * start a package activity.
     *
     * @param packageName
     * @param prefix
     */
    public static void startActivity(String packageName, String prefix) {
       YHLog.d(Packages.class.getSimpleName(), "start package " + packageName);
        Context context = YHLibrary.getmContext();
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            YHLog.e(Packages.class.getSimpleName(), "no launch intent for package " + packageName);
            return;
        }
        context.startActivity(intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 静默安装，使用 pm install -r 覆盖安装
     * @param appPath app路径
     * @param packageName 安装者包名
     * @return
     */
    public static boolean install(String appPath, String packageName) {
        try {
            installThrowException(appPath,packageName);
            return true;
        } catch (Exception e) {
           YHLog.e(Packages.class.getSimpleName(), Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 静默安装，使用 pm install -r 覆盖安装
     * @param appPath app路径
     * @param packageName 安装者包名
     */
    public static void installThrowException(String appPath, String packageName) throws Exception {
        String[] res = ShellUtil.execForResult("pm", new String[]{"install", "-r", "-i", packageName, "--user", "0", appPath});
        String errMsg = "pm install -r " + appPath;
        for (String line : res) {
            // Any line containing "uccess" after lowercasing, such as "Success", ends with
            // success, and the earlier lines gathered into errMsg are dropped.
            if (line.toLowerCase().contains("uccess")) {
                return;
            } else {
                errMsg += "\n" + line;
            }
        }
        // If no success line appears, the exception carries the command and every output line.
        throw new Exception(errMsg);
    }

    /**
     * 静默卸载app
     * @param packageName 包名
     * @return
     */
    public static boolean uninstall(String packageName) {
        try {
            String[] res = ShellUtil.execForResult("pm", new String[]{"uninstall", packageName});
            for (String line : res) {
                // Success is detected by substring, so any output line containing "success" in any
                // letter case counts.
                if (line.toLowerCase().contains("success")) {
                    return true;
                }
            }
        } catch (Exception e) {
           YHLog.e(Packages.class.getSimpleName(), Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 检测某个包名是否安装了
     * @param packageName 包名
     * @return boolean
     */
    public static boolean isInstalled(String packageName) {
        boolean installed = false;
        try {
            PackageManager packageManager = YHLibrary.getmContext().getPackageManager();
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * check if a package was alive.
     *
     * @param packageName
     * @return true if package was alive
     * @throws Exception
     */
    public static boolean isAlive(String packageName) throws Exception {
        update();
        return ps.containsKey(packageName);
    }


    public static boolean isAppAlive(String packageName) throws Exception {
        ActivityManager activityManager = (ActivityManager) YHLibrary.getmContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // An exact process name match among running app processes returns true; otherwise the
            // ps-based check decides, which is also the path when no ActivityManager is available.
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return isAlive(packageName);
        }
        return isAlive(packageName);
    }

    /**
     * find package matched process ids.
     *
     * @param pkg package name.
     * @return process id array
     */
    private Integer[] findPids(String pkg) {
        ArrayList<Integer> result = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : ps.entrySet()) {
            // Uses a prefix match, so "com.app" also picks up "com.app:remote" and longer names
            // such as "com.app2".
            if (entry.getKey().startsWith(pkg)) {
                result.add(entry.getValue());
            }
        }

        return result.toArray(new Integer[result.size()]);
    }

    /**
     * update ps
     *
     * @throws Exception
     */
    private static synchronized boolean update() throws Exception {
        // Time is compared in whole seconds, and after a run the next refresh is allowed 10
        // seconds later. If execPS throws, timeout is not moved, so the next call retries.
        if (timeout <= System.currentTimeMillis() / 1000) {
            execPS();
            timeout = System.currentTimeMillis() / 1000 + 10;
            return true;
        } else {
            return false;
        }
    }

    private static void execPS() throws Exception {
       execPS(false);
    }

    private static void execPS(boolean show) throws Exception {
        /* run ps */
        Process ps_process = Runtime.getRuntime().exec("ps");
        InputStream in = ps_process.getInputStream();
        InputStreamReader ir = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(ir);
        try {

        HashMap<String, Integer> psNew = new HashMap<>();
        String line;
        while ((line = br.readLine()) != null) {
            /* regular split items */
            String[] items = line.split("\\s+");
            // Field 8 is taken as the name and field 1 as the pid. A line whose pid fails to parse
            // is logged and skipped.
            if (items.length >= 9) {
                try {
                    if (show) {
                        YHLog.d(Packages.class.getSimpleName() , "ps " + items[PackageItems.NAME.Value] + " " + items[PackageItems.PID.Value]);
                    }
                    psNew.put(items[PackageItems.NAME.Value], Integer.parseInt(items[PackageItems.PID.Value]));
                } catch (Exception e) {
                    YHLog.e(TAG, e.toString());
                }
            }
        }

        // The new map is published in one assignment, so readers never see a half-filled map; this
        // happens before the exit code is checked.
        ps = psNew;

        // A nonzero exit status throws, but ps already holds the lines that were parsed.
        int cres = ps_process.waitFor();
        if (cres != 0) {
            throw new Exception("execute ps error. return value = " + ps_process.exitValue());
        }
        } finally {
            // Closing the reader and destroying the process happen even when reading or waiting
            // fails.
            br.close();
            ps_process.destroy();
        }
    }
}
