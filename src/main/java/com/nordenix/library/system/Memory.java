/*
 * Reports memory figures in kilobytes. System total and available memory are parsed from
 * /proc/meminfo via a shell command. A package's usage is the summed PSS of the process ids that
 * Packages.getPids returns, measured through ActivityManager.
 */
package com.nordenix.library.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.nordenix.library.YHLibrary;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Memory {

	private static Packages pkgs = null;

	public static class MemoryInfo {
		public long Available = 0; /*  KB */
		public long Total = 0; /*  KB */
	}

	/**
	 * 获取较为详细的内存状态，精确到KB
	 */
	public static MemoryInfo TotalMemoryInfo() throws Exception {
		Process p = Runtime.getRuntime().exec("cat /proc/meminfo");
		InputStream is = p.getInputStream();
		InputStreamReader ir = new InputStreamReader(is);
		BufferedReader in = new BufferedReader(ir);
		String line = null;
		String[] strs = null;
		MemoryInfo memoryInfo = new MemoryInfo();
		// Only the first four lines are read; lines 2 to 4 (free, buffers, cached) are summed as
		// available memory, unless the kernel gives MemAvailable among them, which is taken alone.
		try {
		// Example on a kernel without MemAvailable: MemFree 100000, Buffers 20000 and Cached
		// 300000 give 420000 KB available.
		for (int i = 0; i < 4; i++) {
			line = in.readLine();
			if (line != null) {
				strs = line.split("\\s+"); // 根据空格 分割
				switch (i) {
				case 0: // 第一行 MemTotal
					memoryInfo.Total = Long.parseLong(strs[1]);
					break;
				case 1:
				case 2:
				case 3:
				default:
					if (strs[0].equals("MemAvailable:")) {
						// Assignment rather than addition discards the MemFree value added on the
						// line before, and setting i to 4 ends the loop.
						memoryInfo.Available = Long.parseLong(strs[1]);
						i = 4;
					} else
						memoryInfo.Available += Long.parseLong(strs[1]);
				}
			}
		}
		} finally {
			in.close();
			p.getOutputStream().close();
		}
		// shell 程序执行的结果
		int shellResult = p.waitFor();
		if (shellResult == 0) {
			return memoryInfo;
		} else {
			throw new Exception("execute ps error. return value = " + p.exitValue());
		}
	}

	/**
	 * @return 指定包所有进程的 PSS 总和，单位 KB
	 */
	public static long getPackageMemory(String pkgName) throws Exception {
		// Packages is created on first use and reused by later calls.
		if (pkgs == null)
			pkgs = new Packages();
		long rValue = 0;
		java.lang.Integer[] pids = pkgs.getPids(pkgName);
		int[] iPids = new int[pids.length];
		for (int i = 0; i < pids.length; i++)
			iPids[i] = pids[i];
		ActivityManager am = (ActivityManager) YHLibrary.getmContext().getSystemService(Context.ACTIVITY_SERVICE);
		// The array holds one entry per pid, and getTotalPss is in KB, so the sum is in KB too; an
		// empty pid list gives 0.
		Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(iPids);
		for (Debug.MemoryInfo memInfo : memoryInfos) {
			rValue += memInfo.getTotalPss();
		}
		return rValue;
	}

}
