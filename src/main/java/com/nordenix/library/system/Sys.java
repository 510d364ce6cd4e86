/*
 * Static helpers for Android device maintenance. They trigger a system update from external
 * storage, measure disk usage and free space, and run shell commands for ownership, permissions
 * and diagnostics. They can also reboot the device and correct an unset clock from the HTTP Date
 * headers of public web servers. Shell work goes through ShellUtil, and the app context comes from
 * YHLibrary.
 */
package com.nordenix.library.system;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.exception.NotFound;
import com.nordenix.library.format.Formater;
import com.nordenix.library.http.ServerTime;
import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.utils.ShellUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sys {
	/**
	 * Update package looked for on external storage; upgradeSystem throws NotFound unless it
	 * exists.
	 */
	public static final String SYSTEM_UPDATE_PATH = Environment.getExternalStorageDirectory() + "/update.zip";
	/**
	 * Marker file that receives the text "installed" just before the update broadcast is sent.
	 */
	public static final String SYSTEM_UPDATE_SIG = Environment.getExternalStorageDirectory() + "/update.sig";
	/**
	 * Epoch-millisecond threshold: adjustTime treats a clock at or below it as unset, and
	 * getInternetTime discards server times at or below it.
	 */
	private static final long MIN_TIME = 1535960711000L;

	/**
	 * Servers queried in order; only the Date header of each response is used, not the body.
	 */
	public static final String TIME_URLS[] = { "https://www.baidu.com", "https://www.timesource.example", "https://www.qq.com", "https://www.alipay.com" };

	public static void upgradeSystem() throws NotFound {
		if (!FileUtil.isExist(Sys.SYSTEM_UPDATE_PATH))
			throw new NotFound(Sys.SYSTEM_UPDATE_PATH + " not found");

		try {
			// A failed marker write is only logged; the broadcast below is still sent.
			FileUtil.fileWrite(Sys.SYSTEM_UPDATE_SIG, "installed");
		} catch (IOException ex) {
			YHLog.e(Sys.class.getSimpleName(), Log.getStackTraceString(ex));
		}
		Intent intent = new Intent("android.intent.action.update_system");
		YHLibrary.getmContext().sendBroadcast(intent);
	}

	public static long du(String path) {
		return getFileSize(new File(path));
	}

	/**
	 * Sums File.length of the path and, for directories, of every entry reached recursively; a
	 * directory's own length is included as File.length reports it. A missing path gives 0, and a
	 * directory that cannot be listed adds only its own length.
	 */
	private static long getFileSize(File dir) {
		long size = 0;
		size = dir.length();
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files)
					size += getFileSize(file);
			}
		}

		return size;
	}

	public static class DfData {
		public long TotalSize;
		public long AvailableSize;

		public DfData(long totalSize, long availableSize) {
			this.TotalSize = totalSize;
			this.AvailableSize = availableSize;
		}

		public DfData Add(DfData dfData) {
			DfData result = null;
			// Returns a new instance with both totals summed; neither operand is changed.
			result = new DfData(this.TotalSize + dfData.TotalSize, this.AvailableSize + dfData.AvailableSize);
			return result;
		}

        public long UsedSize(){
            return TotalSize - AvailableSize;
        }

		@Override
		public String toString() {
			// Prints available space before total space, each formatted by Formater.formatBytes.
			return String.format("%s/%s", Formater.formatBytes(this.AvailableSize), Formater.formatBytes(this.TotalSize));
		}
	}

	public static DfData df(String path) {
		DfData dfData = null;
		File file = new File(path);
		StatFs statfs = null;
		try {
			// StatFs rejects paths it cannot stat; both catches return a 0/0 result instead of
			// throwing.
			statfs = new StatFs(file.getPath());
		} catch (IllegalArgumentException e) {
			YHLog.e(Sys.class.getSimpleName(), Log.getStackTraceString(e));
			return new DfData(0, 0);
		} catch (RuntimeException e) {
			YHLog.e(Sys.class.getSimpleName(), Log.getStackTraceString(e));
			return new DfData(0, 0);
		}
		long nTotal = 0;
		long nAvail = 0;
		long blockSizeLong = 0;
		long blockCountLong = 0;
		long blockAvailLong = 0;
		long blockSize = 0;
		long blockCount = 0;
		long blockAvail = 0;
		// API 18 and later have long getters. Older levels use the int getters, but the values
		// land in long variables, so the products below are computed in long. For example,
		// 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, which is beyond int range.
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			blockSizeLong = statfs.getBlockSizeLong();
			blockCountLong = statfs.getBlockCountLong();
			blockAvailLong = statfs.getAvailableBlocksLong();
			nTotal = blockCountLong * blockSizeLong;
			nAvail = blockSizeLong * blockAvailLong;
			dfData = new DfData(nTotal, nAvail);
		} else {
			blockSize = statfs.getBlockSize();
			blockCount = statfs.getBlockCount();
			blockAvail = statfs.getAvailableBlocks();
			nTotal = blockCount * blockSize;
			nAvail = blockSize * blockAvail;
			dfData = new DfData(nTotal, nAvail);
		}
		return dfData;
	}

	public static void chown(String path, String owner, String group) throws Exception {
		// Passes owner:group as one argument; any exception from ShellUtil reaches the caller.
		ShellUtil.execForResult("chown", new String[] { owner + ":" + group, path });
	}

	public static void chmod(String path, String mode) throws Exception {
		ShellUtil.execForResult("chmod", new String[] { mode, path });
	}

	public final static int REBOOT_NORMAL = 0;
	public final static int REBOOT_FORCE = 1;

	public static void reboot(int type, String mode) {
		// Only a type other than REBOOT_FORCE reaches PowerManager.reboot; a null mode is passed
		// as an empty reason string.
		if (type != REBOOT_FORCE) {
			PowerManager pm = (PowerManager) YHLibrary.getmContext().getSystemService(Context.POWER_SERVICE);
			pm.reboot(null == mode ? "" : mode);
		}
	}

	public static void adjustTime() throws IOException {
		long ct = System.currentTimeMillis();
		// Acts only when the clock is at or before MIN_TIME. The internet time is applied first,
		// then ServerTime receives the clock as re-read afterwards, in seconds.
		if (ct <= MIN_TIME) {
			SystemClock.setCurrentTimeMillis(getInternetTime());
			ServerTime.setServerTime(System.currentTimeMillis() / 1000);
		}
	}

	// Groups the reported times of all servers within 10 seconds of each other and picks the one most servers agree on
	public static long getInternetTime() throws IOException {
		ConcurrentHashMap<Long, Integer> ch = new ConcurrentHashMap<Long, Integer>();
		long tm = -1;

		// Servers are tried one after another. An IOException from building the URL, opening it or
		// connecting leaves this method at once; the finally block still disconnects the
		// connection.
		for (String url : TIME_URLS) {
			URL urld = new URL(url);
			URLConnection uc = urld.openConnection();
			long ld;
			try {
				uc.connect();
				// getDate returns 0 when the response has no Date header, and the MIN_TIME check
				// below discards that.
				ld = uc.getDate();
			} finally {
				if (uc instanceof HttpURLConnection)
					((HttpURLConnection) uc).disconnect();
			}
			Date date = new Date(ld);
			YHLog.d(Sys.class.getSimpleName(), "internet time " + url + ": " + date.getTime() + " ld:" + ld);
			if (date.getTime() <= Sys.MIN_TIME)
				continue;

			boolean processed = false;
			Iterator<Map.Entry<Long, Integer>> iterator = ch.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, Integer> entry = iterator.next();
				// A time joins the first existing group whose key is less than 10,000 ms away, and
				// the key stays the first time seen. Example: T, T+4000, T+20000, T+5000 give
				// group T a count of 3 and group T+20000 a count of 1, so T is returned.
				if (Math.abs(entry.getKey() - date.getTime()) < 10000) {
					entry.setValue(entry.getValue() + 1);
					// tm moves only when this group's count strictly exceeds the current leader's,
					// so on a tie the earlier leader is kept.
					if (tm < 0 || ch.get(tm) < entry.getValue())
						tm = entry.getKey();

					YHLog.d(Sys.class.getSimpleName(), "key=" + entry.getKey() + ", value=" + entry.getValue());
					processed = true;
					break;
				}
			}

			// A time far from every group starts a new one with count 1; it becomes tm only if
			// nothing was selected yet.
			if (!processed) {
				ch.put(date.getTime(), 1);
				YHLog.d(Sys.class.getSimpleName(), "key=" + date.getTime() + ", value=" + 1);
				if (tm < 0)
					tm = date.getTime();
			}
		}

		// Reached when every server reported a time at or below MIN_TIME.
		if (tm < 0)
			throw new IOException("cannot get internet time");
		YHLog.d(Sys.class.getSimpleName(), "select tm=" + tm);

		return tm;
	}

	public static void top(String sortKey, int msize) {
		try {
			// An empty result makes ret[0] throw, and the catch below logs that like any other
			// failure.
			String[] ret = ShellUtil.execForResult("uptime", null);
			YHLog.d(Sys.class.getSimpleName(), "uptime " + ret[0]);

			// Runs top once, sorted by sortKey and limited to msize entries; only the first 20
			// output lines are logged.
			ret = ShellUtil.execForResult("top", new String[] { "-s", sortKey, "-m", String.valueOf(msize), "-n", "1" });
			int lines = 0;
			for (String line : ret) {
				if (lines++ >= 20)
					break;

				YHLog.d(Sys.class.getSimpleName() + "_MEM", line);
			}
		} catch (Exception ex) {
			YHLog.e(Sys.class.getSimpleName(), Log.getStackTraceString(ex));
		}
	}

	public static void dumpSysInfo() {
		try {
			String[] ret = ShellUtil.execForResult("uptime", null);
			YHLog.d(Sys.class.getSimpleName(), "uptime " + ret[0]);

			// Only the first 20 lines of the memory report are logged, under the same _MEM tag as
			// top.
			ret = ShellUtil.execForResult("dumpsys", new String[] { "meminfo" });
			int lines = 0;
			for (String line : ret) {
				if (lines++ >= 20)
					break;

				YHLog.d(Sys.class.getSimpleName() + "_MEM", line);
			}
		} catch (Exception ex) {
			YHLog.e(Sys.class.getSimpleName(), Log.getStackTraceString(ex));
		}
	}

	public static int getSystemVersion(String line) {
		// Returns the number between the first and second "_V": "X_V12" gives 12 and "a_V3_V4"
		// gives 3. A line ending in "_V" splits into one part and gives 0, and non-digits after
		// the marker make parseInt throw NumberFormatException.
		if (line.contains("_V")) {

			String[] arr = line.split("_V");
			if (arr.length >= 2) {
				return Integer.parseInt(arr[1]);
			}
		}
		return 0;
	}

	public static int getSystemVersion() {
		int result = 0;
		try {
			// Parses the first output line of the property. Any exception, including a parse
			// failure, is logged and 0 is returned.
			String[] ret = ShellUtil.execForResult("getprop", new String[] { "ro.product.system_version" });
			if (ret.length > 0) {
				result = getSystemVersion(ret[0]);
			}
		} catch (Exception ex) {
			YHLog.e(Sys.class.getSimpleName(), Log.getStackTraceString(ex));
		}
		return result;
	}
}
