/*
 * Small static wrapper over Log.println that builds tags as [app_manager][<type name>] followed by
 * any caller tags, so info(new String[]{"a","b"}, x) logs under [app_manager][INFO][a][b].
 */
package com.nordenix.library.log;

import android.util.Log;

public class MyLog {
	static enum LogType {
		/**
		 * Each constant holds the Log priority its messages are printed at, and SYS maps to the
		 * assert priority. The constant's name goes into the tag.
		 */
		SYS(Log.ASSERT), INFO(Log.INFO), ERROR(Log.ERROR);
		public int t;

		LogType(int t) {
			this.t = t;
		}
	}

	public static void sys(Object o) {
		showLog(LogType.SYS, "", o);
	}

	public static void info(String tag, Object o) {
		showLog(LogType.INFO, "[" + tag + "]", o);
	}
	public static void info(String[] tags, Object o) {
		StringBuffer sb=new StringBuffer();
		for (String tag:tags){
			sb.append("["+tag+"]");
		}
		showLog(LogType.INFO, sb.toString(), o);
	}
	public static void info(Object o) {
		showLog(LogType.INFO, "", o);
	}

	private static void showLog(LogType logType, String tag, Object o) {
		StringBuffer sb = new StringBuffer();
		sb.append("[app_manager]");
		if (logType != null) {
			sb.append("[" + logType + "]");
		}
		if (tag != null && !tag.equals("")) {
			sb.append(tag);
		}
		// A null o is logged as "null".
		Log.println(logType.t, sb.toString(), String.valueOf(o));
	}

}
